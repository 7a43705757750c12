/*
 * Verifies, sets, changes or resets the gesture pattern that guards the wallet, picking the mode
 * from the "from" extra that the static starters pass in. initView maps that extra to the `what`
 * code, and each gesture that GesturePwdView reports as complete goes through the listener to
 * set(), update(), input() or reset(). Wrong attempts decrement inputCount, which is saved per
 * account in DynamicAccountPreferenceHelper together with a timestamp. When the count reaches
 * zero, a lock flag and lock time are stored, the pad is disabled, and checkLock or
 * checkUpdateLock polls once a minute until 30 minutes have passed. Successful flows return a
 * result, store the pattern, or open the wallet page, then finish.
 */
package com.velvarex.android.agentrob.ui.activity.wallet;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.preference.DynamicAccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.wallet.version4_4.WalletPageActivity;
import com.velvarex.android.agentrob.ui.widget.GesturePwdView;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.android.agentrob.utils.CharSequenceUtils;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.lib.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

/**
 * 手势密码验证页面
 */
public class GesturePasswordActivity extends GesturePwdCommonActivity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * firstGesturePwd and againGesturePwd hold the two entries of set() and reset().
	 * gesturePwd_update holds the first new entry in update(). oldPwd comes from the "oldPwd"
	 * extra and is compared with the MD5 of the entered pattern.
	 */
	private String firstGesturePwd,gesturePwd_update,againGesturePwd, oldPwd;

	/**是否第一次设置*/
	private boolean isFirstSet = true;

	/**
	 * Built in initGestureCompletedListener, which dispatches on `what`; it must be created before
	 * it is passed to the view at the end of initView.
	 */
	private GesturePwdView.GestureCompletedListener mGestureCompletedListener;

	/**
	 * The dynamic helper is created from this helper's user name, so attempt counts, lock state
	 * and the stored pattern are kept per account.
	 */
	private AccountPreferenceHelper mAccountPreferenceHelper; // 配置文件
	private DynamicAccountPreferenceHelper mDynamicAccountPreferenceHelper;

	/** 页面来源 */
	private String fromWhere;
	/**
	 * Intent extra key whose value must be one of the FROM_* constants; initView and the back
	 * handlers call equals on it, so it must not be null.
	 */
	private static final String FROM = "from";

	/**
	 * Values for the FROM extra. Only FROM_SET and FROM_INPUTSWITCH are started for a result, and
	 * the set and input paths answer them with setResult.
	 */
	public static final String FROM_SET = "set";
	public static final String FROM_UPDATE = "update";
	public static final String FROM_INPUT = "input";
	public static final String FROM_INPUT_ERROR = "input_error";
	public static final String FROM_INPUTSWITCH = "input_switch";
	public static final String FROM_RESET = "reset";

	/**
	 * Created with the constructing thread's looper, which is the main thread for an activity, so
	 * posted runnables may touch views.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Step within update(): 0 checks the old pattern, 1 takes the first new entry, 2 confirms it.
	 * Lockout only happens in step 0, so the lock pollers leave this at 0.
	 */
	private int update = 0;
	/** 手势完成后的处理 0是设置 1是修改 2是输入 3是重置 */
	private int what = -1;


	/**
	 * data must not be null. FROM_SET uses request code 221 and FROM_INPUTSWITCH uses 331, so the
	 * caller receives the result that set() or input() posts; all other modes are started without
	 * a result.
	 */
	public static void startGesturePasswordActivity(Activity from, String data) {
		Intent intent = new Intent(from, GesturePasswordActivity.class);
		intent.putExtra(FROM, data);
		if (data.equals(FROM_SET)) {
			from.startActivityForResult(intent, 221);
		} else if (data.equals(FROM_INPUTSWITCH)) {
			from.startActivityForResult(intent, 331);
		} else {
			from.startActivity(intent);
		}
	}

	/**修改手势密码时需要旧密码*/
	public static void startGesturePasswordActivity(Activity from, String data,
			String pwdOld) {
		// update() compares MD5encrypt of the entered pattern with this value, so the caller must
		// pass it in that same encoded form.
		Intent intent = new Intent(from, GesturePasswordActivity.class);
		intent.putExtra(FROM, data);
		intent.putExtra("oldPwd", pwdOld);
		from.startActivity(intent);
	}

	// 为true时验证成功后直接退出，不跳到钱包页面
	private boolean isControl = false;

	/**
	 * With isControl true, a successful input() only finishes, back and the title button show an
	 * exit prompt, and the forget link leaves this page open.
	 */
	public static void startGesturePasswordActivity(Activity activity, String data, boolean isControl) {
		Intent intent = new Intent(activity, GesturePasswordActivity.class);
		intent.putExtra(FROM, data);
		intent.putExtra("isControl", isControl);
		activity.startActivity(intent);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * Reads every extra first, because each branch below depends on fromWhere, oldPwd or
	 * isControl. An unrecognised mode leaves what at -1, and completed gestures are then ignored.
	 */
	private void initView() {
		fromWhere = this.getIntent().getStringExtra(FROM);
		oldPwd = this.getIntent().getStringExtra("oldPwd");
		isControl = this.getIntent().getBooleanExtra("isControl", false);

		mTitleView.mLeftButtonIV.setVisibility(View.VISIBLE);
		mTitleView.mLeftButtonIV.setOnClickListener(this);

        mAccountPreferenceHelper = AccountPreferenceHelper.newInstance();
        mDynamicAccountPreferenceHelper = DynamicAccountPreferenceHelper.newInstance(mAccountPreferenceHelper.getUserName(""));

		if (fromWhere.equals(FROM_SET)) {
			what = 0;
			setTitleAndHead(getString(R.string.set_gesturepwd_title), getString(R.string.set_gesturepwd_pwd));
		} else if (fromWhere.equals(FROM_UPDATE)) {
			what = 1;
			mBottomTv.setVisibility(View.VISIBLE);
			mBottomTv.setOnTouchListener(this);
			// 判断手势输入是否锁定，而且时间没到
			if (mDynamicAccountPreferenceHelper.getGestureIsLock(false) && !StringUtils.isVoid(mDynamicAccountPreferenceHelper.getGestureLockTime(""))
					&& (new Date().getTime() - Long.valueOf(mDynamicAccountPreferenceHelper.getGestureLockTime(""))) < 1800000L) {
				// The lock is still active, because less than 1800000 ms (30 minutes) has passed
				// since the stored lock time. For example, a lock set 10 minutes ago gives 600000
				// < 1800000, so the pad stays disabled and checkUpdateLock starts polling.
				setTitleAndHead(getString(R.string.change_gesturepwd_title), getString(R.string.notice_gesture_locking));
				mGesturePwdView.setGestureOpen(false);
				mHandler.post(checkUpdateLock);
			} else {
				// The lock is absent or expired, so the flag is cleared. The saved count is
				// restored only if the last failure was within 30 minutes; otherwise inputCount
				// keeps its default of 5.
				mDynamicAccountPreferenceHelper.putGestureIsLock(false);
				setTitleAndHead(getString(R.string.change_gesturepwd_title), getString(R.string.change_gesturepwd_oldpwd));
				String inputTime = mDynamicAccountPreferenceHelper.getGestureInputTime("");
				if (!StringUtils.isVoid(inputTime) && (new Date().getTime() - Long.valueOf(inputTime)) < 1800000L) {
					inputCount = mDynamicAccountPreferenceHelper.getGestureInputCount(0);
				}
			}
		} else if (fromWhere.equals(FROM_INPUT)){
			// Same 30-minute rule for restoring the remaining attempts. The title is identical in
			// both branches.
			String inputTime = mDynamicAccountPreferenceHelper.getGestureInputTime("");
			if (!StringUtils.isVoid(inputTime) && (new Date().getTime() - Long.valueOf(inputTime)) < 1800000L) {
				inputCount = mDynamicAccountPreferenceHelper.getGestureInputCount(0);
				setTitleAndHead(getString(R.string.input_gesturepwd), "");
			} else {
				setTitleAndHead(getString(R.string.input_gesturepwd), "");
			}
			what = 2;
			mBottomTv.setVisibility(View.VISIBLE);
			mBottomTv.setOnTouchListener(this);

			// Marks input as in progress. finish() and a successful input() clear this mark. Only
			// this mode registers the screen-on receiver, matching the single unregister in
			// onDestroy.
			mDynamicAccountPreferenceHelper.putIsInGestureInput(true);
			// 注册屏幕亮屏广播接收器
			registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
		} else if (fromWhere.equals(FROM_INPUT_ERROR)){
			// Opens already locked. what stays -1, so gestures do nothing until checkLock finds
			// the lock expired and switches to input mode.
			setTitleAndHead(getString(R.string.input_gesturepwd), getString(R.string.notice_gesture_locking));
			mGesturePwdView.setGestureOpen(false);
			mHandler.post(checkLock);

			mBottomTv.setVisibility(View.VISIBLE);
			mBottomTv.setOnTouchListener(this);

			mDynamicAccountPreferenceHelper.putIsInGestureInput(true);
		}else if(fromWhere .equals(FROM_RESET)){
			// Uses the same two-entry flow as FROM_SET, but reset() stores the result itself.
			what = 3;
			setTitleAndHead(getString(R.string.set_gesturepwd_title), getString(R.string.set_gesturepwd_pwd));
		}else if(fromWhere .equals(FROM_INPUTSWITCH)){
			// Same as FROM_INPUT, except that the receiver is not registered and success returns
			// RESULT_OK to the request-code-331 caller.
			setTitleAndHead(getString(R.string.input_gesturepwd), "");
			what = 2;
			mBottomTv.setVisibility(View.VISIBLE);
			mBottomTv.setOnTouchListener(this);
			String inputTime = mDynamicAccountPreferenceHelper.getGestureInputTime("");
			if (!StringUtils.isVoid(inputTime) && (new Date().getTime() - Long.valueOf(inputTime)) < 1800000L) {
				inputCount = mDynamicAccountPreferenceHelper.getGestureInputCount(0);
			}
			mDynamicAccountPreferenceHelper.putIsInGestureInput(true);
		}
		// Installed last, after `what` has been chosen for the mode.
		initGestureCompletedListener();
		mGesturePwdView.setGestureCompletedListener(mGestureCompletedListener);
	}

	/**
	 * Posted 300 ms after gesturePwdDisCorrected so the error drawing stays visible briefly before
	 * the pad clears. In verify modes it keeps the pad disabled once inputCount is below zero,
	 * which the lockout paths cause by decrementing again after reaching 0.
	 */
	private Runnable resetGestureRunnable = new Runnable() {

		@Override
		public void run() {
			mGesturePwdView.resetGesturePwd();
			if (what == 2 || what == 1) {
				if (inputCount < 0) {
					mGesturePwdView.setGestureOpen(false);
				}
			}
		}

	};

	// 判断锁定时间
	private Runnable checkLock = new Runnable() {

		@Override
		public void run() {
			// Reschedules itself every 60000 ms until the stored lock time is more than 30 minutes
			// old. It then returns to input mode with 5 fresh attempts. A missing lock time also
			// just reschedules.
			if (!StringUtils.isVoid(mDynamicAccountPreferenceHelper.getGestureLockTime(""))) {
				// 锁定时间过去了
				if (new Date().getTime() - Long.valueOf(mDynamicAccountPreferenceHelper.getGestureLockTime("")) > 1800000L) {
					what = 2;
					setTitleAndHead(getString(R.string.input_gesturepwd), "");
					mGesturePwdView.setGestureOpen(true);

					mDynamicAccountPreferenceHelper.putGestureIsLock(false);
					inputCount = 5;
				} else {
					mHandler.postDelayed(checkLock, 60000L);
				}
			} else {
				mHandler.postDelayed(checkLock, 60000L);
			}
		}

	};
	/**
	 * Same polling as checkLock, but on expiry it returns to update mode (what = 1) with the
	 * old-pattern prompt.
	 */
	private Runnable checkUpdateLock = new Runnable() {

		@Override
		public void run() {
			if (!StringUtils.isVoid(mDynamicAccountPreferenceHelper.getGestureLockTime(""))) {
				if (new Date().getTime() - Long.valueOf(mDynamicAccountPreferenceHelper.getGestureLockTime("")) > 1800000L) {
					what = 1;
					setTitleAndHead(getString(R.string.change_gesturepwd_title), getString(R.string.change_gesturepwd_oldpwd));
					mGesturePwdView.setGestureOpen(true);

					mDynamicAccountPreferenceHelper.putGestureIsLock(false);
					inputCount = 5;
				} else {
					mHandler.postDelayed(checkUpdateLock, 60000L);
				}
			} else {
				mHandler.postDelayed(checkUpdateLock, 60000L);
			}
		}

	};

	private void initGestureCompletedListener() {
		mGestureCompletedListener = new GesturePwdView.GestureCompletedListener() {

			@Override
			public void onGestureCompleted() {
				switch (what) {
				case 0: // 设置
					set();
					break;
				case 1: // 修改
					update();
					break;
				case 2: // 输入验证
					input();
					break;
				case 3: // 重置
                    reset();
					break;
					default:
						break;
				}
			}
		};
	}

	/**
	 * Uses a two-phase entry with isFirstSet as the phase flag. An entry shorter than 4 characters
	 * returns before resetGesturePwd, so the delayed runnable clears the pad after the error
	 * display. An empty entry stays in the first phase. A mismatch on confirmation restarts from
	 * the first phase.
	 */
	public void set() {
		if (isFirstSet) {
			firstGesturePwd = mGesturePwdView.getPwd();
			if (!StringUtils.isVoid(firstGesturePwd)) {
				if (firstGesturePwd.length() < 4) {
					ToastUtil.showShorMsg(GesturePasswordActivity.this, getString(R.string.notice_gesture_tooshort));
					mGesturePwdView.gesturePwdDisCorrected();
					mHandler.postDelayed(resetGestureRunnable, 300L);
					return;
				} else {
					isFirstSet = false;
					setTitleAndHead(getString(R.string.set_gesturepwd_title),
							getString(R.string.set_gesturepwd_pwd_again));
				}
			} else {
				ToastUtil.showShorMsg(GesturePasswordActivity.this, getString(R.string.notice_input_gesture));
			}
			mGesturePwdView.resetGesturePwd();
		} else {
			againGesturePwd = mGesturePwdView.getPwd();
			if (StringUtils.isVoid(againGesturePwd)) {
				ToastUtil.showShorMsg(GesturePasswordActivity.this, getString(R.string.notice_input_gesture));
				mGesturePwdView.resetGesturePwd();
			} else if (!againGesturePwd.equals(firstGesturePwd)) {
				ToastUtil.showShorMsg(GesturePasswordActivity.this, getString(R.string.notice_notcorrected_gesture));
				mGesturePwdView.gesturePwdDisCorrected();
				mHandler.postDelayed(resetGestureRunnable, 300L);
				isFirstSet = true;
				setTitleAndHead(getString(R.string.set_gesturepwd_title), getString(R.string.set_gesturepwd_pwd));
			} else {
				// set() does not store the pattern. When the dialog is dismissed, it returns the
				// pattern to the caller in the "gesturePwd" extra with RESULT_OK.
				CommonPromptDialog cpUtils = new CommonPromptDialog(GesturePasswordActivity.this, R.string.set_gesturepwd_pwd_success, R.string.notice_gesture_setsuccess, null);
				cpUtils.displayOkBtn();
				cpUtils.show();
				cpUtils.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						Intent intent = new Intent(GesturePasswordActivity.this, BankCardManageActivity.class);
						intent.putExtra("gesturePwd", againGesturePwd);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
			}
		}
	}

	/**
	 * Each call handles one completed gesture for the current `update` step and then advances or
	 * rewinds that step.
	 */
	public void update() {
		switch (update) {
		case 0:// 验证原密码
			if (StringUtils.isVoid(mGesturePwdView.getPwd())) {
				ToastUtil.showShorMsg(GesturePasswordActivity.this, getString(R.string.notice_input_gesture));
			} else if (!CharSequenceUtils.MD5encrypt(mGesturePwdView.getPwd()).equals(oldPwd)) {
				// Example: with 5 attempts left, a wrong entry leaves 4; that count and the
				// current time are saved and shown in the toast. The fifth wrong entry reaches 0
				// and takes the lockout branch.
				inputCount--;
				if (inputCount == 0) {
					CommonPromptDialog cpUtils = new CommonPromptDialog(this, R.string.notice_toset_head, R.string.notice_gesture_lock, forgetGestureListener);
					cpUtils.setOkTvText(getString(R.string.wangji_password));
					cpUtils.show();
					inputCount--;
					mGesturePwdView.gesturePwdDisCorrected();
					mHandler.postDelayed(resetGestureRunnable, 300L);
					setTitleAndHead(getString(R.string.change_gesturepwd_title), getString(R.string.notice_gesture_locking));

					// Stores the lock and clears the saved count and time, so after the lock
					// expires initView and onResume start again from 5.
					mDynamicAccountPreferenceHelper.putGestureIsLock(true);
					mDynamicAccountPreferenceHelper.putGestureLockTime(String.valueOf(new Date().getTime()));
					mDynamicAccountPreferenceHelper.removeGestureInputCountAndTime();
					mHandler.post(checkUpdateLock);
					break;
				} else {
					mDynamicAccountPreferenceHelper.putGestureInputCount(inputCount);
					mDynamicAccountPreferenceHelper.putGestureInputTime(String.valueOf(new Date().getTime()));
					ToastUtil.showShorMsg(GesturePasswordActivity.this, getString(R.string.notice_notcorrected_gesture2)
							+ inputCount + getString(R.string.notice_notcorrected_gesture3));
					mGesturePwdView.gesturePwdDisCorrected();
					mHandler.postDelayed(resetGestureRunnable, 300L);
					// This break skips resetGesturePwd below, leaving the wrong entry drawn until
					// resetGestureRunnable clears it.
					break;
				}
			} else {
				setTitleAndHead(getString(R.string.change_gesturepwd_title), getString(R.string.change_gesturepwd_newpwd));
				// The old pattern is accepted, so the forget link is hidden for the new-pattern
				// steps.
				update = 1;
				mBottomTv.setVisibility(View.GONE);
			}
			mGesturePwdView.resetGesturePwd();
			break;
		case 1:// 验证新密码第一次输入
			gesturePwd_update = mGesturePwdView.getPwd();
			if (!StringUtils.isVoid(gesturePwd_update)) {
				// The same minimum length as set(): entries under 4 characters are rejected and
				// the step stays at 1.
				if (gesturePwd_update.length() < 4) {
					ToastUtil.showShorMsg(GesturePasswordActivity.this, getString(R.string.notice_gesture_tooshort));
					mGesturePwdView.gesturePwdDisCorrected();
					mHandler.postDelayed(resetGestureRunnable, 300L);
					break;
				} else if (CharSequenceUtils.MD5encrypt(gesturePwd_update).equals(mDynamicAccountPreferenceHelper.getGesturePassword(""))) {
					// 新旧密码相同
					ToastUtil.showShorMsg(GesturePasswordActivity.this, getString(R.string.notice_gesture_xiangtong));
					mGesturePwdView.gesturePwdDisCorrected();
					mHandler.postDelayed(resetGestureRunnable, 300L);
					break;
				} else {
					update = 2;
					setTitleAndHead(getString(R.string.change_gesturepwd_title), getString(R.string.change_gesturepwd_newpwdagain));
					mBottomTv.setVisibility(View.GONE);
				}
			} else {
				ToastUtil.showShorMsg(GesturePasswordActivity.this, getString(R.string.notice_input_gesture));
			}
			mGesturePwdView.resetGesturePwd();

			break;
		case 2:// 验证新密码第二次输入
			String gesturePwd_updateAgain = mGesturePwdView.getPwd();
			if (StringUtils.isVoid(gesturePwd_updateAgain)) {
				ToastUtil.showShorMsg(GesturePasswordActivity.this, getString(R.string.notice_input_gesture));
				mGesturePwdView.resetGesturePwd();
			} else if (!gesturePwd_updateAgain.equals(gesturePwd_update)) {
				ToastUtil.showShorMsg(GesturePasswordActivity.this, getString(R.string.notice_notcorrected_gesture));
				mGesturePwdView.gesturePwdDisCorrected();
				mHandler.postDelayed(resetGestureRunnable, 300L);
				setTitleAndHead(getString(R.string.change_gesturepwd_title), getString(R.string.change_gesturepwd_newpwd));
				// A mismatched confirmation goes back to step 1 rather than step 0, so the old
				// pattern does not have to be checked again.
				update = 1;
			} else {
				// The success dialog and finish happen only if the helper reports the write
				// succeeded; otherwise the page stays open in step 2.
				if (mDynamicAccountPreferenceHelper.putGesturePassword(gesturePwd_updateAgain)) {
					CommonPromptDialog cpUtils = new CommonPromptDialog(GesturePasswordActivity.this, R.string.notice_toset_head, R.string.notice_success_gesturepwd, null);
					cpUtils.displayOkBtn();
					cpUtils.show();
					cpUtils.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							finish();
						}
					});
				}
			}
			break;
		}
	}

	/**
	 * Remaining wrong attempts before lockout. It starts at 5 and is restored from preferences in
	 * initView within 30 minutes of the last failure. checkLock, checkUpdateLock and onResume set
	 * it back to 5.
	 */
	private int inputCount = 5;

	/**
	 * Checks the entry by comparing its MD5 with the stored gesture password, using the same
	 * countdown and lockout as update() step 0.
	 */
	private void input() {
		String gesturePwdInput = mGesturePwdView.getPwd();
		if (StringUtils.isVoid(gesturePwdInput)) {
			ToastUtil.showShorMsg(GesturePasswordActivity.this, getString(R.string.notice_input_gesture));
			mGesturePwdView.resetGesturePwd();
		} else if (!CharSequenceUtils.MD5encrypt(gesturePwdInput).equals(mDynamicAccountPreferenceHelper.getGesturePassword(""))) {
			inputCount--;
			if (inputCount == 0) {
				CommonPromptDialog cpUtils = new CommonPromptDialog(this, R.string.notice_toset_head, R.string.notice_gesture_lock, forgetGestureListener);
				cpUtils.setOkTvText(getString(R.string.wangji_password));
				cpUtils.show();
				inputCount--;
				mGesturePwdView.gesturePwdDisCorrected();
				mHandler.postDelayed(resetGestureRunnable, 300L);
				setTitleAndHead(getString(R.string.input_gesturepwd), getString(R.string.notice_gesture_locking));

				// Stores the lock flag and time and clears the count. checkLock then polls and
				// re-enables input once the 30 minutes have passed.
				mDynamicAccountPreferenceHelper.putGestureIsLock(true);
				mDynamicAccountPreferenceHelper.putGestureLockTime(String.valueOf(new Date().getTime()));
				mDynamicAccountPreferenceHelper.removeGestureInputCountAndTime();
				mHandler.post(checkLock);
			} else {
				mDynamicAccountPreferenceHelper.putGestureInputCount(inputCount);
				mDynamicAccountPreferenceHelper.putGestureInputTime(String.valueOf(new Date().getTime()));
				ToastUtil.showShorMsg(GesturePasswordActivity.this, getString(R.string.notice_notcorrected_gesture));
				// Shows the remaining attempts in the head text; for example, the first failure
				// from 5 displays 4.
				mHeadTv.setText(getString(R.string.notice_gesture_wrong1) + inputCount
						+ getString(R.string.notice_gesture_wrong2));
				mGesturePwdView.gesturePwdDisCorrected();
				mHandler.postDelayed(resetGestureRunnable, 300L);
			}
		} else {
			// On success, it clears the in-input mark and the failure history before leaving, so
			// the next visit starts with a full count.
			mDynamicAccountPreferenceHelper.putIsInGestureInput(false);
			mDynamicAccountPreferenceHelper.removeGestureInputCountAndTime();
			if (fromWhere.equals(FROM_INPUTSWITCH)) {
				setResult(RESULT_OK);
				finish();
			} else {
				if (isControl) {
					finish();
				} else {
					WalletPageActivity.startWalletPageActivity(this);
					stopWalletControl();
					finish();
				}
			}
		}
	}

	/**
	 * Uses the same two-phase entry as set(). After the dialog is dismissed it stores the pattern,
	 * turns the gesture switch on, clears the lock (lock time "0") and the input mark, and then
	 * opens the wallet page.
	 */
	public void reset() {
		if (isFirstSet) {
			firstGesturePwd = mGesturePwdView.getPwd();
			if (!StringUtils.isVoid(firstGesturePwd)) {
				if (firstGesturePwd.length() < 4) {
					ToastUtil.showShorMsg(this, getString(R.string.notice_gesture_tooshort));
					mGesturePwdView.gesturePwdDisCorrected();
					mHandler.postDelayed(resetGestureRunnable, 300L);
					return;
				} else {
					isFirstSet = false;
					setTitleAndHead(getString(R.string.set_gesturepwd_title),
							getString(R.string.set_gesturepwd_pwd_again));
				}
			} else {
				ToastUtil.showShorMsg(this, getString(R.string.notice_input_gesture));
			}
			mGesturePwdView.resetGesturePwd();
		} else {
			againGesturePwd = mGesturePwdView.getPwd();
			if (StringUtils.isVoid(againGesturePwd)) {
				ToastUtil.showShorMsg(this, getString(R.string.notice_input_gesture));
				mGesturePwdView.resetGesturePwd();
			} else if (!againGesturePwd.equals(firstGesturePwd)) {
				ToastUtil.showShorMsg(this, getString(R.string.notice_notcorrected_gesture));
				mGesturePwdView.gesturePwdDisCorrected();
				mHandler.postDelayed(resetGestureRunnable, 300L);
				isFirstSet = true;
				setTitleAndHead(getString(R.string.set_gesturepwd_title), getString(R.string.set_gesturepwd_pwd));
			} else {
				CommonPromptDialog cpUtils = new CommonPromptDialog(this, R.string.notice_toset_head,
						R.string.set_gesturepwd_pwd_success, null);
				cpUtils.displayOkBtn();
				cpUtils.show();
				cpUtils.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						mDynamicAccountPreferenceHelper.removeGestureInputCountAndTime();

						mDynamicAccountPreferenceHelper.putSwitchGesture(true);
						mDynamicAccountPreferenceHelper.putGesturePassword(againGesturePwd);
						mDynamicAccountPreferenceHelper.putGestureIsLock(false);
						mDynamicAccountPreferenceHelper.putGestureLockTime("0");
						mDynamicAccountPreferenceHelper.putIsInGestureInput(false);

						WalletPageActivity.startWalletPageActivity(GesturePasswordActivity.this);
						stopWalletControl();
						finish();
					}
				});
			}

		}
	}


	/**
	 * Every mode change goes through here so the title and the instruction line stay in step.
	 */
	private void setTitleAndHead(String title, String head) {
		mTitleView.mTitleCenterTV.setText(title);
		mHeadTv.setText(head);
	}



	/**
	 * Handles only the title's left button. Set, reset and update modes ask for confirmation
	 * before exiting. Input modes show the wallet exit prompt when isControl is true and otherwise
	 * just finish.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left_button:
			if (fromWhere.equals(FROM_SET) || fromWhere.equals(FROM_RESET)) {
				StringUtils.exitActivity(this, getString(R.string.notice_exit_gestureset));
			} else if (fromWhere.equals(FROM_UPDATE)) {
				StringUtils.exitActivity(this, getString(R.string.notice_exit_gestureupdate));
			} else {
				if (isControl) {
					StringUtils.exitActivity(this, getString(R.string.notice_tuichu_qianbao),isControl);
				} else {
					finish();
				}
			}
			break;
		}
	}

	/**
	 * Makes the bottom "forget" text act as a button. It darkens on press, and on release restores
	 * its color and opens WalletPasswordActivity in "forgetgesture" mode. Returning true consumes
	 * the whole touch sequence, so ACTION_UP is delivered.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.tv_gesturepwd_bottom:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mBottomTv.setTextColor(Color.parseColor("#333333"));
				break;
			case MotionEvent.ACTION_UP:
				mBottomTv.setTextColor(Color.parseColor("#999999"));
				if (fromWhere.equals(GesturePasswordActivity.FROM_INPUTSWITCH)) {
					WalletPasswordActivity.startWalletPasswordActivity(this, "forgetgesture", true);
				} else {
					WalletPasswordActivity.startWalletPasswordActivity(this, "forgetgesture");
				}
				stopWalletControl();
				// With isControl, this page stays open under the password page; otherwise the
				// input mark is cleared and the page closes.
				if (!isControl) {
					mDynamicAccountPreferenceHelper.putIsInGestureInput(false);
					finish();
				}
				break;
			}
			break;
		}
		return true;
	}

	/**
	 * Mirrors the title button so that the back key and the arrow give the same exit behaviour in
	 * each mode.
	 */
	@Override
	public void onBackPressed() {
		if (fromWhere.equals(FROM_SET) || fromWhere.equals(FROM_RESET)) {
			StringUtils.exitActivity(this, getString(R.string.notice_exit_gestureset));
		} else if (fromWhere.equals(FROM_UPDATE)) {
			StringUtils.exitActivity(this, getString(R.string.notice_exit_gestureupdate));
		} else {
			if (isControl) {
				StringUtils.exitActivity(this, getString(R.string.notice_tuichu_qianbao), isControl);
			} else {
                super.onBackPressed();
			}
		}
	}

	/**
	 * Input modes redraw the pad when the page returns to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (fromWhere.equals(FROM_INPUT) || fromWhere.equals(FROM_INPUT_ERROR)) {
			mGesturePwdView.invalidate();
		}

		if (fromWhere.equals(FROM_INPUT) || fromWhere.equals(FROM_INPUT_ERROR)) {
			stopWalletControl();
		}

		if (fromWhere.equals(FROM_UPDATE)) {
			// The -10 and empty-string defaults show that both the count and time keys are absent,
			// for example after a successful verification elsewhere. In that case the update flow
			// starts again from 5 attempts.
			if (mDynamicAccountPreferenceHelper.getGestureInputCount(-10) == -10
					&& StringUtils.isVoid(mDynamicAccountPreferenceHelper.getGestureInputTime(""))) {
				inputCount = 5;
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Every exit path, including the dialog callbacks, comes through here, so the in-input mark is
	 * always cleared on leaving.
	 */
	@Override
	public void finish() {
		mDynamicAccountPreferenceHelper.putIsInGestureInput(false);
		super.finish();
	}

	/**
	 * Removes both polling runnables so they stop rescheduling after the activity is gone. The
	 * receiver is unregistered only for FROM_INPUT, the one mode that registered it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (fromWhere.equals(FROM_INPUT)) {
			unregisterReceiver(receiver);
		}
		// 移除锁定检查的定时任务
		mHandler.removeCallbacks(checkLock);
		mHandler.removeCallbacks(checkUpdateLock);
	}

	/**
	 * When the screen turns on, it rebuilds the pad's paint and points and redraws.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, final Intent intent) {
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				LogUtils.d("mydebug---", "screem on on on on ");
				// 屏幕亮的时候，初始化view的paint等
				mGesturePwdView.initPaint();
				mGesturePwdView.initPoints();
				mGesturePwdView.invalidate();
			}
		}
	};

	/**
	 * Listener for the lockout dialog, whose OK button is relabelled as forgot password. OK
	 * switches to the wallet password page in "forgetgesture" mode and closes this page; cancel
	 * leaves the locked page in place.
	 */
	private CommonPromptDialog.OnDialogButtonClickListener forgetGestureListener = new CommonPromptDialog.OnDialogButtonClickListener() {

		@Override
		public void dialogBtnClick(boolean okBtnClick, boolean cancelBtnClick) {
			if (okBtnClick) {
				WalletPasswordActivity.startWalletPasswordActivity(GesturePasswordActivity.this, "forgetgesture");
				stopWalletControl();
				finish();
			}
		}
	};

}
