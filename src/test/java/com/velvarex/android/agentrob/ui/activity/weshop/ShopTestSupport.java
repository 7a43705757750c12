/*
 * Helpers shared by the shop tests. They create agent accounts in the stub backend's state, put
 * houses straight into an account's shop, fetch pages from the stub server as a customer's browser
 * would, and read or drive the Robolectric UI. The account and house helpers work on the in-memory
 * state reached through StubBackend.start(), so an account must come from agent before publish or
 * house is used on it. All three waiting helpers poll StubBackend.waitFor with a condition that is
 * re-read on each call. The UI helpers act on Robolectric's latest toast, its latest dialog and
 * the next started activity.
 */
package com.velvarex.android.agentrob.ui.activity.weshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.stubserver.ShopApi;
import com.velvarex.stubserver.StubState;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 微店测试共用：经纪人（身份证已由平台审核通过）和他发布的房源、顾客打开微店或房源页、读界面。
 */
public final class ShopTestSupport {

    /**
     * Password that agent registers each new account with; tests log in with it.
     */
    public static final String PASSWORD = "abc123";

    private ShopTestSupport() {
    }

    /**
     * 注册经纪人；verified 时身份证审核通过（平台人员的操作，应用里没有这个调用）。
     * 不登录：先发布房源再登录，登录时应用才拿到房源数和名额。
     */
    public static StubState.Account agent(String mobile, boolean verified) {
        // Registers only when the mobile is not yet in the stub state, so a second agent call for
        // the same mobile reuses the existing account. The account is then looked up again, so the
        // returned object is the one the state holds.
        if (StubBackend.start().getState().findAccount(mobile) == null) {
            StubBackend.register(mobile, PASSWORD, "王微店", 1);
        }
        StubState.Account account = StubBackend.start().getState().findAccount(mobile);
        // verified only ever adds the status. An unverified call leaves any earlier status in
        // place, so a mobile that was once verified stays verified.
        if (verified) {
            account.mAgent.put("idcardNumberStatus", 3);
        }
        return account;
    }

    /** 经纪人发布的二手房（发布是房源发布那一块的，这里直接放进替身的微店） */
    public static int publish(StubState.Account account, String bname, String title) {
        // Room layout, area and price are fixed; only the estate name and the title vary between
        // calls.
        Map<String, Object> house = new HashMap<String, Object>();
        house.put("bname", bname);
        house.put("title", title);
        house.put("houseRoom", "2室1厅1卫");
        house.put("buildArea", "89");
        house.put("price", "320");
        // The stub's reply carries the new house id under nhid. If the key is absent, unboxing the
        // null Integer throws a NullPointerException.
        return (Integer) ShopApi.addHouse(account, house).get("nhid");
    }

    public static Map<String, Object> house(StubState.Account account, int nhid) {
        return ShopApi.findHouse(account, nhid);
    }

    /** 顾客的浏览器打开替身上的一页（微店 jjr/后缀、房源 house/nhid） */
    public static void visit(String path) {
        try {
            // path is appended to the base URL as it is, for example jjr/<suffix> or house/<nhid>.
            InputStream in = new URL(StubBackend.start().getBaseUrl() + path).openStream();
            // The bytes are thrown away; what matters is that the request was made and answered in
            // full.
            while (in.read() >= 0) {
                // 读完
            }
            in.close();
        } catch (Exception e) {
            // Any URL or I/O error is rethrown unchecked, so callers need no throws clause and the
            // test fails at this point.
            throw new RuntimeException(e);
        }
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        // Searches from the window's decor view, so any view in the activity's window can be
        // found.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** 最近一个 Toast 的文字（含自定义布局的 Toast） */
    public static String toast() {
        // Returns directly when there is no toast at all (null) or when the toast has text. Only a
        // toast with a custom view and no text falls through to the view lookup.
        if (ShadowToast.getLatestToast() == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        View view = ShadowToast.getLatestToast().getView();
        // A custom view is read directly if it is itself a TextView, otherwise through its
        // tv_share_success child. A layout without that child throws a NullPointerException.
        return ((TextView) (view instanceof TextView ? view : view.findViewById(R.id.tv_share_success))).getText()
                .toString();
    }

    /** 等到出现这条 Toast */
    public static void waitForToast(final String text) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll compares against the latest toast. An older toast with the same text
                // therefore ends the wait at once, which is why callers reset ShadowToast first.
                return text.equals(toast());
            }
        });
    }

    /** 等到最上面是这种对话框 */
    public static void waitForDialog(final Class<?> type) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Needs both the type and isShowing, so a dismissed dialog of the right type does
                // not end the wait.
                return type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    /** 点一下，返回打开的界面 */
    public static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns null when the click starts no activity; getNextStartedActivity also takes the
        // intent off Robolectric's queue.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** 最上面的对话框里点一下 */
    public static void clickInDialog(int id) {
        // Acts on the latest dialog, so it has to follow a waitForDialog for the intended dialog.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** 等列表有 count 行房源 */
    public static void waitForRows(final ListView list, final int count) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter count includes header and footer views, so they are subtracted. For
                // example, an adapter count of 4 with one header and one footer means 2 house
                // rows.
                return list.getAdapter() != null && list.getAdapter().getCount()
                        - list.getHeaderViewsCount() - list.getFooterViewsCount() == count;
            }
        });
    }

    /** 点列表的第 i 行房源（不算表头） */
    public static View clickRow(ListView list, int i) {
        // Row i is shifted past the headers to get its adapter position. The row view is built
        // fresh from the adapter, not taken from the screen, and is clicked with item id 0.
        int position = list.getHeaderViewsCount() + i;
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, 0);
        return row;
    }
}
