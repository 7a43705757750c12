/*
 * Collects one piece of text from the user in a full-screen editor and either hands it back to the
 * caller or saves it as a shop setting on the server. Callers start it through the static
 * startEdit overloads, which pack the options into Intent extras and open it for a result with a
 * scale-up animation. onCreate reads those extras back and shows either a general text box
 * inflated from a ViewStub or a URL row. The title bar's right button stays disabled until the
 * text differs from the original, and its click handler branches on the "type" extra. Each
 * successful branch calls setResult(RESULT_CHANGED) with the text under RESULT_EXTRA_TEXT, then
 * finish(), which plays the matching scale-down animation.
 */
package com.velvarex.android.agentrob.ui.activity.uploadhouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.lib.utils.KeyboardUtils;
import com.velvarex.lib.utils.ToastUtils;

public class EditTextActivity extends BaseActivity {

    /**
     * Intent extra keys that startEdit writes and onCreate reads back, so both sides stay in step
     * through these constants.
     */
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_LAYOUT_ID = "layoutId";
    private static final String EXTRA_TEXT = "text";
    private static final String EXTRA_HINT = "hint";
    private static final String EXTRA_INPUT_TYPE = "inputType";
    private static final String EXTRA_MAX_LENGTH = "maxLength";
    private static final String EXTRA_MIN_LINES = "minLines";
    private static final String EXTRA_MAX_LINES = "maxLines";
    private static final String EXTRA_SHOW_LENGTH_HINT = "showLengthHint";
    private static final String EXTRA_TIP = "tip";
    /**
     * Callers check for this code, which equals RESULT_OK, and read the edited text from the
     * result Intent under RESULT_EXTRA_TEXT, which shares the "text" key used for the input extra.
     */
    public static final int RESULT_CHANGED = RESULT_OK;
    public static final String RESULT_EXTRA_TEXT = EXTRA_TEXT;

    private TitleView mTitleView;
    private EditText mEditText;
    private TextView mLengthHintTV;
    private TextView mTipTV;
    /**
     * Starting text, never null after onCreate; both text watchers compare the current input
     * against it to decide whether the confirm button is enabled.
     */
    private String mTextOrig;
    /**
     * Holds -1 when the caller passed no limit; only a positive value installs a LengthFilter and
     * adds "/max" to the length hint.
     */
    private int mMaxLength;
    private boolean mShowLengthHint;
    private FrameLayout mEditFl;
    private LinearLayout mEditLl;
    private EditText ynameEt;
    /**
     * Selects the confirm action: 0 returns the text, 1 saves the URL row, and 2 to 4 send a shop
     * setting built from the text. For any other value the click only hides the keyboard, because
     * the switch has no default branch.
     */
    private int type=0;
    /**
     * Created on first use and reused by later requests, so repeated clicks show the same dialog.
     */
    private LoadingDialog mLoadingDialog;
    private AccountPreferenceHelper mAccountHelper=AccountPreferenceHelper.newInstance();

    /**
     * Layout-resource form with no length hint and no tip.
     */
    public static void startEdit(Activity context,
            int requestCode,
            int editTextLayoutId,
            String title,
            String text) {
        startEdit(context, requestCode, editTextLayoutId, title, text, false, null);
    }

    /**
     * Replaces the default edit box with editTextLayoutId, whose root must be an EditText because
     * onCreate casts the inflated view to one. No hint, input type or line limits are sent, so
     * their defaults apply.
     */
    public static void startEdit(Activity context,
            int requestCode,
            int editTextLayoutId,
            String title,
            String text,
            boolean showLengthHint,
            String tip) {
        Intent it = new Intent(context, EditTextActivity.class);
        it.putExtra(EXTRA_TITLE, title);
        it.putExtra(EXTRA_LAYOUT_ID, editTextLayoutId);
        it.putExtra(EXTRA_TEXT, text);
        it.putExtra(EXTRA_SHOW_LENGTH_HINT, showLengthHint);
        it.putExtra(EXTRA_TIP, tip);
        startEdit(context, requestCode, it);
    }

    /**
     * One-line plain text box: input type TYPE_CLASS_TEXT with min and max lines both 1, which
     * makes onCreate call setSingleLine(true).
     */
    public static void startEditSingleLine(Activity context,
            int requestCode,
            String title,
            String text,
            String hint,
            int maxLength) {
        startEdit(context, requestCode, title, text, hint,
                InputType.TYPE_CLASS_TEXT,
                maxLength, 1, 1, false, null);
    }

