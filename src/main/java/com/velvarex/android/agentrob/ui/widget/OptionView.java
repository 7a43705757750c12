/*
 * A dialog option row with a title, an optional content line and a CSelectBox check box, inflated
 * from view_dialog_option. setData and setContent fill the texts, and each text that is set fades
 * in over 150 ms. setChecked changes the check box only when its current state differs from the
 * one asked for.
 */
package com.velvarex.android.agentrob.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.utils.StringUtils;

public class OptionView extends RelativeLayout {

    private View mRootView ;

    private TextView mTitleTV ;
    private TextView mContentTV ;

    private CSelectBox mSelectCB ;

    public OptionView(Context context) {
        super(context);
        initView(context);
    }

    public OptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        mRootView = View.inflate(context , R.layout.view_dialog_option ,null);
        addView(mRootView);
        // The lookups run on this layout instead of mRootView, which works because the inflated
        // root is already added as a child.
        mTitleTV = (TextView) findViewById(R.id.tv_option_title);
        mContentTV = (TextView) findViewById(R.id.tv_option_content);
        mSelectCB = (CSelectBox) findViewById(R.id.acb_select);
    }

    public void setChecked(boolean check){
        // setChecked is called only on a real change, so repeating the current state leaves the
        // box untouched.
        if( check && ! mSelectCB.isChecked() ){
            mSelectCB.setChecked(true);
        }
        if(!check && mSelectCB.isChecked() ){
            mSelectCB.setChecked(false);
        }
    }

    public void setData(String title , String content){
        mTitleTV.setText(title);
        setTextAlphy(mTitleTV);
        // A void content string leaves the content view as it was, so text or visibility from an
        // earlier call stays.
        if(! StringUtils.isVoid(content) ){
            setContent(content);
        }

    }

    public void setContent(String str){
        // Visibility is set to VISIBLE here, so hiding the content is left to the layout's initial
        // state.
        mContentTV.setVisibility(View.VISIBLE);
        mContentTV.setText(str);
        setTextAlphy(mContentTV);
    }

    private void setTextAlphy(TextView tv){
        // Alpha goes from 0 to 1 over 150 ms, so the text fades in each time it is set.
        AlphaAnimation al = new AlphaAnimation(0.f,1.f);
        al.setDuration(150);
        tv.setAnimation(al);
        tv.startAnimation(al);
    }
}
