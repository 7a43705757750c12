/*
 * Runs a six-digit payment-password entry screen. Six single-character EditText boxes each hold
 * one digit. Each box's TextWatcher stores the digit in pwd1..pwd6, moves focus to the next box
 * and shows that box's ImageView mask. The confirm button is enabled only while all six boxes are
 * filled. Failed attempts are counted down in per-user preferences, and a fifth failure locks
 * entry for thirty minutes. A Handler then polls once a minute until the lock expires. The shared
 * prompt dialog's positive button opens a wallet web page and finishes the screen; its negative
 * button clears the boxes.
 */
package com.velvarex.android.agentrob.ui.activity.wallet;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.http.ReqMethod;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.preference.DynamicAccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.wallet.version4_4.WalletWebActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtils;
import com.velvarex.lib.utils.KeyboardUtils;
import com.velvarex.lib.utils.LogUtils;

import java.util.Date;

public class WalletPwdCommonActivity extends GestureControlActivity {
    protected TextView mHeadTv;
    protected EditText mPwdOne;
    protected EditText mPwdTwo;
    protected EditText mPwdThree;
    protected EditText mPwdFour;
    protected EditText mPwdFive;
    protected EditText mPwdSix;
    protected Button mSureBtn;
    protected TitleView mTitleView;
    protected AccountPreferenceHelper mAccountPreferenceHelper;
    protected DynamicAccountPreferenceHelper mDynamicAccountPreferenceHelper;
    protected String pwd1, pwd2, pwd3, pwd4, pwd5, pwd6;
    protected String mPwdTotal;
    /**
     * Runs the checkLock polling while a lock is active; its callbacks are removed in onDestroy.
     */
    private Handler mCheckHandler;
    /**
     * Time in milliseconds of the last focus request made by setRequestFocus, used to drop repeat
     * requests that come within 200 ms.
     */
    private long time = 0;
    /**
     * Stays true unless changed elsewhere; while true, emptying a box sends focus back to the box
     * before it, so that clearing steps back box by box.
     */
    protected boolean isInputError = true;
    protected int inputCount = 5;//剩余可输入次数 默认五次，连续错五次密码锁定30分钟
    protected boolean isPayPassLock = false;//记录支付密码是否锁定

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_pwd);

        initView();
    }

    /**
     * Binds the views and attaches a text watcher and a key listener to each box. It then restores
     * the remaining attempt count for the logged-in user. The preference helpers must exist before
     * any lock method runs, which is why they are created here in onCreate.
     */
    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.tv_walletpwd_title);
        mHeadTv = (TextView) findViewById(R.id.tv_setwalletpwd_head);
        mPwdOne = (EditText) findViewById(R.id.et_walletpwd_1);
        mPwdTwo = (EditText) findViewById(R.id.et_walletpwd_2);
        mPwdThree = (EditText) findViewById(R.id.et_walletpwd_3);
        mPwdFour = (EditText) findViewById(R.id.et_walletpwd_4);
        mPwdFive = (EditText) findViewById(R.id.et_walletpwd_5);
        mPwdSix = (EditText) findViewById(R.id.et_walletpwd_6);
        mSureBtn = (Button) findViewById(R.id.btn_walletpwd_sure);

        iv1 = (ImageView) findViewById(R.id.iv_walletpwd_1);
        iv2 = (ImageView) findViewById(R.id.iv_walletpwd_2);
        iv3 = (ImageView) findViewById(R.id.iv_walletpwd_3);
        iv4 = (ImageView) findViewById(R.id.iv_walletpwd_4);
        iv5 = (ImageView) findViewById(R.id.iv_walletpwd_5);
        iv6 = (ImageView) findViewById(R.id.iv_walletpwd_6);

        //添加监听
        pwdOneAddTextChangeListener();
        pwdTwoAddTextChangeListener();
        pwdThreeAddTextChangeListener();
        pwdFourAddTextChangeListener();
        pwdFiveAddTextChangeListener();
        pwdSixAddTextChangeListener();
        // Called once before any input so the button starts disabled with the dark background.
        setButtonEnableOrDisable();

        pwdOneSetOnKeyListener();
        pwdTwoSetOnKeyListener();
        pwdThreeSetOnKeyListener();
        pwdFourSetOnKeyListener();
        pwdFiveSetOnKeyListener();
        pwdSixSetOnKeyListener();

        mAccountPreferenceHelper = AccountPreferenceHelper.newInstance();
        // The dynamic helper is keyed by the stored user name, so each account keeps its own
        // attempt count and lock state.
        mDynamicAccountPreferenceHelper = DynamicAccountPreferenceHelper.newInstance(mAccountPreferenceHelper.getUserName(""));

        // This local shadows the time field; it holds the millisecond timestamp of the last failed
        // attempt, as written by inputPayPass.
        String time = mDynamicAccountPreferenceHelper.getPayPassInputTime("");
        // The stored count is reused only if the last failure came less than 30 * 60 * 1000 =
        // 1,800,000 ms ago. Otherwise inputCount keeps its default of 5, so older failures stop
        // counting.
        if (!StringUtils.isVoid(time) &&
                (new Date().getTime() - Long.valueOf(time)) < 30 * 60 * 1000) {
            inputCount = mDynamicAccountPreferenceHelper.getPayPassInputCount(5);
        }

        mCheckHandler = new Handler();

    }

    /**
     * A delete key in any box, including the first, wipes all six digits and puts focus back on
     * box one, rather than erasing only one digit.
     */
    private void pwdOneSetOnKeyListener() {
        mPwdOne.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // onKey fires for both the down and the up event of one key press. The 200 ms
                // guard in setRequestFocus keeps the focus request to one of them.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    clearPwdNoRequest();
                    setRequestFocus(mPwdOne);
                }
                // Returning false lets the EditText still do its own handling of the key after the
                // boxes are cleared.
                return false;
            }
        });
    }

    private void pwdTwoSetOnKeyListener() {
        mPwdTwo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    clearPwdNoRequest();
                    setRequestFocus(mPwdOne);
                }
                return false;
            }
        });
    }

    private void pwdThreeSetOnKeyListener() {
        mPwdThree.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    clearPwdNoRequest();
                    setRequestFocus(mPwdOne);
                }
                return false;
            }
        });
    }

    private void pwdFourSetOnKeyListener() {
        mPwdFour.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    clearPwdNoRequest();
                    setRequestFocus(mPwdOne);
                }
                return false;
            }
        });
    }

    private void pwdFiveSetOnKeyListener() {
        mPwdFive.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    clearPwdNoRequest();
                    setRequestFocus(mPwdOne);
                }
                return false;
            }
        });
    }

    private void pwdSixSetOnKeyListener() {
        mPwdSix.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    clearPwdNoRequest();
                    setRequestFocus(mPwdOne);
                }
                return false;
            }
        });
    }

    /**
     * Makes the box touch-focusable again, since filled boxes turn that off. Focus is requested
     * only if more than 200 ms have passed since the last request. For example, a down event at
     * 1000 ms focuses the box, and the up event at 1050 ms is skipped.
     */
    private void setRequestFocus(EditText editText) {
        editText.setFocusableInTouchMode(true);
        if (System.currentTimeMillis() - time > 200) {
            editText.requestFocus();
            time = System.currentTimeMillis();
        }

    }

    private void pwdOneAddTextChangeListener() {
        mPwdOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //编辑框内容改变的时候会执行该方法
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //编辑框内容改变之前会执行该方法
            }

            // On a digit, this stores it, advances to box two with the caret at its end, shows the
            // mask and turns off touch focus. Turning off touch focus stops a tap from reopening a
            // filled box. On empty text it undoes those view changes. Text that starts with a
            // non-digit changes nothing except the button state.
            @Override
            public void afterTextChanged(Editable s) {
                //编辑框内容改变之后执行该方法
                String str = s.toString();
                // Only the first character is tested for a digit; pwd1 takes the whole string.
                if (str.length() > 0 && isFigure(str.charAt(0))) {
                    pwd1 = str;
                    mPwdTwo.requestFocus();
                    mPwdTwo.setSelection(mPwdTwo.getText().toString().length());
                    iv1.setVisibility(View.VISIBLE);
                    mPwdOne.setCursorVisible(false);
                    mPwdOne.setFocusableInTouchMode(false);
                } else if (str.length() == 0) {
                    iv1.setVisibility(View.INVISIBLE);
                    mPwdOne.setCursorVisible(true);
                    mPwdOne.setFocusableInTouchMode(true);
                }
                setButtonEnableOrDisable();
            }
        });
    }

    private void pwdTwoAddTextChangeListener() {
        mPwdTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //编辑框内容改变的时候会执行该方法
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //编辑框内容改变之前会执行该方法
            }

            @Override
            public void afterTextChanged(Editable s) {
                //编辑框内容改变之后执行该方法
                String str = s.toString();
                if (str.length() > 0 && isFigure(str.charAt(0))) {
                    pwd2 = str;
                    mPwdThree.requestFocus();
                    mPwdThree.setSelection(mPwdThree.getText().toString().length());
                    iv2.setVisibility(View.VISIBLE);
                    mPwdTwo.setCursorVisible(false);
                    mPwdTwo.setFocusableInTouchMode(false);
                } else if (str.length() == 0) {
                    if (isInputError) {
                        mPwdOne.requestFocus();
                        mPwdOne.setSelection(mPwdOne.getText().toString().length());
                    }
                    iv2.setVisibility(View.INVISIBLE);
                    mPwdTwo.setCursorVisible(true);
                    mPwdTwo.setFocusableInTouchMode(true);
                }
                setButtonEnableOrDisable();
            }
        });
    }

    private void pwdThreeAddTextChangeListener() {
        mPwdThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //编辑框内容改变的时候会执行该方法
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //编辑框内容改变之前会执行该方法
            }

            @Override
            public void afterTextChanged(Editable s) {
                //编辑框内容改变之后执行该方法
                String str = s.toString();
                if (str.length() > 0 && isFigure(str.charAt(0))) {
                    pwd3 = str;
                    mPwdFour.requestFocus();
                    mPwdFour.setSelection(mPwdFour.getText().toString().length());
                    iv3.setVisibility(View.VISIBLE);
                    mPwdThree.setCursorVisible(false);
                    mPwdThree.setFocusableInTouchMode(false);
                } else if (str.length() == 0) {
                    if (isInputError) {
                        mPwdTwo.requestFocus();
                        mPwdTwo.setSelection(mPwdTwo.getText().toString().length());
                    }
                    iv3.setVisibility(View.INVISIBLE);
                    mPwdThree.setCursorVisible(true);
                    mPwdThree.setFocusableInTouchMode(true);
                }
                setButtonEnableOrDisable();
            }
        });
    }

    private void pwdFourAddTextChangeListener() {
        mPwdFour.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //编辑框内容改变的时候会执行该方法
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //编辑框内容改变之前会执行该方法
            }

            @Override
            public void afterTextChanged(Editable s) {
                //编辑框内容改变之后执行该方法
                String str = s.toString();
                if (str.length() > 0 && isFigure(str.charAt(0))) {
                    pwd4 = str;
                    mPwdFive.requestFocus();
                    mPwdFive.setSelection(mPwdFive.getText().toString().length());
                    iv4.setVisibility(View.VISIBLE);
                    mPwdFour.setCursorVisible(false);
                    mPwdFour.setFocusableInTouchMode(false);
                } else if (str.length() == 0) {
                    if (isInputError) {
                        mPwdThree.requestFocus();
                        mPwdThree.setSelection(mPwdThree.getText().toString().length());
                    }
                    iv4.setVisibility(View.INVISIBLE);
                    mPwdFour.setCursorVisible(true);
                    mPwdFour.setFocusableInTouchMode(true);
                }
                setButtonEnableOrDisable();
            }
        });
    }

    private void pwdFiveAddTextChangeListener() {
        mPwdFive.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //编辑框内容改变的时候会执行该方法
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //编辑框内容改变之前会执行该方法
            }

            @Override
            public void afterTextChanged(Editable s) {
                //编辑框内容改变之后执行该方法
                String str = s.toString();
                if (str.length() > 0 && isFigure(str.charAt(0))) {
                    pwd5 = str;
                    mPwdSix.requestFocus();
                    mPwdSix.setSelection(mPwdSix.getText().toString().length());
                    iv5.setVisibility(View.VISIBLE);
                    mPwdFive.setCursorVisible(false);
                    mPwdFive.setFocusableInTouchMode(false);
                } else if (str.length() == 0) {
                    if (isInputError) {
                        mPwdFour.requestFocus();
                        mPwdFour.setSelection(mPwdFour.getText().toString().length());
                    }
                    iv5.setVisibility(View.INVISIBLE);
                    mPwdFive.setCursorVisible(true);
                    mPwdFive.setFocusableInTouchMode(true);
                }
                setButtonEnableOrDisable();
            }
        });
    }

    private void pwdSixAddTextChangeListener() {
        mPwdSix.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //编辑框内容改变的时候会执行该方法
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //编辑框内容改变之前会执行该方法
            }

            @Override
            public void afterTextChanged(Editable s) {
                //编辑框内容改变之后执行该方法
                String str = s.toString();
                // As the last box, it has no next box to focus. The caret is placed after its
                // single character, and touch focus is left on so the box can still be edited.
                if (str.length() > 0 && isFigure(str.charAt(0))) {
                    pwd6 = str;
                    // Index 1 is valid here because the branch only runs when the text has at
                    // least one character.
                    mPwdSix.setSelection(1);
                    iv6.setVisibility(View.VISIBLE);
                    mPwdSix.setCursorVisible(false);
                } else if (str.length() == 0) {
                    if (isInputError) {
                        mPwdFive.requestFocus();
                        mPwdFive.setSelection(mPwdFive.getText().toString().length());
                    }
                    iv6.setVisibility(View.INVISIBLE);
                    mPwdSix.setCursorVisible(true);
                }

                setButtonEnableOrDisable();
            }
        });
    }

    /*判断是否是数字*/
    private boolean isFigure(int c) {
        return c >= 48 && c <= 57;
    }

    /**
     * Mask images, one per box, made visible when that box holds a digit and invisible when it is
     * emptied.
     */
    private ImageView iv1, iv2, iv3, iv4, iv5, iv6;

    /**
     * Enables the confirm button only when none of the six boxes is empty, and swaps the
     * background drawable to match. Every watcher calls it after each change, so the button
     * follows the boxes' state.
     */
    private void setButtonEnableOrDisable() {
        if (StringUtils.isVoid(mPwdOne.getText().toString()) ||
                StringUtils.isVoid(mPwdTwo.getText().toString()) ||
                StringUtils.isVoid(mPwdThree.getText().toString()) ||
                StringUtils.isVoid(mPwdFour.getText().toString()) ||
                StringUtils.isVoid(mPwdFive.getText().toString()) ||
                StringUtils.isVoid(mPwdSix.getText().toString())) {
            mSureBtn.setEnabled(false);
            mSureBtn.setBackgroundResource(R.drawable.background_dark_with_cornor);
        } else {
            mSureBtn.setEnabled(true);
            mSureBtn.setBackgroundResource(R.drawable.green_item_background_with_cornor);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen starts from empty boxes with focus on box one. Each setText
        // fires the watchers, which also reset the masks and the button.
        mPwdOne.setText("");
        mPwdTwo.setText("");
        mPwdThree.setText("");
        mPwdFour.setText("");
        mPwdFive.setText("");
        mPwdSix.setText("");
        mPwdOne.requestFocus();
        // A lock found by initInputPayPass or set by inputPayPass is applied here, which clears
        // and disables all six boxes.
        if (isPayPassLock) {
            setPayPassFocusable(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a pending checkLock from running against views of a destroyed activity.
        mCheckHandler.removeCallbacks(checkLock);
        super.onDestroy();
    }

    /**
     * Restores a lock saved by an earlier session. The lock holds only if the lock flag is true
     * and the saved lock time is under 1,800,000 ms old. In that case the header shows the lock
     * text, polling starts and the dialog is shown. Otherwise the flag is cleared, so a lock older
     * than thirty minutes is dropped here.
     */
    protected void initInputPayPass() {
        if (!StringUtils.isVoid(mDynamicAccountPreferenceHelper.getPayPassLockTime(""))) {
            // Logs how many whole minutes have passed since the lock time, using integer division
            // by 60,000.
            LogUtils.d("mydebug---", "" + (new Date().getTime() - Long.valueOf(mDynamicAccountPreferenceHelper.getPayPassLockTime(""))) / (1000 * 60));
        }
        if (mDynamicAccountPreferenceHelper.getPayPassIsLock(false) &&
                !StringUtils.isVoid(mDynamicAccountPreferenceHelper.getPayPassLockTime("")) &&
                new Date().getTime() - Long.valueOf(mDynamicAccountPreferenceHelper.getPayPassLockTime("")) < 30 * 60 * 1000) {

            mHeadTv.setText(getString(R.string.notice_zhifu_lock));
            isPayPassLock = true;
            // post runs checkLock right away, and checkLock re-posts itself each minute until the
            // lock expires.
            mCheckHandler.post(checkLock);
            CommonPromptDialog dialogg = new CommonPromptDialog(this, getString(R.string.notice_toset_head), getString(R.string.notice_zhifu_buzhengque_lock), mDialogButtonClickListener);
            dialogg.setOkTvText(getString(R.string.wangji_password));
            dialogg.show();
        } else {
            mDynamicAccountPreferenceHelper.putPasPassIsLock(false);
        }
    }

    /**
     * Records one failed password attempt. The count runs 5, 4, 3, 2, 1 across the first four
     * failures. The fifth failure finds inputCount == 1 and locks entry instead of counting down
     * further.
     */
    protected void inputPayPass() {
        // Dismisses any toast still showing so it does not overlap the dialog.
        ToastUtils.cancelToast();
        if (inputCount == 1) {
            // The lock flag and lock time are saved before the dialog opens, so the lock holds
            // across restarts until checkLock or initInputPayPass finds it expired.
            mDynamicAccountPreferenceHelper.putPasPassIsLock(true);
            mDynamicAccountPreferenceHelper.putPayPassLockTime(String.valueOf(new Date().getTime()));
            // Drops the saved count and last-failure time; after unlocking, the count is reset to
            // 5 by checkLock.
            mDynamicAccountPreferenceHelper.removePayPassInput();

            CommonPromptDialog dialogg = new CommonPromptDialog(this, getString(R.string.notice_toset_head), getString(R.string.notice_zhifu_buzhengque_lock), mDialogButtonClickListener);
            dialogg.setOkTvText(getString(R.string.wangji_password));
            dialogg.show();
            setPayPassFocusable(false);
            mHeadTv.setText(getString(R.string.notice_zhifu_lock));
            isPayPassLock = true;
            mCheckHandler.post(checkLock);
            // Hides the keyboard, since the disabled boxes can no longer take input.
            KeyboardUtils.hideSoftInput(this);
        } else {
            LogUtils.d("mydebug---", "inputCount : " + inputCount);
            // Boxes are cleared only while attempts remain. The count is then decremented, and the
            // new count and the current time are saved so that a restart within thirty minutes
            // keeps the count.
            if (inputCount > 1) {
                clearPwd();
            }
            inputCount--;
            mDynamicAccountPreferenceHelper.putPayPassInputCount(inputCount);
            mDynamicAccountPreferenceHelper.putPayPassInputTime(String.valueOf(new Date().getTime()));
            // The dialog text puts the remaining count between two string resources. For example,
            // after the second failure it shows 3.
            CommonPromptDialog dialog = new CommonPromptDialog(this, getString(R.string.notice_toset_head), getString(R.string.notice_zhifu_buzhengque1) + inputCount + getString(R.string.notice_zhifu_buzhengque2)
                    , mDialogButtonClickListener);
            dialog.setOkTvText(getString(R.string.wangji_password));
            dialog.show();
        }
    }


    /**
     * Passing false first empties all six boxes and then makes them disabled and unfocusable.
     * Passing true makes them enabled and focusable again, leaving their text as it is.
     */
    protected void setPayPassFocusable(boolean able) {
        if (!able) {
            mPwdOne.setText("");
            mPwdTwo.setText("");
            mPwdThree.setText("");
            mPwdFour.setText("");
            mPwdFive.setText("");
            mPwdSix.setText("");
        }
        // Touch focus is also set inside setEtFocusAble, so these calls repeat that setting.
        mPwdOne.setFocusableInTouchMode(able);
        mPwdTwo.setFocusableInTouchMode(able);
        mPwdThree.setFocusableInTouchMode(able);
        mPwdFour.setFocusableInTouchMode(able);
        mPwdFive.setFocusableInTouchMode(able);
        mPwdSix.setFocusableInTouchMode(able);

        setEtFocusAble(mPwdOne, able);
        setEtFocusAble(mPwdTwo, able);
        setEtFocusAble(mPwdThree, able);
        setEtFocusAble(mPwdFour, able);
        setEtFocusAble(mPwdFive, able);
        setEtFocusAble(mPwdSix, able);
    }

    protected void setEtFocusAble(EditText editText, boolean able) {
        editText.setEnabled(able);
        editText.setFocusable(able);
        editText.setFocusableInTouchMode(able);
    }

    /**
     * Boxes are emptied from six down to one. Each watcher's empty branch steps focus back a box,
     * so focus ends on box one, and the final requestFocus confirms it.
     */
    protected void clearPwd() {
        mPwdSix.setText("");
        mPwdFive.setText("");
        mPwdFour.setText("");
        mPwdThree.setText("");
        mPwdTwo.setText("");
        mPwdOne.setText("");
        mPwdOne.requestFocus();
    }

    /**
     * Same clearing order as clearPwd, but without the final focus request. Callers that need
     * focus use setRequestFocus with its 200 ms guard.
     */
    private void clearPwdNoRequest() {
        mPwdSix.setText("");
        mPwdFive.setText("");
        mPwdFour.setText("");
        mPwdThree.setText("");
        mPwdTwo.setText("");
        mPwdOne.setText("");
    }

    /**
     * Runs on the main thread through mCheckHandler. Once more than 1,800,000 ms have passed since
     * the saved lock time, it clears the lock, shows the unlock header, re-enables the boxes and
     * resets inputCount to 5. Until then it checks again every 60 seconds. For example, a lock set
     * at minute 0 is released at the first check after minute 30.
     */
    private Runnable checkLock = new Runnable() {

        @Override
        public void run() {
            if (!StringUtils.isVoid(mDynamicAccountPreferenceHelper.getPayPassLockTime("")) &&
                    (new Date().getTime()) - Long.valueOf(mDynamicAccountPreferenceHelper.getPayPassLockTime("")) > 30 * 60 * 1000) {
                mDynamicAccountPreferenceHelper.putPasPassIsLock(false);
                isPayPassLock = false;
                mHeadTv.setText(getString(R.string.notice_zhifu_unlock));
                setPayPassFocusable(true);
                mPwdOne.requestFocus();
                inputCount = 5;
            } else {
                // Re-posting only in this branch means the polling stops by itself once the lock
                // is released.
                mCheckHandler.postDelayed(checkLock, 60 * 1000);
            }
        }
    };
    /**
     * Shared by every prompt dialog on this screen. The positive button opens the wallet web page
     * and finishes this activity. The negative button only clears the boxes for another try, even
     * while locked.
     */
    protected CommonPromptDialog.OnDialogButtonClickListener mDialogButtonClickListener = new CommonPromptDialog.OnDialogButtonClickListener() {
        @Override
        public void dialogBtnClick(boolean ok, boolean cancel) {
            if (ok) {
                // The URL joins the wallet host, the request method path, the app version code and
                // the stored app key as query parameters.
                WalletWebActivity.startWalletWebActivity(WalletPwdCommonActivity.this, getString(R.string.wallet_web_zhifuguanli),
                        HttpRequestBase.URL_HOST_WALLET + ReqMethod.MFMANAGE.getRequestMethod() + "?versionCode=" + CrmHttpTask.VERSION_CODE +
                                "&key=" + AccountPreferenceHelper.newInstance().getAppKey(""));
                finish();
            } else if (cancel) {
                clearPwd();
            }
        }
    };
}