    public static void startEdit(Activity context,
            int requestCode,
            String title,
            String text,
            String hint,
            int inputType,
            int maxLength,
            int minLines,
            int maxLines) {
        startEdit(context, requestCode, title, text, hint,
                inputType, maxLength, minLines, maxLines, false, null);
    }

    /**
     * Passing 0 or less for maxLength, minLines or maxLines leaves that setting at the view's
     * default, since onCreate applies only positive values.
     */
    public static void startEdit(Activity context,
            int requestCode,
            String title,
            String text,
            String hint,
            int inputType,
            int maxLength,
            int minLines,
            int maxLines,
            boolean showLengthHint,
            String tip) {
        Intent it = new Intent(context, EditTextActivity.class);
        it.putExtra(EXTRA_TITLE, title);
        it.putExtra(EXTRA_TEXT, text);
        it.putExtra(EXTRA_HINT, hint);
        it.putExtra(EXTRA_INPUT_TYPE, inputType);
        it.putExtra(EXTRA_MAX_LENGTH, maxLength);
        it.putExtra(EXTRA_MIN_LINES, minLines);
        it.putExtra(EXTRA_MAX_LINES, maxLines);
        it.putExtra(EXTRA_SHOW_LENGTH_HINT, showLengthHint);
        it.putExtra(EXTRA_TIP, tip);
        startEdit(context, requestCode, it);
    }

    /**
     * Same as the previous overload plus the action type. A type of 1 shows the URL row instead of
     * the general text box, and 0 to 4 choose what the confirm button does.
     */
    public static void startEdit(Activity context,
            int requestCode,
            String title,
            String text,
            String hint,
            int inputType,
            int maxLength,
            int minLines,
            int maxLines,
            boolean showLengthHint,
            String tip,
            int type) {
        Intent it = new Intent(context, EditTextActivity.class);
        it.putExtra(EXTRA_TITLE, title);
        it.putExtra(EXTRA_TEXT, text);
        it.putExtra(EXTRA_HINT, hint);
        it.putExtra(EXTRA_INPUT_TYPE, inputType);
        it.putExtra(EXTRA_MAX_LENGTH, maxLength);
        it.putExtra(EXTRA_MIN_LINES, minLines);
        it.putExtra(EXTRA_MAX_LINES, maxLines);
        it.putExtra(EXTRA_SHOW_LENGTH_HINT, showLengthHint);
        it.putExtra(EXTRA_TIP, tip);
        it.putExtra("type", type);
        startEdit(context, requestCode, it);
    }

