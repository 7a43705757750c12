/*
 * Binds each CustomerBean in the inherited list to an item_customer row, creating the row views
 * once and caching them in a ViewHolder kept in the row's tag. Every bind resets text, visibility,
 * layout anchoring and click listeners from the bean, so a recycled row keeps nothing from its
 * previous item. The status badge colour and background come from two parallel arrays indexed by
 * bean.status. updataView changes a bean's hint and red dot in place and calls
 * notifyDataSetChanged, which runs getView again; the footprint-area click uses it to clear both
 * before opening the footprint screen.
 */
package com.velvarex.android.agentrob.ui.adapter.customer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.customer.CustomerBean;
import com.velvarex.android.agentrob.ui.activity.customer.AddHouseActivity;
import com.velvarex.android.agentrob.ui.activity.customer.CustomDetailActivity;
import com.velvarex.android.agentrob.ui.activity.customer.FootPrintActivity;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.ui.adapter.AbsListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.simple.eventbus.EventBus;

public class CustomerAdapter extends AbsListAdapter<CustomerBean> {

    private String[] mCustomerStatusArray;

    /**
     * Callback given the row's bean when its repeat button is tapped; that button is visible only
     * for beans with isShowBaobei == 1.
     */
    public interface RepeatAddListener{
        void repeatAddListener(CustomerBean customerBean);
    }

    /**
     * Set once in the constructor and called directly from every row's repeat button.
     */
    private RepeatAddListener repeatAddListener;



    /**
     * Text colours indexed by bean.status, 20 entries covering statuses 0 to 19; entry i pairs
     * with drawables[i], e.g. status 8 gives rule_text_check_out with shape_stroke_check_out.
     */
    int[] colors = {R.color.rule_button_orange,R.color.rule_button_orange,
            R.color.rule_button_orange,
            R.color.text_color_gray_light,
            R.color.rule_text_group_buying,
            R.color.rule_text_group_buying,
            R.color.text_color_gray_light,
            R.color.text_color_gray_light,
            R.color.rule_text_check_out,
            R.color.text_color_gray_light,
            R.color.rule_text_group_buying,
            R.color.text_color_gray_light,
            R.color.rule_text_affirm,
            R.color.rule_text_affirm,
            R.color.rule_text_affirm,
            R.color.text_color_gray_light,
            R.color.text_color_gray_light,
            R.color.text_color_gray_light,
            R.color.text_color_gray_light,
            R.color.text_color_gray_light
            };

    /**
     * Badge backgrounds parallel to colors; it must stay the same length, because the range check
     * in getView tests colors.length only.
     */
    int [] drawables={R.drawable.shape_stroke_orange,R.drawable.shape_stroke_orange,
            R.drawable.shape_stroke_orange,
            R.drawable.shape_stroke_gray,
            R.drawable.shape_stroke_group_buy,
            R.drawable.shape_stroke_group_buy,
            R.drawable.shape_stroke_gray,
            R.drawable.shape_stroke_gray,
            R.drawable.shape_stroke_check_out,
            R.drawable.shape_stroke_gray,
            R.drawable.shape_stroke_group_buy,
            R.drawable.shape_stroke_gray,
            R.drawable.shape_stroke_affirm,
            R.drawable.shape_stroke_affirm,
            R.drawable.shape_stroke_affirm,
            R.drawable.shape_stroke_gray,
            R.drawable.shape_stroke_gray,
            R.drawable.shape_stroke_gray,
            R.drawable.shape_stroke_gray,
            R.drawable.shape_stroke_gray
    };

    public CustomerAdapter(Context context0, List<CustomerBean> list0,RepeatAddListener listener) {
        super(context0, list0);
        this.mCustomerStatusArray=context0.getResources().getStringArray(R.array.CustomerStatus);
        repeatAddListener=listener;
    }


