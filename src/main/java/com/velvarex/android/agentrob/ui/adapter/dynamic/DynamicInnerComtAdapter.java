/*
 * Shows up to three comments nested under one item of a dynamics feed, each as a single TextView
 * built from spans. addClickablePart lays out the author name, an optional reply prefix with the
 * replied-to name, and then the body. Name spans open the matching person's detail page. A tap on
 * the body, after the login check and a self-reply check, hands the comment to the owning screen
 * through uiHandler as message 200 tagged with the feed position, so the screen that created the
 * adapter has to handle that message.
 */
package com.velvarex.android.agentrob.ui.adapter.dynamic;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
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
import android.widget.TextView;
import android.widget.Toast;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.dynamic.CommentBean;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.mine.DetailAgentActivity;
import com.velvarex.android.agentrob.utils.StringUtils;

import java.util.ArrayList;

/**
 * 项目名称：agentrob
 * 类描述：动态列表里的评论列表(最多显示三条)
 */
public class DynamicInnerComtAdapter extends BaseAdapter {
    private Activity mContext;
    private LayoutInflater layoutInflator;
    private ArrayList<CommentBean> commentList;
    private ViewHolder holder;
    /**
     * Index of the enclosing feed item, sent as arg1 so the handler knows which dynamic the reply
     * belongs to.
     */
    private int mPosition;
    /**
     * Receives the reply requests sent by OnComtClickSpan.
     */
    private Handler uiHandler;
    /**
     * Read on each body tap to compare the current user's jid with the comment author's.
     */
    private AccountPreferenceHelper helper;

    public DynamicInnerComtAdapter(Activity context, ArrayList<CommentBean> datalist, int position, Handler uiHandler) {
        mContext = context;
        layoutInflator = LayoutInflater.from(mContext);
        commentList = datalist;
        this.mPosition = position;
        this.uiHandler = uiHandler;
        helper=AccountPreferenceHelper.newInstance();
    }

    @Override
    public int getCount() {
        // Caps the visible rows at three: a list of 5 gives 3, a list of 2 gives 2, and null gives
        // 0.
        return commentList != null ? (commentList.size()>3?3:commentList.size()) : 0;
    }

    @Override
    public Object getItem(int position) {
        return commentList != null ? commentList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflator.inflate(R.layout.dynamic_innercomt_item, null);
            holder = new ViewHolder();
            holder.nickName = (TextView) convertView.findViewById(R.id.tv_dynamic_comment_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CommentBean commentBean = commentList.get(position);

        // Required so that the name and body spans react to taps.
        holder.nickName.setMovementMethod(LinkMovementMethod.getInstance());
        holder.nickName.setText(addClickablePart(commentBean));

        return convertView;
    }

    static class ViewHolder {
        TextView nickName;
    }

    private void avoidHintColor(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setHighlightColor(mContext.getResources().getColor(R.color.color_f7f7f7));
        }
    }

    /**
     * Span over the comment body; after its checks, a tap starts a reply to that comment.
     */
    private class OnComtClickSpan extends ClickableSpan {
        private CommentBean cb;

        public OnComtClickSpan(CommentBean commentBean) {
            cb=commentBean;
        }

