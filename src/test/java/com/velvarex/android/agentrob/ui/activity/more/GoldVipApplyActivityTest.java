/*
 * Tests for GoldVipApplyActivity and MyPlotActivity. openApply logs in an agent with both
 * verifications, opens the apply page and waits for the hot list and the best-match list to reach
 * the expected sizes. Picks from either list, and projects brought back from SearchPlotActivity as
 * an activity result, go into the static GoldVipApplyActivity.mSelectList and count toward a cap
 * of 10 that also includes projects already applied for. Applying finishes the page and starts
 * MyPlotActivity, which shows the applied count, a countdown to the end of the week and a quit
 * action per row.
 */
package com.velvarex.android.agentrob.ui.activity.more;

import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.className;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.click;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.text;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.toast;
import static com.velvarex.android.agentrob.ui.activity.more.PointsTestSupport.adapter;
import static com.velvarex.android.agentrob.ui.activity.more.PointsTestSupport.clickRow;
import static com.velvarex.android.agentrob.ui.activity.more.PointsTestSupport.row;
import static com.velvarex.android.agentrob.ui.activity.more.PointsTestSupport.waitCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.bean.more.AdviserBean;
import com.velvarex.android.agentrob.bean.more.PlotBean;
import com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport;
import com.velvarex.android.agentrob.utils.TimeDealUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * 申请楼盘：从高成交和最佳匹配里勾选、搜索添加，申请后进入我的楼盘；最多 10 个（会员 20 个），
 * 已申请的要算在内。我的楼盘：距本周结束的倒计时，退出一个楼盘。
 */
@RunWith(RobolectricTestRunner.class)
public class GoldVipApplyActivityTest {

