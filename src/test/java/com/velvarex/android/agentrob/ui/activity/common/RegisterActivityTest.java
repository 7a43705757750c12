/*
 * Walks through the registration form in RegisterActivity against StubBackend. It covers
 * requesting a code, the voice-code fallback, local form rules, the agreement checkbox, city
 * picking through SelectCityActivity, and server answers such as a taken phone or a wrong code.
 * requestCode waits until the code button reads 60s, then takes the code the server last issued
 * for that phone. pickCity drives SelectCityActivity and feeds its result back. finishCountdown
 * ends the running countdown before steps that need it over.
 */
package com.velvarex.android.agentrob.ui.activity.common;

import static com.velvarex.android.agentrob.ui.activity.common.AccountTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.home.SelectCityActivity;
import com.velvarex.stubserver.StubServer;
import com.velvarex.stubserver.StubState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** 注册：短信验证码（60 秒后可要语音验证码）、密码和姓名规则、城市、推荐人、用户协议 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * The running server, kept so tests can read accounts and issued codes.
     */
    private StubServer mServer;

    @Before
    public void setUp() {
        AccountTestSupport.loggedOut();
        mServer = StubBackend.start();
    }

    /** 从登录页右上角进入注册页 */
    private RegisterActivity openFromLogin() {
        // The title's right button on the login page opens registration; its intent is passed on
        // so RegisterActivity starts as it would from there.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_title_right_button).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** 输入手机号、点获取验证码，等倒计时开始，返回替身发出的短信验证码 */
    private String requestCode(RegisterActivity activity, String mobile) {
        type(activity, R.id.et_register_username, mobile);
        final View button = activity.findViewById(R.id.btn_register_code);
        button.performClick();
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The 60s label marks the start of the countdown; the code is read only after it
                // appears.
                return "60s".equals(((TextView) button).getText().toString());
            }
        });
        return mServer.lastSmsCode(mobile);
    }

    /** 点城市一栏，在选城市页点中 name，把结果交回注册页 */
    private void pickCity(Activity register, String name) {
        register.findViewById(R.id.rl_register_city).performClick();
        // The for-result record is kept so the result can be handed back with the same request
        // intent at the end.
        ShadowActivity.IntentForResult request = shadowOf(register).getNextStartedActivityForResult();
        // sCities is static and shared by every SelectCityActivity; it is cleared before building
        // so this instance does not start from a list left over from an earlier test.
        SelectCityActivity.clearCityList();
        final SelectCityActivity select = Robolectric.buildActivity(SelectCityActivity.class, request.intent)
                .setup().get();
        // 列表到了之后才开始定位；等定位有了回答（这里没有位置：定位失败）
        final TextView located = (TextView) select.findViewById(R.id.tv_loc_city_name);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !located.getText().toString().equals(select.getString(R.string.loc_in));
            }
        });
        ListView list = (ListView) select.findViewById(R.id.lv_city);
        // List positions count header views first, so city i sits at position
        // getHeaderViewsCount() + i. The loop has no break, so every city with that name is
        // clicked.
        for (int i = 0; i < SelectCityActivity.sCities.size(); i++) {
            if (SelectCityActivity.sCities.get(i).name.equals(name)) {
                list.performItemClick(null, list.getHeaderViewsCount() + i, 0);
            }
        }
        assertTrue(select.isFinishing());
        // Delivers the picker's result code and intent to RegisterActivity, as returning from it
        // would.
        shadowOf(register).receiveResult(request.intent, shadowOf(select).getResultCode(),
                shadowOf(select).getResultIntent());
    }

    @Test
    public void registerWithSmsCodeLogsInAndOffersVerification() {
        // The referrer is registered first so the phone typed into et_register_dicth_value exists;
        // its refTotal is checked at the end.
        StubBackend.register("13861000009", "abc123", "王推荐", 1);
        RegisterActivity activity = openFromLogin();
        String code = requestCode(activity, "13861000001");
        // Ends the countdown requestCode started before the rest of the form is filled.
        AccountTestSupport.finishCountdown(RegisterActivity.class);
        type(activity, R.id.et_register_code, code);
        type(activity, R.id.et_register_password, "abc123");
        type(activity, R.id.et_register_truename, "张三");
        pickCity(activity, "杭州");
        assertEquals("杭州", ((TextView) activity.findViewById(R.id.tv_register_city_value)).getText().toString());
        type(activity, R.id.et_register_dicth_value, "13861000009");
        ((CheckBox) activity.findViewById(R.id.cb_register_user_deal)).setChecked(true);
        activity.findViewById(R.id.tv_title_right_button).performClick();

        final RegisterActivity register = activity;
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return register.isFinishing();
            }
        });
        assertEquals(RegisterFinishActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Besides opening RegisterFinishActivity, registration sets RESULT_OK for whoever opened
        // the page.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        StubState.Account account = mServer.getState().findAccount("13861000001");
        // The server stores the name under turename and the picked city under cityName.
        assertEquals("张三", account.mAgent.get("turename"));
        assertEquals("杭州", account.mAgent.get("cityName"));
        assertEquals(1, mServer.getState().findAccount("13861000009").mAgent.get("refTotal"));
        AccountPreferenceHelper helper = AccountPreferenceHelper.newInstance();
        // The new account is also logged in locally: its app key and phone are stored.
        assertEquals(account.mAppKey, helper.getAppKey(""));
        assertEquals("13861000001", helper.getUserName(""));
    }

    @Test
    public void voiceCodeIsOfferedWhenTheSmsWaitEnds() {
        RegisterActivity activity = openFromLogin();
        String smsCode = requestCode(activity, "13861000002");
        View voiceRow = activity.findViewById(R.id.rl_register_voice_code);
        // The voice-code row stays hidden while the SMS countdown runs.
        assertEquals(View.GONE, voiceRow.getVisibility());
        AccountTestSupport.finishCountdown(RegisterActivity.class);
        // Once the countdown ends, the row appears and the code button gets its original label
        // back.
        assertEquals(View.VISIBLE, voiceRow.getVisibility());
        assertEquals("获取验证码", ((TextView) activity.findViewById(R.id.btn_register_code)).getText().toString());

        activity.findViewById(R.id.btn_register_voice_code).performClick();
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals(activity.getString(R.string.register_get_voice),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips)).getText().toString());
        // The voice request issues a new code for the same phone.
        assertNotEquals(smsCode, mServer.lastSmsCode("13861000002"));
        // The voice request starts its own countdown; when it ends, the voice button shows
        // register_voice_code_request.
        AccountTestSupport.finishCountdown(RegisterActivity.class);
        assertEquals(activity.getString(R.string.register_voice_code_request),
                ((TextView) activity.findViewById(R.id.btn_register_voice_code)).getText().toString());
    }

    @Test
    public void badPhoneAndTakenPhoneGetNoCode() {
        RegisterActivity activity = openFromLogin();
        // Ten digits fail the local check, so no request is made.
        type(activity, R.id.et_register_username, "1386100000");
        activity.findViewById(R.id.btn_register_code).performClick();
        assertEquals("您输入的手机号码格式不正确，请重新输入", toast());

        StubBackend.register("13861000003", "abc123", "赵已注", 1);
        type(activity, R.id.et_register_username, "13861000003");
        activity.findViewById(R.id.btn_register_code).performClick();
        // A registered phone is refused by the server with this toast.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "该手机号已注册".equals(toast());
            }
        });
        // No code was issued and the button stays clickable, so no countdown started.
        assertNull(mServer.lastSmsCode("13861000003"));
        assertTrue(activity.findViewById(R.id.btn_register_code).isClickable());
    }

    @Test
    public void formRulesAndWrongCodeKeepTheFormOpen() {
        final RegisterActivity activity = openFromLogin();
        String code = requestCode(activity, "13861000004");
        type(activity, R.id.et_register_code, code);
        // Each row holds a password, a name and the expected toast. The rows trip one rule at a
        // time, in the order the form checks them: password length, letters-and-digits mix,
        // Chinese name, name length of 2 to 4, and finally city. The last row passes every earlier
        // rule, and no city has been picked yet.
        String[][] rules = {
                {"abc12", "张三", "您输入的密码长度小于六位，请重新输入"},
                {"123456", "张三", "请输入6-20位数字与字母组合的密码"},
                {"abc123", "zhang", "请填写与身份证相符的中文名"},
                {"abc123", "欧阳大小明", "请填写2-4位的中文姓名"},
                {"abc123", "张三", "请填写所在城市"}};
        for (String[] rule : rules) {
            type(activity, R.id.et_register_password, rule[0]);
            type(activity, R.id.et_register_truename, rule[1]);
            activity.findViewById(R.id.tv_title_right_button).performClick();
            assertEquals(rule[2], toast());
        }
        pickCity(activity, "北京");
        ((CheckBox) activity.findViewById(R.id.cb_register_user_deal)).setChecked(false);
        activity.findViewById(R.id.tv_title_right_button).performClick();
        assertEquals("请勾选《示例经纪人用户协议》进行注册", toast());

        ((CheckBox) activity.findViewById(R.id.cb_register_user_deal)).setChecked(true);
        // Any code other than the issued one: 222222 if the issued code is 111111, otherwise
        // 111111.
        type(activity, R.id.et_register_code, code.equals("111111") ? "222222" : "111111");
        activity.findViewById(R.id.tv_title_right_button).performClick();
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码错误".equals(toast());
            }
        });
        // A wrong code keeps the page open and creates no account.
        assertFalse(activity.isFinishing());
        assertNull(mServer.getState().findAccount("13861000004"));
        // Ends the countdown requestCode started, which nothing earlier in this test ended.
        AccountTestSupport.finishCountdown(RegisterActivity.class);
    }
}
