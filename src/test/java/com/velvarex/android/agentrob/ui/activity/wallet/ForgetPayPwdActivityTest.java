/*
 * Covers resetting a forgotten pay password. A card is first bound through
 * BindBankCardSendMsgActivity so that the phone keeps its details. ForgetPayPwdActivity then shows
 * that card, step two checks the typed name and card number against it, WalletPasswordActivity
 * takes the new password twice, and ForgetPayPwdSendMsgActivity confirms by SMS. Screens are
 * chained with BindBankCardStepOneActivityTest.next. The second test shows that a phone without a
 * kept card refuses the check.
 */
package com.velvarex.android.agentrob.ui.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.bean.wallet.CardInfo;
import com.velvarex.android.agentrob.ui.activity.wallet.version4_4.WalletPageActivity;
import com.velvarex.stubserver.Wallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ForgetPayPwdActivityTest {

    private static final String MOBILE = "13814000081";

    /** 绑卡的最后一步（设好支付密码后的短信验证），应用记下绑的卡 */
    private static void bindCard() {
        // Starts at the SMS screen with the cardInfo and payPass extras it would normally receive.
        // Finishing this step is what records the card on the phone.
        CardInfo card = new CardInfo();
        card.cardNo = "6222020000123456789";
        card.bankName = "中国工商银行";
        card.bankCode = "01020000";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindBankCardSendMsgActivity.class);
        intent.putExtra("cardInfo", card);
        intent.putExtra("payPass", "246810");
        BindBankCardSendMsgActivity sms = Robolectric.buildActivity(BindBankCardSendMsgActivity.class, intent)
                .setup().get();
        sendCode(sms, R.id.et_bindbank_sendmsg, R.id.btn_bindbank_sendmsg_next);
        WalletTestSupport.okDialog();
    }

    /** 等短信到了，输入验证码点下一步，等结果对话框 */
    private static void sendCode(android.app.Activity activity, int field, int button) {
        // Shared by the bind and reset SMS screens. Both read the code StubBackend last recorded
        // for MOBILE, so the agent must be signed in with MOBILE.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StubBackend.start().lastSmsCode(MOBILE) != null;
            }
        });
        ((EditText) activity.findViewById(field)).setText(StubBackend.start().lastSmsCode(MOBILE));
        activity.findViewById(button).performClick();
        WalletTestSupport.waitForDialog(null);
    }

    /** 忘记支付密码：核对实名和绑的卡，设新密码，短信验证后替身里换成新密码 */
    @Test
    public void resetForgottenPayPasswordBySms() {
        Wallet wallet = WalletTestSupport.agent(MOBILE);
        WalletTestSupport.top(WalletPageActivity.class);
        bindCard();

        ForgetPayPwdActivity forget = Robolectric.buildActivity(ForgetPayPwdActivity.class).setup().get();
        assertEquals("中国工商银行", ((TextView) forget.findViewById(R.id.tv_forgetpwd_bank)).getText().toString());
        // Only the last four digits of the bound card 6222020000123456789 are shown: 6789.
        assertEquals("6789", ((TextView) forget.findViewById(R.id.tv_forgetpwd_card)).getText().toString());
        forget.findViewById(R.id.btn_forget_paypwd_next).performClick();
        ForgetPayPwdStepTwoActivity two = BindBankCardStepOneActivityTest.next(forget, ForgetPayPwdStepTwoActivity.class);
        EditText name = (EditText) two.findViewById(R.id.et_input_bankcard_namecontent);
        EditText card = (EditText) two.findViewById(R.id.et_input_bankcard_card);
        name.setText("王五");
        card.setText("6222020000123456789");
        two.findViewById(R.id.btn_input_bankcard_next).performClick();
        // A wrong name is reported first. The name is then corrected, and a card number that
        // differs in its last three digits gets the card-false toast.
        assertEquals(two.getString(R.string.notice_name_buzhengque), WalletTestSupport.toast());
        name.setText(WalletTestSupport.NAME);
        card.setText("6222020000123456000");
        two.findViewById(R.id.btn_input_bankcard_next).performClick();
        assertEquals(two.getString(R.string.notice_card_false), WalletTestSupport.toast());
        card.setText("6222020000123456789");
        two.findViewById(R.id.btn_input_bankcard_next).performClick();

        WalletPasswordActivity password = BindBankCardStepOneActivityTest.next(two, WalletPasswordActivity.class);
        WalletTestSupport.typePayPass(password, "975310");
        WalletTestSupport.typePayPass(password, "975310");
        ForgetPayPwdSendMsgActivity sms = BindBankCardStepOneActivityTest.next(password, ForgetPayPwdSendMsgActivity.class);
        sendCode(sms, R.id.et_forgetpaypwd_sendmsg, R.id.btn_forgetpaypwd_sendmsg_next);
        // The final dialog text confirms the reset, and StubBackend now accepts 975310 as the pay
        // password.
        assertEquals(sms.getString(R.string.notice_chongzhi_success), WalletTestSupport.dialogText());
        assertTrue(wallet.isPayPass("975310"));
    }

    /** 本机没记下绑的卡（如换了手机）：核卡时提示卡号不对，不崩 */
    @Test
    public void noCardKeptOnThisPhoneIsRefused() {
        WalletTestSupport.agent("13814000082");
        WalletTestSupport.top(WalletPageActivity.class);
        // No card was bound for this agent, so step two has nothing to compare against. It answers
        // a correct name and card number with the card-false toast and does not crash.
        ForgetPayPwdStepTwoActivity two = Robolectric.buildActivity(ForgetPayPwdStepTwoActivity.class).setup().get();
        ((EditText) two.findViewById(R.id.et_input_bankcard_namecontent)).setText(WalletTestSupport.NAME);
        ((EditText) two.findViewById(R.id.et_input_bankcard_card)).setText("6222020000123456789");
        two.findViewById(R.id.btn_input_bankcard_next).performClick();
        assertEquals(two.getString(R.string.notice_card_false), WalletTestSupport.toast());
    }
}
