/*
 * Binds a list of PlotBean items into item_vip_plot rows, each showing bname next to a checkbox
 * that mirrors isSelect. Rows are recycled through a ViewHolder kept in the view's tag, so child
 * views are looked up only once per inflated row.
 */
package com.velvarex.android.agentrob.ui.adapter.more;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.more.PlotBean;
import com.velvarex.lib.ui.adapter.AbsListAdapter;

import java.util.List;

public class VipApplyMayAdapter extends AbsListAdapter<PlotBean> {

    public VipApplyMayAdapter(Context context, List<PlotBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder mHolder;
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.item_vip_plot, null);
            mHolder = new ViewHolder();
            mHolder.nameTv = contentView.findViewById(R.id.tv_item_vip_plot_name);
            mHolder.choiceCb = contentView.findViewById(R.id.cb_item_vip_plot_status);
            contentView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) contentView.getTag();
        }
        PlotBean bean = list.get(position);
        mHolder.nameTv.setText(bean.bname);
        // Set from isSelect on every bind, so a recycled row never keeps the previous item's tick.
        // No change listener is attached here, so this code never writes isSelect back from the
        // checkbox.
        mHolder.choiceCb.setChecked(bean.isSelect);
        return contentView;
    }

    /**
     * Caches the two child views of an inflated row.
     */
    private class ViewHolder {
        private TextView nameTv;
        private CheckBox choiceCb;
    }
}
