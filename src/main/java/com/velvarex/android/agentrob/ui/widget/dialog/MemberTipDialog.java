/*
 * A centered tip dialog that is six sevenths of the screen wide. It shows an icon, title, content,
 * confirm text and an optional cancel icon. The setters and initData fill these views after
 * construction. Clicks on the cancel icon and the confirm text go to the optional listener. The
 * dialog never dismisses itself, so the listener must close it; an outside tap also cancels.
 */
package com.velvarex.android.agentrob.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;

/**
 * 会员价格提示Dialog
 */

public class MemberTipDialog extends Dialog implements View.OnClickListener{

    /**
     * These values match the style numbers that setButtonStyle checks: 0 is green, 1 is white.
     */
    public static final int GREEN_BG = 0;
    public static final int WHITE_BG = 1;

    private TextView mTitleTV;
    private TextView mContentTV;
    private TextView mConfirmTV;
    private ImageView mIconIMG;
    private ImageView mCancleIMG;

    private OnMemberDialogClickListener listener;
    public MemberTipDialog(@NonNull Context context, boolean needCancleBtn) {
        super(context, R.style.dialog);
        setCanceledOnTouchOutside(true);
        Window window = super.getWindow();
        window.setGravity(Gravity.CENTER);
        // Uses the DialogBottom animation even though the window is centered.
        window.setWindowAnimations(R.style.DialogBottom);

        View view = View.inflate(context, R.layout.dialog_member_message,null);
        setContentView(view);

        // When the inflated view has no params, the fallback gives it WRAP_CONTENT height; the
        // width is replaced just below.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Divides before multiplying, with int math. A 1080-pixel width gives 1080/7 = 154, then
        // ×6 = 924, where 1080*6/7 would give 925.
        params.width = window.getWindowManager().getDefaultDisplay().getWidth()/7*6;
        view.setLayoutParams(params);

        mTitleTV = (TextView) findViewById(R.id.tv_tip_title);
        mContentTV = (TextView) findViewById(R.id.tv_member_content);
        mConfirmTV = (TextView) findViewById(R.id.tv_member_know);
        mIconIMG = (ImageView) findViewById(R.id.img_member_icon);
        mCancleIMG = (ImageView) findViewById(R.id.img_cancle);

        // Only ever made visible here. With false, the cancel icon keeps the visibility set in the
        // layout.
        if (needCancleBtn){
            mCancleIMG.setVisibility(View.VISIBLE);
        }

        // Listeners are attached even when the cancel icon was not made visible here.
        mCancleIMG.setOnClickListener(this);
        mConfirmTV.setOnClickListener(this);
    }


    /**
     * Only 0 and 1 change anything; any other value leaves the confirm text as inflated.
     */
    public void setButtonStyle(int style){
        if (style == 1){
            mConfirmTV.setTextColor(getContext().getResources().getColor(R.color._32a959));
            mConfirmTV.setBackgroundResource(R.drawable.shape_white_button);
        }
        if (style == 0){
            mConfirmTV.setTextColor(getContext().getResources().getColor(R.color.white));
            mConfirmTV.setBackgroundResource(R.drawable.shape_green_button);
        }
    }

    public void setIcon(int resId){
        mIconIMG.setImageResource(resId);
    }

    public void setDialogTitle(String str){
        mTitleTV.setText(str);
    }

    public void setContentGone(){
        mContentTV.setVisibility(View.GONE);
    }

    public void setDialogContent(String content){
        mContentTV.setText(content);
    }

    public void setBtnText(String btn){
        mConfirmTV.setText(btn);
    }


    /**
     * Fills all four parts in one call. It does not change visibility, so content hidden by
     * setContentGone stays hidden.
     */
    public void initData(int resid, String title,String content, String btn){
        setIcon(resid);
        setDialogContent(content);
        setDialogTitle(title);
        setBtnText(btn);
    }

    @Override
    public void onClick(View v) {
        // Neither branch dismisses the dialog, and with no listener set a click does nothing.
        switch (v.getId()){
            case R.id.img_cancle:
                if (listener != null)
                    listener.onCancleImgClick();
                break;
            case R.id.tv_member_know:
                if (listener != null)
                    listener.onKnowClick();
                break;
        }
    }

    public void setOnMemberDialogClickListener(OnMemberDialogClickListener onclickListener){
        this.listener = onclickListener;
    }

    public interface OnMemberDialogClickListener{
        void onCancleImgClick();
        void onKnowClick();
    }
}
