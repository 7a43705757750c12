/*
 * Renders gift orders (GiftOderBean) as list rows. Each row shows the item picture, name, points,
 * address and a status label, plus a collapsible progress panel of up to three steps. getView
 * inflates item_order_detail only for a fresh row, caches its child views in a ViewHolder stored
 * as the view's tag, then rebinds everything for the current position. Expanded panels are tracked
 * in expandedBeans, which all rows share, so the open state follows the order rather than the
 * recycled view. Before the status switch, every property a branch can alter is reset, so each
 * branch sets only what differs from the defaults.
 */
package com.velvarex.android.agentrob.ui.adapter.more;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.more.GiftOderBean;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.ui.activity.more.WriteAddressActivity;
import com.velvarex.lib.ui.adapter.AbsImageAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the inherited list, context, inflater and imageloader fields of AbsImageAdapter in
 * getView.
 */
public class OrderAdapter extends AbsImageAdapter<GiftOderBean> {
    /**
     * One flag serves the whole adapter, not each row. A tap on any row's toggle flips it; the
     * branch taken follows the expanded state kept per order.
     */
    private boolean isZhankai = false;

    /**
     * Orders whose progress panel is open. Membership is tested with contains, so it follows
     * GiftOderBean's equals and hashCode. Only the toggle listener in getView adds or removes
     * entries.
     */
    private final Set<GiftOderBean> expandedBeans = new HashSet<GiftOderBean>();


