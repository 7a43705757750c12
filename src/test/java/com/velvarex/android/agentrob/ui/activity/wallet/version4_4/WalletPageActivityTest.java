/*
 * Checks the wallet home screen for an account with no gesture lock. The test seeds one credit,
 * one valid and one expired frozen item and two coupons, opens the wallet from the Mine tab and
 * waits for the balance to arrive. It then checks the frozen total, card count, coupon count and
 * hidden payment-management row. Clicking the bank-card row starts the web page for card binding.
 */
package com.velvarex.android.agentrob.ui.activity.wallet.version4_4;

import static com.velvarex.android.agentrob.ui.activity.wallet.WalletTestSupport.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.ui.activity.wallet.WalletTestSupport;
import com.velvarex.stubserver.MemberApi;
import com.velvarex.stubserver.StubState;
import com.velvarex.stubserver.Wallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WalletPageActivityTest {

    /** 没设手势密码时，“我的”里的钱包直接进钱包首页，显示替身里的余额、冻结金额、银行卡数和可用优惠券数 */
    @Test
    public void walletOpensOnOverview() {
        Wallet wallet = WalletTestSupport.agent("13814000001");
        wallet.credit(item("feeName", "带看返", "money", 120, "unfreeStatus", 2, "bname", "望京新城"));
        // Only the true (valid) freeze counts toward the 30.00 shown below. The false one is
        // expired.
        wallet.freeze(item("feeName", "欢乐赚活动", "money", 30), true);
        wallet.freeze(item("feeName", "欢乐赚活动", "money", 8), false);
        StubState.Account account = StubBackend.start().getState().findAccount("13814000001");
        // Two coupons are given, so the coupon count reads 2. The numeric arguments go to
        // MemberApi as they are.
        MemberApi.giveCoupon(account, 1, 1, 102, 72, "黄金会员体验券", 30);
        MemberApi.giveCoupon(account, 1, 2, 0, 0.8, "会员八折券", 30);

        Intent intent = WalletTestSupport.openWallet();
        // With no gesture stored, the intent goes straight to the wallet page.
        assertEquals(WalletPageActivity.class.getName(), intent.getComponent().getClassName());
        final WalletPageActivity page = Robolectric.buildActivity(WalletPageActivity.class, intent).setup().get();
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The data arrives asynchronously, so the test waits for the balance text. The
                // single credit of 120 shows as 120.00.
                return ((TextView) page.findViewById(R.id.tv_wallet_page_yue)).getText().toString().equals("120.00");
            }
        });
        assertEquals("30.00", ((TextView) page.findViewById(R.id.tv_wallet_page_dongjiejine)).getText().toString());
        // bindCard is never called, so the card count is 0.
        assertEquals("0", ((TextView) page.findViewById(R.id.tv_wallet_page_yinhangka)).getText().toString());
        assertEquals("2", ((TextView) page.findViewById(R.id.tv_wallet_page_youhuiquan)).getText().toString());
        // 没有支付密码：支付管理一栏不显示
        assertEquals(View.GONE, page.findViewById(R.id.ll_wallet_page_zfgl).getVisibility());

        page.findViewById(R.id.ll_wallet_page_yinhangka).performClick();
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(WalletWebActivity.class.getName(), web.getComponent().getClassName());
        // The bank-card row opens the web binding page, not a native screen.
        assertTrue(web.getStringExtra("url").contains("bankBinding.action?versionCode="));
    }
}
