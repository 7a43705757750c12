/*
 * Exercises the published second-hand house list, which reuses DraftHousesActivity opened from the
 * mine tab. Houses are first published through the app. Their server records in ShopApi are then
 * read or changed directly to fix the sort order, simulate a removal made elsewhere, and check
 * refresh, take-off, share and edit. Rows are found by adding the list's header count to the data
 * index.
 */
package com.velvarex.android.agentrob.ui.activity.uploadhouse;

import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.click;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.text;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.toast;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.waitForFinish;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.waitForToast;
import static com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishTestSupport.pass;
import static com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishTestSupport.publishViaApp;
import static com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishTestSupport.text;
import static com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishTestSupport.verifiedAgent;
import static com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.bean.uploadhouse.AgentHouse;
import com.velvarex.android.agentrob.function.ConfigSso;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.stubserver.ShopApi;
import com.velvarex.stubserver.StubState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.Callable;

/** 已发布的二手房（“我的”里的二手房管理）：批量刷新、下架、分享、编辑 */
@RunWith(RobolectricTestRunner.class)
public class OnLineHosueFragmentTest {

    /** 从“我的”标签点“二手房管理”，等列表有 rows 套 */
    private static DraftHousesActivity openPublished(int rows) {
        // click returns the intent started by tapping the used-house entry on the mine tab.
        Intent intent = click(MineTestSupport.mineTab(), R.id.tv_mine_used_house);
        DraftHousesActivity published = Robolectric.buildActivity(DraftHousesActivity.class, intent).setup().get();
        waitForRows(list(published), rows);
        return published;
    }

    private static ListView list(DraftHousesActivity published) {
        // Published houses use lv_draft, a different list from the draft tab's lv_draft_old.
        return (ListView) published.findViewById(R.id.lv_draft);
    }

