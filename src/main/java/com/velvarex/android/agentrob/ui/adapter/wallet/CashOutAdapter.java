/*
 * Binds each OrderBean in the list to one selectable row of item_cash_out, reusing recycled row
 * views through a ViewHolder kept in the view tag. The bean's isSelect flag drives both the check
 * box and the row background, so the caller changes the selection by editing the beans and
 * refreshing the list.
 */
package com.velvarex.android.agentrob.ui.adapter.wallet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.wallet.OrderBean;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.ui.adapter.AbsListAdapter;

import java.util.List;

/**
 * 可提现列表Adapter
 */
public class CashOutAdapter extends AbsListAdapter<OrderBean> {

    public CashOutAdapter(Context context, List<OrderBean> list) {
        super(context, list);
    }

    /**
     * A null convertView means a fresh row, so its children are looked up once and cached in the
     * tag. A recycled row reads the holder back, which is why every field below is rewritten on
     * each call: this clears the previous bean's data.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_cash_out, null);

            mHolder.typeTv = (TextView) convertView
                    .findViewById(R.id.tv_item_cash_out_type);
            mHolder.projectTv = (TextView) convertView
                    .findViewById(R.id.tv_item_cash_out_project);
            mHolder.numberTv = (TextView) convertView
                    .findViewById(R.id.tv_item_cash_out_number);
            mHolder.timeTv = (TextView) convertView
                    .findViewById(R.id.tv_item_cash_out_time);
            mHolder.moneyTv = (TextView) convertView
                    .findViewById(R.id.tv_item_cash_out_money);
            mHolder.cashChecked = (CheckBox) convertView
                    .findViewById(R.id.ctv_cash_out);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.typeTv.setText(list.get(position).status);
        // The project name is wrapped in square brackets, so "A" is shown as "[A]".
        mHolder.projectTv.setText("["+list.get(position).projectName+"]");
        mHolder.numberTv.setText(StringUtils
                .replaceNumber(list.get(position).customerPhone));

        // The bean's time is turned into a long before StringUtils.formatTime renders it with the
        // context.
        long time = Long.valueOf(list.get(position).time);
        mHolder.timeTv.setText(StringUtils.formatTime(context,
                time));

        mHolder.moneyTv.setText("￥" + list.get(position).money);

        mHolder.cashChecked.setChecked(list.get(position).isSelect);

        // The background follows the check box state just set from isSelect. Both branches set it
        // because a recycled row may still carry the other color.
        if (mHolder.cashChecked.isChecked()) {
            convertView.setBackgroundResource(R.color.cash_out_item_pressed);
        } else {
            convertView.setBackgroundResource(R.color.white);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView typeTv;
        private TextView projectTv;
        private TextView numberTv;
        private TextView timeTv;
        private TextView moneyTv;
        private CheckBox cashChecked;
    }

}
