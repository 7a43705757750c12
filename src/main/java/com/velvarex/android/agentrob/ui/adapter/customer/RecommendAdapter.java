/*
 * Shows HomeCusBean records as rows with a name, a mobile number and a checkbox whose state
 * mirrors each bean's isSelect flag. Rows reuse a holder kept in the view tag, so the child
 * lookups happen once per inflated row.
 */
package com.velvarex.android.agentrob.ui.adapter.customer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.customer.HomeCusBean;
import com.velvarex.lib.ui.adapter.AbsListAdapter;

import java.util.List;

public class RecommendAdapter extends AbsListAdapter<HomeCusBean> {

    public RecommendAdapter(Context context, List<HomeCusBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoler mHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_recommend, null);
            mHolder = new ViewHoler();
            mHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_item_recommend_name);
            mHolder.phoneTv = (TextView) convertView.findViewById(R.id.tv_item_recommend_phone);
            mHolder.choiceCb = (CheckBox) convertView.findViewById(R.id.cb_item_recommend);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHoler)convertView.getTag();
        }
        HomeCusBean bean = list.get(position);
        mHolder.nameTv.setText(bean.name);
        mHolder.phoneTv.setText(bean.mobile);
        // The checkbox is set from isSelect on every bind, so a recycled row shows this bean's
        // state rather than the last one's. Nothing in this adapter writes isSelect back.
        mHolder.choiceCb.setChecked(bean.isSelect);
        return convertView;
    }

    private class ViewHoler {
        private TextView nameTv;
        private TextView phoneTv;
        private CheckBox choiceCb;

    }
}
