/*
 * Drives the launch screen with Robolectric through three paths: the delayed route to
 * MainActivity, the launch-ad screen fed from a previously stored ad, and the five-tap
 * server-switch dialog. The main looper is paused, so route advances its clock by one second
 * before reading the next started activity. launchWithStoredAds first builds MainActivity so an ad
 * gets stored, then launches again. setUp applies FreshInstall and starts StubBackend before each
 * test.
 */
package com.velvarex.android.agentrob.ui.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.velvarex.android.agentrob.FreshInstall;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.SysPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.android.agentrob.ui.widget.dialog.TestModeDailog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Before
    public void setUp() {
        FreshInstall.apply();
        StubBackend.start();
    }

    /**
     * StubBackend.start is called again after every test, including the one that changes
     * HttpRequestBase.URL_HOST.
     */
    @After
    public void backToStandIn() {
        StubBackend.start();
    }

    /** 启动页过 1 秒后打开的界面 */
    private static Intent route(Activity launch) {
        // Delayed messages on the paused main looper run only when its clock moves; without this
        // the route would never fire. getNextStartedActivity then returns null if nothing was
        // started, which the five-tap test relies on.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return shadowOf(launch).getNextStartedActivity();
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void splashRoutesToMainAndIgnoresBack() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Back is ignored on the splash: the activity must not finish.
        launch.onBackPressed();
        assertFalse(launch.isFinishing());
        // 少于 5 下的点击不进测试模式
        for (int i = 0; i < 4; i++) {
            launch.findViewById(R.id.rl_content_click).performClick();
        }
        // Four taps leave the normal route in place.
        assertEquals(MainActivity.class.getName(), className(route(launch)));
        assertTrue(launch.isFinishing());
        // The four taps must not have opened the test-mode dialog either.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** 主界面取来的启动广告存到本地，下次启动时显示 */
    private static Intent launchWithStoredAds() {
        Robolectric.buildActivity(MainActivity.class).setup();
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getLunchAd turns non-empty once the ad list fetched by MainActivity has been
                // saved; only then does a new launch see it.
                return !SysPreferenceHelper.newInstance().getLunchAd().isEmpty();
            }
        });
        // With a stored ad, the route goes to LaunchAdActivity instead of MainActivity.
        Intent next = route(Robolectric.buildActivity(LaunchActivity.class).setup().get());
        assertEquals(LaunchAdActivity.class.getName(), className(next));
        return next;
    }

    @Test
    public void launchAdsShowStoredImagesAndSkip() {
        LaunchAdActivity ads = Robolectric.buildActivity(LaunchAdActivity.class, launchWithStoredAds()).setup().get();
        // The stored value is a single image URL on the running server, hence a pager with exactly
        // one page.
        assertEquals(StubBackend.start().getBaseUrl() + "img/launch_1.png", SysPreferenceHelper.newInstance().getLunchAd());
        assertEquals(1, ((ViewPager) ads.findViewById(R.id.vp_launcher_ad)).getAdapter().getCount());

        ads.findViewById(R.id.tv_launcher_skip).performClick();
        assertEquals(MainActivity.class.getName(), className(shadowOf(ads).getNextStartedActivity()));
        assertTrue(ads.isFinishing());
    }

    @Test
    public void launchAdsAdvanceByThemselves() {
        final LaunchAdActivity ads = Robolectric.buildActivity(LaunchAdActivity.class, launchWithStoredAds()).setup()
                .get();
        // 一张图 3 秒
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // No skip click here: the activity must finish on its own timer.
                return ads.isFinishing();
            }
        });
        assertEquals(MainActivity.class.getName(), className(shadowOf(ads).getNextStartedActivity()));
    }

    @Test
    public void fiveTapsOpenServerSwitchWhoseButtonsNeedTheCode() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        for (int i = 0; i < 5; i++) {
            launch.findViewById(R.id.rl_content_click).performClick();
        }
        // Five taps take the place of the timed route: nothing is started and the dialog is shown
        // instead.
        assertNull(route(launch));
        TestModeDailog dialog = (TestModeDailog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View ok = dialog.findViewById(R.id.tv_ok);
        EditText input = (EditText) dialog.findViewById(R.id.et_change);
        // OK stays invisible until the input matches the full code; the partial text TEST_MODE
        // keeps tv_offline hidden too.
        assertEquals(View.INVISIBLE, ok.getVisibility());
        input.setText("TEST_MODE");
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.tv_offline).getVisibility());

        input.setText("TEST_MODE_CODE");
        assertEquals(View.VISIBLE, ok.getVisibility());
        // tv_offline fills the input with TestModeDailog.TEST_URL; OK then writes it to
        // HttpRequestBase.URL_HOST and closes the dialog.
        dialog.findViewById(R.id.tv_offline).performClick();
        assertEquals(TestModeDailog.TEST_URL, input.getText().toString());
        ok.performClick();
        assertEquals(TestModeDailog.TEST_URL, HttpRequestBase.URL_HOST);
        assertFalse(dialog.isShowing());
        // Runs the main-looper work left after the dialog closes, which starts MainActivity.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), className(shadowOf(launch).getNextStartedActivity()));
    }
}
