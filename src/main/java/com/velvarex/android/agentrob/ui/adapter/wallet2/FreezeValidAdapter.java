/*
 * Renders the inherited order list as rows of the valid-freeze layout, each with funds type,
 * amount, active text, count, date and optional project, customer and phone lines. For each
 * position getView takes the row's Holder, either new or from the recycled view's tag, then
 * hideInfo sets which optional lines are visible, freshCommonView writes every text, and the
 * order's type picks the image and the two background shapes. Because rows are recycled, each of
 * these steps sets both states of what it touches instead of relying on layout defaults.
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

public class FreezeValidAdapter extends AbsListAdapter<OrderListBean2.OrderBean2> {

    private final Drawable daikanfeiImage;
    private final Drawable hongbaoImage;


    public FreezeValidAdapter(Context context, List<OrderListBean2.OrderBean2> list) {
        super(context, list);
        daikanfeiImage = context.getResources().getDrawable(R.drawable.icon_daikanfei_bg);
        hongbaoImage = context.getResources().getDrawable(R.drawable.icon_hongbao_bg);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // On first use of a row, inflate it without a parent and cache all widget lookups in a
        // Holder kept as the view's tag, so later recycles skip findViewById.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_freeze_valid_item,null);
            holder.rl_up = (RelativeLayout) convertView.findViewById(R.id.rl_up);
            holder.rl_down = (RelativeLayout) convertView.findViewById(R.id.rl_down);
            holder.iv_bg = (ImageView) convertView.findViewById(R.id.iv_bg);
            holder.tv_feiTitle = (TextView) convertView.findViewById(R.id.tv_feiTitle);
            holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.ll_info = (LinearLayout) convertView.findViewById(R.id.ll_info);
            holder.tv_xiangmu = (TextView) convertView.findViewById(R.id.tv_xiangmu);
            holder.tv_kehu = (TextView) convertView.findViewById(R.id.tv_kehu);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);

            holder.ll_project = (LinearLayout) convertView.findViewById(R.id.ll_project);
            holder.ll_customer = (LinearLayout) convertView.findViewById(R.id.ll_customer);
            holder.ll_mobile = (LinearLayout) convertView.findViewById(R.id.ll_mobile);

            holder.tv_active = (TextView) convertView.findViewById(R.id.tv_active);
            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        OrderListBean2.OrderBean2 orderBean = list.get(position);

        hideInfo(holder,orderBean);

        freshCommonView(holder,orderBean);
        // Type 0 gets daikanfeiImage with the daikan up and down shapes, and type 1 gets
        // hongbaoImage with the red ones. For example, an order of type 1 shows hongbaoImage over
        // shape_get_cash_item_red_up_bg and shape_get_cash_item_red_down_bg.
        if (orderBean.type == 0){
            holder.iv_bg.setImageDrawable(daikanfeiImage);
            holder.rl_up.setBackgroundResource(R.drawable.shape_get_cash_item_daikan_up_bg);
            holder.rl_down.setBackgroundResource(R.drawable.shape_get_cash_item_daikan_down_bg);
        }else if (orderBean.type == 1){
            holder.iv_bg.setImageDrawable(hongbaoImage);
            holder.rl_up.setBackgroundResource(R.drawable.shape_get_cash_item_red_up_bg);
            holder.rl_down.setBackgroundResource(R.drawable.shape_get_cash_item_red_down_bg);
        }
        return convertView;
    }


    /**
     * Shows or hides each optional line independently, so an order with a project name but no
     * customer name or phone shows only the project line. Each branch sets VISIBLE explicitly
     * because a recycled row may still carry GONE from an earlier item.
     */
    private void hideInfo(Holder holder,OrderListBean2.OrderBean2 orderBean){
        //项目
        if (StringUtils.isVoid(orderBean.projectName)) {
            holder.ll_project.setVisibility(View.GONE);
        } else {
            holder.ll_project.setVisibility(View.VISIBLE);
        }
        //客户
        if (StringUtils.isVoid(orderBean.customerName)) {
            holder.ll_customer.setVisibility(View.GONE);
        } else {
            holder.ll_customer.setVisibility(View.VISIBLE);
        }
        //电话
        if (StringUtils.isVoid(orderBean.customerPhone)) {
            holder.ll_mobile.setVisibility(View.GONE);
        } else {
            holder.ll_mobile.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes every text field, passing strings through checkStr; the project, customer and phone
     * texts are written even when hideInfo has hidden their lines.
     */
    private void freshCommonView(Holder holder, OrderListBean2.OrderBean2 orderBean) {
        holder.tv_feiTitle.setText(checkStr(orderBean.fundsType));
        holder.tv_amount.setText(""+orderBean.money);
        holder.tv_active.setText(checkStr(orderBean.active));
        holder.tv_number.setText(checkStr(orderBean.counts));
        holder.tv_xiangmu.setText(checkStr(orderBean.projectName));
        holder.tv_kehu.setText(checkStr(orderBean.customerName));
        holder.tv_phone.setText(checkStr(orderBean.customerPhone));
        // infoStr is used when present; otherwise the time field is formatted with
        // StringUtils.formatChattingTime.
        if (StringUtils.isVoid(orderBean.infoStr)) {
            holder.tv_date.setText(StringUtils.formatChattingTime(context, orderBean.time));
        } else {
            holder.tv_date.setText(checkStr(orderBean.infoStr));
        }
    }

    /**
     * Returns an empty string for anything StringUtils.isVoid flags and the input otherwise.
     */
    private String checkStr(String str) {
        if (StringUtils.isVoid(str)) {
            return "";
        } else {
            return str;
        }
    }

    /**
     * Cached widget references for one row, filled once at inflation and read back from the view
     * tag on every later bind.
     */
    class Holder {
        public RelativeLayout rl_up;
        public RelativeLayout rl_down;
        public ImageView iv_bg;
        public TextView tv_feiTitle;
        public TextView tv_amount;
        public LinearLayout ll_info;
        public TextView tv_xiangmu;
        public TextView tv_kehu;
        public TextView tv_phone;

        public LinearLayout ll_project;
        public LinearLayout ll_customer;
        public LinearLayout ll_mobile;
        public TextView tv_active;
        public TextView tv_number;
        public TextView tv_date;
    }
}
