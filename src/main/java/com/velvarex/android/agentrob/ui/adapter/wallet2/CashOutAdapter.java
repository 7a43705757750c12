/*
 * Binds each order in the inherited list to one row of a list view, showing its funds type,
 * project name, amount and a selected or unselected icon. Rows are recycled through a view holder
 * kept in the row's tag, so getView must reset every bound widget for each position. The two icon
 * drawables are loaded once in the constructor and reused by every row.
 */
package com.velvarex.android.agentrob.ui.adapter.wallet2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.wallet2.OrderListBean2;
import com.velvarex.lib.ui.adapter.AbsListAdapter;

import java.util.List;

public class CashOutAdapter extends AbsListAdapter<OrderListBean2.OrderBean2> {

    /**
     * Public, so the same two drawables are shared by every row; getView picks one from the item's
     * isSelected flag.
     */
    public Drawable selectedDrawable,noSelectDrawable;

    public CashOutAdapter(Context context, List<OrderListBean2.OrderBean2> list) {
        super(context, list);
        selectedDrawable = context.getResources().getDrawable(R.drawable.icon_selected);
        noSelectDrawable = context.getResources().getDrawable(R.drawable.icon_no_select);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cash_out_item, null);
            holder = new Holder();
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_projectName = (TextView) convertView.findViewById(R.id.tv_projectName);
            holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tv_status.setText(list.get(position).fundsType);
        holder.tv_projectName.setText(list.get(position).projectName);
        // A zero amount is written as 0.00; any other amount gets Java's default string
        // conversion, with no padding to two decimals.
        if (list.get(position).money == 0){
            holder.tv_amount.setText("0.00");
        }else {
            holder.tv_amount.setText(""+list.get(position).money);
        }
        if (list.get(position).isSelected){
            holder.iv_status.setImageDrawable(selectedDrawable);
        }else {
            holder.iv_status.setImageDrawable(noSelectDrawable);
        }
        return convertView;
    }

    class Holder {
        TextView tv_status, tv_projectName, tv_amount;
        ImageView iv_status;
    }
}
