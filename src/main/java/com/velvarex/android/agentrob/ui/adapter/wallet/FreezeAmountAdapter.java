/*
 * Binds OrderBean records to item_freeze_amount rows for the balance detail lists. Failed records
 * are marked with a shaded background and a label, and the freeze section is shown only when there
 * is something to report. Each row is reused through a ViewHolder in its tag, and every visibility
 * is set in both branches so a recycled row never keeps another record's state.
 */
package com.velvarex.android.agentrob.ui.adapter.wallet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.wallet.OrderBean;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.ui.adapter.AbsListAdapter;

import java.util.List;

/**
 * 余额明细 可提现Adapter和冻结金额Adapter
 */
public class FreezeAmountAdapter extends AbsListAdapter<OrderBean> {
    private int what;
    private boolean isFreeZed = false;

    public FreezeAmountAdapter(Context context, List<OrderBean> list) {
        super(context, list);
    }

    /**
     * A null convertView is inflated and its child views are cached in the tag once. Later calls
     * read the holder back and rewrite every shown field.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_freeze_amount, null);

            mHolder.typeTv = (TextView) convertView
                    .findViewById(R.id.tv_item_freeze_amount_type);
            mHolder.projectTv = (TextView) convertView
                    .findViewById(R.id.tv_item_freeze_amount_project);
            mHolder.nameTv = (TextView) convertView
                    .findViewById(R.id.tv_item_freeze_amount_name);
            mHolder.numberTv = (TextView) convertView
                    .findViewById(R.id.tv_item_freeze_amount_number);
            mHolder.timeTv = (TextView) convertView
                    .findViewById(R.id.tv_item_freeze_amount_time);
            mHolder.moneyTv = (TextView) convertView
                    .findViewById(R.id.tv_item_freeze_amount_money);
            mHolder.v_split = convertView
                    .findViewById(R.id.v_item_freeze_amount_dottedline);
            mHolder.countTv = (TextView) convertView
                    .findViewById(R.id.tv_item_freeze_amount_counts);
            mHolder.deadTimeTv = (TextView) convertView
                    .findViewById(R.id.tv_item_freeze_amount_deadtime);
            mHolder.shixiaoRl = (RelativeLayout) convertView
                    .findViewById(R.id.rl_item_freeze_amount_top);
            mHolder.yuanyinTv = (TextView) convertView
                    .findViewById(R.id.tv_item_freeze_amount_yuanyin);
            mHolder.shixiaoTimeTv = (TextView) convertView
                    .findViewById(R.id.tv_item_freeze_amount_shixiaotime);
            mHolder.yishixiaoTv = (TextView) convertView.findViewById(R.id.tv_item_freeze_amount_yishixiao);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        //设置已失效标记
        OrderBean bean = list.get(position);
        // isFailure decides the failed look: a shaded background with yishixiaoTv visible, or
        // otherwise a white background with it gone.
        if (bean.isFailure()) {
            convertView.setBackgroundResource(R.color.cash_out_item_pressed);
            mHolder.yishixiaoTv.setVisibility(View.VISIBLE);
        } else {
            convertView.setBackgroundResource(R.color.white);
            mHolder.yishixiaoTv.setVisibility(View.GONE);
        }
        //设置类型
        mHolder.typeTv.setText(bean.fundsType);
        //type为1时隐藏项目
        if (bean.type == 1) {
            // Type 1 hides the project. Other types show it in brackets, so "A" gives "[A]", or
            // show empty text when StringUtils.isVoid reports the name void.
            mHolder.projectTv.setVisibility(View.GONE);
        } else {
            mHolder.projectTv.setVisibility(View.VISIBLE);
            mHolder.projectTv
                    .setText(StringUtils.isVoid(bean.projectName) ? "" : "[" + bean.projectName + "]");
        }
        mHolder.nameTv.setText(bean.customerName);
        // The customer phone is passed through StringUtils.replaceNumber before it is displayed.
        mHolder.numberTv.setText(StringUtils
                .replaceNumber(bean.customerPhone));
        //设置完成时间
        long time = Long.valueOf(bean.time);
        // The same parsed time feeds both timeTv and shixiaoTimeTv through StringUtils.formatTime.
        mHolder.timeTv.setText(StringUtils.formatTime(context,
                time));
        mHolder.moneyTv.setText("￥" + bean.money);
        mHolder.shixiaoTimeTv.setText(StringUtils.formatTime(context,
                time));

        //设置冻结次数
        mHolder.countTv.setText(context.getString(R.string.freeze_counts, bean.counts));
        //设置解冻状态
        mHolder.deadTimeTv.setText("" + bean.infoStr);
        //解冻信息为空或次数为0时隐藏，否则显示
        if (StringUtils.isVoid(bean.infoStr) || bean.counts == 0) {
            // The texts are always filled first, with counts as the format argument of
            // freeze_counts and infoStr behind an empty string prefix. The split line, the count
            // and the status text are then hidden together when infoStr is void or counts is 0,
            // and shown together otherwise. For example, counts 2 with an empty infoStr still
            // hides all three.
            mHolder.v_split.setVisibility(View.GONE);
            mHolder.countTv.setVisibility(View.GONE);
            mHolder.deadTimeTv.setVisibility(View.GONE);
        } else {
            mHolder.v_split.setVisibility(View.VISIBLE);
            mHolder.countTv.setVisibility(View.VISIBLE);
            mHolder.deadTimeTv.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Holds the child views that are looked up once per inflated row and stored in that row's tag.
     */
    class ViewHolder {
        private TextView typeTv;
        private TextView projectTv;
        private TextView nameTv;
        private TextView numberTv;
        private TextView timeTv;
        private TextView moneyTv;
        private View v_split;
        private TextView countTv;
        private TextView deadTimeTv;
        RelativeLayout shixiaoRl;
        TextView yuanyinTv;
        TextView shixiaoTimeTv;
        TextView yishixiaoTv;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public void setFreeZed(boolean isFreeZed) {
        this.isFreeZed = isFreeZed;
    }
}
