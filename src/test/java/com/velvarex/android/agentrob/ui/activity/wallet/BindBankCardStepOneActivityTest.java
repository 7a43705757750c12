/*
 * Walks through the bind-card wizard. Step one looks up the card number and fills in the holder
 * name. Step two needs a province, then a city, then a branch from picker screens.
 * WalletPasswordActivity then takes the pay password twice, and BindBankCardSendMsgActivity checks
 * the SMS code against StubBackend. Each screen is built from the intent its predecessor started,
 * using next, and picker results are replayed into step two with receiveResult. A second test
 * checks that a card the backend does not know keeps the user on step one.
 */
package com.velvarex.android.agentrob.ui.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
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
public class BindBankCardStepOneActivityTest {

    /** 绑卡第一步（如钱包的“添加银行卡”打开它）：输入卡号点下一步 */
    private static BindBankCardStepOneActivity stepOne(String card) {
        // Builds step one directly with a plain intent and submits the card number. The lookup
        // finishes asynchronously, so callers must wait before checking where it led.
        BindBankCardStepOneActivity one = Robolectric.buildActivity(BindBankCardStepOneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BindBankCardStepOneActivity.class)).setup().get();
        ((EditText) one.findViewById(R.id.et_input_bankcard_card)).setText(card);
        one.findViewById(R.id.btn_input_bankcard_next).performClick();
        return one;
    }

    /**
     * Asserts that the last intent started by from targets type, then builds and sets up that
     * activity from the intent. If from started nothing, the intent is null and the call throws.
     * ForgetPayPwdActivityTest also uses this method.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** 在选择列表里点 name，把结果交回第二步 */
    private static void choose(BindBankCardStepTwoActivity two, Activity picker, int list, String name) {
        // Selects the row with text name, then delivers the picker's result code and data to two
        // as if the picker had returned.
        WalletTestSupport.pick((ListView) picker.findViewById(list), name);
        shadowOf(two).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    /** 建行卡：查卡、选省市和开户支行、设支付密码、短信验证码，绑好后到钱包 */
    @Test
    public void bindCardStepByStep() {
        final Wallet wallet = WalletTestSupport.agent("13814000061");
        WalletTestSupport.top(WalletPageActivity.class);
        final BindBankCardStepOneActivity one = stepOne("6217000012345678901");
        assertEquals(WalletTestSupport.NAME,
                ((EditText) one.findViewById(R.id.et_input_bankcard_namecontent)).getText().toString());
        // Step one finishes itself once the lookup succeeds, so its finishing is the signal that
        // step two has been started.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return one.isFinishing();
            }
        });
        BindBankCardStepTwoActivity two = next(one, BindBankCardStepTwoActivity.class);
        assertEquals("中国建设银行", ((TextView) two.findViewById(R.id.tv_input_bankcard_cardtypecontent)).getText().toString());
        two.findViewById(R.id.rl_inputbank_choosecity).performClick();
        // Tapping city before any province is chosen is refused with the choose-province toast.
        assertEquals(two.getString(R.string.notice_choosepro_provance), WalletTestSupport.toast());

        two.findViewById(R.id.rl_inputbank_choosepro).performClick();
        choose(two, next(two, ProvinceListActivity.class), R.id.lv_provincelist, "北京市");
        two.findViewById(R.id.rl_inputbank_choosecity).performClick();
        choose(two, next(two, CityListActivity.class), R.id.lv_citylist, "北京市");
        two.findViewById(R.id.rl_inputbank_choosebranch).performClick();
        final BranchListActivity branches = next(two, BranchListActivity.class);
        // 先等整张支行表到了（转圈消失）再输入：不然它晚到时会加在搜索结果后面
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return branches.findViewById(R.id.pb_branch_search).getVisibility() != View.VISIBLE;
            }
        });
        ((EditText) branches.findViewById(R.id.et_branch_search)).setText("安定门");
        // After the keyword is typed, the wait below expects the filtered list to hold exactly one
        // branch, the one chosen next.
        final ListView list = (ListView) branches.findViewById(R.id.lv_branch);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        choose(two, branches, R.id.lv_branch, "中国建设银行北京安定门支行");
        two.findViewById(R.id.btn_input_bankcard_second_next).performClick();

        // 设支付密码：两次要一样
        WalletPasswordActivity password = next(two, WalletPasswordActivity.class);
        WalletTestSupport.typePayPass(password, "111111");
        // Two different six-digit entries give the mismatch toast. A matching pair then moves on
        // to the SMS step.
        WalletTestSupport.typePayPass(password, "222222");
        assertEquals(password.getString(R.string.notice_buxiangtong), WalletTestSupport.toast());
        WalletTestSupport.typePayPass(password, "135790");
        WalletTestSupport.typePayPass(password, "135790");

        // 短信验证码：错的不绑，对的绑上
        final BindBankCardSendMsgActivity sms = next(password, BindBankCardSendMsgActivity.class);
        // The SMS code is sent when this screen opens. The test waits until StubBackend has
        // recorded a code for the mobile before typing.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StubBackend.start().lastSmsCode("13814000061") != null;
            }
        });
        final EditText code = (EditText) sms.findViewById(R.id.et_bindbank_sendmsg);
        code.setText("000000");
        sms.findViewById(R.id.btn_bindbank_sendmsg_next).performClick();
        // A wrong code clears the field. Waiting for the empty field shows the reply arrived, and
        // the card must still be unbound.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return code.getText().length() == 0;
            }
        });
        assertNull(wallet.cardNo());

        // The real code binds the card. After the OK dialog the app starts MyWalletActivity2, the
        // backend holds the card number and pay password 135790, and the local account preference
        // marks that a bank card is bound.
        code.setText(StubBackend.start().lastSmsCode("13814000061"));
        sms.findViewById(R.id.btn_bindbank_sendmsg_next).performClick();
        WalletTestSupport.waitForDialog(null);
        WalletTestSupport.okDialog();
        assertEquals(MyWalletActivity2.class.getName(),
                shadowOf(sms).getNextStartedActivity().getComponent().getClassName());
        assertEquals("6217000012345678901", wallet.cardNo());
        assertTrue(wallet.isPayPass("135790"));
        assertTrue(AccountPreferenceHelper.newInstance().getIsBank(false));
    }

    /** 不支持的卡：替身答失败，留在第一步 */
    @Test
    public void unknownCardStaysOnStepOne() {
        WalletTestSupport.agent("13814000062");
        WalletTestSupport.top(WalletPageActivity.class);
        // The lookup for this card number fails. Once the progress dialog closes, step one has
        // neither finished nor started another screen.
        final BindBankCardStepOneActivity one = stepOne("6200000012345678901");
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !WalletTestSupport.dialog().isShowing();
            }
        });
        assertFalse(one.isFinishing());
        assertNull(shadowOf(one).getNextStartedActivity());
    }
}