    /**
     * Passes all three arguments unchanged to AbsImageAdapter, so every order starts collapsed.
     */
    public OrderAdapter(Context context, List<GiftOderBean> list, int defaultIds) {
        super(context, list, defaultIds);

    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder mHolder;
        // Only a fresh row is inflated and searched with findViewById; a recycled row reuses the
        // holder kept in its tag.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.item_order_detail, null);
            mHolder = new ViewHolder();
            mHolder.pictureIv = contentView
                    .findViewById(R.id.iv_item_order);
            mHolder.statusTv = contentView
                    .findViewById(R.id.tv_item_order_status);
            mHolder.timeTv = contentView
                    .findViewById(R.id.tv_item_order_time);
            mHolder.nameTv = contentView
                    .findViewById(R.id.tv_item_order_name);
            mHolder.scoreTv = contentView
                    .findViewById(R.id.tv_item_order_cj);
            mHolder.addressTv = contentView
                    .findViewById(R.id.tv_item_order_address);
            mHolder.zhankaiIv = contentView
                    .findViewById(R.id.ib_item_order_zhankai);
            mHolder.zhankaiLl = contentView
                    .findViewById(R.id.ll_item_order_zhankai);
            mHolder.statusRl = contentView
                    .findViewById(R.id.rl_item_order_status);
            mHolder.choujiangTv = contentView
                    .findViewById(R.id.tv_item_order_choujiang);
            mHolder.finishLl = contentView
                    .findViewById(R.id.ll_item_order_finish);
            mHolder.threeTv = contentView
                    .findViewById(R.id.tv_item_order_finish);
            mHolder.threeTimeTv = contentView
                    .findViewById(R.id.tv_item_order_finish_time);
            mHolder.finishIv = contentView
                    .findViewById(R.id.iv_item_order_finish);
            mHolder.finishV = contentView
                    .findViewById(R.id.v_item_order_finish);
            mHolder.midUpV = contentView
                    .findViewById(R.id.v_item_order_mid_up);
            mHolder.midLl = contentView
                    .findViewById(R.id.ll_item_order_mid);
            mHolder.midTv = contentView
                    .findViewById(R.id.tv_item_order_mid);
            mHolder.midNumTv = contentView
                    .findViewById(R.id.tv_item_order_mid_number);
            mHolder.midTimeTv = contentView
                    .findViewById(R.id.tv_item_order_mid_time);
            mHolder.midIv = contentView
                    .findViewById(R.id.iv_item_order_mid);
            mHolder.midV = contentView
                    .findViewById(R.id.v_item_order_mid);
            mHolder.firstUpV = contentView
                    .findViewById(R.id.v_item_order_first);
            mHolder.firstLl = contentView
                    .findViewById(R.id.ll_item_order_first);
            mHolder.firstTv = contentView
                    .findViewById(R.id.tv_item_order_first);
            mHolder.firstTimeTv = contentView
                    .findViewById(R.id.tv_item_order_first_time);
            mHolder.firstIv = contentView
                    .findViewById(R.id.iv_item_order_first);
            mHolder.infoLl = contentView
                    .findViewById(R.id.ll_item_order_info);

            // The layout's own text colors are saved once per inflated row. The failed and
            // completed branches recolor statusTv and the confirm-receipt branch recolors
            // midNumTv, so the reset step before the switch needs these to restore them.
            mHolder.statusColors = mHolder.statusTv.getTextColors();
            mHolder.midNumColors = mHolder.midNumTv.getTextColors();
            contentView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) contentView.getTag();
        }
        final GiftOderBean bean = list.get(position);
        // setStatus turns the code into a label. For a code outside -1..5 it returns null, which
        // TextView shows as empty text; the failed branch later replaces this label.
        mHolder.statusTv.setText(setStatus(bean.statusValue));
        mHolder.timeTv.setText(bean.ctime);
        mHolder.nameTv.setText(bean.name);
        // Concatenating with "" builds a String, so the CharSequence overload of setText is used.
        mHolder.scoreTv.setText(bean.drawJf + "");
        mHolder.addressTv.setText(context.getString(R.string.look_order_address, bean.receiveaddress));
        // Uses round display options with jf_duihuan as the default drawable.
        imageloader.displayImage(bean.path, mHolder.pictureIv, ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(0, R.drawable.jf_duihuan));
        // Same holder as mHolder, captured by the click listener so a tap updates this row's arrow
        // and panel.
        final ViewHolder holder = mHolder;
        // Re-applies the stored state on every bind; a recycled row left open for another order
        // would otherwise stay open.
        boolean expanded = expandedBeans.contains(bean);
        mHolder.zhankaiIv.setBackgroundResource(expanded ? R.mipmap.jiantou_order : R.mipmap.jiantou_down);
        mHolder.statusRl.setVisibility(expanded ? View.VISIBLE : View.GONE);
        // A new listener is set on each bind so it captures the order now shown in this row,
        // replacing the one bound to the previous order.
        mHolder.zhankaiLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the analytics event on every tap, whether the panel opens or closes.
                MobclickAgent.onEvent(context, "market_indent_unfold");
                // Toggles by set membership. A first tap on an order adds it, shows the panel and
                // sets the jiantou_order arrow; a second tap removes it and hides the panel. The
                // views are changed directly with no data-set notice, so no other row is redrawn.
                if (!expandedBeans.contains(bean)) {
                    holder.zhankaiIv.setBackgroundResource(R.mipmap.jiantou_order);
                    holder.statusRl.setVisibility(View.VISIBLE);
                    expandedBeans.add(bean);
                    isZhankai = true;
                } else {
                    holder.zhankaiIv.setBackgroundResource(R.mipmap.jiantou_down);
                    holder.statusRl.setVisibility(View.GONE);
                    expandedBeans.remove(bean);
                    isZhankai = false;
                }
            }
        });
        // gkind 0 hides the choujiang label; any other value shows it.
        if (bean.gkind == 0) {
            mHolder.choujiangTv.setVisibility(View.GONE);
        } else {
            mHolder.choujiangTv.setVisibility(View.VISIBLE);
        }
        // Restores every text, color, visibility and listener that some status branch changes, so
        // a recycled row keeps nothing from its previous order. For example, a row last bound to a
        // completed order (2) would otherwise keep its green status text and black finish dot when
        // rebound to a submitted one (0).
        mHolder.threeTimeTv.setText(bean.operatortime + "");
        mHolder.midTimeTv.setText(bean.sendtime + "");
        mHolder.midNumTv.setText(context.getString(R.string.order_order_number, bean.sendno));
        mHolder.firstTimeTv.setText(bean.converttime);
        mHolder.finishV.setVisibility(View.VISIBLE);
        mHolder.midUpV.setVisibility(View.VISIBLE);
        mHolder.midV.setVisibility(View.VISIBLE);
        mHolder.firstUpV.setVisibility(View.VISIBLE);
        mHolder.finishV.setBackgroundColor(context.getResources().getColor(R.color.list_divider));
        mHolder.midUpV.setBackgroundColor(context.getResources().getColor(R.color.list_divider));
        mHolder.midV.setBackgroundColor(context.getResources().getColor(R.color.list_divider));
        mHolder.firstUpV.setBackgroundColor(context.getResources().getColor(R.color.list_divider));
        mHolder.midIv.setBackgroundResource(R.drawable.shape_gray_rec);
        mHolder.finishIv.setBackgroundResource(R.drawable.shape_gray_rec);
        mHolder.threeTv.setTextColor(context.getResources().getColor(R.color.rule_text_gray));
        mHolder.midLl.setVisibility(View.VISIBLE);
        mHolder.midTimeTv.setVisibility(View.VISIBLE);
        mHolder.midNumTv.setVisibility(View.VISIBLE);
        mHolder.threeTimeTv.setVisibility(View.VISIBLE);
        mHolder.statusTv.setTextColor(mHolder.statusColors);
        mHolder.midNumTv.setTextColor(mHolder.midNumColors);
        // Drops the link listener that the status 5 branch attaches, so no other status leaves the
        // tracking-number slot clickable.
        mHolder.midNumTv.setOnClickListener(null);
        // Codes -1 through 5 are handled. Any other value keeps the reset defaults, with all three
        // steps visible.
        switch (bean.statusValue) {
            // -1 and 4 share the cancelled layout: only the first step stays, showing bean.record
            // instead of the convert time, with its connecting line hidden.
            case -1:
            case 4://取消
                mHolder.finishLl.setVisibility(View.GONE);
                mHolder.midLl.setVisibility(View.GONE);
                mHolder.firstTv.setText(context.getString(R.string.order_status_4));
                mHolder.firstTimeTv.setVisibility(View.VISIBLE);
                mHolder.firstTimeTv.setText(bean.record);
                mHolder.firstUpV.setVisibility(View.GONE);
                break;
            // Submitted: the first and middle steps show, the middle one without time or number,
            // and the finish step is hidden.
            case 0://提交申请
                mHolder.finishLl.setVisibility(View.GONE);
                mHolder.midTv.setText(context.getString(R.string.order_status_confirm));
                mHolder.firstTv.setText(context.getString(R.string.oder_status_commit));
                mHolder.midTimeTv.setVisibility(View.GONE);
                mHolder.midNumTv.setVisibility(View.GONE);
                mHolder.midUpV.setVisibility(View.GONE);
                break;
            // Shipped: all three steps show. The middle dot and the lines on both sides of it turn
            // dark, and the finish step shows no time.
            case 1://已发货
                mHolder.finishLl.setVisibility(View.VISIBLE);
                mHolder.firstTv.setText(context.getString(R.string.oder_status_commit));
                mHolder.midTv.setText(context.getString(R.string.order_status_1));
                mHolder.midTimeTv.setText(bean.sendtime + "");
                mHolder.threeTv.setText(context.getString(R.string.order_status_qianshou));
                mHolder.threeTimeTv.setVisibility(View.GONE);
                mHolder.midIv.setBackgroundResource(R.drawable.shape_circle_black);
                mHolder.midV.setBackgroundColor(context.getResources().getColor(R.color._555555));
                mHolder.firstUpV.setBackgroundColor(context.getResources().getColor(R.color._555555));
                break;
            // Completed: the finish label and the header status turn green, and the finish dot and
            // the lines leading to it turn dark.
            case 2://完成
                mHolder.finishLl.setVisibility(View.VISIBLE);
                mHolder.firstTv.setText(context.getString(R.string.oder_status_commit));
                mHolder.midTv.setText(context.getString(R.string.order_status_1));
                mHolder.threeTv.setText(context.getString(R.string.order_status_complete));
                mHolder.threeTv.setTextColor(context.getResources().getColor(R.color.rule_text_greeen));
                mHolder.statusTv.setTextColor(context.getResources().getColor(R.color.rule_text_greeen));
                mHolder.finishIv.setBackgroundResource(R.drawable.shape_circle_black);
                mHolder.finishV.setBackgroundColor(context.getResources().getColor(R.color._555555));
                mHolder.midUpV.setBackgroundColor(context.getResources().getColor(R.color._555555));
                break;
            // Failed: the middle step shows the failure label with bean.record in the number slot.
            // The header label is replaced with the failure text in red, overriding what setStatus
            // set.
            case 3://失败
                mHolder.finishLl.setVisibility(View.GONE);
                mHolder.midLl.setVisibility(View.VISIBLE);
                mHolder.firstTv.setText(context.getString(R.string.order_status_commit_time));
                mHolder.midTv.setText(context.getString(R.string.order_status_fail));
                mHolder.midNumTv.setText(bean.record + "");
                mHolder.midUpV.setVisibility(View.GONE);
                mHolder.statusTv.setText(context.getString(R.string.order_status_fail));
                mHolder.statusTv.setTextColor(context.getResources().getColor(R.color._E65D74));
                break;
            // The tracking-number slot turns orange and becomes a link. A tap opens
            // WriteAddressActivity on the prize path with the order id bean.id.
            case 5://确定领取
                mHolder.finishLl.setVisibility(View.GONE);
                mHolder.midLl.setVisibility(View.VISIBLE);
                mHolder.firstTimeTv.setVisibility(View.VISIBLE);
                mHolder.midTimeTv.setVisibility(View.GONE);
                mHolder.midTv.setText(context.getString(R.string.order_status_confirm));
                mHolder.firstTv.setText(context.getString(R.string.oder_status_commit));
                mHolder.midNumTv.setText(context.getString(R.string.order_status_5));
                mHolder.midUpV.setVisibility(View.GONE);
                mHolder.midNumTv.setTextColor(context.getResources().getColor(R.color.rule_text_orange));
                // Only rows with status 5 keep this listener, because the reset step clears it on
                // the next bind.
                mHolder.midNumTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WriteAddressActivity.startWriteAddressActivity(context, bean.id, true, 0);
                    }
                });
                break;
        }
        return contentView;
    }

    /**
     * Maps a status code to the header label. -1 and 4 share the cancelled label, and an unlisted
     * code yields null.
     */
    private String setStatus(int status) {
        String orderStatus = null;
        switch (status) {
            case -1:
                orderStatus = context.getString(R.string.order_status_4);
                break;
            case 0://提交申请
                orderStatus = context.getString(R.string.oder_status_commit);
                break;
            case 1:
                orderStatus = context.getString(R.string.order_status_1);
                break;
            case 2://完成
                orderStatus = context.getString(R.string.order_status_complete);
                break;
            case 3://失败
                orderStatus = context.getString(R.string.order_status_3);
                break;
            case 4://取消
                orderStatus = context.getString(R.string.order_status_4);
                break;
            case 5://确定领取
                orderStatus = context.getString(R.string.order_status_5);
                break;
        }
        return orderStatus;
    }

    /**
     * Holds a row's child views and its two default color lists, so a rebind needs no findViewById
     * lookups.
     */
    private class ViewHolder {
        private TextView statusTv;
        private TextView timeTv;
        private TextView nameTv;
        private TextView scoreTv;
        private TextView addressTv;
        private ImageView pictureIv;
        private ImageButton zhankaiIv;
        private LinearLayout zhankaiLl;
        private RelativeLayout statusRl;
        private TextView choujiangTv;
        private LinearLayout finishLl;
        private TextView threeTv;
        private TextView threeTimeTv;
        private ImageView finishIv;
        private View finishV;
        private View midUpV;
        private LinearLayout midLl;
        private TextView midTv;
        private TextView midNumTv;
        private TextView midTimeTv;
        private ImageView midIv;
        private View midV;
        private View firstUpV;
        private LinearLayout firstLl;
        private TextView firstTv;
        private TextView firstTimeTv;
        private ImageView firstIv;
        private Button receiveBtn;
        private LinearLayout infoLl;
        /**
         * Both are captured from the layout when the row is inflated and reapplied on every bind.
         */
        private ColorStateList statusColors;
        private ColorStateList midNumColors;

    }
}
