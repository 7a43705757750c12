/*
 * Checks both buttons on RegisterFinishActivity: each must open its target screen and finish the
 * page, and a LoginActivity built beforehand must finish too.
 */
package com.velvarex.android.agentrob.ui.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.android.agentrob.ui.activity.mine.MyCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 注册成功后：马上认证（个人中心）或跳过（首页），两者都关掉登录页 */
@RunWith(RobolectricTestRunner.class)
public class RegisterFinishActivityTest {

    /**
     * clickId is the view to tap, and next is the activity it must start.
     */
    private void verifyNowOrSkip(int clickId, Class<?> next) {
        // LoginActivity is built first and never touched, so if it is finishing at the end, that
        // came from the click on the finish page.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterFinishActivity finish = Robolectric.buildActivity(RegisterFinishActivity.class).setup().get();
        finish.findViewById(clickId).performClick();
        assertEquals(next.getName(), shadowOf(finish).getNextStartedActivity().getComponent().getClassName());
        assertTrue(finish.isFinishing());
        assertTrue(login.isFinishing());
    }

    @Test
    public void verifyNowOpensMyCenter() {
        verifyNowOrSkip(R.id.v_register_finish_approve, MyCenterActivity.class);
    }

    @Test
    public void skipOpensHome() {
        verifyNowOrSkip(R.id.tv_register_finish_skip, MainActivity.class);
    }
}
