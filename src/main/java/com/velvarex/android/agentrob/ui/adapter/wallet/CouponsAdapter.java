/*
 * Renders CouponsBean items as coupon cards. The type field picks a background drawable and a type
 * label, ctype decides how gdetail is turned into a number and a unit, and isSelect toggles a
 * marker image. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.velvarex.android.agentrob.ui.adapter.wallet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.wallet.CouponsBean;
import com.velvarex.lib.ui.adapter.AbsListAdapter;

import java.util.List;

/**
 * 优惠券Adapater
 */
public class CouponsAdapter extends AbsListAdapter<CouponsBean> {

    public CouponsAdapter(Context context, List<CouponsBean> list) {
        super(context, list);
    }

    /**
     * Fresh rows cache their child views in the tag once, and recycled rows reuse them, which is
     * why each field is reassigned below.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_coupons, null);
            holder.rl_background = (RelativeLayout) convertView.findViewById(R.id.rl_item_coupons_back);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_item_coupons_type);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_item_coupons_content);
            holder.tv_indate = (TextView) convertView.findViewById(R.id.tv_item_coupons_indate);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_item_coupons_time);
            holder.tv_time_unit = (TextView) convertView.findViewById(R.id.tv_item_coupons_time_unit);
            holder.selectIv = (ImageView) convertView.findViewById(R.id.iv_item_coupons_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CouponsBean couponsBean = list.get(position);
        //根据type设置背景和类型文字
        switch (couponsBean.type) {
            // Type 0 uses the topup background with coupons_type_2, type 1 the members background
            // with coupons_type_1, and type 2 the promote background with coupons_type_0. Any
            // other type sets neither, so a recycled row keeps its previous background and label.
            case 0:
                holder.rl_background.setBackgroundResource(R.drawable.back_coupons_topup);
                holder.tv_type.setText(context.getText(R.string.coupons_type_2));
                break;
            case 1:
                holder.rl_background.setBackgroundResource(R.drawable.back_coupons_members);
                holder.tv_type.setText(context.getText(R.string.coupons_type_1));
                break;
            case 2:
                holder.rl_background.setBackgroundResource(R.drawable.back_coupons_promote);
                holder.tv_type.setText(context.getText(R.string.coupons_type_0));
                break;
        }
        holder.tv_name.setText(couponsBean.cname);
        holder.tv_indate.setText(couponsBean.validity);
        //判断优惠券种类
        switch (couponsBean.ctype) {
            // For ctype 1, values under 24 are shown as they are with unit_hour. Larger values are
            // divided by 24 with integer division and shown with unit_day, so 50 becomes 2 and 36
            // becomes 1.
            case 1:
                if (couponsBean.gdetail < 24) {
                    holder.tv_time_unit.setText(context.getResources().getString(R.string.unit_hour));
                    // The empty string prefix turns the number into text, because a bare int
                    // passed to setText would be taken as a string resource id.
                    holder.tv_time.setText("" + (int) couponsBean.gdetail);
                } else {
                    holder.tv_time_unit.setText(context.getResources().getString(R.string.unit_day));
                    holder.tv_time.setText("" + ((int) couponsBean.gdetail)/24);
                }
                break;
            case 2:
                holder.tv_time_unit.setText(context.getResources().getString(R.string.unit_sale));
                // For ctype 2 the value is multiplied by 10 and truncated, so 0.75 is shown as 7
                // with unit_sale. Any other ctype leaves the recycled time texts unchanged.
                holder.tv_time.setText("" + (int)(couponsBean.gdetail * 10));
                break;
        }
        //设置是否选中
        if (couponsBean.isSelect) {
            holder.selectIv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so the card layout does not
            // shift when the selection changes.
            holder.selectIv.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        RelativeLayout rl_background;
        TextView tv_type;
        TextView tv_name;
        TextView tv_indate;
        TextView tv_time;
        TextView tv_time_unit;
        ImageView selectIv;
    }
}
