/*
 * Base class for wallet screens: it locks the wallet behind a gesture password when the screen
 * turns off. onCreate builds a WalletControlUtil and the per-user preferences, then registers a
 * finish handler with the application. Each onResume opens the gesture through WalletControlUtil
 * and registers a screen-off receiver. On screen-off, if gestures are switched on and no gesture
 * input is already in progress, the receiver launches GesturePasswordActivity. stopWalletControl
 * is public so that subclasses moving to another screen can unregister early.
 */
package com.velvarex.android.agentrob.ui.activity.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.preference.DynamicAccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.android.agentrob.utils.WalletControlUtil;
import com.velvarex.lib.utils.NetworkUtils;

import java.util.Date;

/**
 *  Activity中加入了解锁，锁定，输入手势，以及其他以及其广播接收 等功能
 *
 */
public class GestureControlActivity extends BaseActivity {
    protected WalletControlUtil mWalletControlUtil;
    private AccountPreferenceHelper accountHelper;
    private DynamicAccountPreferenceHelper dynamicHelper;
    /**
     * Reads dynamicHelper, which is set in onCreate; the receiver is registered only in onResume,
     * which runs later.
     */
    protected BroadcastReceiver mScreemReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent){

            if (!dynamicHelper.getSwitchGesture(false)){
                // 手势密码未开启
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())){
                if (!dynamicHelper.getIsInGestureInput(false))
                {
                    // A lock older than 1800000 ms (30 minutes), a missing lock time, or no lock
                    // at all clears the lock and opens plain "input". A lock set 10 minutes ago
                    // instead opens "input_error".
                    if (!dynamicHelper.getGestureIsLock(false)
                            || StringUtils.isVoid(dynamicHelper.getGestureLockTime("")) || (new Date().getTime() - Long.valueOf(dynamicHelper.getGestureLockTime(""))) >= 1800000)
                    {
                        dynamicHelper.putGestureIsLock(false);
                        GesturePasswordActivity.startGesturePasswordActivity(GestureControlActivity.this, "input", true);
                    } else {
                        GesturePasswordActivity.startGesturePasswordActivity(GestureControlActivity.this,
                                "input_error", true);
                    }
                    // Marks gesture input as in progress, so a further screen-off does not launch
                    // a second gesture screen.
                    dynamicHelper.putIsInGestureInput(true);
                    mWalletControlUtil.setIsToOpenGesture(true);
                }
            }
        }

    };

    /**
     * Registered with the application in onCreate and removed in onDestroy, so a message with what
     * == 2 sent through it finishes this screen.
     */
    private Handler mToFinishHandler =  new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // 当此handler接受到就finish()
            switch(msg.what) {
                case 2:
                    GestureControlActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mWalletControlUtil = new WalletControlUtil(GestureControlActivity.this);

        accountHelper = AccountPreferenceHelper.newInstance();
        // The per-user preferences are keyed by the stored user name, with "" when none is stored.
        dynamicHelper = DynamicAccountPreferenceHelper.newInstance(accountHelper.getUserName(""));
        AgentrobApplicaion.getInstance().addFinishHandlerToList(mToFinishHandler);
        if(!NetworkUtils.instance(this).isNetworkAvailable())
        {
            ToastUtil.showShorMsg(this, getString(R.string.notice_netword_inavailable));
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        mWalletControlUtil.openGesture();
        startWalletControl();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        stopWalletControl();
        AgentrobApplicaion.getInstance().removeHandlerListToFinish(mToFinishHandler);
    }

    protected void startWalletControl(){
        mWalletControlUtil.startThisControl();
        registerReceiver(mScreemReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

    }

    public void stopWalletControl(){
        mWalletControlUtil.stopThisControl();
        // The unregister can happen twice, once from an explicit call and again from onDestroy, or
        // before any registration. Unregistering a receiver that is not registered throws, and
        // that exception is swallowed here.
        try{
            unregisterReceiver(mScreemReceiver);
        }catch(Exception e){
            // 广播可能未注册
        }

    }
}
