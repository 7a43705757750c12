/*
 * Binds message entries into list rows. Each row shows the sender's avatar, name and agent name,
 * then either reply text or a like icon depending on type. On the right it shows either the image
 * of the referenced post or that post's text. Rows come from the list and inflater that
 * AbsListAdapter provides.
 */
package com.velvarex.android.agentrob.ui.adapter.dynamic;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.dynamic.DynamicMsgBean;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.lib.ui.adapter.AbsListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 项目名称：agentrob
 * 类描述：消息列表
 */
public class DynamicMsgAdapter extends AbsListAdapter<DynamicMsgBean> {
    /**
     * One singleton loader serves every row.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public DynamicMsgAdapter(Context context, List<DynamicMsgBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are looked up only on first inflation and are then kept in the view's tag for
        // reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_dynamic_msg, null);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_item_dynamic_msg_head);
            holder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_item_dynamic_msg_zan);
            holder.iv_content = (ImageView) convertView.findViewById(R.id.iv_item_dynamic_msg_tu);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_item_dynamic_msg_name);
            holder.tv_company = (TextView) convertView.findViewById(R.id.tv_item_dynamic_msg_company);
            holder.tv_huifu = (TextView) convertView.findViewById(R.id.tv_item_dynamic_msg_huifu);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_item_dynamic_msg_content);
            holder.v_bottom = convertView.findViewById(R.id.v_item_dynamic_msg_bottom);
            holder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_item_dynamic_msg_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DynamicMsgBean mBean = list.get(position);

        // replyType 2 falls back to the admin avatar and every other value to head_icon; a new
        // options object is built on each bind.
        if (mBean.replyType == 2) {
            imageLoader.displayImage(mBean.personpath, holder.iv_head, ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(3, R.drawable.head_icon_admin));
        } else {
            imageLoader.displayImage(mBean.personpath, holder.iv_head, ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(3, R.drawable.head_icon));
        }
        holder.tv_name.setText(mBean.truename);
        holder.tv_company.setText(mBean.agentname);
        // type 0 shows the content as plain text; type 1 puts the dynamic_msg_huifu format, filled
        // with dynamic_msg_wo, in front of the content and parses the whole string as HTML; type 2
        // shows only the like icon; other values leave both views as the recycled row had them.
        switch (mBean.type) {
            case 0:
                holder.iv_zan.setVisibility(View.GONE);
                holder.tv_huifu.setVisibility(View.VISIBLE);
                holder.tv_huifu.setText(mBean.content);
                break;
            case 1:
                holder.iv_zan.setVisibility(View.GONE);
                holder.tv_huifu.setVisibility(View.VISIBLE);
                holder.tv_huifu.setText(Html.fromHtml(context.getString(R.string.dynamic_msg_huifu, context.getString(R.string.dynamic_msg_wo)) + mBean.content));
                break;
            case 2:// 2 有赞
                holder.iv_zan.setVisibility(View.VISIBLE);
                holder.tv_huifu.setVisibility(View.GONE);
                break;

            default:
                break;
        }

        // A non-empty imagesPath shows the picture and hides the text, while null or empty shows
        // parentConent instead.
        if (mBean.imagesPath != null && !mBean.imagesPath.equals("")) {
            holder.iv_content.setVisibility(View.VISIBLE);
            holder.tv_content.setVisibility(View.GONE);
            imageLoader.displayImage(mBean.imagesPath, holder.iv_content, ImageLoaderHelper.buildDisplayImageOptionsDefualt(R.drawable.img_default_icon));
        } else {
            holder.iv_content.setVisibility(View.GONE);
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.tv_content.setText(mBean.parentConent);
        }
        // The bottom spacer shows only on the last row, for example position 9 of 10 items.
        holder.v_bottom.setVisibility(position == list.size() - 1 ? View.VISIBLE : View.GONE);

        return convertView;
    }

    class ViewHolder {
        ImageView iv_head, iv_zan, iv_content;
        TextView tv_name, tv_company, tv_huifu, tv_content;
        View v_bottom;
        RelativeLayout rl_content;
    }

}
