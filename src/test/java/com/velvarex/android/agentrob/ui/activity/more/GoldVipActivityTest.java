/*
 * Robolectric test that walks from the home "more" dialog to GoldVipActivity and checks that
 * applying for projects is refused until both the avatar and identity verifications are approved.
 * The agent map returned by login is edited mid-test to stand for the platform approving each
 * verification. A pause and resume makes the page fetch the statuses again, and waitText polls
 * until the new status is on screen before any button is clicked.
 */
package com.velvarex.android.agentrob.ui.activity.more;

import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.className;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.click;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.text;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.android.agentrob.ui.activity.mine.IdApproveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 优选经纪人：从首页“更多”进入，看规则和两项认证状态；头像和身份都认证通过才能去申请楼盘。
 */
@RunWith(RobolectricTestRunner.class)
public class GoldVipActivityTest {

    /**
     * Statuses come back asynchronously from the stub backend, so this polls with
     * StubBackend.waitFor until the view with the given id shows exactly value.
     */
    private static void waitText(final GoldVipActivity vip, final int id, final String value) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return value.equals(text(vip, id));
            }
        });
    }

    @Test
    public void statusesAndApplyOnlyWithBothVerified() {
        // Keep the agent record so later puts can change the statuses the page reads, without
        // logging in again.
        Map<String, Object> agent = PointsTestSupport.login("13812000101");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tv_home_more);
        // The "more" click opens a dialog, and its 经纪人 row starts GoldVipActivity; that intent is
        // taken on the next line as main's next started activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_more_jingjiren).performClick();
        ActivityController<GoldVipActivity> controller = Robolectric.buildActivity(GoldVipActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        GoldVipActivity vip = controller.get();
        // A fresh login has neither verification, so waiting for 未认证 ensures the status request
        // finished before the buttons are tried.
        waitText(vip, R.id.tv_gold_vip_persion, "未认证");
        assertEquals(ExcellentAdvActivity.class.getName(), className(click(vip, R.id.iv_gold_vip_ad)));
        assertEquals(IdApproveActivity.class.getName(), className(click(vip, R.id.rl_gold_vip_persion)));
        // click returns null when nothing was started; with both verifications missing the toast
        // names both of them.
        assertNull(click(vip, R.id.btn_gold_vip_apply));
        assertEquals("请先完成头像认证和身份认证", toast());

        // 平台审核通过身份认证，回到这一页时重新取状态
        agent.put("idcardNumberStatus", 3);
        // Pausing and then resuming makes the page request the statuses again, which picks up the
        // identity status of 3 set just above.
        controller.pause().resume();
        waitText(vip, R.id.tv_gold_vip_persion, "已认证");
        assertNull(click(vip, R.id.btn_gold_vip_apply));
        // With identity approved, the refusal narrows to the avatar alone.
        assertEquals("请先完成头像认证", toast());

        agent.put("personInfoStatus", 3);
        controller.pause().resume();
        waitText(vip, R.id.tv_gold_vip_icon, "已认证");
        // Once both are approved, apply starts GoldVipApplyActivity and closes this page.
        assertEquals(GoldVipApplyActivity.class.getName(), className(click(vip, R.id.btn_gold_vip_apply)));
        assertTrue(vip.isFinishing());
    }
}
