/*
 * Static helpers shared by the customer screen tests. Every wait polls a Callable through
 * StubBackend.waitFor until it returns true. List helpers drop ListView header and footer views,
 * so positions count data rows only, and row builds a new view from the adapter on each call. next
 * builds the activity that a parent recorded as started, and returnResult hands a finished child's
 * result code and intent back to its parent; together they stand in for real activity navigation.
 */
package com.velvarex.android.agentrob.ui.activity.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

/**
 * 客户相关界面测试共用：用应用自己的请求报备客户、收一条推送、读和点列表的行、等提示、打开下一个界面。
 */
public final class CustomerTestSupport {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private CustomerTestSupport() {
    }

    /** 用应用自己的请求添加（fid 不为 0 时报备到该楼盘）一个客户，返回结果 */
    public static HttpRequestBase.Result file(String name, String mobile, int fid) {
        // A one-element array lets the anonymous callback store the answer where the method can
        // read it; null means no answer yet.
        final Object[] done = new Object[1];
        new CrmHttpTask().addCustomerIntent(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                // A null answer is recorded as ERROR, so the wait still ends and the caller gets a
                // non-null Result.
                done[0] = t == null ? HttpRequestBase.Result.ERROR : t;
            }
        }, name, mobile, "", 0, fid, "", "", "", "", "-1", 1, "", 0);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0] != null;
            }
        });
        // The cast assumes the callback passes a HttpRequestBase.Result.
        return (HttpRequestBase.Result) done[0];
    }

    /** 极光推送送来一条自定义消息（交给清单里的 IMJPushReceiver） */
    public static void push(String json) {
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        // Limiting the broadcast to the app's package delivers it to the app's own receiver, and
        // settle then runs whatever that receiver posts.
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, json);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        settle();
    }

    /** 让主线程把到期和 1 秒内的消息（列表收尾的延时等）都处理完 */
    public static void settle() {
        // Advances the main looper's clock by one second, running every task that falls due on the
        // way.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /** 打开主界面的客户标签 */
    public static MainActivity openTab() {
        // setup drives the activity through create, start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_main_tab_customer).performClick();
        settle();
        return main;
    }

    /** 客户标签第 position 页（按状态）的列表 */
    public static MyListView page(MainActivity main, int position) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_customer_slid_tab);
        pager.setCurrentItem(position);
        // The view is read from the fragment that getItem returns, so that fragment must already
        // have a view, or the chain throws NullPointerException.
        return (MyListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView()
                .findViewById(R.id.lv_customer_type);
    }

    /** 等界面关闭 */
    public static void waitFinished(final Activity activity) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isFinishing turns true as soon as the activity calls finish.
                return activity.isFinishing();
            }
        });
    }

    /** 等列表有 count 行（不算头尾） */
    public static void waitRows(final AdapterView<?> list, final int count) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter may still be null early on; rowCount counts data rows only.
                return list.getAdapter() != null && rowCount(list) == count;
            }
        });
    }

    /** 等列表第 position 行的 id 控件显示 expected */
    public static void waitText(final AdapterView<?> list, final int position, final int id, final String expected) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The rowCount check runs first, so row is never asked for a position past the
                // end.
                return rowCount(list) > position && expected.equals(text(row(list, position), id));
            }
        });
    }

    /** 等到出现过文字为 text 的提示 */
    public static void waitToast(final String text) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Every toast shown so far counts, so an earlier toast with the same text also
                // satisfies the wait.
                for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
                    // Plain text toasts are matched through ShadowToast; toasts with a custom view
                    // are searched for a TextView showing exactly that text.
                    if (toast.getView() == null ? ShadowToast.showedToast(text) : shows(toast.getView(), text)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Depth-first search that stops at the first TextView, or subclass of one, whose whole text
     * equals text. Any other leaf view counts as no match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 等弹出提示框（不算加载框），返回它 */
    public static CommonPromptDialog waitDialog() {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The latest dialog must be a CommonPromptDialog and showing, so a newer dialog of
                // another type keeps the wait going.
                return ShadowDialog.getLatestDialog() instanceof CommonPromptDialog
                        && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return (CommonPromptDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Only a ListView has header views; other adapter views count none.
     */
    private static int headers(AdapterView<?> list) {
        return list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
    }

    public static int rowCount(AdapterView<?> list) {
        int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
        // For example, a ListView with one header, one footer and an adapter count of 12 has 10
        // rows.
        return list.getAdapter().getCount() - headers(list) - footers;
    }

    /** 列表第 position 行（不算头）画出来的样子 */
    public static View row(AdapterView<?> list, int position) {
        // Positions skip the headers, so with one header row 0 is adapter position 1. A null
        // convert view makes a new view each time, separate from what is on screen.
        return list.getAdapter().getView(position + headers(list), null, (ViewGroup) list);
    }

    /** 点列表的一行 */
    public static void click(AdapterView<?> list, int position) {
        // performItemClick expects the adapter position, header included, together with the view
        // built for that row.
        list.performItemClick(row(list, position), position + headers(list), 0);
    }

    /** 列表中 id 控件显示 text 的那一行的位置 */
    public static int find(AdapterView<?> list, int id, String text) {
        // The first matching row wins; if none matches, the test fails with AssertionError.
        for (int i = 0; i < rowCount(list); i++) {
            if (text.equals(text(row(list, i), id))) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    public static String text(View root, int id) {
        // Throws if the view under root is missing or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** 按 from 刚启动的 Intent 建起下一个界面 */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
        }
        // The built activity is set up to resumed, using the very intent the parent sent, extras
        // included.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** 把 from 为结果启动的界面 to 的结果交回给 from */
    public static void returnResult(Activity from, Activity to) {
        // Takes the next for-result start from from's queue. to must already have set its result,
        // since the code and intent are read from its shadow.
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(started, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }
}
