/*
 * Tells java.util.Observable observers about login and logout changes through a lazily created
 * singleton, then registers the JPush alias and tags again to match the account.
 * notifyLoginOutChanged posts notifyRunnable to the application handler, and the runnable notifies
 * observers with TAG as the argument and queues an alias message on mHandler. mHandler puts the
 * city id into a tag set and calls JPushInterface.setAliasAndTags, and the result goes to
 * mAliasCallback.
 */
package com.velvarex.android.agentrob.function;

import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.lib.utils.LogUtils;

import java.util.HashSet;
import java.util.Observable;
import java.util.Set;

/**
 * 用于登陆登出的通知
 */
public class LoginOutObservalbe extends Observable {
    public final static String TAG = LoginOutObservalbe.class.getSimpleName();

    private static LoginOutObservalbe mInstance;

    private static final int MSG_SET_ALIAS = 1001;

    Runnable notifyRunnable = new Runnable() {

        @Override
        public void run() {
            // Observable.notifyObservers does nothing unless setChanged was called first, so the
            // two calls must stay in this order.
            setChanged();
            notifyObservers(TAG);

            // 推送alias和tag
            AccountPreferenceHelper accountPreh = AccountPreferenceHelper.newInstance();
            boolean isUserLogined = accountPreh.isUserLogined();
            // A logged-in user is registered under the stored user name, with an empty string as
            // the default; a logged-out user gets a fixed alias instead.
            if (isUserLogined) {
                String userName = accountPreh.getUserName("");
                setAlias(userName);
            } else {
                setAlias("12300000000");
            }
        }
    };

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
            case 0:
                logs = "Set tag and alias success";
                LogUtils.i(TAG, logs);
                break;

            // On 6002 the same alias is queued again after 1000 * 60 = 60,000 ms, and each further
            // 6002 result schedules another retry.
            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                LogUtils.i(TAG, logs);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                break;

            // Any other failure code is only logged and is not retried.
            default:
                logs = "Failed with errorCode = " + code;
                LogUtils.e(TAG, logs);
            }
        }

    };;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the singleton, so
     * instance() must first be called on a thread that has a Looper.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case MSG_SET_ALIAS:
                LogUtils.d(TAG, "Set alias in handler.");
                Set<String> tags = new HashSet<String>();
                // The single tag is the text form of getCityId(0), so a result of 0 gives the tag
                // "0".
                tags.add(AccountPreferenceHelper.newInstance().getCityId(0) + "");
                LogUtils.d("tags == " + tags);
                JPushInterface.setAliasAndTags(AgentrobApplicaion.getInstance(), (String) msg.obj,
                        tags, mAliasCallback);
                break;

            default:
                LogUtils.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

    /**
     * Double-checked lazy creation; the thread that makes the first call also fixes the Looper
     * that mHandler uses.
     */
    public static LoginOutObservalbe instance() {
        if (mInstance == null) {
            synchronized (LoginOutObservalbe.class) {
                if (mInstance == null) {
                    mInstance = new LoginOutObservalbe();
                }
            }
        }
        return mInstance;
    }

    private LoginOutObservalbe() {
    }

    /**
     * Returns the current static instance without creating one, so it is null before instance()
     * runs and after removeLoginOutObservalbe.
     */
    public LoginOutObservalbe getInstance() {
        return mInstance;
    }

    /**
     * The next instance() call then builds a new object with no registered observers; observers on
     * the old object are not carried over.
     */
    public void removeLoginOutObservalbe() {
        mInstance = null;
    }

    /**
     * Removing before posting merges several calls made before the runnable runs into one
     * notification and one alias update.
     */
    public void notifyLoginOutChanged() {
        AgentrobApplicaion.getInstance().getHander().removeCallbacks(notifyRunnable);
        AgentrobApplicaion.getInstance().getHander().post(notifyRunnable);
    }

    private void setAlias(String alias) {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

}
