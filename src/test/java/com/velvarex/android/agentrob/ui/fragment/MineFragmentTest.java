/*
 * Robolectric tests of the "me" tab in MainActivity, driven through MineTestSupport. Each test
 * logs an account in or out on the stub backend, opens the tab, clicks views and checks which
 * activity each click starts. The first test covers the logged-in header and every navigation
 * entry, including the loan notice dialog and the signed URL that LoanActivity loads. The second
 * test covers the gates: login for a logged-out user, identity verification before house
 * management, and the wallet's gesture-password check with its 30-minute lock window. Intents
 * started after a dialog button are read from the activity shadow, because click itself returns
 * nothing for them.
 */
package com.velvarex.android.agentrob.ui.fragment;

import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.className;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.click;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.preference.DynamicAccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.mine.FeedBackListActivity;
import com.velvarex.android.agentrob.ui.activity.mine.LoanActivity;
import com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport;
import com.velvarex.android.agentrob.ui.activity.mine.MyCenterActivity;
import com.velvarex.android.agentrob.ui.activity.mine.MyEvaluateActivity;
import com.velvarex.android.agentrob.ui.activity.mine.OrderListActivity;
import com.velvarex.android.agentrob.ui.activity.mine.RankingListActivity;
import com.velvarex.android.agentrob.ui.activity.mine.SettingActivity;
import com.velvarex.android.agentrob.ui.activity.more.IntegralShopActivity;
import com.velvarex.android.agentrob.ui.activity.uploadhouse.DraftHousesActivity;
import com.velvarex.android.agentrob.ui.activity.wallet.GesturePasswordActivity;
import com.velvarex.android.agentrob.ui.activity.wallet.version4_4.WalletPageActivity;
import com.velvarex.android.agentrob.utils.Md5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * One mobile is used both for login and for the per-account gesture preferences, so both refer
     * to the same account.
     */
    private static final String MOBILE = "13811000001";

    @Test
    public void meTabShowsTheProfileAndOpensEachEntry() {
        // The map that login returns is kept so the test can read the agent's jid and later change
        // the verification status.
        Map<String, Object> agent = MineTestSupport.login(MOBILE);
        MainActivity main = MineTestSupport.mineTab();
        // The header shows the agent's name, shows the unapproved text in the firm line, and hides
        // the not-logged-in prompt.
        assertEquals("测试经纪人", text(main, R.id.tv_mine_user_name));
        assertEquals(main.getString(R.string.personal_firm_unapprove), text(main, R.id.tv_mine_agentmname));
        assertEquals(View.GONE, main.findViewById(R.id.tv_mine_unlogin).getVisibility());
        // 门店只对门店负责人显示
        assertEquals(View.GONE, main.findViewById(R.id.ic_mine_outlet).getVisibility());

        // Each row pairs a clicked view id with the activity class its click should start;
        // Object[] lets a single loop check them all, casting each half back when it is used.
        Object[][] entries = { { R.id.iv_mine_icon, MyCenterActivity.class }, { R.id.rl_mine_info, MyCenterActivity.class },
                { R.id.tv_mine_evaluate, MyEvaluateActivity.class }, { R.id.tv_mine_top, RankingListActivity.class },
                { R.id.tv_mine_youxuan, OrderListActivity.class }, { R.id.tv_mine_feed_back, FeedBackListActivity.class },
                { R.id.iv_title_right_button, SettingActivity.class }, { R.id.tv_mine_integral, IntegralShopActivity.class },
                { R.id.tv_mine_wallet, WalletPageActivity.class } };
        for (Object[] entry : entries) {
            // click returns the intent the click started and className reads its target, so class
            // names are compared rather than Class objects.
            assertEquals(((Class<?>) entry[1]).getName(), className(click(main, (Integer) entry[0])));
        }
        // Contact us dials rather than calls, so the intent is ACTION_DIAL with a tel: URI built
        // from the service_phone string.
        Intent dial = click(main, R.id.tv_mine_contact_us);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + main.getString(R.string.service_phone), dial.getDataString());

        // 贷款：先看用户须知，知道了再进分期页（带经纪人 jid 和签名）
        assertNull(click(main, R.id.rl_mine_loan));
        // LoanActivity starts only after the notice dialog's OK is clicked, so its intent is taken
        // from the shadow rather than from click's return value.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Intent loan = shadowOf(main).getNextStartedActivity();
        // Building LoanActivity from the captured intent runs its setup, which loads the page into
        // its WebView; the test then checks the last URL loaded.
        Activity loanPage = Robolectric.buildActivity(LoanActivity.class, loan).setup().get();
        // Concatenating with "" turns the jid into a string whatever type the map holds, so it can
        // be placed in the URL and in the signed text.
        String jid = "" + agent.get("jid");
        // Expected URL: the jid as userid, the merchant id, and a sign equal to the MD5 of the jid
        // followed by the merchant id and the sign key.
        assertEquals("https://www.fenqix.com/interface/appface.ashx?userid=" + jid + "&merid=YOUR_MERCHANT_ID&sign="
                + Md5Utils.getMD5(jid + "YOUR_MERCHANT_IDYOUR_SIGN_KEY"),
                shadowOf((WebView) loanPage.findViewById(R.id.loan_webView)).getLastLoadedUrl());
    }

    @Test
    public void gatesLoginVerificationAndWalletGesture() {
        // With no session, every gated entry below should route to LoginActivity instead of its
        // own target.
        MineTestSupport.loggedOut();
        MainActivity main = MineTestSupport.mineTab();
        assertEquals(main.getString(R.string.mine_login_privilege), text(main, R.id.tv_mine_agentmname));
        // All six entries, including the login prompt itself, must start LoginActivity while
        // logged out.
        for (int id : new int[] { R.id.tv_mine_unlogin, R.id.iv_mine_icon, R.id.tv_mine_evaluate, R.id.tv_mine_wallet,
                R.id.tv_mine_new_house, R.id.rl_mine_loan }) {
            assertEquals(LoginActivity.class.getName(), className(click(main, id)));
        }

        // 身份未认证：房源管理只弹认证提示；平台审核通过（后台的操作）、重新登录后才能进
        Map<String, Object> agent = MineTestSupport.login(MOBILE);
        main = MineTestSupport.mineTab();
        // An unverified agent's house entry starts nothing; it shows the verify dialog, and that
        // dialog's confirm button opens MyCenterActivity.
        assertNull(click(main, R.id.tv_mine_new_house));
        assertEquals(main.getString(R.string.dialog_verify_title), text(ShadowDialog.getLatestDialog(), R.id.tv_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(MyCenterActivity.class.getName(), className(shadowOf(main).getNextStartedActivity()));
        // Only the returned map is edited here. The new status reaches the app through the fresh
        // login and the newly opened tab that follow.
        agent.put("idcardNumberStatus", 3);
        StubBackend.login(MOBILE, MineTestSupport.PASSWORD);
        main = MineTestSupport.mineTab();
        // Once verified, the used-house entry opens the draft houses list directly.
        assertEquals(DraftHousesActivity.class.getName(), className(click(main, R.id.tv_mine_used_house)));

        // 钱包：开了手势密码先验手势；输错锁定的 30 分钟内直接是错误页
        DynamicAccountPreferenceHelper gesture = DynamicAccountPreferenceHelper.newInstance(MOBILE);
        // Gesture settings are stored per mobile, so these writes apply to the logged-in account.
        gesture.putGesturePassword("1235");
        gesture.putSwitchGesture(true);
        // With the gesture switch on, the wallet entry opens GesturePasswordActivity in "input"
        // mode instead of the wallet page.
        Intent input = click(main, R.id.tv_mine_wallet);
        assertEquals(GesturePasswordActivity.class.getName(), className(input));
        assertEquals("input", input.getStringExtra("from"));
        // The lock flag is set with a lock time of one minute ago. That falls inside the 30-minute
        // window, so the click opens "input_error".
        gesture.putGestureIsLock(true);
        gesture.putGestureLockTime("" + (System.currentTimeMillis() - 60 * 1000));
        assertEquals("input_error", click(main, R.id.tv_mine_wallet).getStringExtra("from"));
        // A lock time 31 minutes ago is past the window. Even with the lock flag still set, the
        // entry goes back to "input".
        gesture.putGestureLockTime("" + (System.currentTimeMillis() - 31 * 60 * 1000));
        assertEquals("input", click(main, R.id.tv_mine_wallet).getStringExtra("from"));
    }
}
