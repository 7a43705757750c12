/*
 * Follows the push alias and tags through three stages, reading what `JPushInterface` kept in its
 * static fields. First a login, then the retry 60 seconds after the push service fails, then a
 * logout from settings. The retry check works by clearing the alias and watching when it comes
 * back.
 */
package com.velvarex.android.agentrob.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport;
import com.velvarex.android.agentrob.ui.activity.mine.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

/**
 * 登录、登出后把推送的别名（登录时为手机号，未登录时为公用的别名）和标签（城市）交给推送服务；
 * 推送服务连不上（6002）时 60 秒后再设。
 */
@RunWith(RobolectricTestRunner.class)
public class LoginOutObservalbeTest {

    /** 推送替身收下的别名 */
    private static String alias() {
        // Reads the static `mAlias` field of `JPushInterface` by reflection.
        return ReflectionHelpers.getStaticField(JPushInterface.class, "mAlias");
    }

    @Test
    public void pushAliasFollowsTheLogin() {
        MineTestSupport.login("13820000004");
        // Idling the main looper lets the posted alias and tag work run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13820000004", alias());
        // The tag set holds the single tag "1" taken from the login's city.
        assertEquals(Collections.singleton("1"), ReflectionHelpers.getStaticField(JPushInterface.class, "mTags"));

        // With the alias cleared, nothing is set again after 59 seconds; at the 60th second the
        // retry sets the same number.
        ReflectionHelpers.setStaticField(JPushInterface.class, "mAlias", null);
        shadowOf(Looper.getMainLooper()).idleFor(59, TimeUnit.SECONDS);
        assertNull(alias());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("13820000004", alias());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                MineTestSupport.click(MineTestSupport.mineTab(), R.id.iv_title_right_button)).setup().get();
        settings.findViewById(R.id.btn_setting_quite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After logout, the alias becomes the shared value used when nobody is logged in.
        assertEquals("12300000000", alias());
    }
}
