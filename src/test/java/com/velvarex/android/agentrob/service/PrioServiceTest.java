/*
 * Follows the keep-alive service from login to logout. After login the app must request a start of
 * `PrioService`, and the test builds the service from that exact intent to check its foreground
 * notification. Logging out from settings must then request a stop, and destroying the service
 * ends foreground mode. Robolectric only records the start and stop requests, so creation,
 * `startCommand` and destruction are driven by hand through `ServiceController`.
 */
package com.velvarex.android.agentrob.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport;
import com.velvarex.android.agentrob.ui.activity.mine.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * 常驻服务：经纪人登录后开启，通知栏显示正在接收客户消息；在设置里退出登录后关闭。
 */
@RunWith(RobolectricTestRunner.class)
public class PrioServiceTest {

    @Test
    public void keepAliveServiceRunsWhileLoggedIn() {
        // Starting logged out ensures that no start request is left from an earlier login.
        MineTestSupport.loggedOut();
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = MineTestSupport.mineTab();
        // Opening the mine tab while logged out must not request the service.
        assertNull(shadowOf(app).getNextStartedService());

        StubBackend.login("13820000003", MineTestSupport.PASSWORD);
        // Idling runs the work posted by the login that requests the start.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(PrioService.class.getName(), start.getComponent().getClassName());
        // `startCommand` runs with flags 0 and start id 1.
        ServiceController<PrioService> service = Robolectric.buildService(PrioService.class, start).create()
                .startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // The foreground notification uses id 1, with the app name as title and the
        // `prio_notification` string as text.
        assertEquals(1, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.prio_notification), notification.extras.getString(Notification.EXTRA_TEXT));

        // Settings is opened from the intent the title bar's right button starts on the mine tab.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                MineTestSupport.click(main, R.id.iv_title_right_button)).setup().get();
        settings.findViewById(R.id.btn_setting_quite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logout must request a stop of the same service class.
        assertEquals(PrioService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // Only after `destroy` is foreground mode expected to have ended.
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }
}
