/*
 * Robolectric tests that open the chest screen the way a user does, from the home screen's chest
 * entry, and check where each entry leads. Every test starts the stub backend and logs out first.
 * openFromHome builds MainActivity, loads the home list, drops earlier start requests and builds
 * ChestActivity from the intent the chest click started. opened clicks one view and reports the
 * class of the activity that click started. The second test puts a logged-in agent with id-card
 * status 3 into the backend so the shop and loan entries go past their checks.
 */
package com.velvarex.android.agentrob.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.android.agentrob.ui.activity.common.AccountTestSupport;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.distribution.GeneratorPosterActivity;
import com.velvarex.android.agentrob.ui.activity.distribution.HouseDetailsActivityTest;
import com.velvarex.android.agentrob.ui.activity.mine.LoanActivity;
import com.velvarex.android.agentrob.ui.activity.weshop.WeShopSettingActivity;
import com.velvarex.android.agentrob.ui.activity.zxing.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChestActivityTest {

    @Before
    public void setUp() {
        StubBackend.start();
        AccountTestSupport.loggedOut();
    }

    /** 从首页的百宝箱入口打开 */
    private static ChestActivity openFromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HouseDetailsActivityTest.homeList(main);
        // Any intent queued while the home screen was set up would otherwise be returned by
        // getNextStartedActivity instead of the one from the chest click.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.tv_home_chest).performClick();
        return Robolectric.buildActivity(ChestActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String opened(ChestActivity chest, int id) {
        chest.findViewById(id).performClick();
        Intent next = shadowOf(chest).getNextStartedActivity();
        // Null means the click started no activity, for example because it only showed a toast or
        // a dialog; callers assert on that case directly.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void chestEntries() {
        ChestActivity chest = openFromHome();
        assertEquals(GeneratorPosterActivity.class.getName(), opened(chest, R.id.tv_chest_poster));
        assertEquals(CaptureActivity.class.getName(), opened(chest, R.id.tv_chest_scan));
        // 没有通过身份认证不能设置微店，未登录时贷款先登录
        assertNull(opened(chest, R.id.tv_chest_shop));
        // The blocked shop click leaves its reason as the latest toast, read through the helper in
        // HouseDetailsActivityTest.
        assertEquals(chest.getString(R.string.weshop_set_prove), HouseDetailsActivityTest.toast());
        assertEquals(LoginActivity.class.getName(), opened(chest, R.id.rl_chest_loan));
    }

    @Test
    public void verifiedAgentSetsShopAndReadsLoanNotice() {
        // 身份认证由平台审核通过（应用里没有这一步的调用）
        StubBackend.register("13870000101", "123456", "测试经纪人", 1);
        // The status is written straight into the stub backend's account map before login, so the
        // session the app then loads already carries it.
        StubBackend.start().getState().findAccount("13870000101").mAgent.put("idcardNumberStatus", 3);
        StubBackend.login("13870000101", "123456");
        ChestActivity chest = openFromHome();
        chest.findViewById(R.id.tv_chest_shop).performClick();
        ShadowActivity.IntentForResult shop = shadowOf(chest).getNextStartedActivityForResult();
        assertEquals(WeShopSettingActivity.class.getName(), shop.intent.getComponent().getClassName());
        // Shop settings are started for a result, so the intent is read with
        // getNextStartedActivityForResult, and its request code is 1001.
        assertEquals(1001, shop.requestCode);
        // Clearing here means the following opened call only sees what the loan click starts.
        shadowOf(chest).clearNextStartedActivities();

        // For a logged-in agent the loan click starts nothing yet; it shows a notice dialog, and
        // LoanActivity is started only from that dialog's tv_ok button.
        assertNull(opened(chest, R.id.rl_chest_loan));
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.tv_ok).performClick();
        assertEquals(LoanActivity.class.getName(), shadowOf(chest).getNextStartedActivity().getComponent()
                .getClassName());
    }
}
