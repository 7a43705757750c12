/*
 * Static helpers shared by the mine-area Robolectric tests. They reset the preference singletons
 * and the stub backend, log an account in, and read that account's agent map from the stub state.
 * They also build MainActivity on the mine tab or the profile screen, click a view and capture the
 * Intent it started, and read text from views and toasts. The waitFor helpers poll the stub until
 * a condition holds. Tests call login (or loggedOut) first, because agent() and the waits read
 * stub state that login sets up.
 */
package com.velvarex.android.agentrob.ui.activity.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.preference.SysPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.android.agentrob.ui.activity.MainTab;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * “我的”各界面测试共用：登录、替身里经纪人的资料、打开“我的”标签和个人中心、点一下看打开了什么、
 * 等提示、相册返回照片。
 */
public final class MineTestSupport {

    /**
     * Password used by login() and by tests that register accounts directly. The password-change
     * test also accepts it as a valid old password.
     */
    public static final String PASSWORD = "abc123";

    private MineTestSupport() {
    }

    /** 偏好是静态单例，持有上一个测试的应用的数据：丢掉，按本测试的应用重建（未登录） */
    public static void loggedOut() {
        // The singleton fields are found by name as strings, so renaming them in the helpers fails
        // only at run time. With the field set to null, the next newInstance() builds a fresh
        // helper for this test's application.
        ReflectionHelpers.setStaticField(AccountPreferenceHelper.class, "accountPrefHelper", null);
        ReflectionHelpers.setStaticField(SysPreferenceHelper.class, "sysPreferenceHelper", null);
        // Called here only for its effect. Elsewhere the same call returns the stub server, whose
        // state and base URL the tests read.
        StubBackend.start();
    }

    /** 从未登录开始，在登录页登录（没有账号时先注册，城市北京） */
    public static Map<String, Object> login(String mobile) {
        // Resetting first means the login starts from a logged-out app even when an earlier test
        // left an account signed in.
        loggedOut();
        StubBackend.login(mobile, PASSWORD);
        return agent(mobile);
    }

    /** 替身里这个经纪人的资料（userDetail 回的就是它） */
    public static Map<String, Object> agent(String mobile) {
        // This returns the account's mAgent field itself, so puts into the map change the stub's
        // data, which OutletListActivityTest relies on. An unknown mobile makes findAccount return
        // null and this line throw, so the account must exist.
        return StubBackend.start().getState().findAccount(mobile).mAgent;
    }

    /** 打开主界面的“我的”标签 */
    public static MainActivity mineTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // The extra carries the tab index, which MainActivity uses to open on the mine tab.
        intent.putExtra("curTab", MainTab.MINE.getIdx());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** 从“我的”标签点头像一栏打开个人中心 */
    public static MyCenterActivity openProfile() {
        // Robolectric only records the started Intent, so the profile screen is built and set up
        // from that Intent by hand.
        Intent intent = click(mineTab(), R.id.rl_mine_info);
        return Robolectric.buildActivity(MyCenterActivity.class, intent).setup().get();
    }

    /** 点一下，返回打开的界面（没有时为 null） */
    public static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity removes the Intent from the recorded queue. A second call returns
        // a later start or null, which is why each click is read once.
        return shadowOf(activity).getNextStartedActivity();
    }

    public static String className(Intent intent) {
        // Handles only the null case for "nothing opened". A started Intent with no component
        // would make this line throw.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** 最近一个提示的文字（应用的提示是自定义布局） */
    public static String toast() {
        // A plain toast carries its own text and is returned directly. The same branch covers the
        // case of no toast at all.
        if (ShadowToast.getLatestToast() == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        View view = ShadowToast.getLatestToast().getView();
        // The app's toast view is either a TextView itself or a layout holding tv_message, so both
        // shapes are handled.
        return ((TextView) (view instanceof TextView ? view : view.findViewById(R.id.tv_message))).getText().toString();
    }

    public static void waitForToast(final String text) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // equals is called on the expected text, so a toast that has no text yet counts as
                // not matched rather than throwing.
                return text.equals(toast());
            }
        });
    }

    public static void waitForFinish(final Activity activity) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** 等替身里经纪人的某项变成 value */
    public static void waitForAgent(final String mobile, final String key, final Object value) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // value.equals also compares types: an Integer 1 does not equal a Long 1, and a
                // missing key gives null, which is simply false.
                return value.equals(agent(mobile).get(key));
            }
        });
    }

    /** 手机里的一张照片 */
    public static String photo(String name) {
        // The file goes in the app's cache dir. Reusing a name overwrites the earlier photo.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try {
            // A blank 40×30 RGB JPEG is enough for the app to find a real, readable image file.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return file.getAbsolutePath();
    }

    /** activity 刚打开的相册选图界面选好照片返回 */
    public static void pickPhotos(Activity activity, String... paths) {
        // This must run right after the click that opened the picker and before any other read of
        // started activities. Otherwise a different Intent is taken as the picker.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        ArrayList<String> list = new ArrayList<String>();
        for (String path : paths) {
            list.add(path);
        }
        // The paths come back under "list_data" with RESULT_OK, delivered to the activity's
        // onActivityResult for the picker Intent.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("list_data", list));
    }
}