    /**
     * Every overload ends here, so each opening uses startActivityForResult with the same enter
     * animation, and finish() plays the matching exit.
     */
    private static final void startEdit(Activity context, int requestCode, Intent intent) {
        context.startActivityForResult(intent, requestCode);
        context.overridePendingTransition(R.anim.common_scale_small_to_large, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_text_activity);

        Intent it = getIntent();
        final int editTextLayoutId = it.getIntExtra(EXTRA_LAYOUT_ID, 0);
        String title = it.getStringExtra(EXTRA_TITLE);
        // A missing text extra becomes "", so the later length and equality checks never see null.
        mTextOrig = it.getStringExtra(EXTRA_TEXT);
        if(mTextOrig==null){
            mTextOrig="";
        }
        String hint = it.getStringExtra(EXTRA_HINT);
        // The -1 defaults mark an option as unset; the checks further down only apply values above
        // zero.
        mMaxLength = it.getIntExtra(EXTRA_MAX_LENGTH, -1);
        int minLines = it.getIntExtra(EXTRA_MIN_LINES, -1);
        int maxLines = it.getIntExtra(EXTRA_MAX_LINES, -1);
        mShowLengthHint = it.getBooleanExtra(EXTRA_SHOW_LENGTH_HINT, false);
        String tip = it.getStringExtra(EXTRA_TIP);
        type=it.getIntExtra("type",0);
        mTitleView = (TitleView) findViewById(R.id.tv_et);
        mTitleView.setLeftToBack(this);
        if (TextUtils.isEmpty(title)) {
            mTitleView.setTitle(R.string.common_edit);
        } else {
            mTitleView.setTitle(title);
        }
        //查看网店地址
        mEditFl = (FrameLayout) findViewById(R.id.fl_edittext);
        mEditLl=(LinearLayout)findViewById(R.id.ll_edit_url);
        ynameEt = (EditText) findViewById(R.id.et_edit_url);
        // Type 1 hides the general editor frame and shows the URL row, prefilled from the stored
        // share URL.
        if(type==1){
            mEditFl.setVisibility(View.GONE);
            mEditLl.setVisibility(View.VISIBLE);
            String url= AccountPreferenceHelper.newInstance().getRealmShopShareUrl("");
            ynameEt.setText(url);
        }else{
            mEditFl.setVisibility(View.VISIBLE);
            mEditLl.setVisibility(View.GONE);
        }
        // Stays disabled until a watcher sees the text differ from mTextOrig, so unchanged text
        // cannot be confirmed.
        mTitleView.mRightButtonTV.setEnabled(false);
        mTitleView.mRightButtonTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(EditTextActivity.this);
                switch (type){
                    // Plain edit: returns the text to the caller without any request.
                    case 0:
                        Intent i = new Intent();
                        i.putExtra(RESULT_EXTRA_TEXT, mEditText.getText().toString());
                        setResult(RESULT_CHANGED, i);
                        finish();
                        break;
                    // Sends the URL row's text together with other settings read from stored
                    // account values. Only a non-error result stores the new URL locally and
                    // returns it; on ERROR the dialog closes and the screen stays open with no
                    // message.
                    case 1:
                        if(mLoadingDialog==null){
                            mLoadingDialog = new LoadingDialog(EditTextActivity.this, false);
                        }
                        mLoadingDialog.show();
                        new CrmHttpTask().weShopSetting(ynameEt.getText().toString(), mAccountHelper.getWeShopBg(), mAccountHelper.getWeShopPlate(), mAccountHelper.getWeShopTemplate(), mAccountHelper.getWeixin(), new HttpRequestBase.TaskCallBack() {
                            @Override
                            public <T> void callback(T t) {
                                LoadingDialog.dismissDialog(mLoadingDialog);
                                HttpRequestBase.Result result = (HttpRequestBase.Result) t;
                                if (result != HttpRequestBase.Result.ERROR) {
                                    AccountPreferenceHelper.newInstance().putRealmShopShareUrl(ynameEt.getText().toString());
                                    ToastUtils.showDefaultMsg(EditTextActivity.this, getResources().getString(
                                            R.string.we_shop_setting_success), true);
                                    Intent i = new Intent();
                                    i.putExtra(RESULT_EXTRA_TEXT, ynameEt.getText().toString());
                                    setResult(RESULT_CHANGED, i);
                                    finish();
                                }

                            }
                        });
                        break;
                    // Types 2 and 3 reuse setWeshop, placing the edited text in its first or
                    // second argument and reading the remaining values from stored account
                    // settings.
                    case 2:
                       setWeshop(mEditText.getText().toString(),mAccountHelper.getWeShopPlate(),mAccountHelper.getWeixin());
                        break;
                    case 3:
                        setWeshop(mAccountHelper.getPreAreaName(""),mEditText.getText().toString(),mAccountHelper.getWeixin());
                        break;
                    // The checks run in order, and the first failure shows a centred toast and
                    // stops: empty, contains Chinese characters, then fewer than 5 characters. For
                    // example, "ab12" passes the first two checks and fails only the length check.
                    case 4:
                        String mWechat = mEditText.getText().toString();
                        if (StringUtils.isVoid(mWechat)) {
                            ToastUtil.showCenterLongMsg(EditTextActivity.this, getString(R.string.we_shop_wechat_input_null));
                            return;
                        }
                        if (StringUtils.checkStrHasChinese(mWechat)) {
                            ToastUtil.showCenterLongMsg(EditTextActivity.this, getString(R.string.we_shop_wechat_input_chinese));
                            return;
                        }
                        if (mWechat.length() < 5) {
                            ToastUtil.showCenterLongMsg(EditTextActivity.this, getString(R.string.we_shop_wechat_input_count_limit));
                            return;
                        }
                        setWeshop(mAccountHelper.getPreAreaName(""),mAccountHelper.getWeShopPlate(),mWechat);
                        break;
                }

            }
        });

        mLengthHintTV = (TextView) findViewById(R.id.tv_edit_length_hint);

        mTipTV = (TextView) findViewById(R.id.tv_edit_tip);
        mTipTV.setText(tip);
        // A nonzero layout id swaps the stub's layout before inflation, which a ViewStub allows
        // only once; the inflated view becomes mEditText.
        ViewStub stub = (ViewStub) findViewById(R.id.edit_stub);
        if (editTextLayoutId != 0) {
            stub.setLayoutResource(editTextLayoutId);
        }
        mEditText = (EditText) stub.inflate();
        mEditText.setHint(hint);
        mEditText.setText(mTextOrig);
        // Recomputes the length hint and enables the confirm button only while the text differs
        // from the original, so typing and then restoring the original text disables it again.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLengthHint();
                mTitleView.mRightButtonTV.setEnabled(!TextUtils.equals(mEditText.getText().toString(),
                        mTextOrig));
            }
        });
        // The URL row is filled from the original text read as HTML and has its own watcher, which
        // drives the same confirm button by comparing its text with mTextOrig.
        ynameEt.setText(Html.fromHtml(mTextOrig));
        ynameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLengthHint();
                mTitleView.mRightButtonTV.setEnabled(!TextUtils.equals(ynameEt.getText().toString(),
                        mTextOrig));
            }
        });
        if (!TextUtils.isEmpty(hint)) mEditText.setHint(hint);
        // Checked with hasExtra so an input type is set only when the caller sent one; otherwise
        // the inflated layout's own type stays.
        if (it.hasExtra(EXTRA_INPUT_TYPE)) {
            mEditText.setInputType(it.getIntExtra(EXTRA_INPUT_TYPE, InputType.TYPE_CLASS_TEXT));
        }
        if (minLines > 0) mEditText.setMinLines(minLines);
        // A limit of exactly 1 goes through setSingleLine(true) instead of setMaxLines. Larger
        // limits turn single-line mode off first so that setMaxLines takes effect.
        if (maxLines > 0) {
            if (maxLines == 1) {
                mEditText.setSingleLine(true);
            } else {
                mEditText.setSingleLine(false);
                mEditText.setMaxLines(maxLines);
            }
        }
        // Replaces any filters on the box with a single length cap, so typed or pasted text stops
        // at mMaxLength characters.
        if (mMaxLength > 0) {
            mEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(mMaxLength)});
        }
        // The watcher was added after the initial setText, so the hint for the starting text has
        // to be drawn here.
        updateLengthHint();
        //文字过长时光标置于开头
        mEditText.setSelection(mTextOrig.length()>150?0:mTextOrig.length());
        // Puts the URL row's cursor at the end of its text.
        ynameEt.setSelection(ynameEt.getText().length());
    }

    @Override
    public void finish() {
        // Hides the keyboard on every path that reaches finish(), not only the confirm button.
        KeyboardUtils.hideSoftInput(mEditText);
        super.finish();
        // Exit animation paired with the scale-up that startEdit used when opening the screen.
        overridePendingTransition(0, R.anim.common_scale_large_to_small);
    }

    /**
     * Shows "count/max", for example "12/50", or only the count when no maximum is set. It does
     * nothing unless the caller asked for the hint.
     */
    private void updateLengthHint() {
        if (mShowLengthHint) {
            mLengthHintTV.setText(mEditText.getText().length() + (mMaxLength > 0 ? "/" + mMaxLength : ""));
        }
    }

    /**
     * Sends one shop setting request with the stored share URL, background and template plus the
     * given palete and weixin. A non-error result returns the edited text and closes the screen;
     * on ERROR only the dialog is dismissed.
     */
    private void setWeshop(String area, String palete,String weixin){
        if(mLoadingDialog==null){
            mLoadingDialog = new LoadingDialog(this, false);
        }
        mLoadingDialog.show();
        new CrmHttpTask().weShopSetting(mAccountHelper.getRealmShopShareUrl(""), mAccountHelper.getWeShopBg(), palete, mAccountHelper.getWeShopTemplate(), weixin, new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                LoadingDialog.dismissDialog(mLoadingDialog);
                HttpRequestBase.Result result = (HttpRequestBase.Result) t;
                if (result != HttpRequestBase.Result.ERROR) {
                    ToastUtils.showDefaultMsg(EditTextActivity.this, getResources().getString(
                            R.string.we_shop_setting_success), true);
                    Intent i = new Intent();
                    i.putExtra(RESULT_EXTRA_TEXT, mEditText.getText().toString());
                    setResult(RESULT_CHANGED, i);
                    finish();
                }

            }
        });
    }
}
