/*
 * Shows a prompt dialog built on dialog_warning_img, whose OK and cancel texts report clicks to
 * one of two listener kinds chosen by the constructor. One kind is a single-callback listener
 * fired only on OK. The other is a two-button listener told which side was tapped, together with a
 * position set by the caller. Texts are filled by one of the initData overloads after
 * construction. Every click on either button dismisses the dialog.
 */
package com.velvarex.android.agentrob.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.utils.StringUtils;

/**
 * 顶部带图片的提示框
 */
public class WarningDialog extends Dialog implements View.OnClickListener {

    private TextView mTitleTV, mContentTV, mCancleTV, mOkTv;
    private OnDialogButtonClickListener clickListener;
    private OnTowBtnClickListener onTowBtnClickListener;
    /**
     * Echoed back to the two-button listener on each click. It stays -1 unless setPosition is
     * called before the click.
     */
    private int position = -1;

    public WarningDialog(Context context) {
        super(context);
    }

    public WarningDialog(Context context, OnDialogButtonClickListener clickListener) {

        super(context, R.style.dialog);
        this.clickListener = clickListener;
        initView();
    }

    public WarningDialog(Context context, OnTowBtnClickListener listener) {
        super(context, R.style.dialog);
        this.onTowBtnClickListener = listener;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_warning_img);
        mTitleTV = (TextView) findViewById(R.id.tv_title);
        mOkTv = (TextView) findViewById(R.id.tv_ok);
        mContentTV = (TextView) findViewById(R.id.tv_tip);
        mCancleTV = (TextView) findViewById(R.id.tv_cancel);
        mOkTv.setOnClickListener(this);
        mCancleTV.setOnClickListener(this);
    }

    /**
     * 显示 标题，显示内容,确定按钮名字
     */
    public void initData(String title, String content, String ok) {
        mTitleTV.setText(title);
        mOkTv.setText(ok);
        mContentTV.setText(content);
    }

    /**
     * 初始化数据两个按钮，默认：右边确定，左边取消，标题文字大小14
     * @param title 标题
     * @param content 内容
     * @param rightbtn  右按钮名称
     * @param leftBtn    左按钮名称
     */
    public void initData(String title, String content, String rightbtn, String leftBtn) {
        // Shrinks the title to 14sp. Each text, the title included, is hidden when
        // StringUtils.isVoid accepts it, so an empty leftBtn leaves only one visible button.
        mTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        setTextContent(mTitleTV,title);
        setTextContent(mOkTv,rightbtn);
        setTextContent(mContentTV,content);
        setTextContent(mCancleTV,leftBtn);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private void setTextContent(TextView tv, String content){
        if(StringUtils.isVoid(content)){
            tv.setVisibility(View.GONE);
        }else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(content);
        }
    }

    /**
     * OK notifies whichever listener is set. Cancel notifies only the two-button listener, because
     * the single-callback interface has no cancel method. The dialog is dismissed after any click.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            if (clickListener != null) {
                clickListener.dialogBtnClick();
            }
            if (onTowBtnClickListener != null) {
                onTowBtnClickListener.rightClick(position);
            }
        }

        if (v.getId() == R.id.tv_cancel) {
            if (onTowBtnClickListener != null) {
                onTowBtnClickListener.leftClick(position);
            }
        }
        this.dismiss();

    }

    public interface OnDialogButtonClickListener {
        public void dialogBtnClick();
    }

    public interface OnTowBtnClickListener {

        /**
         * Both parameters are varargs, and onClick passes position as a one-element array, so
         * implementations read index 0.
         */
        void leftClick(int... postion);

        void rightClick(int... position);
    }
}
