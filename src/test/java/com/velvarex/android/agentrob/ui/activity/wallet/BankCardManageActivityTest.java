/*
 * Drives the wallet's pay-management screen from start to finish under Robolectric. A wallet page
 * with a bound card opens BankCardManageActivity, and its switch and update rows launch
 * GesturePasswordActivity. Gestures are drawn through WalletTestSupport, and switch results are
 * handed back with receiveResult. The gesture preference store is read after each step, so the
 * steps build on each other and must run in this order: enable, change, disable, then the
 * forget-pay row.
 */
package com.velvarex.android.agentrob.ui.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.preference.DynamicAccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.wallet.version4_4.WalletPageActivity;
import com.velvarex.android.agentrob.ui.widget.GesturePwdView;
import com.velvarex.android.agentrob.utils.CharSequenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class BankCardManageActivityTest {

    /** 支付管理打开的画手势界面，先画一次 */
    private static GesturePasswordActivity gesture(BankCardManageActivity manage, int... dots) {
        // Builds the gesture screen from the intent that manage started last, so the caller must
        // click the switch or update row first. The first drawing is made here, before the screen
        // is returned.
        GesturePasswordActivity activity = Robolectric.buildActivity(GesturePasswordActivity.class,
                shadowOf(manage).getNextStartedActivity()).setup().get();
        // The dots go in as given, and their order is what ends up in the stored value, as the MD5
        // assertions below show.
        WalletTestSupport.draw(pad(activity), dots);
        return activity;
    }

    private static GesturePwdView pad(GesturePasswordActivity activity) {
        return (GesturePwdView) activity.findViewById(R.id.gv_gesturepwd);
    }

    /** 把画手势界面的结果交回支付管理 */
    private static void giveBack(BankCardManageActivity manage, GesturePasswordActivity activity) {
        // Robolectric does not carry a finished screen's result back by itself. This delivers the
        // gesture screen's result code and data to manage as an activity result, as if that screen
        // had returned.
        shadowOf(manage).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(),
                shadowOf(activity).getResultIntent());
    }

    /** 设过支付密码后钱包首页有支付管理：开手势锁、改手势、关手势锁，支付密码在钱包网页上管 */
    @Test
    public void payManagementSwitchesAndChangesTheGesture() {
        WalletTestSupport.agent("13814000051");
        WalletTestSupport.top(WalletPageActivity.class);
        WalletTestSupport.bindCard("13814000051", "246810");
        WalletPageActivity page = WalletTestSupport.page();
        // The pay-management entry is expected to be visible once bindCard has set up a card and a
        // pay password for this agent.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_wallet_page_zfgl).getVisibility());
        page.findViewById(R.id.ll_wallet_page_zhifuguanli).performClick();
        BankCardManageActivity manage = Robolectric.buildActivity(BankCardManageActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        DynamicAccountPreferenceHelper store = WalletTestSupport.gestureStore();

        // 开：至少 4 个点，画两遍同样的
        manage.findViewById(R.id.iv_bank_card_manage_switch).performClick();
        // Three dots are rejected with the too-short toast. The same screen then accepts 0,4,8,7
        // drawn twice, and the confirmation dialog must be acknowledged before the result is
        // handed back.
        GesturePasswordActivity set = gesture(manage, 0, 4, 8);
        assertEquals(set.getString(R.string.notice_gesture_tooshort), WalletTestSupport.toast());
        WalletTestSupport.draw(pad(set), 0, 4, 8, 7);
        WalletTestSupport.draw(pad(set), 0, 4, 8, 7);
        WalletTestSupport.okDialog();
        giveBack(manage, set);
        assertTrue(store.getSwitchGesture(false));
        // The stored gesture is the MD5 of the dot indices joined as digits, so 0,4,8,7 is stored
        // as MD5 of "0487".
        assertEquals(CharSequenceUtils.MD5encrypt("0487"), store.getGesturePassword(""));

        // 改：先画原来的，新的不能和原来的一样，再画两遍新的
        manage.findViewById(R.id.rl_bank_card_manage_updategesture).performClick();
        GesturePasswordActivity update = gesture(manage, 0, 4, 8, 7);
        // The first drawing in the update flow verified the current gesture. Offering the same
        // 0,4,8,7 as the new one is refused with the same-gesture toast.
        WalletTestSupport.draw(pad(update), 0, 4, 8, 7);
        assertEquals(update.getString(R.string.notice_gesture_xiangtong), WalletTestSupport.toast());
        WalletTestSupport.draw(pad(update), 2, 4, 6, 7);
        WalletTestSupport.draw(pad(update), 2, 4, 6, 7);
        WalletTestSupport.okDialog();
        // No giveBack is needed here: the store already holds MD5 of "2467" after the dialog is
        // acknowledged on the gesture screen itself.
        assertEquals(CharSequenceUtils.MD5encrypt("2467"), store.getGesturePassword(""));

        // 关：要画对当前的手势
        manage.findViewById(R.id.iv_bank_card_manage_switch).performClick();
        // Turning the lock off takes one correct drawing of the current 2,4,6,7. Once that result
        // is delivered, the switch flag is false and the stored gesture is the empty string.
        giveBack(manage, gesture(manage, 2, 4, 6, 7));
        assertFalse(store.getSwitchGesture(false));
        assertEquals("", store.getGesturePassword(""));

        manage.findViewById(R.id.rl_bank_card_manage_forgetpay).performClick();
        // The forget-pay row opens a web page instead of a native screen, and its url extra
        // carries the wallet manage action.
        assertTrue(shadowOf(manage).getNextStartedActivity().getStringExtra("url").contains("mfmanage.action?versionCode="));
    }
}
