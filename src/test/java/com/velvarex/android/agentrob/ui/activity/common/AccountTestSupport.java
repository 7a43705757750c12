/*
 * Static helpers for account-screen tests: reset the login state, read the latest toast's text,
 * and step a screen's countdown thread second by second until it ends.
 */
package com.velvarex.android.agentrob.ui.activity.common;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;

import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * 账号相关界面测试共用：从未登录开始、读最近的提示、把界面的 60 秒倒计时线程逐秒走完。
 */
public final class AccountTestSupport {

    private AccountTestSupport() {
    }

    /**
     * 从未登录开始：账号偏好是静态单例，持有上一个测试的应用的 SharedPreferences，这里丢掉它，
     * 下次取用时按本测试的应用重建（空的）。
     */
    public static void loggedOut() {
        // Setting the singleton field to null makes the next access rebuild it for the current
        // test's application.
        ReflectionHelpers.setStaticField(AccountPreferenceHelper.class, "accountPrefHelper", null);
    }

    /** 最近一次提示的文字（自定义视图的提示读其 TextView） */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A toast with a custom TextView is read from that view; any other toast falls back to
        // Robolectric's latest toast text.
        return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    /**
     * 找到 owner 界面正在走的倒计时线程（其匿名 Thread 子类），每秒一步走完：
     * 等它贴出这一秒的更新并睡下，在主线程执行该更新，再叫醒它，直到线程结束。
     * 线程被叫醒时打印的 InterruptedException 不进日志。
     */
    public static void finishCountdown(Class<?> owner) {
        Thread countdown = null;
        // Matches live threads whose class is nested in owner, such as anonymous Thread
        // subclasses; if several match, the last one seen is used.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getClass().getName().startsWith(owner.getName() + "$")) {
                countdown = thread;
            }
        }
        if (countdown == null) {
            throw new AssertionError("no countdown running in " + owner.getSimpleName());
        }
        PrintStream err = System.err;
        // Silences System.err while the thread is interrupted below, and the finally block
        // restores it.
        System.setErr(new PrintStream(new ByteArrayOutputStream()));
        try {
            // The 20-second limit applies only while the thread is not ready for its next step.
            long end = System.currentTimeMillis() + 20000;
            while (countdown.isAlive()) {
                // A sleeping thread with work queued on the main looper has posted this second's
                // update. Running that update and then interrupting the thread cuts its sleep
                // short.
                if (countdown.getState() == Thread.State.TIMED_WAITING && !shadowOf(Looper.getMainLooper()).isIdle()) {
                    shadowOf(Looper.getMainLooper()).idle();
                    countdown.interrupt();
                } else if (System.currentTimeMillis() > end) {
                    throw new AssertionError("countdown did not end");
                } else {
                    Thread.sleep(1);
                }
            }
            // Runs any update the thread posted just before it ended.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        } finally {
            System.setErr(err);
        }
    }
}
