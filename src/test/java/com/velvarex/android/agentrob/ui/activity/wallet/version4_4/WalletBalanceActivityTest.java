/*
 * Checks what the balance screen's withdraw button does for each company-verification status. Each
 * run writes companryInfoStatus on the stub account, logs in again, and walks wallet page →
 * balance → withdraw. Status 3 opens the withdrawal web page and finishes the balance screen.
 * Statuses 0 and 1 show dialogs and start no activity.
 */
package com.velvarex.android.agentrob.ui.activity.wallet.version4_4;

import static com.velvarex.android.agentrob.ui.activity.wallet.WalletTestSupport.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.wallet.WalletTestSupport;
import com.velvarex.android.agentrob.ui.widget.dialog.VerifyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class WalletBalanceActivityTest {

    /**
     * Both tests use this same account.
     */
    private static final String MOBILE = "13814000011";

    /** 登录，钱包首页点余额，再点提现 */
    private WalletBalanceActivity withdraw(int companyStatus) {
        // 公司认证的审核结果是平台人员给的（应用里没有这个调用），登录时应用拿到
        StubBackend.start().getState().findAccount(MOBILE).mAgent.put("companryInfoStatus", companyStatus);
        StubBackend.login(MOBILE, "123456");
        WalletPageActivity page = WalletTestSupport.page();
        page.findViewById(R.id.ll_wallet_page_yue).performClick();
        // The balance screen is built from the intent the page tried to start, so the page's
        // extras reach it.
        WalletBalanceActivity balance = Robolectric.buildActivity(WalletBalanceActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        balance.findViewById(R.id.btn_wallet_balance_tixian).performClick();
        return balance;
    }

    /** 公司认证通过后，提现打开钱包的提现网页 */
    @Test
    public void verifiedCompanyWithdrawsOnWebPage() {
        // The single credit of 200 is the whole balance, shown with two decimals as ￥200.00.
        WalletTestSupport.agent(MOBILE).credit(item("feeName", "带看返", "money", 200, "unfreeStatus", 2));
        WalletBalanceActivity balance = withdraw(3);
        assertEquals("￥200.00", ((TextView) balance.findViewById(R.id.tv_wallet_balance_yue)).getText().toString());
        Intent web = shadowOf(balance).getNextStartedActivity();
        assertEquals(WalletWebActivity.class.getName(), web.getComponent().getClassName());
        // matches() must cover the whole URL, so the app key has to come directly after the
        // versionCode digits.
        assertTrue(web.getStringExtra("url").matches(".*/withdrawalsPage.action\\?versionCode=\\d+&key="
                + AccountPreferenceHelper.newInstance().getAppKey("")));
        assertTrue(balance.isFinishing());
    }

    /** 公司未认证：认证提示；审核中：等待审核的提示；都不打开提现页 */
    @Test
    public void withdrawWaitsForCompanyVerification() {
        // No money is credited here, yet the prompt still appears, so the status check does not
        // wait on a balance.
        WalletTestSupport.agent(MOBILE);
        WalletBalanceActivity balance = withdraw(0);
        assertTrue(WalletTestSupport.dialog() instanceof VerifyDialog);
        assertNull(shadowOf(balance).getNextStartedActivity());

        // A second login in the same test builds new screens, and dialog() now returns the newer
        // dialog.
        balance = withdraw(1);
        assertEquals(balance.getString(R.string.dialog_verify_prompt_company_shenhe), WalletTestSupport.dialogText());
        assertNull(shadowOf(balance).getNextStartedActivity());
    }
}