        @Override
        public void onClick(View widget) {
            avoidHintColor(widget);
            if (LoginActivity.loginIfNotLogined(mContext, true)) {
                return;
            }
            // When the author is the current user, a dynamic_all_huifu4 toast is shown and no
            // message is sent.
            if(helper.getJid(0)==cb.jid){ //不能回复自己
                Toast.makeText(mContext, R.string.dynamic_all_huifu4, Toast.LENGTH_LONG).show();
                return;
            }
            // what=200 marks the reply request, arg1 carries the feed position and obj carries the
            // tapped comment; uiHandler delivers it on its own looper.
            Message msg=new Message();
            msg.what=200;
            msg.arg1=mPosition;
            msg.obj=cb;
            uiHandler.sendMessage(msg);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mContext.getResources().getColor(R.color.text_color_gray_deep)); // 设置文字颜色
            ds.setUnderlineText(false);    //去掉下划线
        }
    }

    //点击名称
    private class OnClickableSpan extends ClickableSpan {
        CommentBean cb;
        boolean clickReply;//T放回复者信息，F反之

        /**
         * clickReply true makes the span open the author by jid; false makes it open the
         * replied-to person by beReplyJid.
         */
        public OnClickableSpan(CommentBean commentBean, boolean clickReply) {
            cb=commentBean;
            this.clickReply=clickReply;
        }

        @Override
        public void onClick(View widget) {
            avoidHintColor(widget);
            if (LoginActivity.loginIfNotLogined(mContext, true)) {
                return;
            }
            // Author side: replyType 0 or 1 opens by jid with argument 2; any other value opens
            // with fixed name and title strings, the avatar path and 0.
            if(clickReply){
                if (cb.replyType == 0) {
                    DetailAgentActivity.startDetailAgentActivity(mContext, cb.jid, 2);
                }else if(cb.replyType==1){
                    DetailAgentActivity.startDetailAgentActivity(mContext, cb.jid, 2);
                }else{
                    DetailAgentActivity.startDetailAgentActivity(mContext, cb.jid, "吉屋小二", "管理员",cb.personPath,0);
                }
            }else{
                // Replied-to side: replyType 1 uses the fixed strings with an empty path and 0; 0
                // or any other value opens by beReplyJid with argument 2.
                if(cb.replyType==0){
                    DetailAgentActivity.startDetailAgentActivity(mContext, cb.beReplyJid, 2);
                }else if(cb.replyType==1){
                    DetailAgentActivity.startDetailAgentActivity(mContext, cb.beReplyJid, "吉屋小二", "管理员","",0);
                }else{
                    DetailAgentActivity.startDetailAgentActivity(mContext,cb.beReplyJid, 2);
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Names use _32a959 with no underline, which sets them apart from the gray body text.
            ds.setColor(mContext.getResources().getColor(R.color._32a959));
            ds.setUnderlineText(false);    //去掉下划线
        }
    }

    /**
     * @Description:对评论的总体拼接
     * @param: CommentBean cb
     * @return: SpannableStringBuilder
     */
    private SpannableStringBuilder addClickablePart(CommentBean cb) {
        // Example without a replied name: author "A" and body "hi" give "A : hi", with the author
        // span over 0..1 and the body span over 4..6.
        String replyTxt=mContext.getString(R.string.dynamic_all_huifu);
        String regExpr = " : ";

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if(!StringUtils.isVoid(cb.beReplyJname)){  //回复某人
            SpannableString ssb1 = new SpannableString(cb.agentName); //回复人
            // The span length comes from agentName, so agentName has to be non-null here.
            ssb1.setSpan(new OnClickableSpan(cb,true), 0, cb.agentName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString ssb2 = new SpannableString(replyTxt);
            SpannableString ssb3 = new SpannableString(cb.beReplyJname); //被回复人
            ssb3.setSpan(new OnClickableSpan(cb,false), 0, cb.beReplyJname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString ssb4 = new SpannableString(regExpr);
            // The span covers the parsed HTML text, whose length can differ from the raw
            // cb.content.
            Spanned content = Html.fromHtml(StringUtils.ToDBC(cb.content)); //过滤掉html标签
            SpannableString ssb5 = new SpannableString(content); //回复内容
            ssb5.setSpan(new OnComtClickSpan(cb), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ssb1).append(ssb2).append(ssb3).append(ssb4).append(ssb5);
        }else{ //不是回复某人，则不拼接回帆
            SpannableString ssb1 = new SpannableString(cb.agentName); //回复人
            ssb1.setSpan(new OnClickableSpan(cb,true), 0, cb.agentName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString ssb2 = new SpannableString(regExpr);
            Spanned content = Html.fromHtml(StringUtils.ToDBC(cb.content)); //过滤掉html标签
            SpannableString ssb3 = new SpannableString(content); //回复内容
            ssb3.setSpan(new OnComtClickSpan(cb), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ssb1).append(ssb2).append(ssb3);
        }
        return ssb ;
    }

}
