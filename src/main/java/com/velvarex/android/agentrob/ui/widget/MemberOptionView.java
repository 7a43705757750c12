/*
 * A selectable membership plan row that inflates view_member_option and shows a month label and a
 * price. setCheckStatu records the chosen state and swaps the check icon between the selected and
 * unselected drawables. Callers fill it through setData and drive the check state themselves.
 */
package com.velvarex.android.agentrob.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;

public class MemberOptionView extends LinearLayout implements View.OnClickListener{

    private View mRootView ;
    
    private TextView mMonthTV ;
    private TextView mPriceTV ;
    
    private ImageView mCheckIMG ;
    
    private boolean mCurrentState = false ;
    
    public MemberOptionView(Context context) {
        super(context);
        initView(context);
    }

    public MemberOptionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        // The layout is inflated with no parent, so its root's layout attributes are not applied,
        // and addView gives it this LinearLayout's default parameters.
        mRootView = View.inflate(context , R.layout.view_member_option , null);
        addView(mRootView);
        mMonthTV = (TextView) mRootView.findViewById(R.id.tv_option_month);
        mPriceTV = (TextView) mRootView.findViewById(R.id.tv_option_price);
        mCheckIMG = (ImageView) mRootView.findViewById(R.id.img_option_check);
    }

    public void setData(String month , String price){
        mMonthTV.setText(month);
        mPriceTV.setText(price);

    }
    
    /**
     * Passing true shows member_select and passing false shows member_unselect. The flag kept in
     * mCurrentState matches the icon last set.
     */
    public void setCheckStatu(boolean isSelect){
        mCurrentState = isSelect;
        if(isSelect){
            mCheckIMG.setImageResource(R.drawable.member_select);
        }else{
            mCheckIMG.setImageResource(R.drawable.member_unselect);
        }
    }
    
    @Override
    public void onClick(View v) {

    }
}
