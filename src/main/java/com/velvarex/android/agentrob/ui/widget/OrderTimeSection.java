/*
 * A reservation time row with an add or remove icon, a time label and a content panel whose height
 * animates open and shut. The panel starts at height 0. sectionAddAnimation and
 * sectionRemoveAnimation scale its height between 0 and 45dp over 500 ms. Clicks go to an
 * OnOrderTimeSectionListener. A click on the icon first collapses the panel if the icon is not in
 * its add state, then reports that state. setSelectTime labels the row with one of the six
 * ordinals in TAG and keeps the chosen time for getSelectTime.
 */
package com.velvarex.android.agentrob.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.utils.DensityUtil;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.utils.LogUtils;

/**
 * 增加时间段组件
 */

public class OrderTimeSection extends LinearLayout implements View.OnClickListener{

    private View mRootView;
    private SectionImageView mSectionIMG ;
    private TextView mTimeTV;
    private LinearLayout mContentLL ;

    /**
     * Full panel height in pixels, converted from 45dp once at construction.
     */
    private float ITEM_HEIGHT ;

    /**
     * Keeps the last non-void time given to setSelectTime and starts as an empty string.
     */
    private String mSetTime = "";

    /**
     * The same parameters object the content panel uses. The animation changes its height and sets
     * it back on the panel at every frame.
     */
    private ViewGroup.LayoutParams mRootParams ;

    /**
     * Ordinals used in the row label. setSelectTime indexes this array by tag, so tag must be 0 to
     * 5.
     */
    private final String[] TAG = {"一" , "二" , "三" , "四" , "五" , "六" };

    public OrderTimeSection(Context context) {
        super(context);
        initView(context);
    }

    public OrderTimeSection(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context){
        mRootView = View.inflate(context , R.layout.view_select_time_section ,null);
        mContentLL = (LinearLayout) mRootView.findViewById(R.id.ll_select_time);
        mSectionIMG = (SectionImageView) mRootView.findViewById(R.id.siv_addtime);
        mTimeTV = (TextView) mRootView.findViewById(R.id.tv_select_time);

        ITEM_HEIGHT = DensityUtil.dip2px(context , 45.f);

        mRootParams = mContentLL.getLayoutParams();
        if(mRootParams == null){
            mRootParams = new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT);
        }
        // The panel starts collapsed, and the height is set before the view is added, so it never
        // shows at full size first.
        mRootParams.height = 0 ;
        mContentLL.setLayoutParams(mRootParams);

        addView(mRootView);

        mSectionIMG.setOnClickListener(this);
        mTimeTV.setOnClickListener(this);
    }

    private OnOrderTimeSectionListener listener ;
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.siv_addtime:
                // Only collapsing happens here. Expanding is left to the caller through
                // sectionAddAnimation, and the listener gets the icon state after any collapse has
                // started.
                if( ! mSectionIMG.isAdd() ){
                    sectionRemoveAnimation();
                }
                if(listener!=null){
                    listener.onSectionClick(mSectionIMG.isAdd());
                }
                break;
            case R.id.tv_select_time:
                if(listener!=null){
                    listener.onTimeSelectClick();
                }
                break;
        }
    }

    public void setSectionIcon(boolean isAdd){
        mSectionIMG.setAdd(isAdd);
    }

    private void startAnimation(float start , float end){
        ValueAnimator animation = ValueAnimator.ofFloat(start, end);
        animation.setDuration(500);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();

                if(mRootParams == null ){
                    mRootParams = new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT);
                }

                // The height scales linearly with the animated fraction. For example, if dip2px
                // gives 90px, a fraction of 0.5 sets the height to 45px, and the final frame sets
                // 0 or 90.
                mRootParams.height = (int)( ITEM_HEIGHT * value );
                LogUtils.d("a" , "height:" + mRootParams.height );
                mContentLL.setLayoutParams(mRootParams);
            }
        });
        // No earlier animation is cancelled, so a quick add followed by a remove runs both, and
        // each updates the same parameters.
        animation.start();
    }

    public void sectionAddAnimation(){
        startAnimation(0 , 1);
    }

    public void sectionRemoveAnimation(){
        startAnimation(1 , 0);
    }

    public void setSelectTime(String str , int tag){
        if(!StringUtils.isVoid(str)){
            // For example, tag 1 with "10:00" shows "预约二：  10:00" and saves "10:00".
            mTimeTV.setText("预约"+ TAG[tag] +"：  " + str);
            mSetTime = str;
        }else{
            // A void time shows the error string in the label but leaves mSetTime at its previous
            // value.
            mTimeTV.setText("预约"+ TAG[tag] +"：  " + getResources().getString(R.string.smart_time_error1));
        }
    }

    public String getSelectTime(){
        return mSetTime ;
    }

    public void setOnOrderTimeSectionListener(OnOrderTimeSectionListener listener){
        this.listener = listener ;
    }

    /**
     * Callbacks for the two clickable parts: the icon reports its add state, and the time label
     * asks the caller to pick a time.
     */
    public interface OnOrderTimeSectionListener{
        void onSectionClick(boolean isAdd);
        void onTimeSelectClick();
    }
}
