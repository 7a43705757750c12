/*
 * Robolectric tests for shaking for a fortune slip and sharing the slip. setUp adds an
 * accelerometer to the shadow SensorManager, and accelerate sends one reading to every registered
 * listener. drawsWillBe swaps ShakeActivity's private Random so each draw returns the next preset
 * value. The first test starts the shake screen from the home entry, checks that a still phone and
 * a missed draw start nothing, then that a hit vibrates, finishes the shake screen and opens the
 * slip for the same house, and checks the share text and house link. The second test shares the
 * slip before its screenshot is taken.
 */
package com.velvarex.android.agentrob.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import com.umeng.socialize.controller.UMSocialService;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.bean.home.CommissionItem;
import com.velvarex.android.agentrob.function.ConfigSso;
import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.android.agentrob.ui.activity.common.AccountTestSupport;
import com.velvarex.android.agentrob.ui.activity.distribution.HouseDetailsActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ShakeActivityTest {

    private SensorManager mSensorManager;
    private Sensor mAccelerometer;

    @Before
    public void setUp() {
        StubBackend.start();
        AccountTestSupport.loggedOut();
        // 手机上有加速度传感器
        mSensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Without a registered accelerometer the shake screen would have no sensor to listen to,
        // and accelerate would reach no listener.
        mAccelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(mSensorManager).addSensor(mAccelerometer);
    }

    private void accelerate(float x, float y, float z) {
        // Each event carries the current time as its timestamp.
        shadowOf(mSensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(mAccelerometer)
                .setTimestamp(System.nanoTime()).setValues(new float[] { x, y, z }).build());
    }

    /** 抽签的结果：依次给出 draws 里的数（1 = 抽中，各占一半） */
    private static void drawsWillBe(ShakeActivity activity, final int... draws) throws Exception {
        // Replaces the private random field by reflection; each nextInt call returns the next
        // value of draws whatever the bound, so more draws than values would run past the array.
        Field random = ShakeActivity.class.getDeclaredField("random");
        random.setAccessible(true);
        random.set(activity, new Random() {
            private int mNext;

            @Override
            public int nextInt(int bound) {
                return draws[mNext++];
            }
        });
    }

    @Test
    public void shakeForFortuneSlipAndShareIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HouseDetailsActivityTest.homeList(main);
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.tv_home_shake).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The house the home screen handed over; the slip and its house link are checked against
        // it.
        final CommissionItem item = (CommissionItem) intent.getSerializableExtra("item");
        final ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class, intent).setup().get();
        // The first shake draws 0, a miss, and the second draws 1, a hit.
        drawsWillBe(shake, 0, 1);
        Vibrator vibrator = (Vibrator) shake.getSystemService(Context.VIBRATOR_SERVICE);

        // 手机平放不动（只有重力）不算摇
        accelerate(0f, 0f, 9.8f);
        assertFalse(shadowOf(vibrator).isVibrating());
        // 第一次摇没抽中，可以再摇
        final Drawable hand = shake.findViewById(R.id.iv_shake_hand).getBackground();
        accelerate(18f, 3f, 9.8f);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shake.findViewById(R.id.iv_shake_hand).getBackground() != hand;
            }
        });
        // A missed draw neither vibrates nor starts the slip screen, so the user can shake again.
        assertFalse(shadowOf(vibrator).isVibrating());
        assertNull(shadowOf(shake).getNextStartedActivity());
        // 第二次抽中：震动，签飞出后打开求签结果
        accelerate(3f, -19f, 9.8f);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shake.isFinishing();
            }
        });
        // The hit vibrates for 300 ms before the shake screen finishes.
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        ShakeOutActivity slip = Robolectric.buildActivity(ShakeOutActivity.class,
                shadowOf(shake).getNextStartedActivity()).setup().get();
        assertEquals(item.bname, ((TextView) slip.findViewById(R.id.tv_shakeout_cj)).getText().toString());
        // The slip's level text always ends with 签.
        assertTrue(((TextView) slip.findViewById(R.id.tv_shakeout_shang)).getText().toString().endsWith("签"));

        // 结果页两秒后截图，分享的是这张截图
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        slip.findViewById(R.id.iv_shakeout_share).performClick();
        // The share text is read from the private mShareContent field of the controller held by
        // ConfigSso.
        Field content = UMSocialService.class.getDeclaredField("mShareContent");
        content.setAccessible(true);
        assertEquals(slip.getString(R.string.share_shake_content), content.get(ConfigSso.instance().mController));
        slip.findViewById(R.id.rl_shakeout_house).performClick();
        // The house row opens house details with the slip's item fid.
        assertEquals(item.fid, shadowOf(slip).getNextStartedActivity().getIntExtra("fid", 0));
    }

    @Test
    public void shareRightAwaySharesTheSlip() throws Exception {
        CommissionItem item = new CommissionItem();
        item.fid = 1001;
        item.bname = "望京新城";
        item.commission = "3.5";
        ShakeOutActivity slip = Robolectric.buildActivity(ShakeOutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShakeOutActivity.class).putExtra("item", item))
                .setup().get();
        // 两秒的截图还没做就点分享
        slip.findViewById(R.id.iv_shakeout_share).performClick();
        Field content = UMSocialService.class.getDeclaredField("mShareContent");
        content.setAccessible(true);
        assertEquals(slip.getString(R.string.share_shake_content), content.get(ConfigSso.instance().mController));
    }
}
