/*
 * Renders the inherited order list as rows of the invalid-freeze layout: funds type, amount, the
 * disable text, a count and a date line, plus a background image chosen by the order's type.
 * getView reuses a recycled row's Holder from its tag or builds one on first inflation, then
 * freshCommonView fills the texts and getView sets the image. Both images are loaded once in the
 * constructor and shared by all rows.
 */
package com.velvarex.android.agentrob.ui.adapter.wallet2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.wallet2.OrderListBean2;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.ui.adapter.AbsListAdapter;

import java.util.List;

public class FreezeInValidAdapter extends AbsListAdapter<OrderListBean2.OrderBean2> {
    private final Drawable daikanfeiImage;
    private final Drawable hongbaoImage;

    public FreezeInValidAdapter(Context context, List<OrderListBean2.OrderBean2> list) {
        super(context, list);
        daikanfeiImage = context.getResources().getDrawable(R.drawable.icon_daikanfei_bg);
        hongbaoImage = context.getResources().getDrawable(R.drawable.icon_hongbao_bg);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A null convertView means no row is available to recycle, so the layout is inflated and
        // every lookup is done once and cached in a Holder stored as the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_freeze_invalid_item,null);
            holder.rl_up = (RelativeLayout) convertView.findViewById(R.id.rl_up);
            holder.rl_down = (RelativeLayout) convertView.findViewById(R.id.rl_down);
            holder.iv_bg = (ImageView) convertView.findViewById(R.id.iv_bg);
            holder.tv_feiTitle = (TextView) convertView.findViewById(R.id.tv_feiTitle);
            holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);

            holder.tv_disable = (TextView) convertView.findViewById(R.id.tv_disable);
            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        OrderListBean2.OrderBean2 orderBean = list.get(position);
        freshCommonView(holder,orderBean);
        // Type 0 selects daikanfeiImage and type 1 selects hongbaoImage; no other type changes the
        // image.
        if (orderBean.type == 0){
            holder.iv_bg.setImageDrawable(daikanfeiImage);
        }else if (orderBean.type == 1){
            holder.iv_bg.setImageDrawable(hongbaoImage);
        }
        return convertView;
    }

    private void freshCommonView(Holder holder, OrderListBean2.OrderBean2 orderBean) {
        holder.tv_feiTitle.setText(checkStr(orderBean.fundsType));
        holder.tv_amount.setText(""+orderBean.money);
        holder.tv_disable.setText(checkStr(orderBean.disable));
        holder.tv_number.setText(checkStr(orderBean.counts));
        // The date line prefers infoStr, and only when infoStr is void does it fall back to
        // formatting the time field with StringUtils.formatChattingTime.
        if (StringUtils.isVoid(orderBean.infoStr)) {
            holder.tv_date.setText(StringUtils.formatChattingTime(context, orderBean.time));
        } else {
            holder.tv_date.setText(checkStr(orderBean.infoStr));
        }
    }

    /**
     * Maps any string that StringUtils.isVoid flags to an empty string and returns all others
     * unchanged, so every text field is set to a concrete string.
     */
    private String checkStr(String str) {
        if (StringUtils.isVoid(str)) {
            return "";
        } else {
            return str;
        }
    }

    class Holder{
        public RelativeLayout rl_up;
        public RelativeLayout rl_down;
        public ImageView iv_bg;
        public TextView tv_feiTitle;

        public TextView tv_amount;
        public TextView tv_disable;
        public TextView tv_number;
        public TextView tv_date;

    }
}
