/*
 * Binds each MineAgentBean of the store's agent list to a row showing name, phone, customer count,
 * an avatar loaded through the inherited image loader, and two verification icons. Rows are
 * recycled through a Holder kept as the view's tag, so every bind must set each view's state
 * again. For that reason the verification icons, the always-hidden VIP badge and the divider are
 * set on every call. The two status helpers each map one status code to a background drawable.
 */
package com.velvarex.android.agentrob.ui.adapter.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.mine.MineAgentBean;
import com.velvarex.android.agentrob.ui.widget.roundimage.RoundedImageView;
import com.velvarex.lib.ui.adapter.AbsImageAdapter;

import java.util.List;

/**
 * <p/>
 * 我的门店的经纪人列表的适配器；
 */
public class AgentListAdapter extends AbsImageAdapter<MineAgentBean> {

    /**
     * Holder of the row being bound; getView reassigns it from a new inflation or from the tag on
     * every call, so it carries nothing between rows.
     */
    private Holder mHolder;

    /**
     * The resource argument is only handed to the superclass; getView inflates its own fixed row
     * layout.
     */
    public AgentListAdapter(Context context, List<MineAgentBean> list, int resource) {
        super(context, list, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.outlet_list_item_adapter, null);
            mHolder = new Holder();
            mHolder.name = (TextView) convertView.findViewById(R.id.tv_agent_name);
            mHolder.phone = (TextView) convertView.findViewById(R.id.tv_agent_phone);
            mHolder.number = (TextView) convertView.findViewById(R.id.tv_agent_number);
            mHolder.avator = (RoundedImageView) convertView.findViewById(R.id.img_agent_avator_list);

            // The three badge views are looked up inside the three_statu_agent child, so only
            // views under that child can match these ids.
            mHolder.shiming = (ImageView) convertView.findViewById(R.id.three_statu_agent)
                    .findViewById(R.id.tv_icon_shi);
            mHolder.renZheng = (ImageView) convertView.findViewById(R.id.three_statu_agent)
                    .findViewById(R.id.tv_icon_zheng);
            mHolder.vip = (TextView) convertView.findViewById(R.id.three_statu_agent)
                    .findViewById(R.id.tv_icon_V);
            mHolder.line = (TextView) convertView.findViewById(R.id.tv_bsplit);

            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        MineAgentBean bean = list.get(position);
        mHolder.name.setText(bean.truename);
        imageloader.displayImage(bean.path, mHolder.avator, options, displayListener);
        mHolder.phone.setText(bean.mobile);
        // Appending an empty string turns the count into text; a bare int passed to setText would
        // be read as a string resource id.
        mHolder.number.setText(bean.cusNumber + "");
        // Status 3 shows the verified drawable passed in, and any other status shows the failed
        // variant; for example, status 0 gives name_auth_fali.
        setPersonStatu(mHolder.shiming, bean.idcardNumberStatus, R.drawable.name_auth);
        setFirmStatu(mHolder.renZheng, bean.companryInfoStatus, R.drawable.firm_auth);
        mHolder.vip.setVisibility(View.GONE);

        // With 5 rows only position 4 hides the divider; the else branch restores it on a recycled
        // view last bound as the final row.
        if (position == list.size() - 1) { //最后一个布局是不显示底部的间隔。
            mHolder.line.setVisibility(View.GONE);
        } else {
            mHolder.line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private class Holder {

        //头像
        public RoundedImageView avator;
        //名字
        public TextView name;
        //电话
        public TextView phone;
        //客户数量
        public TextView number;
        //认证部分
        public ImageView shiming, renZheng;
        public TextView vip;

        public TextView line;
    }

    /**
     * Only status 3 uses res as the background, and every other value falls to name_auth_fali.
     */
    private void setPersonStatu(ImageView tv, int statu, int res) {
        int res_field;
        int backRes = res;
        switch (statu) {
            case 3:
                res_field = backRes;
                break;
            default:
                res_field = R.drawable.name_auth_fali;
        }
        tv.setBackgroundResource(res_field);
    }

    /**
     * Same mapping for company verification: only status 3 uses res, and every other value uses
     * firm_auth_fali.
     */
    private void setFirmStatu(ImageView tv, int statu, int res) {
        int res_field;
        int backRes = res;
        switch (statu) {
            case 3:
                res_field = backRes;
                break;
            default:
                res_field = R.drawable.firm_auth_fali;
        }
        tv.setBackgroundResource(res_field);
    }
}
