/*
 * Shows how many listings the account may still publish and routes the user to membership
 * purchase, old-house publishing or the draft list. The publish and draft buttons pass through the
 * same gates in order: login, verification, then a company status check. Publishing also needs a
 * remaining count above zero; otherwise canNotPub shows a dialog whose target depends on the
 * stored ccmc status. The remaining count is read from AccountPreferenceHelper when the view is
 * built and again on every resume.
 */
package com.velvarex.android.agentrob.ui.activity.uploadhouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.uploadhouse.AgentHouse;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.member.MemberActivity;
import com.velvarex.android.agentrob.ui.activity.weshop.HouseManagerNewActivity;
import com.velvarex.android.agentrob.ui.adapter.ExpandCollapseAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.MemberTipDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.VerifyDialog;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class PubHintActivity extends BaseActivity implements View.OnClickListener {
    private TitleView mTitleView;
    private TextView  mRestNumTv;
    /**
     * Read for the remaining count and the ccmc status; the company status checks in onClick use a
     * fresh AccountPreferenceHelper.newInstance() instead.
     */
    private AccountPreferenceHelper accountPreferenceHelper = AccountPreferenceHelper.newInstance();

    public static void startPubHintActivity(Activity activity) {
        Intent intent = new Intent(activity, PubHintActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_hint);
        initView();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.tv_publish_hint_title);
        mTitleView.setLeftToBack(this);
        mRestNumTv = (TextView) findViewById(R.id.tv_publish_hint_num);
        // The remaining count from getRestnum(0) is formatted into the we_shop_house_number
        // string; onResume writes the same text again.
        mRestNumTv.setText(getString(R.string.we_shop_house_number,
                accountPreferenceHelper.getRestnum(0)));
        findViewById(R.id.ll_publish_hint_pub).setOnClickListener(this);
        findViewById(R.id.btn_publish_hint_newhouse).setOnClickListener(this);
        findViewById(R.id.btn_publish_hint_oldhouse).setOnClickListener(this);
        findViewById(R.id.btn_publish_hint_draft).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_publish_hint_pub:
            // Opens the membership screen with no login or verification check.
            MemberActivity.startMemberActivity(this);
            break;
        case R.id.btn_publish_hint_oldhouse:
            // Each gate that fails ends the branch with nothing more done here; the steps below
            // run only after the login and verification checks pass.
            if (!LoginActivity.loginIfNotLogined(this, true)) {
                if (VerifyDialog.isVerifyPassed(this)) {
                    // Only a company status of 3 passes; any other value shows a VerifyDialog with
                    // the company prompt and returns.
                    if (AccountPreferenceHelper.newInstance().getCompanyStatus() != 3) {
                        VerifyDialog vd = new VerifyDialog(this, true, getString(
                                R.string.personal_firm_approve),
                                getString(R.string.dialog_verify_prompt_company), getString(
                                        R.string.personal_firm_approve));
                        vd.show();
                        return;
                    } else {
                        // A count of zero or below opens the canNotPub dialog instead of the
                        // publish screen.
                        if (accountPreferenceHelper.getRestnum(0) <= 0) {
                            canNotPub();
                        } else {
                            // Passes the second constant of AgentHouse.Type, taken by position
                            // from values(), together with the DRAFT house category.
                            PublishHouseActivity.startPublishHourseActivity(this,
                                    AgentHouse.Type.values()[1], ExpandCollapseAdapter.HousesType.DRAFT);
                            MobclickAgent.onEvent(this,"weshop_pub_old");
                        }
                    }
                }
            }
            break;
        case R.id.btn_publish_hint_newhouse:
            ToastUtil.showShorMsg(this, getString(R.string.uncomplete_function));
            MobclickAgent.onEvent(this,"weshop_pub_new");
            break;
        case R.id.btn_publish_hint_draft:
            // Same login, verification and company status gates as the old-house button, but with
            // no remaining-count check before the draft list opens.
            if (!LoginActivity.loginIfNotLogined(this, true)) {
                if (VerifyDialog.isVerifyPassed(this)) {
                    if (AccountPreferenceHelper.newInstance().getCompanyStatus() != 3) {
                        VerifyDialog vd = new VerifyDialog(this, true, getString(
                                R.string.personal_firm_approve),
                                getString(R.string.dialog_verify_prompt_company), getString(
                                        R.string.personal_firm_approve));
                        vd.show();
                    } else {
                        DraftHousesActivity
                                .startDraftHousesActivity(this, AgentHouse.Type.OLD, ExpandCollapseAdapter.HousesType.DRAFT);
                        MobclickAgent.onEvent(this,"weshop_pub_draft");
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * The title and button text are picked from the ccmc status when the dialog is built; each
     * button handler reads the status again when clicked.
     */
    public void canNotPub() {
        String title;
        String btnText;
        int statue = accountPreferenceHelper.getCcmcStatus(0);
        // A status of 0 gets the limit title with a buy-now button; every other value gets the
        // no-VIP texts.
        if (statue == 0) {
            title = getString(R.string.house_manager_limit2);
            btnText = getString(R.string.member_buy_now);
        } else {
            title = getString(R.string.pub_hint_vip_none);
            btnText = getString(R.string.pub_hint_vip_none_title);
        }
        final MemberTipDialog dialog = new MemberTipDialog(this, false);
        dialog.initData(R.drawable.icon_buy_member, title, "", btnText);
        // Both the main button and the cancel image do the same thing, so closing the dialog still
        // opens one of the two screens below.
        dialog.setOnMemberDialogClickListener(new MemberTipDialog.OnMemberDialogClickListener() {
            @Override
            public void onKnowClick() {
                // Status 0 opens the membership screen, and any other value opens
                // HouseManagerNewActivity with 0 and 0 as its two arguments.
                if (accountPreferenceHelper.getCcmcStatus(0) == 0) {
                    MemberActivity.startMemberActivity(PubHintActivity.this);
                } else {
                    HouseManagerNewActivity.startHouseManagerNewActivity(PubHintActivity.this, 0, 0);
                }
                dialog.dismiss();
            }

            @Override
            public void onCancleImgClick() {
                if (accountPreferenceHelper.getCcmcStatus(0) == 0) {
                    MemberActivity.startMemberActivity(PubHintActivity.this);
                } else {
                    HouseManagerNewActivity.startHouseManagerNewActivity(PubHintActivity.this, 0, 0);
                }
                dialog.dismiss();
            }
        });
        // The message argument passed to initData is an empty string, and the content view is then
        // hidden.
        dialog.setContentGone();
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rewrites the count on each return to this screen, so a change made elsewhere, such as
        // after publishing or buying, shows without rebuilding the view.
        mRestNumTv.setText(getString(R.string.we_shop_house_number,
                accountPreferenceHelper.getRestnum(0)));
    }
}