    private static View row(DraftHousesActivity published, int i) {
        ListView list = list(published);
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    private static StubState.Account account(String mobile) {
        return StubBackend.start().getState().findAccount(mobile);
    }

    @Test
    public void refreshTakeOffAndShare() {
        verifiedAgent("13817000301");
        // a and b are the server ids of the two houses; b was published later and is expected in
        // row 0.
        int a = publishViaApp("望京新城", "320");
        int b = publishViaApp("国贸天阶", "500");
        DraftHousesActivity published = openPublished(2);
        assertEquals("国贸天阶", text(row(published, 0), R.id.tv_house_title));
        TitleView title = (TitleView) published.findViewById(R.id.tv_draft_title);

        // 批量刷新：选中望京新城，刷新后它排到最前，退出选择状态。替身按 utime（到秒）排，同一秒内发的
        // 两套再按 id：把两套都放到从前，刷新不论是否与发布在同一秒都排到最前
        ShopApi.findHouse(account("13817000301"), a).put("utime", "2000-01-01 00:00:00");
        ShopApi.findHouse(account("13817000301"), b).put("utime", "2000-01-02 00:00:00");
        // The right button toggles selection mode, and its label switches to 取消 while selection is
        // on.
        title.mRightButtonTV.performClick();
        assertEquals("取消", title.mRightButtonTV.getText().toString());
        ListView list = list(published);
        // Data index 1 is 望京新城, because 国贸天阶 currently sits in row 0.
        int position = list.getHeaderViewsCount() + 1;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        published.findViewById(R.id.rl_draft_new_refresh).performClick();
        // Refreshing asks for confirmation in a dialog first.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitForToast("刷新成功");
        // After a successful refresh the button returns to 批量刷新, which shows that selection mode
        // has ended.
        assertEquals("批量刷新", title.mRightButtonTV.getText().toString());
        // The final alias lets the anonymous Callable reach the activity.
        final DraftHousesActivity reloading = published;
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list reloads asynchronously after the refresh, so the new order is polled
                // rather than read once.
                return "望京新城".equals(text(row(reloading, 0), R.id.tv_house_title));
            }
        });

        // 分享：链接是房源页
        row(published, 0).findViewById(R.id.v_house_share).performClick();
        // The share controller's state is private, so the open flag and the target URL are read by
        // reflection.
        Object controller = ConfigSso.instance().mController;
        assertTrue((Boolean) ReflectionHelpers.getField(controller, "mShareBoardOpen"));
        assertEquals(ShopApi.findHouse(account("13817000301"), a).get("url"),
                ReflectionHelpers.getField(ReflectionHelpers.getField(controller, "mShareMedia"), "mTargetUrl"));

        // 下架
        row(published, 1).findViewById(R.id.v_house_onoff).performClick();
        waitForToast("下架成功");
        waitForRows(list(published), 1);
        // Taking a house off leaves it on the server with status -1, and the list drops to one
        // row.
        assertEquals(-1, ShopApi.findHouse(account("13817000301"), b).get("status"));
    }

    @Test
    public void refreshNeedsASelectionAndAHouseRemovedElsewhereFails() {
        verifiedAgent("13817000302");
        final int a = publishViaApp("望京新城", "320");
        DraftHousesActivity published = openPublished(1);
        TitleView title = (TitleView) published.findViewById(R.id.tv_draft_title);
        title.mRightButtonTV.performClick();
        // Refresh in selection mode with nothing selected only shows a toast.
        published.findViewById(R.id.rl_draft_new_refresh).performClick();
        assertEquals("您还没有选中", toast());
        title.mRightButtonTV.performClick();
        // Pressing the button again leaves selection mode and hides the bottom bar.
        assertEquals(View.GONE, published.findViewById(R.id.ll_draft_new_bottom).getVisibility());

        // 在别处（新版房源管理）删了这套
        final boolean[] removed = new boolean[1];
        // The removal goes through the app's own HTTP task but does not reload this list, so the
        // row is still shown.
        new CrmHttpTask().removeHouse(AgentHouse.Type.OLD, a, new com.velvarex.android.agentrob.http.HttpRequestBase
                .TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                removed[0] = true;
            }
        });
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return removed[0];
            }
        });
        // Both refresh and take-off on the removed house report failure, and the row remains.
        row(published, 0).findViewById(R.id.v_house_refresh).performClick();
        waitForToast("刷新失败");
        row(published, 0).findViewById(R.id.v_house_onoff).performClick();
        waitForToast("下架失败");
        waitForRows(list(published), 1);
    }

    @Test
    public void editAPublishedHouse() {
        verifiedAgent("13817000303");
        int a = publishViaApp("望京新城", "320");
        DraftHousesActivity published = openPublished(1);
        row(published, 0).findViewById(R.id.v_house_edit).performClick();
        Intent editIntent = shadowOf(published).getNextStartedActivity();
        final PublishHouseActivity form = Robolectric.buildActivity(PublishHouseActivity.class, editIntent).setup()
                .get();
        // An edit form loads the published house's details from the server, so the fields are
        // polled until they are filled.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "望京新城".equals(text(form, R.id.tv_publish_village_input));
            }
        });
        assertEquals("320", text(form, R.id.tv_publish_price));
        // house_sign_num formats the tag count; 1 means the house came back with one tag.
        assertEquals(form.getString(R.string.house_sign_num, 1), text(form, R.id.tv_publish_sign));
        // 改价；总楼层这一栏要重填
        ((EditText) form.findViewById(R.id.tv_publish_price)).setText("300");
        ((EditText) form.findViewById(R.id.et_publish_floor_old_all)).setText("18");
        // rl_publish_pub publishes the change directly; the title button saves a draft instead.
        form.findViewById(R.id.rl_publish_pub).performClick();
        waitForFinish(form);
        // The result code is 1, not RESULT_OK (-1).
        assertEquals(1, shadowOf(form).getResultCode());
        Map<String, Object> house = ShopApi.findHouse(account("13817000303"), a);
        assertEquals("300", house.get("price"));
        // The server rebuilds the title with the new price of 300万.
        assertEquals("望京新城2室1厅1卫89㎡300万", house.get("title"));
        pass(form, published, editIntent);
    }
}
