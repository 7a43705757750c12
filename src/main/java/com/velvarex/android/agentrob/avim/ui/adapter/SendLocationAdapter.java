/*
 * Binds SendLocationBean entries from the inherited list into rows showing a place name, its
 * address and a choice mark. The mark is shown only for beans whose isChoose flag is set. Which
 * row is marked is therefore decided by whatever code updates those flags and refreshes the
 * adapter. Row views are recycled through a ViewHolder kept in the view tag.
 */
package com.velvarex.android.agentrob.avim.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.avim.bean.SendLocationBean;
import com.velvarex.lib.ui.adapter.AbsListAdapter;

import java.util.List;

public class SendLocationAdapter extends AbsListAdapter<SendLocationBean> {

    public SendLocationAdapter(Context context, List<SendLocationBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The row is inflated and its three child views cached only when there is no recycled view
        // to reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_sendloc, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_item_sendloc_name);
            holder.tv_addr = (TextView) convertView.findViewById(R.id.tv_item_sendloc_addr);
            holder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_item_sendloc_choose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SendLocationBean bean = list.get(position);
        holder.tv_name.setText(bean.name);
        holder.tv_addr.setText(bean.address);
        // GONE, not INVISIBLE, so an unchosen row gives up the mark's space. Visibility is set in
        // both branches because recycled rows keep their last state.
        holder.iv_choose.setVisibility(bean.isChoose ? View.VISIBLE : View.GONE);

        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_addr;
        ImageView iv_choose;
    }

}