    /** 头像和身份已认证的经纪人打开申请页（优选经纪人页这样打开），等两个列表到齐 */
    private static GoldVipApplyActivity openApply(String mobile, int hot, int may) {
        // Status 3 for both fields is what the gold VIP page needs before it lets an agent reach
        // this page, so the test opens the page directly.
        PointsTestSupport.login(mobile, "personInfoStatus", 3, "idcardNumberStatus", 3);
        GoldVipApplyActivity apply = Robolectric.buildActivity(GoldVipApplyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoldVipApplyActivity.class)).setup().get();
        // Both lists load asynchronously; callers pass the sizes they expect, such as 3 hot and 10
        // matches for a new agent, and fewer once projects have been applied for.
        waitCount(hotList(apply), hot);
        waitCount(mayList(apply), may);
        return apply;
    }

    private static ListView hotList(Activity apply) {
        return (ListView) apply.findViewById(R.id.lv_vip_apply_hot);
    }

    private static ListView mayList(Activity apply) {
        return (ListView) apply.findViewById(R.id.lv_vip_apply_may);
    }

    @Test
    public void pickAndSearchThenTheyAreMine() {
        GoldVipApplyActivity apply = openApply("13812000201", 3, 10);
        assertEquals("望京新城", ((PlotBean) adapter(hotList(apply)).getItem(0)).bname);

        // Keep the intent that click started so receiveResult can deliver the search page's answer
        // to this same request.
        Intent searchIntent = click(apply, R.id.ll_vip_search);
        SearchPlotActivity search = Robolectric.buildActivity(SearchPlotActivity.class, searchIntent).setup().get();
        ((EditText) search.findViewById(R.id.et_search_plot)).setText("西湖");
        ListView found = (ListView) search.findViewById(R.id.lv_plot_search);
        // Typing 西湖 starts the search; the test waits for its single hit before selecting it.
        waitCount(found, 1);
        clickRow(found, 0);
        // The confirm button sets the search page's result intent, which the next line hands back
        // to the apply page as its activity result.
        search.findViewById(R.id.tv_search_plot_button).performClick();
        shadowOf(apply).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        // 1 searched project out of a cap of 10 leaves 9.
        assertEquals("已选择1个楼盘，还可以选择9个楼盘", text(apply, R.id.tv_vip_apply_choices));

        clickRow(hotList(apply), 0);
        apply.findViewById(R.id.btn_vip_apply).performClick();
        // Applying sends the selection to the backend; the page finishes and starts MyPlotActivity
        // only after that call returns.
        MineTestSupport.waitForFinish(apply);
        Intent next = shadowOf(apply).getNextStartedActivity();
        assertEquals(MyPlotActivity.class.getName(), className(next));
        MyPlotActivity plots = Robolectric.buildActivity(MyPlotActivity.class, next).setup().get();
        ListView mine = (ListView) plots.findViewById(R.id.lv_my_plot);
        waitCount(mine, 2);
        // My projects list the searched one first, then the hot-list pick.
        assertEquals("西湖壹号", ((AdviserBean) adapter(mine).getItem(0)).bname);
        assertEquals("望京新城", ((AdviserBean) adapter(mine).getItem(1)).bname);

        // 再来申请：已申请的不再列出，可选数要减去它们
        apply = openApply("13812000201", 2, 9);
        // The two applied projects drop out of the lists (hot goes from 3 to 2, matches from 10 to
        // 9) and still count toward the cap: 10 - 2 = 8.
        assertEquals("已选择0个楼盘，还可以选择8个楼盘", text(apply, R.id.tv_vip_apply_choices));
    }

    @Test
    public void atMostTenProjects() {
        GoldVipApplyActivity apply = openApply("13812000202", 3, 10);
        // 3 hot picks plus 7 best-match picks make exactly 10.
        for (int i = 0; i < 3; i++) {
            clickRow(hotList(apply), i);
        }
        for (int i = 0; i < 7; i++) {
            clickRow(mayList(apply), i);
        }
        assertEquals("已选择10个楼盘，还可以选择0个楼盘", text(apply, R.id.tv_vip_apply_choices));
        // The 11th pick is refused: a toast appears, the row's isSelect stays false and the static
        // selection keeps 10 entries.
        clickRow(mayList(apply), 7);
        assertEquals("已达到可选数量上限", toast());
        assertFalse(((PlotBean) adapter(mayList(apply)).getItem(7)).isSelect);
        // mSelectList is a static field, so its size is read through the class rather than through
        // the activity.
        assertEquals(10, GoldVipApplyActivity.mSelectList.size());
    }

    @Test
    public void searchedProjectsCountTowardsTheCap() {
        GoldVipApplyActivity apply = openApply("13812000203", 3, 10);
        Intent searchIntent = click(apply, R.id.ll_vip_search);
        SearchPlotActivity search = Robolectric.buildActivity(SearchPlotActivity.class, searchIntent).setup().get();
        ((EditText) search.findViewById(R.id.et_search_plot)).setText("西湖");
        ListView found = (ListView) search.findViewById(R.id.lv_plot_search);
        waitCount(found, 1);
        clickRow(found, 0);
        search.findViewById(R.id.tv_search_plot_button).performClick();
        shadowOf(apply).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());

        // 搜索带回 1 个，再从列表里勾 9 个就满了
        for (int i = 0; i < 3; i++) {
            clickRow(hotList(apply), i);
        }
        for (int i = 0; i < 6; i++) {
            clickRow(mayList(apply), i);
        }
        // The searched project counts toward the cap: 1 + 3 + 6 = 10.
        assertEquals("已选择10个楼盘，还可以选择0个楼盘", text(apply, R.id.tv_vip_apply_choices));
        // Best-match row 6 would be the 11th pick.
        clickRow(mayList(apply), 6);
        assertEquals("已达到可选数量上限", toast());
        assertEquals(10, GoldVipApplyActivity.mSelectList.size());
    }

    @Test
    public void myProjectsCountdownAndQuitOne() {
        GoldVipApplyActivity apply = openApply("13812000301", 3, 10);
        clickRow(hotList(apply), 0);
        clickRow(hotList(apply), 1);
        apply.findViewById(R.id.btn_vip_apply).performClick();
        MineTestSupport.waitForFinish(apply);
        MyPlotActivity plots = Robolectric.buildActivity(MyPlotActivity.class,
                shadowOf(apply).getNextStartedActivity()).setup().get();
        ListView list = (ListView) plots.findViewById(R.id.lv_my_plot);
        waitCount(list, 2);
        // 2 applied out of 10 leaves 8.
        assertEquals("已申请2个楼盘，还可以申请8个楼盘", text(plots, R.id.tv_my_plot_choices));
        // Milliseconds left until TimeDealUtil.getTimesWeeknight(), integer-divided by the
        // milliseconds in a day, so 2.7 days left is shown as 2.
        long left = TimeDealUtil.getTimesWeeknight().getTime() - System.currentTimeMillis();
        assertEquals(String.valueOf(left / (24 * 3600 * 1000L)), text(plots, R.id.tv_vip_apply_daytwo));

        // Quitting asks for confirmation first; tv_confirm on the latest dialog accepts it.
        row(list, 0).findViewById(R.id.tv_item_myplot_quit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        final MyPlotActivity shown = plots;
        // The count text changes only after the quit call returns and the page reloads, so waiting
        // on it precedes the list checks.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已申请1个楼盘，还可以申请9个楼盘".equals(text(shown, R.id.tv_my_plot_choices));
            }
        });
        assertEquals(1, adapter(list).getCount());
        // Row 0 was quit, so the second project applied for is the one left.
        assertEquals("运河公馆", ((AdviserBean) adapter(list).getItem(0)).bname);
    }
}
