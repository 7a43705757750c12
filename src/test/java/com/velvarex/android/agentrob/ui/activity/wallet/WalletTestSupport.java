/*
 * Shared helpers for the wallet UI tests. agent logs a mobile in through StubBackend and returns
 * that account's Wallet, so a test can credit or freeze money before any screen opens. bindCard
 * sends the app's own SMS and card-binding requests. The other helpers open wallet screens, draw
 * gestures, type the six-digit pay password, pick list rows and fake the foreground task, then
 * read back toasts and dialogs. Asynchronous steps are polled with StubBackend.waitFor, and the
 * main looper is idled wherever a click or touch posts follow-up work.
 */
package com.velvarex.android.agentrob.ui.activity.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.bean.wallet.NamePinyinCode;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.http.WalletHttpTask;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.preference.DynamicAccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.android.agentrob.ui.activity.MainTab;
import com.velvarex.android.agentrob.ui.activity.wallet.version4_4.WalletPageActivity;
import com.velvarex.android.agentrob.ui.widget.GesturePwdView;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.stubserver.Wallet;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 钱包测试共用：登录的经纪人和他的钱包、平台打进来的钱、画手势、输支付密码、点对话框。
 */
public final class WalletTestSupport {

    /** 注册时的实名 */
    public static final String NAME = "测试经纪人";

    /**
     * Holds only static helpers and is never instantiated.
     */
    private WalletTestSupport() {
    }

    /** 登录（账号偏好单例先丢掉上个测试的），返回替身里他的钱包 */
    public static Wallet agent(String mobile) {
        // Clearing the cached static helper makes the next AccountPreferenceHelper.newInstance
        // build a fresh one, so this login does not see the account kept from the previous test.
        ReflectionHelpers.setStaticField(AccountPreferenceHelper.class, "accountPrefHelper", null);
        StubBackend.login(mobile, "123456");
        // The account is looked up after login, and its wallet is returned for the test to seed.
        return Wallet.of(StubBackend.start().getState().findAccount(mobile));
    }

