/*
 * Exercises the gesture lock that guards the wallet. setUp signs in an agent, puts the wallet page
 * on top and turns the lock on with gesture 01258. WalletTestSupport.openWallet returns the intent
 * the app starts to enter the wallet, and its from extra names the mode: input to draw,
 * input_error while locked, forgetgesture to check the pay password, reset to draw a new gesture.
 * The lock flag and lock time are read from the gesture preference store and rewritten there.
 */
package com.velvarex.android.agentrob.ui.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.android.agentrob.ui.activity.wallet.version4_4.WalletPageActivity;
import com.velvarex.android.agentrob.ui.widget.GesturePwdView;
import com.velvarex.android.agentrob.utils.CharSequenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GesturePasswordActivityTest {

    private static final String MOBILE = "13814000041";

    @Before
    public void setUp() {
        WalletTestSupport.agent(MOBILE);
        WalletTestSupport.top(WalletPageActivity.class);
        WalletTestSupport.gestureOn("01258");
    }

    private static GesturePasswordActivity gesture(Intent intent) {
        // Asserts that the intent really targets the gesture screen before building it, so a wrong
        // target fails here rather than later.
        assertEquals(GesturePasswordActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GesturePasswordActivity.class, intent).setup().get();
    }

    private static GesturePwdView pad(GesturePasswordActivity activity) {
        return (GesturePwdView) activity.findViewById(R.id.gv_gesturepwd);
    }

    /** 开了手势锁，进钱包先画手势，画对进钱包首页 */
    @Test
    public void rightGestureOpensWallet() {
        Intent intent = WalletTestSupport.openWallet();
        assertEquals("input", intent.getStringExtra("from"));
        GesturePasswordActivity activity = gesture(intent);
        // The dots 0,1,2,5,8 are the digits of the gesture 01258 set in setUp, so this drawing
        // matches and leads on to the wallet page.
        WalletTestSupport.draw(pad(activity), 0, 1, 2, 5, 8);
        assertEquals(WalletPageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** 连错五次锁 30 分钟：锁定期间进钱包直接是锁定页，过了 30 分钟又能画 */
    @Test
    public void fiveWrongGesturesLockForHalfAnHour() {
        GesturePasswordActivity activity = gesture(WalletTestSupport.openWallet());
        // Each of the first four wrong drawings shows the remaining tries in the head text,
        // counting 4, 3, 2, 1. The fifth shows the lock dialog and sets the lock flag.
        for (int i = 4; i >= 1; i--) {
            WalletTestSupport.draw(pad(activity), 0, 1, 2, 5);
            assertEquals("密码错误，还可以输入" + i + "次",
                    ((TextView) activity.findViewById(R.id.tv_gesturepwd_head)).getText().toString());
        }
        WalletTestSupport.draw(pad(activity), 0, 1, 2, 5);
        assertEquals(activity.getString(R.string.notice_gesture_lock), WalletTestSupport.dialogText());
        assertTrue(WalletTestSupport.gestureStore().getGestureIsLock(false));
        activity.finish();

        assertEquals("input_error", WalletTestSupport.openWallet().getStringExtra("from"));
        // 半小时过去
        String lockTime = WalletTestSupport.gestureStore().getGestureLockTime("");
        // Moves the stored lock time back 31 minutes (31*60*1000 = 1,860,000 ms), which is past
        // the 30-minute lock, so the next open asks for input again.
        WalletTestSupport.gestureStore().putGestureLockTime(String.valueOf(Long.parseLong(lockTime) - 31 * 60 * 1000));
        assertEquals("input", WalletTestSupport.openWallet().getStringExtra("from"));
    }

    /** 离开钱包的界面（或锁屏）后回到钱包，要重新画手势 */
    @Test
    public void leavingTheWalletLocksItAgain() {
        ActivityController<WalletPageActivity> controller = Robolectric.buildActivity(WalletPageActivity.class).setup();
        WalletPageActivity page = controller.get();
        // After two idle seconds, a pause and resume while the wallet page is still top starts
        // nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.pause().resume();
        assertNull(shadowOf(page).getNextStartedActivity());

        // With MainActivity marked as top, the same pause and resume now starts the gesture screen
        // in input mode with isControl true.
        WalletTestSupport.top(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.pause().resume();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals("input", intent.getStringExtra("from"));
        assertTrue(intent.getBooleanExtra("isControl", false));

        // 锁屏
        WalletTestSupport.top(WalletPageActivity.class);
        // The screen-off broadcast is handled only once the main looper runs. After that, the
        // gesture screen is started.
        page.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GesturePasswordActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** 忘了手势：验证支付密码后重设手势，再进钱包 */
    @Test
    public void forgottenGestureIsResetWithPayPassword() {
        WalletTestSupport.bindCard(MOBILE, "135790");
        GesturePasswordActivity activity = gesture(WalletTestSupport.openWallet());
        long now = SystemClock.uptimeMillis();
        // A raw ACTION_UP touch at (1,1) is dispatched to the bottom text to trigger its
        // forget-gesture handling.
        activity.findViewById(R.id.tv_gesturepwd_bottom)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("forgetgesture", intent.getStringExtra("from"));

        final WalletPasswordActivity password = Robolectric.buildActivity(WalletPasswordActivity.class, intent)
                .setup().get();
        WalletTestSupport.typePayPass(password, "135790");
        // The pay password is checked asynchronously. The screen finishes after success, and by
        // then it has started the reset gesture screen.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return password.isFinishing();
            }
        });
        intent = shadowOf(password).getNextStartedActivity();
        assertEquals("reset", intent.getStringExtra("from"));
        GesturePasswordActivity reset = gesture(intent);
        WalletTestSupport.draw(pad(reset), 6, 7, 8, 5);
        WalletTestSupport.draw(pad(reset), 6, 7, 8, 5);
        WalletTestSupport.okDialog();
        // The new gesture 6,7,8,5 is stored as MD5 of "6785". Reading the lock flag with default
        // true and getting false shows that false was actually written.
        assertEquals(CharSequenceUtils.MD5encrypt("6785"), WalletTestSupport.gestureStore().getGesturePassword(""));
        assertFalse(WalletTestSupport.gestureStore().getGestureIsLock(true));
        assertEquals(WalletPageActivity.class.getName(),
                shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
    }
}
