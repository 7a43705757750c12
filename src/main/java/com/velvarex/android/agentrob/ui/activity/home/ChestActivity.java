/*
 * Shows a screen of entries for posters, shop settings, code scanning and a loan, and sends each
 * tap to another activity while logging one analytics event per entry. One click handler
 * dispatches on the view id. The shop entry depends on a stored status value. The loan entry
 * requires a login and then shows a notice dialog, which is built once and reused.
 */
package com.velvarex.android.agentrob.ui.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.distribution.GeneratorPosterActivity;
import com.velvarex.android.agentrob.ui.activity.mine.LoanActivity;
import com.velvarex.android.agentrob.ui.activity.weshop.WeShopSettingActivity;
import com.velvarex.android.agentrob.ui.activity.zxing.CaptureActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.WarningDialog;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class ChestActivity extends BaseActivity implements View.OnClickListener{

    private TitleView mTitleView;
    private WarningDialog warningDialog;

    /**
     * Starts this screen from any activity; no extras are passed.
     */
    public static void startChestActivity(Activity context) {
        Intent intent = new Intent(context, ChestActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chest);
        initView();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.tv_chest_title);
        mTitleView.setLeftToBack(this);

        // All four entries share this activity as their listener, so onClick must handle each of
        // these ids.
        findViewById(R.id.tv_chest_poster).setOnClickListener(this);
        findViewById(R.id.tv_chest_shop).setOnClickListener(this);
        findViewById(R.id.tv_chest_scan).setOnClickListener(this);
        findViewById(R.id.rl_chest_loan).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_chest_shop:
            // The settings screen opens, with request code 1001, only when the stored ID-card
            // status equals 3; any other value shows a toast instead. The analytics event below is
            // logged in both cases.
            if (AccountPreferenceHelper.newInstance().getIdcardStatus() == 3) {
                WeShopSettingActivity.startWeShopSettingActivity(ChestActivity.this, 1001);
            } else {
                ToastUtil.showShorMsg(this, getString(R.string.weshop_set_prove));
            }
            MobclickAgent.onEvent(this, "weshop_setting");
            break;
        case R.id.tv_chest_poster:
            GeneratorPosterActivity.startGeneratorPosterActivity(ChestActivity.this);
            MobclickAgent.onEvent(this, "house_detail_poster");
            break;
        case R.id.tv_chest_scan:
            startActivity(new Intent(this, CaptureActivity.class));
            MobclickAgent.onEvent(this, "home_sweep");
            break;
        case R.id.rl_chest_loan:
            // The loan branch runs only when loginIfNotLogined returns false; when it returns true
            // nothing more happens here, and no analytics event is logged.
            if (!LoginActivity.loginIfNotLogined(this, true)) {
                // The dialog is created on the first tap and kept in the field, so later taps
                // reuse the same instance and listener.
                if (warningDialog == null) {
                    warningDialog = new WarningDialog(this, new WarningDialog.OnDialogButtonClickListener() {
                        @Override
                        public void dialogBtnClick() {
                            // The loan screen opens only from the dialog's button, never directly
                            // from the entry tap.
                            LoanActivity.startLoanActivity(ChestActivity.this);
                        }
                    });
                    // Fixed title, body and button text are set once, when the dialog is created.
                    warningDialog.initData("用户须知", "本业务为经纪人提供信用贷款，资金及技术由分期X提供，如有疑问，请咨询0755-12345678", "知道了");
                }
                // Avoids calling show on a dialog that is already on screen.
                if (!warningDialog.isShowing()) {
                    warningDialog.show();
                }
                MobclickAgent.onEvent(this, "chest_borrow_money");
            }
            break;
        default:
            break;
        }
    }
}
