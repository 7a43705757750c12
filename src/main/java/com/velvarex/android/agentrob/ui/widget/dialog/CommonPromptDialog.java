/*
 * A message dialog family built on three setups. The title/content constructors inflate
 * dialog_prompt, which has a confirm/cancel row and a single-OK row that displayOkBtn switches to.
 * The content-only constructor inflates activity_dialog_promptok. The id-array constructor wires
 * any layout with caller listeners. onClick maps the clicked id to the listener's (isPositive,
 * isOnlyOkLayout) pair and dismisses. Each setter works only when the views it touches were looked
 * up by the constructor used.
 */
package com.velvarex.android.agentrob.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.IdRes;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;

/**
 * 公用Dialog，用来显示提示信息，可以选择是否有取消按钮。
 */
public class CommonPromptDialog extends Dialog implements View.OnClickListener {

    private TextView mTitleTv;
    private TextView mContextTv;
    private TextView mOkTv;
    private LinearLayout mOkAndCancelLl;
    private LinearLayout mOnlyOkLl;

    private TextView mCanceltv;
    private Button mOnlyOkBtn;

    private OnDialogButtonClickListener clickListener;


    /**
     * Sets only the theme. The other constructors chain here before inflating their layout.
     */
    public CommonPromptDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Sets both title and content, and wires confirm, cancel and the single OK button to onClick.
     * The two-button row is shown until displayOkBtn is called.
     */
    public CommonPromptDialog(Context context, String title, String content, OnDialogButtonClickListener clickListener) {
        this(context, R.style.dialog);
        this.clickListener = clickListener;
        setContentView(R.layout.dialog_prompt);

        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mContextTv = (TextView) findViewById(R.id.tv_tips);
        mOkTv = (TextView) findViewById(R.id.tv_confirm);
        mCanceltv = (TextView) findViewById(R.id.tv_cancel);

        mTitleTv.setText(title);
        mContextTv.setText(content);

        mOkTv.setOnClickListener(this);
        mCanceltv.setOnClickListener(this);

        mOkAndCancelLl = (LinearLayout) findViewById(R.id.ll_commondialog_okcancel);
        mOnlyOkLl = (LinearLayout) findViewById(R.id.ll_commondialog_onlyok);

        mOnlyOkBtn = (Button) findViewById(R.id.btn_commondialog_ok);

        mOnlyOkBtn.setOnClickListener(this);
    }
    /**
     * Same wiring as the title/content constructor, but the title view is hidden instead of
     * filled.
     */
    public CommonPromptDialog(Context context, boolean title, String content, OnDialogButtonClickListener clickListener) {
        this(context, R.style.dialog);
        this.clickListener = clickListener;
        setContentView(R.layout.dialog_prompt);

        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mContextTv = (TextView) findViewById(R.id.tv_tips);
        mOkTv = (TextView) findViewById(R.id.tv_confirm);
        mCanceltv = (TextView) findViewById(R.id.tv_cancel);

        mTitleTv.setVisibility(View.GONE);
        mContextTv.setText(content);

        mOkTv.setOnClickListener(this);
        mCanceltv.setOnClickListener(this);

        mOkAndCancelLl = (LinearLayout) findViewById(R.id.ll_commondialog_okcancel);
        mOnlyOkLl = (LinearLayout) findViewById(R.id.ll_commondialog_onlyok);

        mOnlyOkBtn = (Button) findViewById(R.id.btn_commondialog_ok);

        mOnlyOkBtn.setOnClickListener(this);
    }

    /**
     * Only mContextTv and mOkTv are assigned here. Setters that touch the title, the cancel text
     * or mOnlyOkBtn, such as setOkTvText or setTitleGone, need a dialog_prompt constructor
     * instead.
     */
    public CommonPromptDialog(Context context, String content, OnDialogButtonClickListener clickListener) {
        this(context, R.style.dialog);
        this.clickListener = clickListener;
        setContentView(R.layout.activity_dialog_promptok);

        mContextTv = (TextView) findViewById(R.id.tv_dialog_prompt_justok);

        // content is parsed as HTML.
        mContextTv.setText(Html.fromHtml(content));

        // A Button is a TextView, so the cast holds. Its clicks hit the btn_dialog_prompt_justok
        // case, which reports (true, true).
        mOkTv = (TextView) findViewById(R.id.btn_dialog_prompt_justok);
        mOkTv.setOnClickListener(this);
    }

