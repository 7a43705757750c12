/*
 * Decides when the gesture password must be entered again for the wallet. Once started,
 * checkRunnable polls on mControlHandler every TIME ms and reads the class of the top task's
 * activity. It clears isToOpenGesture when gesture protection is on and a password is set, the top
 * activity is outside the wallet package, and no gesture input is underway. openGesture then sees
 * the cleared flag, opens GesturePasswordActivity in error or input mode depending on the lock
 * state, and sets the flag back. stopThisControl ends the polling.
 */
package com.velvarex.android.agentrob.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;

import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.preference.DynamicAccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.wallet.GesturePasswordActivity;
import com.velvarex.lib.utils.LogUtils;

import java.util.Date;

public class WalletControlUtil {

    private Activity mActivity;
    private ActivityManager mActivityManager;
    private AccountPreferenceHelper accountHelper;
    private DynamicAccountPreferenceHelper mDynamicAccountPreferenceHelper;

    private final String WALLET = "com.velvarex.android.agentrob.ui.activity.wallet";
    private final long TIME = 1000;//遍历检测的时间间隔

    private boolean isToOpenGesture = true;
    private String mClassName;

    public WalletControlUtil(Activity activity) {
        mActivity = activity;
        accountHelper = AccountPreferenceHelper.newInstance();
        mDynamicAccountPreferenceHelper = DynamicAccountPreferenceHelper.newInstance(accountHelper
                .getUserName(""));
        mActivityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public void getTopActivityPackageName() {
        // Reads only the single top task; mClassName holds the full class name of its top
        // activity, which is matched by substring against WALLET.
        mClassName = mActivityManager.getRunningTasks(1).get(0).topActivity.getClassName();
    }

    /**
     * Stops checkRunnable from being posted twice: it is cleared once polling starts and set again
     * by stopThisControl.
     */
    private boolean isCanOpenControl = true;

    public void startThisControl() {
        if (isCanOpenControl) {
            // Polling starts only if the gesture switch is on and a gesture password is stored;
            // otherwise the flag stays set, so a later call can try again.
            if (mDynamicAccountPreferenceHelper.getSwitchGesture(false)
                    && (!StringUtils.isVoid(mDynamicAccountPreferenceHelper.getGesturePassword("")))) {
                mControlHandler.post(checkRunnable);
                isCanOpenControl = false;
            }
        }
    }

    public void stopThisControl() {
        mControlHandler.removeCallbacks(checkRunnable);
        isCanOpenControl = true;
    }

    public void setIsToOpenGesture(boolean isToOpenGesture) {
        this.isToOpenGesture = isToOpenGesture;
    }

    public boolean getIsToOpenGesture() {
        return isToOpenGesture;
    }

    public synchronized void openGesture() {
        // False means the poller has asked for gesture entry; true means nothing is pending.
        if (!isToOpenGesture) {
            LogUtils.d("control--", ">>>>input gesture before enter into wallet!!");
            if (mDynamicAccountPreferenceHelper.getGestureIsLock(false)
                    && !StringUtils.isVoid(mDynamicAccountPreferenceHelper.getGestureLockTime(""))) {
                Date date = new Date();
                // The lock time is stored as a millisecond timestamp string. Example: a lock set
                // 10 minutes ago gives 600000, under the limit, so input_error mode opens; after
                // 40 minutes the lock is cleared and input mode opens.
                long time = date.getTime()
                        - Long.valueOf(mDynamicAccountPreferenceHelper.getGestureLockTime(""));
                // 锁定时长为30分钟
                if (time < 1800000L) {
                    GesturePasswordActivity.startGesturePasswordActivity(mActivity, "input_error",
                            true);
                } else {
                    mDynamicAccountPreferenceHelper.putGestureIsLock(false);
                    GesturePasswordActivity
                            .startGesturePasswordActivity(mActivity, "input", true);
                }

            } else {
                mDynamicAccountPreferenceHelper.putGestureIsLock(false);
                GesturePasswordActivity.startGesturePasswordActivity(mActivity, "input", true);
            }
            // Reset so the next prompt waits until the poller clears the flag again.
            isToOpenGesture = true;
        }
    }

    /**
     * Bound to the looper of the thread that constructs this object, so construction must happen
     * on a thread that has one, such as the main thread.
     */
    private Handler mControlHandler = new Handler();
    private Runnable checkRunnable = new Runnable() {
        public void run() {
            getTopActivityPackageName();
            LogUtils.d("mydebug---",
                    isToOpenGesture
                            + " , "
                            + !mClassName.contains(WALLET)
                            + " , "
                            + mDynamicAccountPreferenceHelper.getSwitchGesture(false)
                            + " , "
                            + !StringUtils.isVoid(mDynamicAccountPreferenceHelper
                                    .getGesturePassword("")) + " , "
                            + !mDynamicAccountPreferenceHelper.getIsInGestureInput(false));

            // 手势密码已开启且已设置，当前不在钱包页面，且不在手势密码输入中时，标记需要输入手势密码
            if (isToOpenGesture
                    && !mClassName.contains(WALLET)
                    && mDynamicAccountPreferenceHelper.getSwitchGesture(false)
                    && !StringUtils.isVoid(mDynamicAccountPreferenceHelper.getGesturePassword(""))
                    && !mDynamicAccountPreferenceHelper.getIsInGestureInput(false)) {
                isToOpenGesture = false;
            }
            synchronized (checkRunnable) {
                // Reposting keeps the loop running every TIME ms until stopThisControl removes the
                // callback.
                mControlHandler.postDelayed(checkRunnable, TIME);
            }
        }
    };

}
