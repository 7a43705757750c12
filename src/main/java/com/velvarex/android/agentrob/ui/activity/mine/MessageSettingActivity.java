/*
 * Edits five quick chat replies kept in SysPreferenceHelper. initView loads the stored replies
 * into five fields and leaves the title's right button disabled until any field is edited. onBack
 * saves all five fields, sets RESULT_OK, logs an analytics event and finishes. It runs from both
 * the right button and the back key. The screen can be started plainly or for a result.
 */
package com.velvarex.android.agentrob.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.preference.SysPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.lib.utils.KeyboardUtils;
import com.umeng.analytics.MobclickAgent;

public class MessageSettingActivity extends BaseActivity implements
        View.OnClickListener {

    private TitleView titleView;
    private EditText mPromptOneEt;
    private EditText mPromptTwoEt;
    private EditText mPromptThreeEt;
    private EditText mPromptFourEt;
    private EditText mPromptFiveEt;
    private SysPreferenceHelper mHelper;

    public static void startMessageSettingActivity(Activity activity) {
        Intent intent = new Intent(activity, MessageSettingActivity.class);
        activity.startActivity(intent);
    }

    public static void startMessageSettingForResult(Activity activity,
                                                    int requestCode) {
        Intent intent = new Intent(activity, MessageSettingActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatting_setting);
        mHelper = SysPreferenceHelper.newInstance();
        initView();
    }

    private void initView() {
        titleView = (TitleView) findViewById(R.id.title_chatting_setting);
        titleView.setLeftToBack(this);
        // Stays disabled until a field changes; the shared watcher enables it.
        titleView.mRightButtonTV.setEnabled(false);
        titleView.mRightButtonTV.setOnClickListener(this);

        mPromptOneEt = (EditText) findViewById(R.id.et_chatting_setting_one);
        mPromptTwoEt = (EditText) findViewById(R.id.et_chatting_setting_two);
        mPromptThreeEt = (EditText) findViewById(R.id.et_chatting_setting_three);
        mPromptFourEt = (EditText) findViewById(R.id.et_chatting_setting_four);
        mPromptFiveEt = (EditText) findViewById(R.id.et_chatting_setting_five);
        // Indexes 0 to 4 map to fields one to five, so the array must hold at least five entries.
        String[] replies = mHelper.getChattingReplies(this);
        mPromptOneEt.setText(replies[0]);
        mPromptTwoEt.setText(replies[1]);
        mPromptThreeEt.setText(replies[2]);
        mPromptFourEt.setText(replies[3]);
        mPromptFiveEt.setText(replies[4]);
        // Watchers are attached after the text is filled in, so the initial setText calls do not
        // enable the button.
        mPromptOneEt.addTextChangedListener(watcher);
        mPromptTwoEt.addTextChangedListener(watcher);
        mPromptThreeEt.addTextChangedListener(watcher);
        mPromptFourEt.addTextChangedListener(watcher);
        mPromptFiveEt.addTextChangedListener(watcher);
    }

    private void onBack() {
        KeyboardUtils.hideSoftInput(this);
        // Every field is saved on each exit, edited or not.
        mHelper.putChattingReplies(mPromptOneEt.getText(),
                mPromptTwoEt.getText(), mPromptThreeEt.getText(),
                mPromptFourEt.getText(), mPromptFiveEt.getText());
        // Lets a caller that used startMessageSettingForResult know to reload the replies.
        setResult(RESULT_OK);
        MobclickAgent.onEvent(this , "setting_repley_complete");
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right_button:
                onBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Saving here too means leaving by the back key keeps edits.
        onBack();
        super.onBackPressed();
    }

    /**
     * One watcher shared by all five fields; only afterTextChanged acts.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            titleView.mRightButtonTV.setEnabled(true);
        }
    };
}