    /**
     * @param context
     * @param title           title
     * @param content         content
     * @param clickListener
     */
    public CommonPromptDialog(Context context, int title, int content, OnDialogButtonClickListener clickListener) {
        // Resolves both string ids and delegates to the String title constructor, so this builds
        // the two-button dialog_prompt layout.
        this(context,context.getResources().getString(title),context.getResources().getString(content),clickListener);
    }

    /**
     * Pairs clickId[i] with clickListener[i] and textId[i] with resString[i]. The second array of
     * each pair must be at least as long as its id array. The caller's listeners replace onClick
     * here, so the dialog does not dismiss itself on these clicks.
     */
    public CommonPromptDialog(Context context, int layoutId, @IdRes int[] textId, String[] resString, @IdRes int[] clickId, View.OnClickListener[] clickListener){
        super(context,R.style.dialog);
        setContentView(layoutId);
        for (int index = 0; index < clickId.length; index++) {
            View view = findViewById(clickId[index]);
            view.setOnClickListener(clickListener[index]);
        }
        for (int index = 0; index < textId.length; index++) {
            TextView textView = (TextView) findViewById(textId[index]);
            textView.setText(resString[index]);
        }
    }

    @Override
    public void onClick(View v) {
        // Mapping: justok gives (true, true); cancel gives (false, true); confirm gives (true,
        // false); the single OK gives (true, true). Every case dismisses, even without a listener.
        switch (v.getId()) {
            case R.id.btn_dialog_prompt_justok:
                if (clickListener != null)
                    clickListener.dialogBtnClick(true, true);
                dismiss();
                break;
            case R.id.tv_cancel:
                if (clickListener != null)
                    clickListener.dialogBtnClick(false, true);
                dismiss();
                break;
            case R.id.tv_confirm:
                if (clickListener != null)
                    clickListener.dialogBtnClick(true, false);
                dismiss();
                break;
            case R.id.btn_commondialog_ok:
                if (clickListener != null)
                    clickListener.dialogBtnClick(true, true);
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Needs a dialog_prompt constructor. It hides the confirm/cancel row and shows the single OK
     * button.
     */
    public void displayOkBtn() {
        mOkAndCancelLl.setVisibility(View.GONE);
        mOnlyOkLl.setVisibility(View.VISIBLE);
    }

    /**
     * Centers both texts and enlarges the title to 25sp.
     */
    public void setTextviewCenter() {
        mTitleTv.setGravity(Gravity.CENTER);
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        mContextTv.setGravity(Gravity.CENTER);
    }

    public void setTitleGone() {
        mTitleTv.setVisibility(View.GONE);
    }

    /**
     * Also centers the content, not just resizes it. The size is in sp.
     */
    public void setContentTextSize(int size) {
        mContextTv.setGravity(Gravity.CENTER);
        mContextTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Sets the label on both OK controls, so it matches whichever row is visible.
     */
    public void setOkTvText(String text) {
        mOkTv.setText(text);
        mOnlyOkBtn.setText(text);
    }

    public void setCancelTvText(String text) {
        mCanceltv.setText(text);
    }

    public void setCancelTvTextColor(int textColor) {
        mCanceltv.setTextColor(textColor);
    }

    public void setContentText(String text) {
        mContextTv.setText(text);
    }

    public void setOkButtonBack(int back) {
        mOkTv.setBackgroundResource(back);
    }

    public interface OnDialogButtonClickListener {
        /**
         * @param isPositive 确定or其他
         * @param isOnlyOkLayout 是否是Just Ok 对话框
         */
        public void dialogBtnClick(boolean isPositive, boolean isOnlyOkLayout);
    }
}
