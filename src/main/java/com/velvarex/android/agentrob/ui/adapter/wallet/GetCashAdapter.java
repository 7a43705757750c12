/*
 * Binds OrderBean records to item_get_cash rows on the withdrawal screen, each showing a title,
 * status, time, project, customer, amount, funds type and an icon. The title text decides both
 * whether the status is shown and which icon is drawn. Rows are recycled through a ViewHolder kept
 * in the view tag.
 */
package com.velvarex.android.agentrob.ui.adapter.wallet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.wallet.OrderBean;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.ui.adapter.AbsListAdapter;

import java.util.List;

/**
 * 提现界面 提现列表Adapter
 */
public class GetCashAdapter extends AbsListAdapter<OrderBean> {

    public GetCashAdapter(Context context, List<OrderBean> list) {
        super(context, list);
    }

    /**
     * Fresh rows are inflated and their child views cached once in the tag. Recycled rows reuse
     * the holder, so every field is rewritten.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_get_cash, null);
            mHolder.iconIv = (ImageView) convertView.findViewById(R.id.iv_item_get_cash_icon);
            mHolder.typeTv = (TextView) convertView
                    .findViewById(R.id.tv_item_get_cash_type);
            mHolder.statusTv = (TextView) convertView
                    .findViewById(R.id.tv_item_get_cash_status);
            mHolder.timeTv = (TextView) convertView
                    .findViewById(R.id.tv_item_get_cash_time);
            mHolder.projectTv = (TextView) convertView
                    .findViewById(R.id.tv_item_get_cash_project);
            mHolder.nameTv = (TextView) convertView
                    .findViewById(R.id.tv_item_get_cash_username);
            mHolder.numberTv = (TextView) convertView
                    .findViewById(R.id.tv_item_get_cash_number);
            mHolder.moneyTv = (TextView) convertView
                    .findViewById(R.id.tv_item_get_cash_money);
            mHolder.foundTypeTv = (TextView) convertView
                    .findViewById(R.id.tv_item_get_cash_foundtype);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        //设置提现item类型
        mHolder.typeTv.setText(list.get(position).title);
        //设置状态，如果为入账 那么不显示此属性
        if (list.get(position).title.contains("入账")) {
            // When the title contains 入账 the status is hidden, and the else branch restores it on
            // a recycled row. The status text is set in both cases.
            mHolder.statusTv.setVisibility(View.GONE);
        }else {
            mHolder.statusTv.setVisibility(View.VISIBLE);
        }
        mHolder.statusTv.setText(list.get(position).status);

        //设置时间
        long time = Long.valueOf(list.get(position).time);
        // The record's time is parsed to a long and shown through StringUtils.formatTime.
        mHolder.timeTv.setText(StringUtils.formatTime(context,
                time));
        //type为1时隐藏项目，否则显示项目名
        if (list.get(position).type == 1) {
            // Type 1 hides the project. Otherwise it is shown as "[name]", or as empty text when
            // StringUtils.isVoid reports the name void.
            mHolder.projectTv.setVisibility(View.GONE);
        } else {
            mHolder.projectTv.setVisibility(View.VISIBLE);
            mHolder.projectTv
                    .setText(StringUtils.isVoid(list.get(position).projectName) ? "" : "[" + list.get(position).projectName + "]");
        }

        // The customer name is shown as is, and the phone is passed through
        // StringUtils.replaceNumber.
        mHolder.nameTv.setText(list.get(position).customerName);
        mHolder.numberTv.setText(StringUtils
                .replaceNumber(list.get(position).customerPhone));

        // The amount is shown after the wallet_china_yuan string, so a money value of 100 appears
        // right after that text.
        mHolder.moneyTv.setText(context.getResources().getString(R.string.wallet_china_yuan) + list.get(position).money);
        //设置佣金类型
        mHolder.foundTypeTv.setText("" + list.get(position).fundsType);

        // The icon is chosen by exact equality with the get_cash_title_come string: an equal title
        // gets enter_account, and every other title gets withdrawing.
        if (list.get(position).title.equals(context.getResources().getString(R.string.get_cash_title_come))) {
            mHolder.iconIv.setImageResource(R.drawable.enter_account);
        } else {
            mHolder.iconIv.setImageResource(R.drawable.withdrawing);
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView iconIv;
        private TextView typeTv;
        private TextView statusTv;
        private TextView timeTv;
        private TextView projectTv;
        private TextView nameTv;
        private TextView numberTv;
        private TextView moneyTv;
        private TextView foundTypeTv;
    }
}
