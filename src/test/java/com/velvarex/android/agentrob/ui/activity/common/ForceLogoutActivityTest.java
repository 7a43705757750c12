/*
 * Checks the forced-logout path from start to finish. A login through CrmHttpTask against
 * StubBackend is followed by a getUserDetail request. The test then expects the login flag to be
 * cleared, the ForceLogoutActivity notice to appear, and its confirm button to lead to
 * LoginActivity. One callback serves both requests; a one-slot array records that it ran, and the
 * Callable turns that into the condition passed to StubBackend.waitFor.
 */
package com.velvarex.android.agentrob.ui.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** 账号在别处登录后，本机的下一个请求得到 result -2：退出登录，提示重新登录 */
@RunWith(RobolectricTestRunner.class)
public class ForceLogoutActivityTest {

    @Test
    public void sessionLostElsewhereLogsOutAndLeadsToLogin() {
        AccountTestSupport.loggedOut();
        StubBackend.login("13863000001", "abc123");
        // A one-element array is used because the anonymous callback can only capture a final
        // local; the slot is null until a callback arrives.
        final Object[] done = new Object[1];
        HttpRequestBase.TaskCallBack callBack = new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T result) {
                done[0] = Boolean.TRUE;
            }
        };
        Callable<Boolean> answered = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0] != null;
            }
        };
        // 另一台手机登录同一账号（它自己的请求，本机不存任何东西）
        new CrmHttpTask().loginCrm("13863000001", "abc123", callBack);
        StubBackend.waitFor(answered);
        assertTrue(AccountPreferenceHelper.newInstance().isUserLogined());
        // Cleared before the second request; otherwise the condition would still be true from the
        // login callback and the wait would end before getUserDetail answered.
        done[0] = null;
        new CrmHttpTask().getUserDetail(callBack);
        StubBackend.waitFor(answered);

        assertFalse(AccountPreferenceHelper.newInstance().isUserLogined());
        Application app = RuntimeEnvironment.getApplication();
        // No activity was built up to here, so the logout start is read from the application's
        // shadow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ForceLogoutActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the captured intent so the notice starts with the same extras it was sent.
        ForceLogoutActivity notice = Robolectric.buildActivity(ForceLogoutActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.logout_message),
                ((TextView) notice.findViewById(R.id.tv_tips)).getText().toString());
        // Confirm must both start LoginActivity and finish the notice.
        notice.findViewById(R.id.tv_confirm).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
        assertTrue(notice.isFinishing());
    }
}