    /**
     * Fills one row; the bean at position and that position are captured by the listeners set
     * below.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        // A new row is inflated only when there is no view to recycle, and its looked-up views are
        // stored as the tag for later binds.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_customer, null);
            mHolder = new ViewHolder();
            mHolder.timeLableTv = (TextView) convertView.findViewById(R.id.tv_item_customer_timelable);
            mHolder.timeLableV = convertView.findViewById(R.id.v_item_customer_timelable);
            mHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_item_customer_name);
            mHolder.phoneTv = (TextView) convertView.findViewById(R.id.tv_item_customer_phone);
            mHolder.statusTv = (TextView) convertView.findViewById(R.id.tv_item_customer_status);
            // Saves the status view's RIGHT_OF anchor as inflated, before any bind changes it, so
            // a recycled row that was re-anchored to the phone view can be put back when a later
            // bean has isDisplay true.
            mHolder.statusRightOf = ((RelativeLayout.LayoutParams) mHolder.statusTv.getLayoutParams()).getRules()[RelativeLayout.RIGHT_OF];
            mHolder.plotTv = (TextView) convertView.findViewById(R.id.tv_item_customer_plot);
            mHolder.timeTv = (TextView) convertView.findViewById(R.id.tv_item_customer_time);
            mHolder.mStatuSong = (TextView) convertView.findViewById(R.id.tv_custom_status_song);

            mHolder.footprintBtn = (ImageButton) convertView.findViewById(R.id.ib_item_customer_footprint);
            mHolder.addBtn = (ImageButton) convertView.findViewById(R.id.ib_item_customer_add);
            mHolder.mRepeatAddBtn= (Button) convertView.findViewById(R.id.btn_item_customer_repeat);

            mHolder.mSplitView=convertView.findViewById(R.id.v_customer_split);

            mHolder.footIconIv=(ImageView)convertView.findViewById(R.id.iv_item_customer_icon);

            mHolder.infoRl=(RelativeLayout)convertView.findViewById(R.id.rl_item_customer_content);
            mHolder.footRl=(RelativeLayout)convertView.findViewById(R.id.rl_item_customer_foot);

            mHolder.mHongdianV = convertView.findViewById(R.id.v_item_custom_hongdian);
            mHolder.mHintContentTv = (TextView)convertView.findViewById(R.id.tv_item_customer_change);
            mHolder.mRestTimeTv = (TextView)convertView.findViewById(R.id.tv_item_customer_rest_time);
            mHolder.mNoTimeTV = (TextView)convertView.findViewById(R.id.tv_item_customer_no_time);
            mHolder.mTimeV = convertView.findViewById(R.id.v_item_customer_time);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final CustomerBean bean = list.get(position);
        // The label shows only when ispushcus is nonzero.
        mHolder.mStatuSong.setVisibility(bean.ispushcus == 0 ? View.GONE : View.VISIBLE);
        mHolder.mSplitView.setVisibility(bean.status == 0? View.GONE : View.VISIBLE);

        if (bean.isShowBaobei==1) {
            mHolder.mRepeatAddBtn.setVisibility(View.VISIBLE);
        }
        else {
            mHolder.mRepeatAddBtn.setVisibility(View.GONE);
        }

        // Month header is shown only when the month differs from the previous item's
        String iitemTime =StringUtils.formatTime(context, bean.ctime, "yyyy年MM月");
        mHolder.timeLableTv.setText(iitemTime);
        String lastItemTime = "";
        // The previous month is read only when there is a previous item and its status is nonzero;
        // otherwise lastItemTime stays empty and the header shows for a non-empty month. E.g.
        // items 3 and 4 in the same month: item 4's header is hidden if item 3 has status 2, shown
        // if item 3 has status 0.
        if (position != 0 && (position == 0 || list.get(position - 1).status != 0)){

            lastItemTime = StringUtils.formatTime(context, list.get(position - 1).ctime, "yyyy年MM月");
        }
        // Rows with status 0 never show the month header or its divider.
        if (iitemTime.equals(lastItemTime) || bean.status == 0) {
            mHolder.timeLableTv.setVisibility(View.GONE);
            mHolder.timeLableV.setVisibility(View.GONE);
        } else {
            mHolder.timeLableTv.setVisibility(View.VISIBLE);
            mHolder.timeLableV.setVisibility(View.VISIBLE);
        }

        mHolder.nameTv.setText(bean.trueName);
        mHolder.phoneTv.setText(bean.mobile);
        mHolder.statusTv.setText(""+bean.status);
        mHolder.plotTv.setText(bean.bname);

        // When isDisplay is false, the plot name is hidden and the status view is anchored to the
        // phone view; otherwise the anchor saved at inflation is restored.
        if(!bean.isDisplay){
            mHolder.mSplitView.setVisibility(View.GONE);
            mHolder.plotTv.setVisibility(View.GONE);
            android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams)mHolder.statusTv.getLayoutParams();
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.tv_item_customer_phone);
            mHolder.statusTv.setLayoutParams(lp);
        }else{
            mHolder.plotTv.setVisibility(View.VISIBLE);
            android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams)mHolder.statusTv.getLayoutParams();
            lp.addRule(RelativeLayout.RIGHT_OF, mHolder.statusRightOf);
            mHolder.statusTv.setLayoutParams(lp);
        }

        // Shows ctime as its raw value, not in the month format used for the header.
        mHolder.timeTv.setText(""+bean.ctime );

        mHolder.mNoTimeTV.setVisibility(View.GONE);
        // The remaining-time text and its view are shown only when StringUtils.isVoid is false for
        // expiredDayString.
        if(StringUtils.isVoid(bean.expiredDayString)){
            mHolder.mRestTimeTv.setVisibility(View.GONE);
            mHolder.mTimeV.setVisibility(View.GONE);
        }else{
            mHolder.mRestTimeTv.setVisibility(View.VISIBLE);
            mHolder.mRestTimeTv.setText(""+bean.expiredDayString);
            mHolder.mTimeV.setVisibility(View.VISIBLE);
        }

        // Statuses past the last array index get the unknown-status text in gray, e.g. status 20 >
        // 19; in-range statuses show bean.statusText with the colours at that index.
        if(bean.status > colors.length -1){
            setStatus(context.getResources().getString(R.string.customer_status_unknown), R.color.text_color_gray_light, R.drawable.shape_stroke_gray, mHolder.statusTv);
        }else{
            setStatus(bean.statusText, colors[bean.status], drawables[bean.status], mHolder.statusTv);
        }
        // Both the red dot and the hint text follow fields that updataView changes.
        mHolder.mHongdianV.setVisibility(bean.isVisible ? View.VISIBLE : View.GONE);
        mHolder.mHintContentTv.setText(bean.content);

        // Listeners are set on every bind so a recycled row's buttons act on the current bean, not
        // the one it showed before.
        mHolder.footprintBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes 0 for status 0 and 1 for every other status.
                FootPrintActivity.startFootPrintActivity(context, bean.kid, bean.trueName, bean.mobile, bean.status == 0 ? 0 : 1);
            }
        });

        mHolder.addBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cast requires the adapter to have been built with an Activity context, or
                // the click throws ClassCastException.
                AddHouseActivity.startAddHouseActivity((Activity) context,bean.trueName,bean.mobile,
                        bean.sex,bean.kid, 489);
            }
        });
        mHolder.mRepeatAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                repeatAddListener.repeatAddListener(bean);
            }
        });

        mHolder.infoRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDetailActivity.startCustomDetailActivityFromReceiver((Activity) context, bean);
            }
        });
        mHolder.footRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears this bean's hint and red dot and refreshes the list first, then posts the
                // bean under the "customer_foot" tag, opens the footprint screen and records the
                // "customer_footprint" analytics event.
                updataView(position, "", false);
                EventBus.getDefault().post(bean, "customer_foot");
                FootPrintActivity.startFootPrintActivity(context, bean.kid, bean.trueName, bean.mobile,
                        bean.status == 0 ? 0 : 1);
                MobclickAgent.onEvent(context, "customer_footprint");
            }
        });

        mHolder.mSplitView.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Applies the text, resolves the colour resource to a colour value and sets the background
     * drawable on the status view.
     */
    private void setStatus(String status0, int color0, int drawable0, TextView tv) {
        tv.setText(status0);
        tv.setTextColor(context.getResources().getColor(color0));
        tv.setBackgroundResource(drawable0);
    }

