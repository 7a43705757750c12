/*
 * Renders a list of FootBean records as rows in an AdapterView, one row per bean in the inherited
 * list. Each row shows the bean's name, area, price and time, and picks a status icon from the
 * bean's type code. Views are recycled through a ViewHolder stored as the row's tag, so the id
 * lookups run only when a row is first inflated.
 */
package com.velvarex.android.agentrob.ui.adapter.customer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.customer.FootBean;
import com.velvarex.lib.ui.adapter.AbsListAdapter;

import java.util.List;

public class FootAdapter extends AbsListAdapter<FootBean> {

    public FootAdapter(Context context, List<FootBean> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // child views are cached in a holder. Otherwise the holder stored in the tag earlier is
        // reused.
        if (convertView == null) {
            // The row is inflated with a null parent, so layout params from the root of the row
            // layout are not applied against the list.
            convertView = inflater.inflate(R.layout.item_foot_print, null);
            mHolder = new ViewHolder();
            mHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_item_foot_name);
            mHolder.areaTv = (TextView) convertView.findViewById(R.id.tv_item_foot_area);
            mHolder.priceTv = (TextView) convertView.findViewById(R.id.tv_item_foot_price);
            mHolder.timeTv = (TextView) convertView.findViewById(R.id.tv_item_foot_time);
            mHolder.statusIv = (ImageView) convertView.findViewById(R.id.iv_item_footprint);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder)convertView.getTag();
        }
        FootBean bean = list.get(position);
        mHolder.nameTv.setText(bean.bname);
        mHolder.areaTv.setText(bean.areaName);
        mHolder.priceTv.setText(bean.price);
        mHolder.timeTv.setText(bean.ctime);
        // Type codes 0 to 6 each map to one drawable, which is set as the icon's background. Any
        // other value matches no case.
        switch (bean.type) {
            case 0:
                //报备
                mHolder.statusIv.setBackgroundResource(R.drawable.foot_apply);
                break;
            case 1:
                //电话
                mHolder.statusIv.setBackgroundResource(R.drawable.foot_call);
                break;
            case 2:
                //带看
                mHolder.statusIv.setBackgroundResource(R.drawable.foot_see);
                break;
            case 3:
                //房源关注
                mHolder.statusIv.setBackgroundResource(R.drawable.foot_attention);
                break;
            case 4:
                //价格变动
                mHolder.statusIv.setBackgroundResource(R.drawable.foot_price_change);
                break;
            case 5:
                //地址录入
                mHolder.statusIv.setBackgroundResource(R.drawable.foot_record_adr);
                break;
            case 6:
                //团购减免
                mHolder.statusIv.setBackgroundResource(R.drawable.foot_tuan_reduce);
                break;
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView nameTv;
        private TextView areaTv;
        private TextView priceTv;
        private TextView timeTv;
        private ImageView statusIv;
    }
}
