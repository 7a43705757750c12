/*
 * Shows every AttachEnum constant as one cell, with the constant's icon drawn above its label.
 * getCount, getItem and getView all index into AttachEnum.values(), so a cell's position equals
 * its constant's declaration order, and adding a constant adds a cell with no change here. Cell
 * views are recycled, and a ViewHolder kept in each view's tag caches the label.
 */
package com.velvarex.android.agentrob.avim.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.avim.enums.AttachEnum;

public class ChatAttachAdapter extends BaseAdapter {

    private Context mContext;

    public ChatAttachAdapter(Context context) {
        super();
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return AttachEnum.values().length;
    }

    @Override
    public Object getItem(int position) {
        return AttachEnum.values()[position];
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id because it maps one-to-one onto an enum constant.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The view is inflated and its TextView looked up only when no recycled view is offered.
        // Otherwise the cached holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chatavim_attach, null);
            holder.tv = (TextView) convertView.findViewById(R.id.tv_chatavim_attach);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The icon id goes in the top slot and 0 fills the others, so the icon sits above the text
        // with no side drawables.
        holder.tv.setCompoundDrawablesWithIntrinsicBounds(0, AttachEnum.values()[position].getResId(), 0, 0);
        holder.tv.setText(AttachEnum.values()[position].getStrId());
        return convertView;
    }

    static class ViewHolder {
        TextView tv;
    }

}
