/*
 * Feeds a ListView with the comment rows of one dynamic, each showing an avatar, the author name,
 * a relative time and a styled comment text. getView binds a CommentBean into a recycled row
 * through ViewHolder, and addClickablePart builds the comment text from spans: the replied-to name
 * opens that person's detail page, while a tap on the body only resets the highlight color. A tap
 * on the name or avatar first goes through the login check and only then opens
 * DetailAgentActivity. The type flag, which setType can change later, decides whether each row's
 * left divider shows.
 */
package com.velvarex.android.agentrob.ui.adapter.dynamic;

import android.app.Activity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.dynamic.CommentBean;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.mine.DetailAgentActivity;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 项目名称：agentrob
 * 类描述：评论回复的列表
 */
public class DynamicComtAdapter extends BaseAdapter {
    /**
     * Held as an Activity because it is passed to LoginActivity and DetailAgentActivity to start
     * screens, as well as being used for strings, colors and the inflater.
     */
    private Activity mContext;
    private LayoutInflater layoutInflator;
    private ArrayList<CommentBean> commentList;
    /**
     * Holder of the row most recently bound; getView reassigns it on every call before using it.
     */
    private ViewHolder holder;
    /**
     * Divider mode: 1 hides the split view in every row, and any other value shows it.
     */
    private int type;
    private int position;
    private ImageLoader imageLoader;
    /**
     * Avatar options are built once: options uses the person_icon drawable and optionsAdmin the
     * head_icon_admin drawable, so getView never rebuilds them per row.
     */
    private DisplayImageOptions options,optionsAdmin;

    /**
     * Keeps the caller's list reference instead of a copy, so changes the caller makes to that
     * list show up after notifyDataSetChanged.
     */
    public DynamicComtAdapter(Activity context, ArrayList<CommentBean> datalist, int position, int type) {
        mContext = context;
        layoutInflator = LayoutInflater.from(mContext);
        commentList = datalist;
        this.position = position;
        this.type = type;

        imageLoader=ImageLoader.getInstance();
        options=ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(3, R.drawable.person_icon);
        optionsAdmin=ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(3,R.drawable.head_icon_admin);
    }

