/*
 * A LinearLayout that inflates the member price card layout into itself. setData fills three text
 * views from a MemberPriceBean. setCurrentState picks the card background from the selected flag
 * and the stored mode. setBackgroundMode only stores the mode, so it takes effect at the next
 * setCurrentState(false) call; set the mode first.
 */
package com.velvarex.android.agentrob.ui.widget.button;

import android.content.Context;
import android.support.annotation.IntDef;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.member.MemberPriceBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p/>
 * 会员 优惠券按钮
 */

public class MemberPriceButton extends LinearLayout{

    private final boolean SELECT = true;

    private final boolean UN_SELECT = false;
    private View mRootView;
    private TextView mDayTV;
    private TextView mNomerPriceTV;
    private TextView mMemberPriceTV;
    /**
     * Holds the last value passed to setCurrentState.
     */
    private boolean mCurrentType = false;
    private LinearLayout mRootViewLL;

    public static final int PROMOT = 0;
    public static final int COUPONS = 1;
    @IntDef({PROMOT,COUPONS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BackGroundMode {}
    /**
     * Starts at 0, which is PROMOT, so an unselected card gets icon_member_card until
     * setBackgroundMode is called.
     */
    int currentMode = 0;

    public MemberPriceButton(Context context) {
        super(context);
        initView(context);
    }

    public MemberPriceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MemberPriceButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context){
        // Inflated with a null parent, so the root's XML layout params are dropped; addView then
        // gives it the default LinearLayout params.
        mRootView = View.inflate(context, R.layout.view_member_price,null);
        addView(mRootView);
        mRootViewLL = (LinearLayout) mRootView.findViewById(R.id.ll_member_rootView);
        mDayTV = (TextView) mRootView.findViewById(R.id.tv_member_day);
        mNomerPriceTV = (TextView) mRootView.findViewById(R.id.tv_member_price);
        mMemberPriceTV = (TextView) mRootView.findViewById(R.id.tv_member_menber_price);
    }


    public void setData(MemberPriceBean bean){
        mDayTV.setText(bean.gdetail);
        // Adding "" turns the price into a String for the format placeholder. The result is parsed
        // as HTML, so markup in member_util renders styled. memberPrice on the next line is shown
        // as plain text.
        mNomerPriceTV.setText(Html.fromHtml(String.format(getResources().getString(R.string.member_util), bean.price + "")));
        mMemberPriceTV.setText(String.format(getResources().getString(R.string.member_util_up),bean.memberPrice + ""));
    }

    public void setCurrentState(boolean state){
        mCurrentType = state;
        // A selected card uses the same background whatever the mode.
        if (state){
            mRootViewLL.setBackgroundResource(R.drawable.icon_member_card_select);
            return;
        }
        // Reached only for an unselected card. A mode other than PROMOT or COUPONS matches no case
        // and leaves the background as it was.
        switch (currentMode){
            case PROMOT:
                mRootViewLL.setBackgroundResource(R.drawable.icon_member_card);
                break;
            case COUPONS:
                mRootViewLL.setBackgroundResource(R.drawable.icon_coupons_useless);
                break;
        }
    }

    public void setBackgroundMode(@BackGroundMode int mode){
        currentMode = mode;
    }
}
