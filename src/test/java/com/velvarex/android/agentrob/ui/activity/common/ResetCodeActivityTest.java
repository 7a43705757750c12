/*
 * Runs the forgotten-password flow against StubBackend: from LoginActivity to AuthCodeActivity for
 * the SMS code, then to ResetCodeActivity for the new password. codeStep sends the code request
 * and waits until the server has issued a code. It then ends the countdown, types the right or a
 * wrong code, and opens the reset page from the intent AuthCodeActivity starts. setUp makes sure
 * the test account exists with password abc123.
 */
package com.velvarex.android.agentrob.ui.activity.common;

import static com.velvarex.android.agentrob.ui.activity.common.AccountTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** 忘记密码：登录页 → 短信验证码（AuthCodeActivity）→ 新密码（ResetCodeActivity） */
@RunWith(RobolectricTestRunner.class)
public class ResetCodeActivityTest {

    private StubServer mServer;

    @Before
    public void setUp() {
        AccountTestSupport.loggedOut();
        mServer = StubBackend.start();
        // Registered only when missing, so repeated setUp calls reuse the account.
        if (mServer.getState().findAccount("13862000001") == null) {
            StubBackend.register("13862000001", "abc123", "孙重置", 1);
        }
    }

    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private AuthCodeActivity openFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_resetpass).performClick();
        return Robolectric.buildActivity(AuthCodeActivity.class, shadowOf(login).getNextStartedActivity())
                .setup().get();
    }

    /** 收短信、填验证码（或错的）、下一步，打开新密码页 */
    private ResetCodeActivity codeStep(AuthCodeActivity auth, final String mobile, boolean rightCode) {
        type(auth, R.id.et_authcode_phone, mobile);
        auth.findViewById(R.id.btn_authcode_send).performClick();
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Here the wait is on the server having issued a code for this phone, not on the
                // button label.
                return mServer.lastSmsCode(mobile) != null;
            }
        });
        AccountTestSupport.finishCountdown(AuthCodeActivity.class);
        String code = mServer.lastSmsCode(mobile);
        // For a wrong code: 222222 if the issued code is 111111, otherwise 111111.
        type(auth, R.id.et_authcode_code, rightCode ? code : code.equals("111111") ? "222222" : "111111");
        auth.findViewById(R.id.tv_title_right_button).performClick();
        // Next opens the reset page even with a wrong code; the test below shows the code is
        // refused only when the new password is sent.
        Intent intent = shadowOf(auth).getNextStartedActivity();
        return Robolectric.buildActivity(ResetCodeActivity.class, intent).setup().get();
    }

    @Test
    public void resetBySmsCodeSetsTheNewPassword() {
        AuthCodeActivity auth = openFromLogin();
        final ResetCodeActivity reset = codeStep(auth, "13862000001", true);
        type(reset, R.id.et_resetcode_code, "xyz789");
        reset.findViewById(R.id.tv_title_right_button).performClick();
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reset.isFinishing();
            }
        });
        assertEquals(reset.getString(R.string.port_hint_reset_success), toast());
        // Success finishes both the reset page and the code page behind it.
        assertTrue(auth.isFinishing());
        assertEquals("xyz789", mServer.getState().findAccount("13862000001").mPassword);
        // The new password must work for a login; afterwards it is set back to abc123, which the
        // other test expects before and after its run.
        StubBackend.login("13862000001", "xyz789");
        mServer.getState().setPassword(mServer.getState().findAccount("13862000001"), "abc123");
    }

    @Test
    public void badPhoneUnknownPhoneShortPasswordAndWrongCodeAreRefused() {
        AuthCodeActivity auth = openFromLogin();
        // An 11-digit number starting with 2 is refused locally before any request.
        type(auth, R.id.et_authcode_phone, "23862000001");
        auth.findViewById(R.id.btn_authcode_send).performClick();
        assertEquals("您输入的账号格式不正确", toast());

        // An unknown phone is refused by the server, and no code is issued.
        type(auth, R.id.et_authcode_phone, "13862000999");
        auth.findViewById(R.id.btn_authcode_send).performClick();
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "该手机号未注册".equals(toast());
            }
        });
        assertNull(mServer.lastSmsCode("13862000999"));
        // Ends the countdown before codeStep reuses the same AuthCodeActivity.
        AccountTestSupport.finishCountdown(AuthCodeActivity.class);

        final ResetCodeActivity reset = codeStep(auth, "13862000001", false);
        // A short password is refused locally, before the code is checked.
        type(reset, R.id.et_resetcode_code, "xyz");
        reset.findViewById(R.id.tv_title_right_button).performClick();
        assertEquals("您输入的密码少于三位，安全性过低，请重新输入", toast());
        type(reset, R.id.et_resetcode_code, "xyz789");
        reset.findViewById(R.id.tv_title_right_button).performClick();
        // The wrong code fails at the server; the page stays open and the stored password is
        // unchanged.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "修改失败".equals(toast());
            }
        });
        assertFalse(reset.isFinishing());
        assertEquals("abc123", mServer.getState().findAccount("13862000001").mPassword);
    }
}