    /**
     * The divider is applied inside getView, so notifyDataSetChanged is what makes a new type
     * reach the rows already on screen.
     */
    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives an empty adapter instead of throwing.
        return commentList != null ? commentList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Uses the same null guard as getCount; an index outside the list still throws from
        // ArrayList.get.
        return commentList != null ? commentList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the root layout_ attributes of dynamic_comt_item are
            // not resolved against the ListView.
            convertView = layoutInflator.inflate(R.layout.dynamic_comt_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every listener and span below captures this bean, so a recycled row gets fresh listeners
        // that point at the current item rather than the one it showed before.
        final CommentBean bean = commentList.get(position);

        // replyType 2 gets the admin placeholder avatar; any other value, including 0 and 1, gets
        // the person icon.
        if(bean.replyType==2){
            imageLoader.displayImage(bean.personPath,holder.iv_head,optionsAdmin);
        }else{
            imageLoader.displayImage(bean.personPath,holder.iv_head,options);
        }
        holder.tv_agentname.setText(bean.agentName);
        holder.tv_dtime.setText(StringUtils.getDynamicTime(bean.time));

        // LinkMovementMethod is what lets the ClickableSpans in the text receive taps; without it
        // they would only be drawn in their colors.
        holder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        holder.tv_content.setText(addClickablePart(bean));

        if (type == 1) {
            holder.split.setVisibility(View.GONE);
        } else {
            holder.split.setVisibility(View.VISIBLE);
        }
        // Name and avatar route the same way: replyType 0 or 1 opens the author's page by jid with
        // argument 2, and any other value opens it with fixed name and title strings, an empty
        // string and 0.
        holder.tv_agentname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result ends the click here without opening any page.
                if (LoginActivity.loginIfNotLogined(mContext, true)) {
                    return;
                }
                if (bean.replyType == 0) {
                    DetailAgentActivity.startDetailAgentActivity(mContext, bean.jid, 2);
                }else if(bean.replyType==1){
                    DetailAgentActivity.startDetailAgentActivity(mContext, bean.jid, 2);
                }else{
                    DetailAgentActivity.startDetailAgentActivity(mContext, bean.jid, "吉屋小二", "管理员", "", 0);
                }
            }
        });
        // Same routing as the name click above, so a change to one should be made in both.
        holder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginActivity.loginIfNotLogined(mContext, true)) {
                    return;
                }
                if (bean.replyType == 0) {
                    DetailAgentActivity.startDetailAgentActivity(mContext, bean.jid, 2);
                }else if(bean.replyType==1){
                    DetailAgentActivity.startDetailAgentActivity(mContext, bean.jid, 2);
                }else{
                    DetailAgentActivity.startDetailAgentActivity(mContext, bean.jid,"吉屋小二", "管理员","",0);
                }
            }
        });

        return convertView;
    }

    /**
     * Looks up the row's views once at inflation, so getView can rebind recycled rows without
     * calling findViewById again.
     */
    static class ViewHolder {
        View split;
        ImageView iv_head;
        TextView tv_agentname, tv_content, tv_dtime;

        ViewHolder(View view) {
            split = view.findViewById(R.id.split_item_dync_left);
            iv_head = (ImageView) view.findViewById(R.id.iv_dync_item_head);
            tv_agentname = (TextView) view.findViewById(R.id.tv_dync_item_agentname);
            tv_content = (TextView) view.findViewById(R.id.tv_dync_item_content);
            tv_dtime = (TextView) view.findViewById(R.id.tv_dync_item_time);
        }
    }

    /**
     * Called from span clicks to set the TextView's highlight color to color_f7f7f7, which is the
     * color LinkMovementMethod paints behind a pressed span.
     */
    private void avoidHintColor(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setHighlightColor(mContext.getResources().getColor(R.color.color_f7f7f7));
        }
    }

    /**
     * 对评论的总体拼接
     *
     * @param cb 评论bean
     */
    private SpannableStringBuilder addClickablePart(CommentBean cb) {
        // With a non-empty beReplyJname the text is the reply prefix, the replied name, " : " and
        // the body; otherwise it is only the body. The author name is not included because the row
        // shows it in its own view.
        String replyTxt = mContext.getString(R.string.dynamic_all_huifu);
        String regExpr = " : ";

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (!StringUtils.isVoid(cb.beReplyJname)) {  //回复某人
            SpannableString ssb1 = new SpannableString(replyTxt);
            SpannableString ssb2 = new SpannableString(cb.beReplyJname); //被回复人
            // The span covers exactly the replied name, so only those characters open a profile.
            ssb2.setSpan(new OnClickableSpan(cb), 0, cb.beReplyJname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString ssb3 = new SpannableString(regExpr);
            // The content goes through ToDBC and then Html.fromHtml, and the span length comes
            // from the parsed text, which can be shorter than the raw cb.content.
            Spanned content = Html.fromHtml(StringUtils.ToDBC(cb.content)); //过滤掉html标签
            SpannableString ssb4 = new SpannableString(content); //回复内容
            ssb4.setSpan(new OnComtClickSpan(cb), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Example: with reply prefix P, name "Li" and body "ok", the text is P + "Li : ok",
            // the name span runs from P.length() to P.length()+2, and the body span covers the
            // last two characters.
            ssb.append(ssb1).append(ssb2).append(ssb3).append(ssb4);
        } else { //不是回复某人，则不拼接回帆
            Spanned content = Html.fromHtml(StringUtils.ToDBC(cb.content)); //过滤掉html标签
            SpannableString ssb1 = new SpannableString(content); //回复内容
            ssb1.setSpan(new OnComtClickSpan(cb), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ssb1);
        }
        return ssb;
    }

    //点击回复人
    private class OnClickableSpan extends ClickableSpan {
        /**
         * The comment whose beReplyJid this span opens.
         */
        CommentBean cb;

        public OnClickableSpan(CommentBean commentBean) {
            super();
            cb = commentBean;
        }

        @Override
        public void onClick(View widget) {
            avoidHintColor(widget);
            if (LoginActivity.loginIfNotLogined(mContext, true)) {
                return;
            }
            // Keyed on replyType: 1 opens the replied person's page with fixed name and title
            // strings, an empty string and 0; 0 or any other value opens it by beReplyJid with
            // argument 2.
            if (cb.replyType == 0) {
                DetailAgentActivity.startDetailAgentActivity(mContext, cb.beReplyJid, 2);
            }else if(cb.replyType==1){
                DetailAgentActivity.startDetailAgentActivity(mContext, cb.beReplyJid, "吉屋小二", "管理员","",0);
            }else{
                DetailAgentActivity.startDetailAgentActivity(mContext, cb.beReplyJid, 2);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Paints the replied name with _32a959 and removes the underline, replacing
            // ClickableSpan's default link look.
            ds.setColor(mContext.getResources().getColor(R.color._32a959));
            ds.setUnderlineText(false);    //去掉下划线
        }
    }

    //点击回复内容
    private class OnComtClickSpan extends ClickableSpan {
        private CommentBean commentBean;

        public OnComtClickSpan(CommentBean commentBean) {
            super();
            this.commentBean = commentBean;
        }

        /**
         * A tap on the body only resets the highlight color and opens nothing.
         */
        @Override
        public void onClick(View widget) {
            avoidHintColor(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mContext.getResources().getColor(R.color.text_color_gray_deep)); // 设置文字颜色
            ds.setUnderlineText(false);    //去掉下划线
        }
    }
}
