/*
 * Renders the inherited order list as rows of the get-cash layout: funds type, amount, status, an
 * end time, and an info block with project, customer and phone. getView reuses or builds the row's
 * Holder, decides whether the whole info block shows, fills the texts through freshCommonView,
 * then picks the image and backgrounds. The info block is hidden or shown only as a single unit,
 * never line by line.
 */
package com.velvarex.android.agentrob.ui.adapter.wallet2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.wallet2.OrderListBean2;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.ui.adapter.AbsListAdapter;

import java.util.List;

public class GetCashAdapter extends AbsListAdapter<OrderListBean2.OrderBean2> {
    private final Drawable daikanfeiImage;
    private final Drawable hongbaoImage;


    public GetCashAdapter(Context context, List<OrderListBean2.OrderBean2> list) {
        super(context, list);
        daikanfeiImage = context.getResources().getDrawable(R.drawable.icon_daikanfei_bg);
        hongbaoImage = context.getResources().getDrawable(R.drawable.icon_hongbao_bg);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Each new row is inflated once. Its lookups, including tv_time bound to the
        // tv_item_cash_endtime id, are cached in a Holder stored as the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_get_cash_item,null);
            holder.rl_up = (RelativeLayout) convertView.findViewById(R.id.rl_up);
            holder.rl_down = (RelativeLayout) convertView.findViewById(R.id.rl_down);
            holder.iv_bg = (ImageView) convertView.findViewById(R.id.iv_bg);
            holder.tv_feiTitle = (TextView) convertView.findViewById(R.id.tv_feiTitle);
            holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.ll_info = (LinearLayout) convertView.findViewById(R.id.ll_info);
            holder.tv_xiangmu = (TextView) convertView.findViewById(R.id.tv_xiangmu);
            holder.tv_kehu = (TextView) convertView.findViewById(R.id.tv_kehu);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_item_cash_endtime);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        OrderListBean2.OrderBean2 orderBean = list.get(position);
        // The info block becomes INVISIBLE rather than GONE, so it keeps its layout space whether
        // or not it has content. Both branches set visibility because rows are recycled.
        if (isNeedHideInfo(orderBean)){
            holder.ll_info.setVisibility(View.INVISIBLE);
        }else {
            holder.ll_info.setVisibility(View.VISIBLE);
        }
        freshCommonView(holder,orderBean);

        // orderType 2 is tested first and overrides type, so an order with orderType 2 and type 1
        // still shows daikanfeiImage with the freeze shapes. Otherwise type 0 gets the daikan
        // shapes, and every other type, not only 1, falls to hongbaoImage and the red shapes.
        if (orderBean.orderType == 2){
            holder.iv_bg.setImageDrawable(daikanfeiImage);
            holder.rl_up.setBackgroundResource(R.drawable.shape_freeze_item_up_bg);
            holder.rl_down.setBackgroundResource(R.drawable.shape_freeze_invalid_item_down_bg);
        }else if (orderBean.type == 0){
            holder.iv_bg.setImageDrawable(daikanfeiImage);
            holder.rl_up.setBackgroundResource(R.drawable.shape_get_cash_item_daikan_up_bg);
            holder.rl_down.setBackgroundResource(R.drawable.shape_get_cash_item_daikan_down_bg);
        }else {
            holder.iv_bg.setImageDrawable(hongbaoImage);
            holder.rl_up.setBackgroundResource(R.drawable.shape_get_cash_item_red_up_bg);
            holder.rl_down.setBackgroundResource(R.drawable.shape_get_cash_item_red_down_bg);
        }
        return convertView;
    }

    private void freshCommonView(Holder holder, OrderListBean2.OrderBean2 orderBean) {
        holder.tv_feiTitle.setText(checkStr(orderBean.fundsType));
        holder.tv_amount.setText(""+orderBean.money);
        holder.tv_status.setText(checkStr(orderBean.status));
        holder.tv_xiangmu.setText(checkStr(orderBean.projectName));
        holder.tv_kehu.setText(checkStr(orderBean.customerName));
        holder.tv_phone.setText(checkStr(orderBean.customerPhone));
        // The time field goes through StringUtils.formatTime, and the result is still passed
        // through checkStr, so a void formatted value becomes an empty string.
        holder.tv_time.setText(checkStr(StringUtils.formatTime(context, orderBean.time)));

    }

    /**
     * True only when project name, customer name and phone are all void. A single non-void field,
     * say a phone with no project or customer, keeps the block visible, and the other two lines
     * show empty strings.
     */
    private boolean isNeedHideInfo(OrderListBean2.OrderBean2 orderBean){
        return StringUtils.isVoid(orderBean.projectName)
                && StringUtils.isVoid(orderBean.customerName)
                && StringUtils.isVoid(orderBean.customerPhone);
    }

    /**
     * Returns an empty string for any value StringUtils.isVoid flags, else the value unchanged.
     */
    private String checkStr(String str) {
        if (StringUtils.isVoid(str)){
            return "";
        }else {
            return str;
        }
    }

    class Holder{
        public RelativeLayout rl_up;
        public RelativeLayout rl_down;
        public ImageView iv_bg;
        public TextView tv_feiTitle;
        public TextView tv_amount;
        public LinearLayout ll_info;
        public TextView tv_xiangmu;
        public TextView tv_kehu;
        public TextView tv_phone;
        public TextView tv_status;
        private TextView tv_time;
    }
}
