package com.velvarex.android.agentrob.avim.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.avim.bean.MsgInfo;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.ui.adapter.AbsListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Each row shows the other party's avatar, an unread badge, the name, a last-message preview and
 * the time.
 */
public class MessageAdapter extends AbsListAdapter<MsgInfo> {

    public MessageAdapter(Context context, List<MsgInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_avim, null);

            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_item_avim_head);
            holder.tv_unread = (TextView) convertView.findViewById(R.id.tv_item_avim_unread);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_item_avim_name);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_item_avim_content);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_item_avim_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MsgInfo msg = list.get(position);

        ImageLoader.getInstance().displayImage(msg.otherHeadPhoto, holder.iv_head, ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(3, R.drawable.head_icon));

        // A count of zero or less hides the badge. Rows are recycled, so both branches must set
        // the visibility.
        if (msg.unReadCount <= 0) {
            holder.tv_unread.setVisibility(View.GONE);
        } else {
            holder.tv_unread.setVisibility(View.VISIBLE);
            // Concatenation turns the int into text. Passing the int to setText directly would
            // treat it as a string resource id.
            holder.tv_unread.setText("" + msg.unReadCount);
        }
        // A name of exactly 11 digits starting with 1 goes through replaceNumber. Any other name
        // is shown unchanged.
        if (StringUtils.isMatcherFinded("^1\\d{10}$", msg.name)) {
            holder.tv_name.setText(StringUtils.replaceNumber(msg.name));
        } else {
            holder.tv_name.setText(msg.name);
        }

        // Preview text by message type
        switch (msg.type) {
            // Type 0 previews the message text itself. Other known types show a bracketed label
            // instead, and types 4, 5 and 8 share the msg_fangyuan label.
            case 0:
                holder.tv_content.setText(msg.content);
                break;
            case 1:
                holder.tv_content.setText("[" + context.getString(R.string.msg_tupian) + "]");
                break;
            case 2:
                holder.tv_content.setText("[" + context.getString(R.string.msg_yuyin) + "]");
                break;
            case 3:
                holder.tv_content.setText("[" + context.getString(R.string.msg_mingpian) + "]");
                break;
            case 4:
                holder.tv_content.setText("[" + context.getString(R.string.msg_fangyuan) + "]");
                break;
            case 5:
                holder.tv_content.setText("[" + context.getString(R.string.msg_fangyuan) + "]");
                break;
            case 6:
                holder.tv_content.setText("[" + context.getString(R.string.msg_weizhi) + "]");
                break;
            case 7:
                holder.tv_content.setText("[" + context.getString(R.string.msg_loupan) + "]");
                break;
            case 8:
                holder.tv_content.setText("[" + context.getString(R.string.msg_fangyuan) + "]");
                break;
            default:
                break;
        }

        // A time of zero or less hides the time view. Otherwise the view is made visible again,
        // because a recycled row may have hidden it.
        if (msg.time<=0) {
            holder.tv_time.setVisibility(View.GONE);
        } else {
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.tv_time.setText(StringUtils.getChatTime(msg.time, true));
        }

        return convertView;
    }

    class ViewHolder {
        ImageView iv_head;
        TextView tv_unread;
        TextView tv_name;
        TextView tv_content;
        TextView tv_time;
    }

}
