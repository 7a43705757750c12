/*
 * Robolectric tests of the personal center, each logging in MOBILE and checking both the screen
 * and the stub's agent map. Saving needs a district picked in SelectAreaActivity. Changing the
 * avatar goes through the chooser dialog, the photo picker and the system crop, and leaves the
 * account awaiting review. The daily sign-in adds points and shows one history row, and the
 * sign-in button is off after a later login.
 */
package com.velvarex.android.agentrob.ui.activity.mine;

import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.agent;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.click;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MyCenterActivityTest {

    private static final String MOBILE = "13811000002";

    /**
     * Polls until the view's text equals value, because the screen fills in after the stub
     * answers.
     */
    private static void waitForText(final Activity activity, final int id, final String value) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(activity, id).equals(value);
            }
        });
    }

    @Test
    public void editDistrictAndExperience() {
        MineTestSupport.login(MOBILE);
        MyCenterActivity center = MineTestSupport.openProfile();
        // Saving before any district is picked only raises the "请选择区域" toast, which is read at
        // once with no wait.
        click(center, R.id.tv_title_right_button);
        assertEquals("请选择区域", MineTestSupport.toast());

        ((View) center.findViewById(R.id.tv_my_center_area).getParent()).performClick();
        Intent pick = shadowOf(center).getNextStartedActivity();
        // The district list loads from the stub after setup, so the test waits for all 3 entries
        // before clicking.
        SelectAreaActivity select = Robolectric.buildActivity(SelectAreaActivity.class, pick).setup().get();
        final ListView districts = (ListView) select.findViewById(R.id.lv_select_area);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return districts.getAdapter().getCount() == 3;
            }
        });
        // Position 1 is the second district, which the asserts below show to be 海淀区 with id 102.
        shadowOf(districts).performItemClick(1);
        // The picker's result code and Intent are passed back by hand, since the two activities
        // were built apart and Robolectric does not link them.
        shadowOf(center).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("海淀区", text(center, R.id.tv_my_center_area));

        ((EditText) center.findViewById(R.id.et_my_center_experence)).setText("5年");
        // The second save carries a district. The request is asynchronous and the screen finishes
        // on success, so the test waits for finishing before reading the stub.
        click(center, R.id.tv_title_right_button);
        MineTestSupport.waitForFinish(center);
        // get returns Object, so assertEquals compares against Integer 102; the stub must hold an
        // Integer, not a Long.
        assertEquals(102, agent(MOBILE).get("districtId"));
        assertEquals("5年", agent(MOBILE).get("grade"));
        assertEquals(center.getString(R.string.personal_update_success), MineTestSupport.toast());
    }

    @Test
    public void changeAvatarThenItWaitsForReview() throws Exception {
        MineTestSupport.login(MOBILE);
        MyCenterActivity center = MineTestSupport.openProfile();
        View head = (View) center.findViewById(R.id.iv_my_center_icon).getParent();
        head.performClick();
        // The chooser dialog's btn_dialog_choose starts the photo picker that pickPhotos answers
        // next.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_choose).performClick();
        MineTestSupport.pickPhotos(center, MineTestSupport.photo("head.jpg"));
        // 系统的裁剪界面把裁好的图写到给它的文件
        Intent crop = shadowOf(center).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // EXTRA_OUTPUT names the file the app reads once cropping is done. The test plays the crop
        // app by copying a JPEG there.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.copy(new File(MineTestSupport.photo("cropped.jpg")).toPath(), cropped.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // The result Intent is null, so the app has to take the image from the output file, not
        // from the result.
        shadowOf(center).receiveResult(crop, Activity.RESULT_OK, null);

        waitForText(center, R.id.tv_my_center_icon_status, center.getString(R.string.mine_verify_waiting));
        // personInfoStatus 1 in the stub goes with the waiting label checked just above.
        assertEquals(1, agent(MOBILE).get("personInfoStatus"));
        // The uploaded avatar's stored path starts with the stub's base URL plus "upload/".
        assertTrue(((String) agent(MOBILE).get("personPath")).startsWith(StubBackend.start().getBaseUrl() + "upload/"));
        // While review is pending, tapping the avatar shows a prompt instead of the chooser.
        head.performClick();
        assertEquals(center.getString(R.string.personal_approve_waiting_head_changed_prompt), MineTestSupport.toast());
    }

    @Test
    public void signInOnceADayAndSeeThePointsHistory() {
        MineTestSupport.login(MOBILE);
        MyCenterActivity center = MineTestSupport.openProfile();
        // The score label must hold a plain integer, or parseInt throws. A score of 20 would be
        // expected to read "25" after the sign-in.
        int before = Integer.parseInt(text(center, R.id.tv_my_center_score));
        click(center, R.id.tv_my_center_sign_in);
        waitForText(center, R.id.tv_my_center_score, "" + (before + 5));
        assertEquals(before + 5, agent(MOBILE).get("integral"));

        IntegralDetailActivity history = Robolectric.buildActivity(IntegralDetailActivity.class,
                click(center, R.id.rl_my_center_signin)).setup().get();
        final ListView list = (ListView) history.findViewById(R.id.lv_integral_detail_list);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list adapter is wrapped for headers or footers, so the count comes from the
                // inner adapter; 1 means one history row.
                return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1;
            }
        });

        // 今天已签到（替身记着）：再登录后个人中心的签到按钮不再能点
        StubBackend.login(MOBILE, MineTestSupport.PASSWORD);
        // No click listener on the button means the app left it inactive after seeing today's
        // sign-in.
        assertFalse(MineTestSupport.openProfile().findViewById(R.id.tv_my_center_sign_in).hasOnClickListeners());
    }
}