    /** 账单、冻结金额的字段：平台打进钱包的钱（佣金、红包；应用里没有这个调用） */
    public static Map<String, Object> item(Object... keyValues) {
        // Arguments alternate key and value, and each key must be a String or the cast throws. An
        // odd count throws on the last key, and a repeated key keeps its later value. For example,
        // item("money", 200, "unfreeStatus", 2) gives {money=200, unfreeStatus=2}.
        Map<String, Object> item = new HashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            item.put((String) keyValues[i], keyValues[i + 1]);
        }
        return item;
    }

    /** 用应用自己的请求绑一张工行卡、设支付密码（手势、支付管理等以此为前提） */
    public static void bindCard(String mobile, String payPass) {
        // A one-slot array lets the anonymous callback hand its result back to this method. Both
        // requests below reuse the same slot.
        final Object[] done = new Object[1];
        HttpRequestBase.TaskCallBack callBack = new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                done[0] = t;
            }
        };
        // Requesting an SMS code first makes the stub hold a code for this mobile, which
        // lastSmsCode returns for the bind request.
        new WalletHttpTask().getSMSCode(callBack, mobile, "", 1);
        waitFor(done);
        // The slot is reset so the next waitFor waits for the bind reply and not the SMS reply
        // that has already arrived.
        done[0] = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("card", "6222020000123456789"));
        params.add(new BasicNameValuePair("bankCode", "01020000"));
        params.add(new BasicNameValuePair("name", NAME));
        params.add(new BasicNameValuePair("code", StubBackend.start().lastSmsCode(mobile)));
        params.add(new BasicNameValuePair("payPass", payPass));
        new WalletHttpTask().bindBankCard(callBack, params);
        waitFor(done);
        // Only Result.OK passes. Any other value the callback delivers fails the test.
        if (done[0] != HttpRequestBase.Result.OK) {
            throw new AssertionError("binding failed");
        }
    }

    /**
     * Polls until the callback has stored a non-null value. A callback that delivered null would
     * look the same as no reply yet.
     */
    private static void waitFor(final Object[] done) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0] != null;
            }
        });
    }

    /** 从“我的”标签点钱包，返回应用要打开的界面 */
    public static Intent openWallet() {
        // The curTab extra opens MainActivity on the Mine tab, where the wallet entry is clicked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("curTab", MainTab.MINE.getIdx());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        main.findViewById(R.id.tv_mine_wallet).performClick();
        // Returns the intent without starting it, so the caller can check which screen the app
        // chose.
        return shadowOf(main).getNextStartedActivity();
    }

    /** 钱包首页，等数据到了（各栏可点） */
    public static WalletPageActivity page() {
        final WalletPageActivity page = Robolectric.buildActivity(WalletPageActivity.class).setup().get();
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The balance row's click listener is the readiness signal, so tests can click
                // rows as soon as page() returns.
                return page.findViewById(R.id.ll_wallet_page_yue).hasOnClickListeners();
            }
        });
        return page;
    }

    /** 当前账号的手势、支付密码锁等本地记录 */
    public static DynamicAccountPreferenceHelper gestureStore() {
        // The store is keyed by the logged-in user name, so it follows whichever account last
        // logged in through agent.
        return DynamicAccountPreferenceHelper.newInstance(AccountPreferenceHelper.newInstance().getUserName(""));
    }

    /** 手势锁已开（应用设好手势后存下的样子：图案的 MD5 和开关） */
    public static void gestureOn(String pattern) {
        // Both the pattern and the switch are written, each through a fresh store for the current
        // user.
        gestureStore().putGesturePassword(pattern);
        gestureStore().putSwitchGesture(true);
    }

    /** 手机上当前最前面的界面（WalletControlUtil 每秒看它是否还在钱包里） */
    public static void top(Class<?> activity) {
        // Only topActivity is filled in. The one-task list replaces whatever the shadow held
        // before, so the next check sees this activity alone.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), activity);
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));
    }

    /** 在手势九宫格上依次划过这些点（0..8，行优先） */
    public static void draw(GesturePwdView view, int... dots) {
        // A view that was never laid out does not have width 600, so it is measured and laid out
        // as a 600 by 600 square. initPoints then recomputes the dot positions for that size.
        int size = 600;
        if (view.getWidth() != size) {
            int spec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
            view.measure(spec, spec);
            view.layout(0, 0, size, size);
            view.initPoints();
        }
        // The dot size comes from the drawable's bitmap width. spacing splits the leftover width
        // into four equal gaps. For example, with 120-pixel dots, spacing = (600 - 360) / 4 = 60,
        // and dot 4 is at centre x = 60 + 1 × 180 + 60 = 300, y = 300.
        int dot = BitmapFactory.decodeResource(view.getResources(), R.drawable.gesture_pwd1).getWidth();
        int spacing = (size - dot * 3) / 4;
        long time = SystemClock.uptimeMillis();
        // Sends dots.length + 1 events: DOWN on the first dot, MOVE on each later dot, and UP
        // repeated on the last dot because the index is clamped. For {0, 1, 2} that is DOWN@0,
        // MOVE@1, MOVE@2, UP@2. At least one dot is required, or dots[-1] throws.
        for (int i = 0; i <= dots.length; i++) {
            int d = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share one down time and are 20 ms apart.
            view.onTouchEvent(MotionEvent.obtain(time, time + i * 20, action,
                    spacing + (d % 3) * (dot + spacing) + dot / 2f, spacing + (d / 3) * (dot + spacing) + dot / 2f, 0));
        }
        // 画错时 300 毫秒后清掉
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** 在六个格子里输入支付密码并点确定 */
    public static void typePayPass(WalletPwdCommonActivity activity, String pass) {
        // pass needs at least six characters. Each field gets one character, and any characters
        // after the sixth are ignored.
        int[] ids = { R.id.et_walletpwd_1, R.id.et_walletpwd_2, R.id.et_walletpwd_3, R.id.et_walletpwd_4,
                R.id.et_walletpwd_5, R.id.et_walletpwd_6 };
        for (int i = 0; i < 6; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(pass.substring(i, i + 1));
        }
        // Confirm is clicked only after all six fields are filled.
        activity.findViewById(R.id.btn_walletpwd_sure).performClick();
    }

    /** 点列表里文字为 name 的一项（省、市、支行列表） */
    public static void pick(ListView list, String name) {
        // NamePinyinCode rows are matched by their name field, and other items by equals. The
        // first match is clicked with no row view. If no row matches, an AssertionError names the
        // missing text.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if ((item instanceof NamePinyinCode ? ((NamePinyinCode) item).name : item).equals(name)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** 最近的提示文字 */
    public static String toast() {
        // Toasts with a TextView as their custom view are read from that view, and other toasts
        // from the shadow's text. A toast must already have been shown.
        Toast toast = ShadowToast.getLatestToast();
        return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    /** 最近弹出的对话框 */
    public static Dialog dialog() {
        // This is the latest dialog in the test, which may already be dismissed. Callers that need
        // a visible dialog check isShowing.
        return ShadowDialog.getLatestDialog();
    }

    /** 最近对话框的正文（加载框没有正文：null） */
    public static String dialogText() {
        // Returns null when the dialog's layout has no tv_tips view.
        TextView text = (TextView) dialog().findViewById(R.id.tv_tips);
        return text == null ? null : text.getText().toString();
    }

    /** 等提示对话框弹出（text 为 null 时任意正文） */
    public static void waitForDialog(final String text) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // dialog() is read again on every poll, so a prompt that replaces a loading dialog
                // is picked up.
                return dialog() instanceof CommonPromptDialog && dialog().isShowing()
                        && (text == null || text.equals(dialogText()));
            }
        });
    }

    /** 点最近对话框的确定（只有确定的，或确定/取消的） */
    public static void okDialog() {
        // Two layouts are supported. A btn_commondialog_ok that is missing or hidden falls back to
        // tv_confirm. If neither view exists, the click throws.
        View ok = dialog().findViewById(R.id.btn_commondialog_ok);
        if (ok == null || !ok.isShown()) {
            ok = dialog().findViewById(R.id.tv_confirm);
        }
        ok.performClick();
        // Idling the main looper runs the work the click posted before this method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
