/*
 * Tests for kicking an adviser out of a project using points. advisers() builds the shared stub
 * state once: four advisers apply to projects 5011 and 5012, then ME applies last and is 5th in
 * both. Later calls skip this, because the accounts stay in StubState. kickFromMyPlots opens
 * MyPlotActivity as a push would, presses the kick button on a row and returns the started intent,
 * or null when the kick is refused before the kick page opens. The tests cover a successful kick,
 * the point and rank gates, a target with a higher rating and a target who has already left.
 */
package com.velvarex.android.agentrob.ui.activity.more;

import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.className;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.text;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.toast;
import static com.velvarex.android.agentrob.ui.activity.more.PointsTestSupport.adapter;
import static com.velvarex.android.agentrob.ui.activity.more.PointsTestSupport.as;
import static com.velvarex.android.agentrob.ui.activity.more.PointsTestSupport.row;
import static com.velvarex.android.agentrob.ui.activity.more.PointsTestSupport.waitCount;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.bean.more.GoldAgentBean;
import com.velvarex.android.agentrob.ui.activity.mine.EvaluateRuleActivity;
import com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport;
import com.velvarex.stubserver.StubState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * 积分踢楼：积分满 500、不在前 4 名的顾问，可以把评分比自己低、没在保护中的顾问踢出楼盘并占他的位置。
 */
@RunWith(RobolectricTestRunner.class)
public class KickActivityTest {

    /** 评分 4.5（客户的评价，evaluations.tsv） */
    private static final String ME = "13812000401";
    /** 依次申请；05 评分 5.0，其余没有评价 */
    private static final String[] OTHERS = { "13812000402", "13812000405", "13812000403", "13812000404" };

    /** 别人先各自申请了佛山千灯湖和科技园海景，我最后申请，两处都排第 5 */
    private static void advisers() {
        MineTestSupport.loggedOut();
        StubState state = StubBackend.start().getState();
        // Accounts stay in StubState between tests, so once ME exists the setup has already been
        // done.
        if (state.findAccount(ME) != null) {
            return;
        }
        for (String mobile : OTHERS) {
            // substring(9) of an 11-digit mobile is its last two digits, so 13812000402 becomes
            // 顾问02.
            StubBackend.register(mobile, MineTestSupport.PASSWORD, "顾问" + mobile.substring(9), 4);
            // Both verifications are set to 3 so the account may apply for projects.
            state.findAccount(mobile).mAgent.put("personInfoStatus", 3);
            state.findAccount(mobile).mAgent.put("idcardNumberStatus", 3);
            // as() calls the backend action as that account, applying for both projects in turn.
            as(mobile, "addGoldadviser.action?bid=5011,5012");
        }
        PointsTestSupport.login(ME, "personInfoStatus", 3, "idcardNumberStatus", 3);
        // Applying after the four others puts ME 5th in both projects.
        as(ME, "addGoldadviser.action?bid=5011,5012");
    }

    /** 我的楼盘（推送这样打开），点第 position 行的“踢楼”，返回打开的界面 */
    private static Intent kickFromMyPlots(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPlotActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyPlotActivity plots = Robolectric.buildActivity(MyPlotActivity.class, intent).setup().get();
        ListView list = (ListView) plots.findViewById(R.id.lv_my_plot);
        // Each adviser here has applied for exactly two projects.
        waitCount(list, 2);
        row(list, position).findViewById(R.id.btn_item_myplot_kick).performClick();
        // Null here means the kick was refused on the my-projects page and only a toast was shown.
        return shadowOf(plots).getNextStartedActivity();
    }

    private static ListView openKick(Activity kick) {
        ListView list = (ListView) kick.findViewById(R.id.lv_kick);
        // Both projects hold all 5 advisers, including ME.
        waitCount(list, 5);
        return list;
    }

    private static GoldAgentBean item(ListView list, int position) {
        return (GoldAgentBean) adapter(list).getItem(position);
    }

    private static void kick(ListView list, int position) {
        row(list, position).findViewById(R.id.btn_item_kick).performClick();
        // Kicking asks for confirmation; tv_confirm accepts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void kickALowerRatedAdviserAndTakeHisPlace() {
        advisers();
        // 500 points is exactly the minimum for kicking.
        PointsTestSupport.login(ME, "integral", 500);
        KickActivity kick = Robolectric.buildActivity(KickActivity.class, kickFromMyPlots(1)).setup().get();
        ListView list = openKick(kick);
        assertEquals("我在该楼盘的积分：4.5", text(kick, R.id.tv_kick_score));
        // 顾问02 applied first and has no ratings, so he rates below ME's 4.5 and can be kicked.
        assertEquals("顾问02", item(list, 0).trueName);

        kick(list, 0);
        MineTestSupport.waitForToast("踢楼成功");
        // The list drops to 4, and ME takes his place at the top with the protection label shown.
        waitCount(list, 4);
        assertEquals("测试经纪人", item(list, 0).trueName);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_item_kick_protect).getVisibility());
    }

    @Test
    public void kickNeedsPointsARankBehindAHigherRatingAndTheTargetStillThere() {
        advisers();
        // 0 points is refused on the points rule; with 500 the next refusal comes from rank, since
        // 02 applied first and is in the top 4.
        PointsTestSupport.login("13812000402", "integral", 0);
        assertEquals(null, kickFromMyPlots(0));
        assertEquals("积分满500才能踢楼", toast());
        PointsTestSupport.login("13812000402", "integral", 500);
        assertEquals(null, kickFromMyPlots(0));
        assertEquals("您已排在前4名，不需要踢楼", toast());

        PointsTestSupport.login(ME, "integral", 500);
        final KickActivity kick = Robolectric.buildActivity(KickActivity.class, kickFromMyPlots(0)).setup().get();
        ListView list = openKick(kick);
        // 对方评分 5.0 不低于我：先去提升评分
        row(list, 1).findViewById(R.id.btn_item_kick).performClick();
        // Row 1 is 05, rated 5.0 and so not lower than ME; the prompt's OK leads to the rating
        // rules page.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commondialog_ok).performClick();
        assertEquals(EvaluateRuleActivity.class.getName(), className(shadowOf(kick).getNextStartedActivity()));

        // 对方刚刚自己退出了这个楼盘
        as("13812000403", "removeGoldadviser.action?btid=" + item(list, 2).btid);
        // 03 has left through the backend, but the kick page still lists him, so the kick reaches
        // the backend and is refused.
        kick(list, 2);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // A refused kick shows a dialog titled 踢楼失败 and a toast giving the reason.
                return dialog.isShowing() && "踢楼失败".equals(MineTestSupport.text(dialog, R.id.tv_title));
            }
        });
        assertEquals("对方已不在该楼盘", toast());
    }
}
