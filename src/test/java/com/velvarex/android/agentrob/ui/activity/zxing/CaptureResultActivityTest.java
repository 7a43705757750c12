/*
 * Tests the scan result screen. It is built directly with a result text and the QR_CODE format, as
 * the scanner would pass them. Codes built on PRE_URL carry a type: type 0 with a gift id shows
 * the gift and its exchange button, type 2 shows an account binding, and the other texts tried
 * here are shown as raw text. Tests put points or an ID status into the stub's agent map before
 * logging in, press the action button, and check both the screen and the stub's stored values.
 */
package com.velvarex.android.agentrob.ui.activity.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport;
import com.velvarex.android.agentrob.ui.activity.more.WriteAddressActivity;
import com.velvarex.android.agentrob.ui.widget.dialog.MakeInteDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.RobShareDialog;
import com.velvarex.stubserver.StubState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 扫描结果：本应用的积分礼品二维码兑换礼品（要寄的再填收货地址），安装人员账号的二维码绑定账号，别的文字照样显示。
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureResultActivityTest {

    /**
     * Gift code prefix; the id is appended, so GIFT + "3" ends in id=3.
     */
    private static final String GIFT = CaptureResultActivity.PRE_URL + "?type=0&id=";
    /**
     * Binding code without crmId; tests append &crmId=... when they need a complete one.
     */
    private static final String BIND = CaptureResultActivity.PRE_URL + "?type=2&name=张师傅&mobile=13912345678";

    @Before
    public void setUp() {
        MineTestSupport.loggedOut();
    }

    /** 登录；平台给他的积分、认证结果等（键, 值, …）先记进替身里他的资料 */
    private static Map<String, Object> login(String mobile, Object... keyValues) {
        // Registers only once per mobile, so repeated logins with the same mobile keep a single
        // account.
        StubState state = StubBackend.start().getState();
        if (state.findAccount(mobile) == null) {
            StubBackend.register(mobile, MineTestSupport.PASSWORD, "测试经纪人", 1);
        }
        // Reads key then value in pairs and ignores a trailing odd argument. For example,
        // ("integral", 300, "x") sets only integral, because at i = 2 the check 3 < 3 fails.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // Written before logging in, so the login already carries these values.
            state.findAccount(mobile).mAgent.put((String) keyValues[i], keyValues[i + 1]);
        }
        // Tests read integral from the returned map after an exchange.
        return MineTestSupport.login(mobile);
    }

    /** 扫一扫认出 text 后打开的扫描结果 */
    private static CaptureResultActivity scanned(String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureResultActivity.class);
        intent.putExtra(CaptureResultActivity.ZXING_RESULT, text);
        intent.putExtra(CaptureResultActivity.ZXING_FORMAT, "QR_CODE");
        return Robolectric.buildActivity(CaptureResultActivity.class, intent).setup().get();
    }

    private static void waitVisible(final Activity activity, final int id) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled until the view is VISIBLE; an id missing from the layout throws a
                // NullPointerException inside the poll.
                return activity.findViewById(id).getVisibility() == View.VISIBLE;
            }
        });
    }

    private static void waitForDialog(final Class<?> type) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A dismissed dialog of the right type does not count.
                return type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    private static Map<String, Object> gift(int gid) {
        // Linear search of the stub's gift list, reading each gid as an int.
        for (Map<String, Object> gift : StubBackend.start().getState().mGifts) {
            if (StubState.getInt(gift, "gid") == gid) {
                return gift;
            }
        }
        // An unknown id fails the test instead of returning null.
        throw new AssertionError("no gift " + gid);
    }

    @Test
    public void giftCodeExchangesTheGift() {
        Map<String, Object> agent = login("13818000101", "integral", 300);
        // Stock before the exchange, so the test can expect exactly one fewer afterwards.
        int left = StubState.getInt(gift(3), "residueNumber");
        CaptureResultActivity result = scanned(GIFT + "3");
        waitVisible(result, R.id.ll_zxing_shopping);
        assertEquals("话费10元", MineTestSupport.text(result, R.id.tv_zxing_shop_name));
        // Gift 3 costs 100, so the 300 points seeded above become 200 after the exchange.
        assertEquals("100", MineTestSupport.text(result, R.id.tv_zxing_integral));

        result.findViewById(R.id.btn_zxing_shop_ok).performClick();
        // The share dialog appearing marks the exchange as finished.
        waitForDialog(RobShareDialog.class);
        assertEquals(200, agent.get("integral"));
        assertEquals(left - 1, StubState.getInt(gift(3), "residueNumber"));
    }

    @Test
    public void parcelGiftAsksForTheDeliveryAddress() {
        // Gift 1 needs an ID status of 3 and a delivery address; 600 points cover its cost.
        Map<String, Object> agent = login("13818000102", "integral", 600, "idcardNumberStatus", 3);
        final CaptureResultActivity result = scanned(GIFT + "1");
        waitVisible(result, R.id.ll_zxing_shopping);
        result.findViewById(R.id.btn_zxing_shop_ok).performClick();
        // 先问能否兑换，能换再填地址；填好地址才真正兑换
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(result).peekNextStartedActivityForResult() != null;
            }
        });
        ShadowActivity.IntentForResult address = shadowOf(result).getNextStartedActivityForResult();
        assertEquals(WriteAddressActivity.class.getName(), address.intent.getComponent().getClassName());
        // The address screen receives the gift id. The points are still 600 because nothing has
        // been exchanged yet.
        assertEquals(1, address.intent.getIntExtra("gid", 0));
        assertEquals(600, agent.get("integral"));

        final WriteAddressActivity write = Robolectric.buildActivity(WriteAddressActivity.class, address.intent).setup().get();
        // The location row starts a picker, which the test answers with province and city under
        // state2 and city2.
        write.findViewById(R.id.rl_write_lacation).performClick();
        shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("state2", "北京").putExtra("city2", "北京市"));
        ((EditText) write.findViewById(R.id.et_writeAdd_detailAdd)).setText("朝阳区建国路88号");
        // The test never types a name, so it waits for the screen to fill the name field before
        // confirming.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((EditText) write.findViewById(R.id.et_writeAdd_name)).length() > 0;
            }
        });
        write.findViewById(R.id.btn_writeAdd_confirm).performClick();
        MineTestSupport.waitForFinish(write);
        // Gift 1 costs 500 points: 600 - 500 = 100.
        assertEquals(100, agent.get("integral"));

        // Handing the address screen's result back to the result screen is what brings up the
        // share dialog.
        shadowOf(result).receiveResult(address.intent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        assertTrue(ShadowDialog.getLatestDialog() instanceof RobShareDialog);
    }

    @Test
    public void giftExchangeChecks() {
        // 未登录先登录
        CaptureResultActivity result = scanned(GIFT + "3");
        waitVisible(result, R.id.ll_zxing_shopping);
        result.findViewById(R.id.btn_zxing_shop_ok).performClick();
        // While logged out, the button starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent()
                .getClassName());

        // 积分不够：提示去赚积分，不发请求
        login("13818000103", "integral", 50);
        result = scanned(GIFT + "3");
        waitVisible(result, R.id.ll_zxing_shopping);
        result.findViewById(R.id.btn_zxing_shop_ok).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MakeInteDialog);

        // 礼品要先身份认证：平台不让换，不填地址
        login("13818000104", "integral", 600);
        result = scanned(GIFT + "1");
        waitVisible(result, R.id.ll_zxing_shopping);
        // Cleared so the null check below only sees what this click starts.
        shadowOf(result).clearNextStartedActivities();
        result.findViewById(R.id.btn_zxing_shop_ok).performClick();
        MineTestSupport.waitForToast("兑换需要先完成身份认证");
        assertNull(shadowOf(result).getNextStartedActivityForResult());
        // Read back from the stub account: the points are unchanged.
        assertEquals(600, MineTestSupport.agent("13818000104").get("integral"));
    }

    @Test
    public void installerCodeBindsTheAccount() {
        login("13818000105");
        // The crmId is appended to complete the binding code.
        CaptureResultActivity result = scanned(BIND + "&crmId=C18001");
        assertEquals(View.VISIBLE, result.findViewById(R.id.rl_zxing_bind).getVisibility());
        assertEquals("张师傅", MineTestSupport.text(result, R.id.tv_zxing_bind_name));
        assertEquals("13912345678", MineTestSupport.text(result, R.id.tv_zxing_bind_mobile));
        result.findViewById(R.id.btn_zxing_bind_ok).performClick();
        // The success text comes from the app's resources instead of being written out here.
        MineTestSupport.waitForToast(result.getString(R.string.zxing_bind_success));
        // Binding stores the account number and the installer's mobile in the agent map under
        // crmId and crmMobile.
        assertEquals("C18001", MineTestSupport.agent("13818000105").get("crmId"));
        assertEquals("13912345678", MineTestSupport.agent("13818000105").get("crmMobile"));
    }

    @Test
    public void bindChecks() {
        // 未登录先登录
        CaptureResultActivity result = scanned(BIND + "&crmId=C18002");
        result.findViewById(R.id.btn_zxing_bind_ok).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent()
                .getClassName());

        // 别的经纪人已绑定的账号；没有账号编号的二维码
        login("13818000106");
        // The first agent binds C18002, so the second agent's attempt hits the already-bound rule.
        scanned(BIND + "&crmId=C18002").findViewById(R.id.btn_zxing_bind_ok).performClick();
        MineTestSupport.waitForToast(RuntimeEnvironment.getApplication().getString(R.string.zxing_bind_success));
        login("13818000107");
        scanned(BIND + "&crmId=C18002").findViewById(R.id.btn_zxing_bind_ok).performClick();
        MineTestSupport.waitForToast("该账号已绑定其他经纪人");
        // BIND on its own has no crmId and is rejected as invalid.
        scanned(BIND).findViewById(R.id.btn_zxing_bind_ok).performClick();
        MineTestSupport.waitForToast("二维码无效");
        // After both rejections, the second agent still has no crmId.
        assertNull(MineTestSupport.agent("13818000107").get("crmId"));
    }

    @Test
    public void otherTextIsShown() {
        CaptureResultActivity result = scanned("会议室A，周三下午");
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_card_other).getVisibility());
        assertEquals("会议室A，周三下午", MineTestSupport.text(result, R.id.tv_other_text));
        // 本应用的二维码：没有礼品编号、类型不是数字、礼品不存在，都照样显示
        for (String code : new String[] { CaptureResultActivity.PRE_URL, GIFT.replace("id=", "x=1"),
                CaptureResultActivity.PRE_URL + "?type=a&id=3", GIFT + "999" }) {
            result = scanned(code);
            waitVisible(result, R.id.ll_card_other);
            assertEquals(code, MineTestSupport.text(result, R.id.tv_other_text));
        }
        // Only the last screen, for gift 999, is checked for a hidden gift section.
        assertEquals(View.GONE, result.findViewById(R.id.ll_zxing_shopping).getVisibility());
    }
}
