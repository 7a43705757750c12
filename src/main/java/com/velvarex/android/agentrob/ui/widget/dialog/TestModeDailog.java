/*
 * Lets the user change the base URL used by HttpRequestBase. The three action buttons stay hidden
 * until the input field holds exactly the INVALITE text. After that, two buttons fill in preset
 * addresses and the OK button applies whatever the field contains, then dismisses.
 */
package com.velvarex.android.agentrob.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.http.HttpRequestBase;

/**
 * 用于切换测试环境测弹窗
 */
public class TestModeDailog extends Dialog implements View.OnClickListener {
    /**
     * Filled into the input field when the online button is tapped.
     */
    public static final String URL = "http://test.example/";
    /**
     * Filled into the input field when the offline button is tapped.
     */
    public static final String TEST_URL = "http://test.example:9880/";
    /**
     * The input must equal this text exactly, case included, for the buttons to appear.
     */
    private final String INVALITE = "TEST_MODE_CODE";
    private TextView mTitleTV;
    private TextView mOnlineTV;
    private TextView mOffLineTV;
    private TextView mOKTV;
    private EditText mInputET;


    public TestModeDailog(@NonNull Context context) {
        super(context, R.style.dialog);
        View anchor = View.inflate(context, R.layout.dialog_test_mode, null);
        setContentView(anchor);
        mTitleTV = (TextView) anchor.findViewById(R.id.tv_title);
        mOnlineTV = (TextView) anchor.findViewById(R.id.tv_online);
        mOffLineTV = (TextView) anchor.findViewById(R.id.tv_offline);
        mOKTV = (TextView) anchor.findViewById(R.id.tv_ok);
        mInputET = (EditText) anchor.findViewById(R.id.et_change);
        //点击屏幕外不取消弹窗
        setCanceledOnTouchOutside(false);
        mOnlineTV.setOnClickListener(this);
        mOffLineTV.setOnClickListener(this);
        mOKTV.setOnClickListener(this);
        mInputET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The whole field is compared on every change. Once the buttons are shown, nothing
                // in this dialog hides them again, even if the text is edited afterwards.
                if (INVALITE.equals(mInputET.getText().toString())) {
                    mTitleTV.setText("大爷，您来啦！！");
                    setSelectAble(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // All three buttons start hidden, while the input field stays visible.
        setSelectAble(View.INVISIBLE);
        Window win = getWindow();
        //居中显示
        win.setGravity(Gravity.CENTER);
        //动画从下往上
        win.setWindowAnimations(R.style.DialogBottom);
        ViewGroup.LayoutParams params = anchor.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT);
        }
        // Integer division comes first. For example, 1080 / 5 * 4 = 864 px.
        params.width = win.getWindowManager().getDefaultDisplay()
                .getWidth() / 5 * 4;
        anchor.setLayoutParams(params);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_online:
                // The presets only fill the field. Nothing changes until OK is tapped, and the
                // user may edit the text first.
                mInputET.setText(URL);
                break;
            case R.id.tv_offline:
                mInputET.setText(TEST_URL);
                break;
            case R.id.tv_ok:
                // The text is passed to reInitUrl as typed, with no checking here, so an empty or
                // edited value is applied as it stands.
                HttpRequestBase.reInitUrl(mInputET.getText().toString());
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Changes the visibility of the online, offline and OK buttons together. INVISIBLE keeps the
     * space they take in the layout.
     */
    private void setSelectAble(int able) {
        mOnlineTV.setVisibility(able);
        mOffLineTV.setVisibility(able);
        mOKTV.setVisibility(able);
    }
}
