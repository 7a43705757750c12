/*
 * Static helpers over the in-process StubBackend server and Robolectric list views. login seeds an
 * account's agent fields before logging in through MineTestSupport. The row helpers unwrap header
 * and footer adapters to reach the app's own adapter. waitCount and waitWithClock poll conditions,
 * and as sends a raw POST signed with another account's app key.
 */
package com.velvarex.android.agentrob.ui.activity.more;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport;
import com.velvarex.stubserver.StubServer;
import com.velvarex.stubserver.StubState;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * 优选经纪人和积分商城测试共用：列表的行、等列表条数、别的经纪人在他自己手机上发的请求、
 * 让时钟走着等（抽奖结果在回复后 2 秒才显示）、替身里的礼品。
 */
final class PointsTestSupport {

    /**
     * Private constructor; only the static members are used.
     */
    private PointsTestSupport() {
    }

    /**
     * 从未登录开始登录（没有账号时先注册，城市北京）；平台那边给的积分、认证结果等（键, 值, …）先记进
     * 替身里这个经纪人的资料，登录时应用就存下它们
     */
    static Map<String, Object> login(String mobile, Object... keyValues) {
        // The session is cleared first, so every call starts from a logged-out app.
        MineTestSupport.loggedOut();
        StubState state = StubBackend.start().getState();
        // Registration happens only when the mobile is unknown, so calling login again with the
        // same number reuses the account.
        if (state.findAccount(mobile) == null) {
            StubBackend.register(mobile, MineTestSupport.PASSWORD, "测试经纪人", 1);
        }
        // Arguments are read as key/value pairs; the i + 1 bound drops an odd trailing key, so
        // ("points", 50, "auth") stores points=50 and ignores "auth".
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // The account is looked up again because the earlier lookup may have returned null
            // before registration.
            state.findAccount(mobile).mAgent.put((String) keyValues[i], keyValues[i + 1]);
        }
        return MineTestSupport.login(mobile);
    }

    static ListAdapter adapter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // When the list has header or footer views it holds a WrapperListAdapter; unwrapping
        // returns the adapter the screen set.
        return adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** 第 position 行，由列表自己的适配器做出（行里的点击都已装好） */
    static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh, fully bound row.
        return adapter(list).getView(position, null, list);
    }

    /** 点列表的第 position 行 */
    static void clickRow(ListView list, int position) {
        // The same number is passed as both position and item id.
        list.performItemClick(row(list, position), position, position);
    }

    /** 等列表有 count 行（有的界面等回复到了才装上适配器） */
    static void waitCount(final ListView list, final int count) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The null check covers screens that attach the adapter only after the reply
                // arrives.
                return adapter(list) != null && adapter(list).getCount() == count;
            }
        });
    }

    /** 像 StubBackend.waitFor，但主线程的时钟也往前走 */
    static void waitWithClock(Callable<Boolean> condition) {
        // The deadline is ten seconds of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in 10 s");
                }
                // Each pass moves the main looper's clock 200 ms, so a post delayed by 2 seconds
                // runs after about ten passes; the 20 ms sleep lets background reply threads
                // progress.
                shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Checked exceptions from the condition or the sleep are wrapped; the timeout
            // AssertionError is an Error, so it passes through the catch unchanged.
            throw new RuntimeException(e);
        }
    }

    /** 替身里的一件礼品（平台的数据） */
    static Map<String, Object> gift(int gid) {
        for (Map<String, Object> gift : StubBackend.start().getState().mGifts) {
            if (StubState.getInt(gift, "gid") == gid) {
                return gift;
            }
        }
        throw new AssertionError("no gift " + gid);
    }

    /** 另一个经纪人在他自己的手机上发出的请求（带他自己的登录），返回回复 */
    static String as(String mobile, String pathAndQuery) {
        StubServer server = StubBackend.start();
        StubState.Account account = server.getState().findAccount(mobile);
        // The account's stored app key is reused; without one, the stub state logs the account in
        // to obtain a key.
        String key = account.mAppKey != null ? account.mAppKey : server.getState().login(account);
        try {
            // The key goes after "&" if a query already exists, otherwise after "?": "/a" becomes
            // "/a?key=K" and "/a?b=1" becomes "/a?b=1&key=K"; NO_PROXY keeps the request off any
            // configured proxy.
            HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + pathAndQuery
                    + (pathAndQuery.contains("?") ? "&" : "?") + "key=" + key).openConnection(Proxy.NO_PROXY);
            connection.setRequestMethod("POST");
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The loop stops when read returns -1 at end of stream; the 4096-byte buffer is never
            // empty, so read does not return 0 here.
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The reply bytes are decoded as UTF-8 only after the whole body has been read.
            return out.toString("UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
