/*
 * Renders a list of strings as one text row each, reusing rows through a ViewHolder stored in the
 * view's tag. The list and the inflater come from AbsListAdapter.
 */
package com.velvarex.android.agentrob.avim.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.lib.ui.adapter.AbsListAdapter;

import java.util.List;

/**
 * 聊天界面底部的快捷回复列表，每行一条回复语
 */
public class ChatBottomAdapter extends AbsListAdapter<String> {

    public ChatBottomAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its TextView cached only when no recycled view is given. Recycled
        // rows reuse the cached holder and just get new text.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the row layout's root layout params are not
            // applied.
            convertView = inflater.inflate(R.layout.item_chatavim_bottom, null);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_item_chatavim_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_content.setText(list.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView tv_content;
    }

}
