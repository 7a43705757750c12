/*
 * Splash screen that waits one second and then forwards to MainActivity, or to LaunchAdActivity
 * when a launch ad is stored. Tapping the content area five times within that second sets
 * mChangeTestMode, and the delayed step then shows TestModeDailog and forwards only when the
 * dialog is dismissed. Back presses are ignored.
 */
package com.velvarex.android.agentrob.ui.activity.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import cn.jpush.android.api.InstrumentedActivity;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.preference.SysPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.android.agentrob.ui.widget.dialog.TestModeDailog;
import com.velvarex.lib.utils.LogUtils;
import com.velvarex.lib.utils.StringUtils;

public class LaunchActivity extends InstrumentedActivity {

    private RelativeLayout mRootRl;

    /**
     * 是否进入测试模式选择
     */
    private boolean mChangeTestMode = false;
    private TestModeDailog mSelectModeDialog;
    /**
     * Number of taps needed to unlock test-mode selection. The flag is set on exactly the fifth
     * tap, and later taps leave it set.
     */
    private final int CLICK_NUMB = 5;
    private int mCurrentCLickNumb = 0;
    private int versionCodePre;
    private int currentCode = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_launch);

        mRootRl = (RelativeLayout) findViewById(R.id.rl_content_click);

        mRootRl.setOnClickListener(toTestClickListener);

        // Reads the stored previous version code and the installed version code. If the package
        // lookup fails, MainActivity is started right away.
        versionCodePre = SysPreferenceHelper.newInstance().getVersionCode();
        currentCode = 0;
        try {
            PackageInfo localPackageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentCode = localPackageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
            startActivity(new Intent(LaunchActivity.this, MainActivity.class));
            finish();
        }
        createView();
    }

    private View.OnClickListener toTestClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mCurrentCLickNumb++;
            if (mCurrentCLickNumb == CLICK_NUMB) {
                mChangeTestMode = true;
            }
        }
    };

    private void createView() {
        // The one-second delay is the window for the five taps; mChangeTestMode is checked only
        // when the delay expires.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mChangeTestMode) {
                    toNextPage();
                } else {
                    selectTestMode();
                }
            }
        }, 1000);
    }

    private void toNextPage() {

        String launchAd = SysPreferenceHelper.newInstance().getLunchAd();

        LogUtils.d("enter = "+launchAd);
        // A launch ad that StringUtils.isVoid treats as empty sends the user straight to the main
        // screen; otherwise the ad screen opens with a slide transition.
        if(StringUtils.isVoid(launchAd)){
            startActivity(new Intent(LaunchActivity.this, MainActivity.class));
            finish();
        }else{
            startActivity(new Intent(LaunchActivity.this, LaunchAdActivity.class));
            overridePendingTransition(R.anim.out_to_left, R.anim.in_form_right);
            finish();
        }

    }

    /**
     * 选择版本
     */
    private void selectTestMode() {
        mSelectModeDialog = new TestModeDailog(LaunchActivity.this);
        // Forwarding is tied to dismissal, so the next page opens only after the user is done with
        // the mode dialog.
        mSelectModeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                toNextPage();
            }
        });

        if (!mSelectModeDialog.isShowing()) {
            mSelectModeDialog.show();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing when the activity is destroyed.
        if (mSelectModeDialog != null && mSelectModeDialog.isShowing()) {
            mSelectModeDialog.dismiss();
        }
    }

    /**
     * Left empty so that pressing back does nothing on the splash screen.
     */
    @Override
    public void onBackPressed() {
    }
}
