/*
 * Test helper around one StubServer per JVM. start() creates the server once, and on every call
 * points the app's base URL and the JVM's HTTP proxy at it. waitFor pumps the main looper until a
 * condition holds. register and login use waitFor to wait for the app's own request callbacks and
 * for the login screen to finish, so callers end up with an account stored in preferences.
 */
package com.velvarex.android.agentrob;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * 测试共用：启动后台替身、把应用指向它、等待请求回调、注册并登录一个经纪人。
 */
public final class StubBackend {

    /**
     * Created lazily by start and kept for the rest of the JVM; start is synchronized, so the
     * server is created at most once.
     */
    private static StubServer sServer;

    private StubBackend() {
    }

    /** 启动后台替身（每个 JVM 一次），并用应用自己的切换方法和代理设置指向它 */
    public static synchronized StubServer start() {
        try {
            if (sServer == null) {
                // The port argument is 0; the actual address is read back later through getBaseUrl
                // and getPort.
                sServer = new StubServer(0);
                sServer.start();
            }
        } catch (Exception e) {
            // Failures to start are rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        }
        // This redirection runs on every call, even when the server already existed, so each
        // caller leaves the app pointed at the stub.
        HttpRequestBase.reInitUrl(sServer.getBaseUrl());
        // 代码里写死的地址（版本检查、推送开关）经系统的代理设置也到后台替身
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(sServer.getPort()));
        return sServer;
    }

    /** 反复处理主线程消息，直到条件成立（最多 30 秒，机器忙时请求也会慢） */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (true) {
                // Each pass runs pending main-thread messages, then checks the condition, then
                // sleeps 20 ms so that background request threads can post their results.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // The deadline is checked only after a failed check, so a condition that becomes
                // true on the last pass still succeeds.
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in 30 s");
                }
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** 通过应用自己的请求注册一个经纪人（短信验证码从替身的日志里取） */
    public static void register(final String mobile, final String password, final String trueName, final int cityId) {
        StubServer server = start();
        // A one-element array lets the anonymous callbacks set a flag that this method can read.
        final Object[] done = new Object[1];
        new CrmHttpTask().registerSendSms(mobile, new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T results) {
                done[0] = Boolean.TRUE;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0] != null;
            }
        });
        // The flag is reset between the two requests so that the second wait does not see the
        // first request's result.
        done[0] = null;
        // lastSmsCode is read only after the send-SMS callback has fired.
        new CrmHttpTask().register(mobile, password, trueName, cityId, "", server.lastSmsCode(mobile),
                new HttpRequestBase.TaskCallBack() {
                    @Override
                    public <T> void callback(T results) {
                        // The result is not inspected; the wait only needs the callback to fire.
                        done[0] = Boolean.TRUE;
                    }
                });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0] != null;
            }
        });
    }

    /** 注册（如未注册）并在登录页上输入账号密码登录，返回时账号已保存 */
    public static void login(String mobile, String password) {
        StubServer server = start();
        // An account the stub already knows is not registered again, so repeated logins with one
        // mobile number reuse it. New accounts get city id 1.
        if (server.getState().findAccount(mobile) == null) {
            register(mobile, password, "测试经纪人", 1);
        }
        final ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_login_username)).setText(mobile);
        ((EditText) activity.findViewById(R.id.et_login_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Login counts as finished once the login activity is finishing.
                return controller.get().isFinishing();
            }
        });
        // Finishing alone is not enough: the stored login flag must also be set.
        if (!AccountPreferenceHelper.newInstance().isUserLogined()) {
            throw new AssertionError("login did not store the account");
        }
    }
}
