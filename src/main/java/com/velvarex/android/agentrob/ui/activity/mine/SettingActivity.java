/*
 * Settings screen whose rows open password change, feedback, about, store rating and quick-reply
 * screens, start an update check, toggle push notifications on the server, and log the user in or
 * out. All clicks go through onClick, which dispatches on the view id, and some paths first
 * require a login. The push toggle sends the flipped value to the server and changes the stored
 * preference and the switch icon only after an OK reply. A Timer and a Handler form a delayed tap
 * counter: after interval ms the handler runs an update check or shows a toast depending on count,
 * then resets it. An update checker created on demand is released in onDestroy.
 */
package com.velvarex.android.agentrob.ui.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.function.LoginOutObservalbe;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.ToastUtils;
import com.velvarex.android.agentrob.utils.UpdataConTroll;
import com.velvarex.lib.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener{

    private TitleView mTitleView;
    private RelativeLayout alterRl;
    private RelativeLayout aboutRl;
    private RelativeLayout ideaRl;
    private Button logoutBtn;
    private RelativeLayout updateRl;
    private AccountPreferenceHelper mPreferenceHelper = AccountPreferenceHelper.newInstance();
    private LoadingDialog mLoadingDialog;
    private UpdataConTroll mUpdataConTroll;
    private ImageView mPushOnOffTv;
    /**
     * Tap count read by the handler when the delay ends; it is reset to 0 after every handled
     * message.
     */
    private int count = 0;
    private long firstTime = 0;
    private Timer delayTimer;// 延迟查询timer
    private TimerTask task;
    /**
     * Delay in milliseconds between scheduling in delay() and the message reaching the handler.
     */
    private long interval = 200;
    private Handler handler;
    private int clickNum = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        createView();

        // Created on the main thread, so timer messages are handled on the UI thread. A count of 1
        // starts an update check, 5 or more shows a toast, and 2 to 4 do nothing. In each case the
        // timer is cancelled and count reset.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (count == 1) {
                    checkUpdate();
                } else if (count >= 5) {
                    ToastUtil.showShorMsg(SettingActivity.this, "哎呀~别点了,有新版本我会告诉你的. ");
                }
                delayTimer.cancel();
                count = 0;
                super.handleMessage(msg);
            }
        };
    }

    private void createView() {
        mTitleView = (TitleView) findViewById(R.id.tv_setting_title);
        mTitleView.setLeftToBack(this);

        alterRl = (RelativeLayout) findViewById(R.id.rl_setting_alter_password);
        aboutRl = (RelativeLayout) findViewById(R.id.rl_setting_us);
        ideaRl = (RelativeLayout) findViewById(R.id.rl_setting_idea);
        logoutBtn = (Button) findViewById(R.id.btn_setting_quite);
        updateRl = (RelativeLayout) findViewById(R.id.rl_setting_update);
        mPushOnOffTv = (ImageView) findViewById(R.id.iv_setting_push_onff);

        alterRl.setOnClickListener(this);
        aboutRl.setOnClickListener(this);
        ideaRl.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        updateRl.setOnClickListener(this);
        mPushOnOffTv.setOnClickListener(this);
        findViewById(R.id.rl_setting_score).setOnClickListener(this);
        findViewById(R.id.rl_setting_reply).setOnClickListener(this);
        

        // A stored value of 0 means push is on, so 0 shows setting_on and any other value shows
        // setting_off.
        int imageRes = mPreferenceHelper.getPushOn() == 0 ? R.drawable.setting_on
		: R.drawable.setting_off;
        mPushOnOffTv.setBackgroundResource(imageRes);

        // This logout dialog is reused by the logout branch until pushOnOffRequest replaces the
        // field with a waiting dialog.
        mLoadingDialog = new LoadingDialog(this, true, R.string.dialog_logout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mPreferenceHelper.isUserLogined()) {
            logoutBtn.setText(R.string.login_btn);
        } else {
            logoutBtn.setText(R.string.mine_quite);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_setting_alter_password: {// 修改密码
                if (!LoginActivity.loginIfNotLogined(this, true)) {
                    Intent intent = new Intent(this, ModifyCodeActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEvent(SettingActivity.this, "setting_amend_pass");

                }
                break;
            }
            case R.id.rl_setting_update: {// 检查更新
                checkUpdate();

                break;
            }
            case R.id.rl_setting_idea: {// 意见反馈
                Intent intent = new Intent(this, FeedBackActivity.class);
                startActivity(intent);
                break;
            }
            // Flips the stored flag for the request only, e.g. 0 (on) is sent as 1 (off); the
            // preference itself changes only after the server confirms.
            case R.id.iv_setting_push_onff: {
                if (!mPreferenceHelper.isUserLogined()) {
                    ToastUtils.showDefaultShort(this, R.string.unlogin_toast);
                } else {
                    int onOff = mPreferenceHelper.getPushOn();
                    onOff = onOff == 0 ? 1 : 0;
                    pushOnOffRequest(onOff);
                }
                break;
            }

            case R.id.rl_setting_score:{
                // The market URI opens the store page for this app's own package, and
                // FLAG_ACTIVITY_NEW_TASK starts it in a new task.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                MobclickAgent.onEvent(SettingActivity.this, "setting_graded_us");
                break;
            }
            case R.id.rl_setting_reply:{
                MessageSettingActivity.startMessageSettingActivity(this);
                MobclickAgent.onEvent(SettingActivity.this, "setting_shorcut_repley");
                break;
            }
            case R.id.rl_setting_us: {// 关于我们
                Intent intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.btn_setting_quite: {//退出登陆
                // Logged out: starts login and keeps the login label. Logged in: clears the
                // account, notifies login-out observers and returns RESULT_OK. In both cases the
                // screen finishes and the event is logged.
                if (!mPreferenceHelper.isUserLogined()) {// 未登录，点击登录
                    LoginActivity.loginIfNotLogined(this, true);
                    logoutBtn.setText(R.string.login_btn);
                } else {// 已登录，点击退出登录
                    // The dialog is shown and dismissed within this one call, with loginOut
                    // running between the two on the same thread.
                    mLoadingDialog.show();
                    mPreferenceHelper.loginOut(this);
                    ToastUtil.showShorMsg(this, getResources().getString(R.string.login_out_success));
                    // Observers are notified only after loginOut has run.
                    LoginOutObservalbe.instance().notifyLoginOutChanged();
                    logoutBtn.setText(R.string.login_btn);
                    setResult(RESULT_OK);
                    mLoadingDialog.dismiss();
                }
                finish();
                MobclickAgent.onEvent(SettingActivity.this, "setting_logout");
                break;
            }
        }
    }

    private void pushOnOffRequest(int onOff) {
    	// Replaces the logout dialog held in the field, so a later logout shows this waiting
    	// dialog instead.
    	mLoadingDialog = new LoadingDialog(this, false,
    			R.string.dialog_waiting_title);
    	mLoadingDialog.show();
    	new CrmHttpTask().pushOnOff(onOff, new HttpRequestBase.TaskCallBack() {

    		@Override
    		public <T> void callback(T t) {
    			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
    				mLoadingDialog.dismiss();
    			}
    			HttpRequestBase.Result result = (HttpRequestBase.Result) t;
    			// Only an OK result changes anything; any other result just closes the dialog and
    			// leaves the preference and icon unchanged.
    			if (result == HttpRequestBase.Result.OK) {
    				// Flips the stored value once more: a stored 0 becomes 1, so the icon below
    				// switches to setting_off.
    				mPreferenceHelper.setPushOn(
    						mPreferenceHelper.getPushOn() == 0 ? 1 : 0);
    				int imageRes = mPreferenceHelper.getPushOn() == 0 ? R.drawable.setting_on
    						: R.drawable.setting_off;
    				mPushOnOffTv.setBackgroundResource(imageRes);
    			}
    		}
    	});

    }

    private void checkUpdate() {
        // Each check builds a new checker and keeps only the latest in the field, which onDestroy
        // releases.
        mUpdataConTroll = new UpdataConTroll(SettingActivity.this, true);
        mUpdataConTroll.startCheckUpdata();
    }

    private void delay() {
        // Cancelling the pending task restarts the wait, so the message arrives interval ms after
        // the most recent call.
        if (task != null) {
            task.cancel();
        }

        task = new TimerTask() {
            @Override
            public void run() {
                // The message carries no data because the handler only needs to run and read
                // count.
                Message message = new Message();
                handler.sendMessage(message);
            }
        };
        delayTimer = new Timer();
        delayTimer.schedule(task, interval);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is set only once an update check has run, hence the null check before
        // releasing it.
        if (mUpdataConTroll != null) {
            mUpdataConTroll.onDestory();
        }
    }
}