    /**
     * Changes the bean held in the list itself, so the next bind of that position shows the new
     * hint and dot visibility; posi must be a valid index of the list.
     */
    public void updataView(int posi, String content0, boolean b) {
        CustomerBean bean=list.get(posi);
        bean.content = content0;
        bean.isVisible = b;
        this.notifyDataSetChanged();
    }

    /**
     * Fills the customer_rest_time format with restTime and status, then sets a fixed colour and a
     * larger size on the digits of restTime. The digits are found with indexOf, so the first match
     * in the formatted text is styled; e.g. restTime 15 styles two characters starting where "15"
     * first appears.
     */
    private void setRestTimeText(TextView tv, int restTime, String status) {
        String string = String.format(context.getString(R.string.customer_rest_time), restTime,status);

        String num=String.valueOf(restTime);
        int start[]=new int[1];
        start[0]=string.indexOf(""+restTime);

        SpannableStringBuilder style = new SpannableStringBuilder(string);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#fe924b")), start[0], start[0]+num.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        CharacterStyle mCharacterStyle = new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.sp23));
        style.setSpan(mCharacterStyle, start[0], start[0]+num.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        tv.setText(style);
    }

    /**
     * Views of one row, looked up once at inflation; statusRightOf holds the status view's
     * original RIGHT_OF anchor id.
     */
    private class ViewHolder {
        private TextView timeLableTv, nameTv, phoneTv, statusTv, plotTv, timeTv;
        private View timeLableV,mSplitView;
        private Button mRepeatAddBtn;
        private ImageButton footprintBtn, addBtn;
        private ImageView footIconIv;
        private RelativeLayout infoRl,footRl;
        private TextView mStatuSong;

        private TextView mHintContentTv;
        private View mHongdianV;
        private TextView mRestTimeTv;
        private TextView mNoTimeTV;
        private View mTimeV;
        private int statusRightOf;
    }
}
