/*
 * Covers LoginActivity against StubBackend: a successful login and what it stores, the local input
 * checks and the missing-network check that stop before any request, server refusals, and the
 * settings gate that sends a logged-out user to login. typeAndLogin builds a fresh LoginActivity
 * for every attempt, fills both fields and clicks login. It returns the activity so a test can
 * wait on it finishing. setUp logs out locally and makes sure MOBILE exists on the server.
 */
package com.velvarex.android.agentrob.ui.activity.common;

import static com.velvarex.android.agentrob.ui.activity.common.AccountTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.mine.ModifyCodeActivity;
import com.velvarex.android.agentrob.ui.activity.mine.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final String MOBILE = "13860000001";

    @Before
    public void setUp() {
        AccountTestSupport.loggedOut();
        // Registration runs only when findAccount returns null, so a later setUp on the same
        // server does not register MOBILE again.
        if (StubBackend.start().getState().findAccount(MOBILE) == null) {
            StubBackend.register(MOBILE, "abc123", "李登录", 1);
        }
    }

    private LoginActivity typeAndLogin(String mobile, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_login_username)).setText(mobile);
        ((EditText) activity.findViewById(R.id.et_login_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void loginStoresAccountAndClientId() {
        final LoginActivity activity = typeAndLogin(MOBILE, "abc123");
        // Finishing is the sign of a successful login; the checks below read what it left behind.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        AccountPreferenceHelper helper = AccountPreferenceHelper.newInstance();
        assertTrue(helper.isUserLogined());
        // The app key saved locally must be the one the server holds for this account.
        assertEquals(StubBackend.start().getState().findAccount(MOBILE).mAppKey, helper.getAppKey(""));
        // CLIENT_ID is compared as text, so the agent's jid is turned into a string with "" +
        // whatever type it has.
        assertEquals("" + StubBackend.start().getState().findAccount(MOBILE).mAgent.get("jid"),
                AgentrobApplicaion.CLIENT_ID);
        // 下次打开登录页时账号密码已填好
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MOBILE, ((EditText) next.findViewById(R.id.et_login_username)).getText().toString());
        assertEquals("abc123", ((EditText) next.findViewById(R.id.et_login_password)).getText().toString());
    }

    @Test
    public void inputRulesAndNetworkStopTheRequest() {
        // The checks run in this order, each with its own toast: empty account, account format
        // (here ten digits starting with 2), then a five-character password.
        typeAndLogin("", "abc123");
        assertEquals("请填写您的账号", toast());
        typeAndLogin("2386000000", "abc123");
        assertEquals("您输入的账号格式不正确", toast());
        typeAndLogin(MOBILE, "abc12");
        assertEquals("您输入的密码少于六位，安全性过低，请重新输入", toast());
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, even valid input gets only the no-network toast and no login.
        shadowOf(manager).setActiveNetworkInfo(null);
        typeAndLogin(MOBILE, "abc123");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notice_netword_inavailable), toast());
        assertFalse(AccountPreferenceHelper.newInstance().isUserLogined());
    }

    @Test
    public void wrongPasswordAndUnknownPhoneAreRefused() {
        // A wrong password and an unknown phone both get the same login_error toast and leave the
        // page open.
        for (String[] input : new String[][] {{MOBILE, "abc124"}, {"13860000999", "abc123"}}) {
            final LoginActivity activity = typeAndLogin(input[0], input[1]);
            StubBackend.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return RuntimeEnvironment.getApplication().getString(R.string.login_error).equals(toast());
                }
            });
            assertFalse(activity.isFinishing());
            assertFalse(AccountPreferenceHelper.newInstance().isUserLogined());
        }
    }

    @Test
    public void loginGateOpensLoginOnlyWhenLoggedOut() {
        // setUp left the app logged out, so the change-password row sends the user to
        // LoginActivity with innerLogin set.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_setting_alter_password).performClick();
        Intent intent = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("innerLogin", false));

        // After logging in, the same row opens ModifyCodeActivity instead.
        StubBackend.login(MOBILE, "abc123");
        setting.findViewById(R.id.rl_setting_alter_password).performClick();
        assertEquals(ModifyCodeActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }
}
