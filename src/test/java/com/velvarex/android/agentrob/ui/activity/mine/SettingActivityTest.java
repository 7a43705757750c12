/*
 * Tests the settings screen opened from the mine tab. They cover the password change with its four
 * refusals, the push switch (which needs a login and updates the stub and the preferences) and the
 * update check against an app published on the stub. They also cover the rate, feedback,
 * quick-reply and about rows, and logout, which keeps only the account on the login page.
 */
package com.velvarex.android.agentrob.ui.activity.mine;

import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.agent;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.className;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.click;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.preference.SysPreferenceHelper;
import com.velvarex.android.agentrob.service.VersionUpdateService;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.widget.dialog.UpdateDialog;
import com.velvarex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Shared by two tests. The password test uses its own account, so changing that password does
     * not break logins with PASSWORD.
     */
    private static final String MOBILE = "13811000004";

    private static SettingActivity openSettings() {
        Intent intent = click(MineTestSupport.mineTab(), R.id.iv_title_right_button);
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /**
     * Fills old, new and confirm fields, then taps save in the title bar.
     */
    private static void type(Activity activity, String old, String password, String again) {
        ((EditText) activity.findViewById(R.id.et_modify_old_code)).setText(old);
        ((EditText) activity.findViewById(R.id.et_modify_new_code)).setText(password);
        ((EditText) activity.findViewById(R.id.et_modify_confirm)).setText(again);
        click(activity, R.id.tv_title_right_button);
    }

    @Test
    public void changePassword() {
        String mobile = "13811000014";
        MineTestSupport.login(mobile);
        Activity modify = Robolectric.buildActivity(ModifyCodeActivity.class,
                click(openSettings(), R.id.rl_setting_alter_password)).setup().get();
        // Checked in order: empty old password, a new one of digits only, a confirm that does not
        // match, and a wrong old password.
        String[][] refused = { { "", "", "", "请输入旧密码" }, { "abc123", "123456", "123456", "请输入6-20位数字与字母组合的密码" },
                { "abc123", "abc456", "abc457", "两次输入的密码不一致，请重新输入" }, { "abc124", "abc456", "abc456", "原密码错误" } };
        for (String[] input : refused) {
            type(modify, input[0], input[1], input[2]);
            // waitForToast covers both the checks made on the screen and the one that needs the
            // stub's answer.
            MineTestSupport.waitForToast(input[3]);
        }
        assertFalse(modify.isFinishing());
        type(modify, "abc123", "abc456", "abc456");
        MineTestSupport.waitForFinish(modify);
        assertEquals("修改成功", MineTestSupport.toast());
        // The stub stores the new password, so the next login of this account would need it.
        assertEquals("abc456", StubBackend.start().getState().findAccount(mobile).mPassword);
    }

    @Test
    public void pushOnOffNeedsLoginAndGoesToThePushService() {
        MineTestSupport.loggedOut();
        click(openSettings(), R.id.iv_setting_push_onff);
        // Logged out, the switch only shows the unlogin toast; the toast is read at once.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unlogin_toast), MineTestSupport.toast());

        MineTestSupport.login(MOBILE);
        SettingActivity settings = openSettings();
        click(settings, R.id.iv_setting_push_onff);
        // Turning push on sets roleId to 1 in the stub and pushOn to 1 in the preferences; the
        // second tap sets roleId back to 0.
        MineTestSupport.waitForAgent(MOBILE, "roleId", 1);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AccountPreferenceHelper.newInstance().getPushOn() == 1;
            }
        });
        click(settings, R.id.iv_setting_push_onff);
        MineTestSupport.waitForAgent(MOBILE, "roleId", 0);
    }

    @Test
    public void checkForUpdateAndStartTheDownload() {
        MineTestSupport.loggedOut();
        SettingActivity settings = openSettings();
        click(settings, R.id.rl_setting_update);
        // With no published app, the check reports no_new_version.
        MineTestSupport.waitForToast(settings.getString(R.string.no_new_version));

        StubServer server = StubBackend.start();
        // The third argument sets forcing: true hides the dialog's close button, and false shows
        // it, as asserted below.
        server.publishApp(2, "修复了一些问题", true, new byte[] { 1 });
        try {
            Dialog update = checkUpdate(settings);
            assertEquals("修复了一些问题", text(update, R.id.tv_dialog_update_content));
            // 强制更新：没有关闭按钮
            assertEquals(View.GONE, update.findViewById(R.id.iv_update_close).getVisibility());
            update.findViewById(R.id.btn_update).performClick();
            // Tapping update starts VersionUpdateService, with the APK URL built from the stub's
            // base URL.
            Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(VersionUpdateService.class.getName(), className(download));
            assertEquals(server.getBaseUrl() + "apk/robclient.apk", download.getStringExtra(VersionUpdateService.APK_URL));

            server.publishApp(2, "修复了一些问题", false, new byte[] { 1 });
            assertEquals(View.VISIBLE, checkUpdate(settings).findViewById(R.id.iv_update_close).getVisibility());
        } finally {
            // Runs even when an assert fails, withdrawing the published app so later checks find
            // no update.
            server.publishApp(0, "", false, new byte[0]);
        }
    }

    /**
     * Waits until the newest dialog is a showing UpdateDialog. A second check returns the new
     * dialog, since the newest one replaces the last.
     */
    private static Dialog checkUpdate(SettingActivity settings) {
        click(settings, R.id.rl_setting_update);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void rateQuickRepliesAboutFeedbackAndLogout() {
        MineTestSupport.login(MOBILE);
        SettingActivity settings = openSettings();
        Intent rate = click(settings, R.id.rl_setting_score);
        // Rating opens a market URI built from the app's package name.
        assertEquals("market://details?id=" + settings.getPackageName(), rate.getDataString());
        assertEquals(FeedBackActivity.class.getName(), className(click(settings, R.id.rl_setting_idea)));

        Activity replies = Robolectric.buildActivity(MessageSettingActivity.class,
                click(settings, R.id.rl_setting_reply)).setup().get();
        ((EditText) replies.findViewById(R.id.et_chatting_setting_one)).setText("您好，马上回复您");
        click(replies, R.id.tv_title_right_button);
        // The quick reply saved from the title button lands in the first slot of the stored
        // replies.
        assertEquals("您好，马上回复您", SysPreferenceHelper.newInstance().getChattingReplies(replies)[0]);

        Activity about = Robolectric.buildActivity(AboutUsActivity.class, click(settings, R.id.rl_setting_us)).setup().get();
        assertEquals(about.getString(R.string.about_us_version, "1.0"), text(about, R.id.tv_about_us_version));

        // Logout clears the login, finishes with RESULT_OK and turns the button text into the
        // login label.
        click(settings, R.id.btn_setting_quite);
        assertFalse(AccountPreferenceHelper.newInstance().isUserLogined());
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals(settings.getString(R.string.login_btn), text(settings, R.id.btn_setting_quite));
        // 退出后登录页只留账号，密码不再保存
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MOBILE, text(login, R.id.et_login_username));
        assertEquals("", text(login, R.id.et_login_password));
    }
}
