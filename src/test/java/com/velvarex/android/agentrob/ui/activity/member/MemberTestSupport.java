/*
 * Shared helpers for the member, promotion and coupon tests, built around StubBackend.waitFor
 * polling. A test logs in an agent and builds activities through build, which tracks them in a
 * static list. It waits with next for the screen under test to start its next activity, opens that
 * activity, and feeds its result back with returnResult. Payment flows go through payScreen, and
 * the outcome is read from the member tip dialog or from the backend's order map. Tests must call
 * destroyAll after each run, because the tracked list is static.
 */
package com.velvarex.android.agentrob.ui.activity.member;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.bean.member.OrderDialogBean;
import com.velvarex.android.agentrob.ui.activity.common.AccountTestSupport;
import com.velvarex.android.agentrob.ui.widget.dialog.MemberTipDialog;
import com.velvarex.stubserver.MemberApi;
import com.velvarex.stubserver.StubState;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 会员、推广、优惠券测试共用：登录的经纪人、打开下一界面并把它的结果交回、支付界面、提示框、替身里的订单。
 */
public final class MemberTestSupport {

    /**
     * Holds every controller created by build until destroyAll. Being static, it is shared by all
     * tests run in this class loader.
     */
    private static final List<ActivityController<?>> sOpened = new ArrayList<ActivityController<?>>();

    private MemberTestSupport() {
    }

    /** 登录（丢掉上个测试的账号偏好），返回替身里的账号 */
    public static StubState.Account agent(String mobile) {
        AccountTestSupport.loggedOut();
        StubBackend.login(mobile, "123456");
        // Returns the backend's Account for this mobile, which lastOrder needs later to find the
        // agent's orders.
        return StubBackend.start().getState().findAccount(mobile);
    }

    /** 等 caller 要打开下一界面（可能在请求回来后），打开它 */
    public static <T extends Activity> T next(final Activity caller, Class<T> type) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peekNextStartedActivity only looks at the intent, so polling leaves it in place
                // for getNextStartedActivity below to take.
                return shadowOf(caller).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // Fails at once if caller started a different screen than the one the test expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return build(type, intent);
    }

    /** 打开界面；测试结束时 destroyAll 把它们销毁（注销它们在 EventBus 上的订阅） */
    public static <T extends Activity> T build(Class<T> type, Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the returned activity is
        // laid out and ready for clicks.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        sOpened.add(controller);
        return controller.get();
    }

    public static void destroyAll() {
        // Destroys the activities in the order they were opened. Clearing afterwards means the
        // next test starts with an empty list.
        for (ActivityController<?> controller : sOpened) {
            controller.destroy();
        }
        sOpened.clear();
    }

    /** screen 关闭时给出的结果交回打开它的 caller */
    public static void returnResult(Activity caller, Activity screen) {
        // Passing the screen's own starting intent lets Robolectric match it to caller's
        // startActivityForResult call and the request code it recorded.
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    /** 等价格表（或其他列表）有了内容，点第 position 项 */
    public static void pick(final AdapterView<?> list, int position) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The null check is needed because the adapter may only be set once the backend's
                // response arrives.
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        // The item view comes fresh from getView with no convertView, and position doubles as the
        // row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * 打开 caller 要打开的支付界面；普通模式先在下单框里等 3 秒下单，再等它转到支付方式（或 0 元单直接结束）
     */
    public static OrderCreateActivity payScreen(Activity caller) {
        final OrderCreateActivity pay = next(caller, OrderCreateActivity.class);
        final View payWay = pay.findViewById(R.id.ll_order_pay);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll advances the main looper's clock by 200 ms. The order dialog's
                // 3-second delay therefore elapses after about 15 polls, with no real waiting.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                // Stops when the screen finishes, as for a zero-amount order, or when the
                // ll_order_pay section looked up above becomes visible.
                return pay.isFinishing() || payWay.getVisibility() == View.VISIBLE;
            }
        });
        return pay;
    }

    public static OrderDialogBean bean(Activity pay) {
        // Reads the OrderDialogBean the payment screen was started with under the "bean" extra.
        // Any other type there throws ClassCastException.
        return (OrderDialogBean) pay.getIntent().getSerializableExtra("bean");
    }

    /** 等 screen 关闭 */
    public static void waitFinished(final Activity screen) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    /** 正显示的会员提示框（支付成功、失败、超时、使用优惠券） */
    public static MemberTipDialog tipDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Scans from the newest shown dialog back, so the latest visible MemberTipDialog is
        // returned ahead of older ones still in the list. Returns null when none is showing.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof MemberTipDialog && dialogs.get(i).isShowing()) {
                return (MemberTipDialog) dialogs.get(i);
            }
        }
        return null;
    }

    /** 等会员提示框出来 */
    public static void waitTip() {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tipDialog() != null;
            }
        });
    }

    public static String tipTitle() {
        // Assumes a tip is showing; with none, tipDialog returns null and this line throws
        // NullPointerException.
        return ((TextView) tipDialog().findViewById(R.id.tv_tip_title)).getText().toString();
    }

    /** 替身里该经纪人最新的订单 */
    public static Map<String, Object> lastOrder(StubState.Account account) {
        // Element 0 is taken as the agent's newest order; an agent with no orders makes get(0)
        // throw.
        return MemberApi.orders(account).get(0);
    }

    /** 等替身里这张订单变成 status */
    public static void waitOrderStatus(final Map<String, Object> order, final int status) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // status is autoboxed to Integer, so equals matches only when the backend stores
                // the status as an Integer. A missing status throws inside the poll.
                return order.get("status").equals(status);
            }
        });
    }
}
