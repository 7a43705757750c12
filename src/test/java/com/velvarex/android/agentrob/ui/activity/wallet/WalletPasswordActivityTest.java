/*
 * Tests WalletPasswordActivity in unbind and update modes for an agent who already has a bound
 * card and the pay password 246810. Digits are typed with WalletTestSupport.typePayPass. Server
 * replies arrive asynchronously as dialogs or head text, so each step waits for them before
 * checking the Wallet record in StubBackend. Wrong tries count down to a lock on the fifth, and
 * the lock time kept in the gesture preference store decides when the lock ends.
 */
package com.velvarex.android.agentrob.ui.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.ui.activity.wallet.version4_4.WalletPageActivity;
import com.velvarex.android.agentrob.ui.activity.wallet2.MyWalletActivity2;
import com.velvarex.stubserver.Wallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WalletPasswordActivityTest {

    /** 绑了卡、设了支付密码的经纪人 */
    private static Wallet agentWithCard(String mobile) {
        // The card number asserted in the tests is the one bindCard puts on the Wallet record, and
        // 246810 is the pay password they type as correct.
        Wallet wallet = WalletTestSupport.agent(mobile);
        WalletTestSupport.top(WalletPageActivity.class);
        WalletTestSupport.bindCard(mobile, "246810");
        return wallet;
    }

    /** 支付密码界面，from 是打开它的流程（解绑 "unbind"、修改 "update"） */
    private static WalletPasswordActivity password(String from) {
        // from selects the flow the screen runs. The screen is built directly from this intent,
        // not from the wallet page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletPasswordActivity.class);
        intent.putExtra("from", from);
        return Robolectric.buildActivity(WalletPasswordActivity.class, intent).setup().get();
    }

    private static void waitForHead(final WalletPasswordActivity activity, final int text) {
        // Polls until the head text equals the given string resource. Used where the screen moves
        // to its next stage only after a server reply.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getString(text).equals(
                        ((TextView) activity.findViewById(R.id.tv_setwalletpwd_head)).getText().toString());
            }
        });
    }

    /** 解绑银行卡要输对支付密码；输错记一次 */
    @Test
    public void unbindCardWithPayPassword() {
        Wallet wallet = agentWithCard("13814000071");
        WalletPasswordActivity unbind = password("unbind");
        WalletTestSupport.typePayPass(unbind, "111111");
        WalletTestSupport.waitForDialog("支付密码不正确，您还可以输入4次");
        assertEquals("6222020000123456789", wallet.cardNo());
        // Dismissing the error dialog returns the screen to input, and the card is still bound.
        WalletTestSupport.dialog().findViewById(R.id.tv_cancel).performClick();

        WalletTestSupport.typePayPass(unbind, "246810");
        WalletTestSupport.waitForDialog(unbind.getString(R.string.notice_unbind_success));
        WalletTestSupport.okDialog();
        assertNull(wallet.cardNo());
        assertEquals(MyWalletActivity2.class.getName(),
                shadowOf(unbind).getNextStartedActivity().getComponent().getClassName());
    }

    /** 连错五次支付密码锁 30 分钟：再打开也是锁定的，“忘记密码”去钱包的支付管理网页；30 分钟后解锁 */
    @Test
    public void fiveWrongPayPasswordsLock() {
        Wallet wallet = agentWithCard("13814000072");
        WalletPasswordActivity unbind = password("unbind");
        // Each wrong try shows the remaining count, 4 down to 1, and the dialog must be cancelled
        // before the next try. The fifth shows the lock notice and disables the first digit field.
        for (int left = 4; left >= 1; left--) {
            WalletTestSupport.typePayPass(unbind, "111111");
            WalletTestSupport.waitForDialog("支付密码不正确，您还可以输入" + left + "次");
            WalletTestSupport.dialog().findViewById(R.id.tv_cancel).performClick();
        }
        WalletTestSupport.typePayPass(unbind, "111111");
        WalletTestSupport.waitForDialog(unbind.getString(R.string.notice_zhifu_buzhengque_lock));
        assertFalse(unbind.findViewById(R.id.et_walletpwd_1).isEnabled());
        assertTrue(WalletTestSupport.gestureStore().getPayPassIsLock(false));
        assertEquals("6222020000123456789", wallet.cardNo());

        // A new screen opened during the lock shows the lock head at once. Its OK dialog opens the
        // web manage page and finishes the screen.
        WalletPasswordActivity again = password("unbind");
        assertEquals(again.getString(R.string.notice_zhifu_lock),
                ((TextView) again.findViewById(R.id.tv_setwalletpwd_head)).getText().toString());
        WalletTestSupport.okDialog();
        assertTrue(shadowOf(again).getNextStartedActivity().getStringExtra("url").contains("mfmanage.action"));
        assertTrue(again.isFinishing());

        // 半小时过去，又能输
        String lockTime = WalletTestSupport.gestureStore().getPayPassLockTime("");
        // Moves the lock time back 31 minutes (1,860,000 ms), past the 30-minute lock. A fresh
        // screen then has input enabled, and reading the flag with default true gives false, which
        // shows false was stored.
        WalletTestSupport.gestureStore().putPayPassLockTime(String.valueOf(Long.parseLong(lockTime) - 31 * 60 * 1000));
        assertTrue(password("unbind").findViewById(R.id.et_walletpwd_1).isEnabled());
        assertFalse(WalletTestSupport.gestureStore().getPayPassIsLock(true));
    }

    /** 修改支付密码：原密码、新密码（不能同原密码）、再输一遍新密码 */
    @Test
    public void changePayPassword() {
        Wallet wallet = agentWithCard("13814000073");
        WalletPasswordActivity update = password("update");
        WalletTestSupport.typePayPass(update, "111111");
        WalletTestSupport.waitForDialog("支付密码不正确，您还可以输入4次");
        WalletTestSupport.dialog().findViewById(R.id.tv_cancel).performClick();

        WalletTestSupport.typePayPass(update, "246810");
        // The correct old password moves the head text to the new-password stage. Until then, what
        // is typed is treated as the old password.
        waitForHead(update, R.string.change_walletpwd_newpwd);
        WalletTestSupport.typePayPass(update, "246810");
        // Reusing 246810 as the new password is refused. The next pair, 112233 then 445566, is
        // refused as a mismatch, and typing 112233 twice succeeds.
        assertEquals(update.getString(R.string.notice_not_xiangtong), WalletTestSupport.toast());
        WalletTestSupport.typePayPass(update, "112233");
        WalletTestSupport.typePayPass(update, "445566");
        assertEquals(update.getString(R.string.notice_buxiangtong), WalletTestSupport.toast());
        WalletTestSupport.typePayPass(update, "112233");
        WalletTestSupport.typePayPass(update, "112233");
        WalletTestSupport.waitForDialog(update.getString(R.string.change_success));
        assertTrue(wallet.isPayPass("112233"));
    }
}
