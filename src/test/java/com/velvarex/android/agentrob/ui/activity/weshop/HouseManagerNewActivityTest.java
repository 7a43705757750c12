/*
 * Robolectric tests of the newer house manager, opened with enterType 0 the way the publish flow
 * does. Data rows are read through the adapter, offset by the header count. Per-row actions go
 * through each row's "more" button, which opens a BottomDialog whose items are clicked by id.
 * Results are checked through toasts, list sizes, the header figures, and the stub backend's house
 * and agent records.
 */
package com.velvarex.android.agentrob.ui.activity.weshop;

import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.agent;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.clickInDialog;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.clickRow;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.house;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.publish;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.text;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.visit;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.waitForDialog;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.waitForRows;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.ui.widget.dialog.BottomDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.PubOldSucDialog;
import com.velvarex.stubserver.StubState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HouseManagerNewActivityTest {

    @Before
    public void setUp() {
        StubBackend.start();
    }

    /** 登录，像发布完房源那样打开新版房源管理（二手房），等列表有 rows 行 */
    private static HouseManagerNewActivity open(String mobile, int rows) {
        StubBackend.login(mobile, ShopTestSupport.PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HouseManagerNewActivity.class);
        intent.putExtra("enterType", 0);
        HouseManagerNewActivity manager = Robolectric.buildActivity(HouseManagerNewActivity.class, intent).setup()
                .get();
        waitForRows(list(manager), rows);
        return manager;
    }

    private static ListView list(HouseManagerNewActivity manager) {
        return (ListView) manager.findViewById(R.id.lv_onoff_house_new);
    }

    /** 第 i 行房源的界面 */
    private static View row(HouseManagerNewActivity manager, int i) {
        ListView list = list(manager);
        // Header views come first in the adapter, so data row i sits at headerCount + i. getView
        // inflates a fresh row whose buttons carry the real click handlers.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /** 点第 i 行的“更多”，在弹出的菜单里点一项 */
    private static void menu(HouseManagerNewActivity manager, int i, int item) {
        row(manager, i).findViewById(R.id.tv_item_house_new_more).performClick();
        // The bottom menu must be showing before clickInDialog can find the item id inside it.
        waitForDialog(BottomDialog.class);
        clickInDialog(item);
    }

    @Test
    public void figuresAndBatchRefresh() {
        StubState.Account account = agent("13816000201", true);
        int a = publish(account, "望京新城", "南北通透");
        publish(account, "国贸天阶", "精装修");
        // 顾客今天看了两次 a 的房源页
        visit("house/" + a);
        visit("house/" + a);
        HouseManagerNewActivity manager = open("13816000201", 2);
        assertEquals("2", text(manager, R.id.tv_house_manager_new_total));
        assertEquals("0", text(manager, R.id.tv_house_manager_new_yestoday));
        assertEquals("2", text(manager, R.id.tv_house_manager_new_today));
        // Newer houses list first, so a, published first, is row 1.
        assertEquals("浏览2次", text(row(manager, 1), R.id.tv_house_click_count_new));

        manager.findViewById(R.id.tv_house_manager_new_edit).performClick();
        // Both rows are ticked in edit mode, and refresh asks for confirmation before the request
        // goes out.
        clickRow(list(manager), 0);
        clickRow(list(manager), 1);
        manager.findViewById(R.id.tv_house_manager_new_refresh).performClick();
        clickInDialog(R.id.tv_confirm);
        waitForToast("刷新成功");
    }

    @Test
    public void perHouseMenuAndPromote() {
        StubState.Account account = agent("13816000202", true);
        int a = publish(account, "望京新城", "南北通透");
        int b = publish(account, "国贸天阶", "精装修");
        HouseManagerNewActivity manager = open("13816000202", 2);

        // Promote opens PubOldSucDialog with no backend change asserted.
        row(manager, 0).findViewById(R.id.tv_item_house_new_promote).performClick();
        waitForDialog(PubOldSucDialog.class);

        // Row 0 is b, the newer house, so the boutique and off-shelf actions change b.
        menu(manager, 0, R.id.btn_dialog_house_jingp);
        waitForToast("已设为精品房源");
        assertEquals(1, house(account, b).get("istop"));

        menu(manager, 0, R.id.btn_dialog_house_off);
        waitForToast("下架成功");
        assertEquals(-1, house(account, b).get("status"));
        // The off-shelf house leaves this list (2 rows become 1), so row 0 is now a.
        waitForRows(list(manager), 1);

        menu(manager, 0, R.id.btn_dialog_house_delete);
        clickInDialog(R.id.tv_confirm);
        waitForToast("删除成功");
        // The deleted house's record is gone from the backend, and the agent's fynum then reads 1.
        assertNull(house(account, a));
        assertEquals(1, account.mAgent.get("fynum"));
    }

    @Test
    public void offShelfListPutsAHouseBack() {
        StubState.Account account = agent("13816000203", true);
        int a = publish(account, "望京新城", "南北通透");
        HouseManagerNewActivity manager = open("13816000203", 1);
        menu(manager, 0, R.id.btn_dialog_house_off);
        waitForToast("下架成功");

        // Off-shelf houses are not on this screen; the tile opens HouseOffActivity, which lists
        // them.
        manager.findViewById(R.id.rl_house_manager_new_off).performClick();
        Intent intent = shadowOf(manager).getNextStartedActivity();
        assertEquals(HouseOffActivity.class.getName(), intent.getComponent().getClassName());
        HouseOffActivity off = Robolectric.buildActivity(HouseOffActivity.class, intent).setup().get();
        ListView offList = (ListView) off.findViewById(R.id.lv_onoff_house);
        waitForRows(offList, 1);
        clickRow(offList, 0);
        HouseEditActivity edit = Robolectric.buildActivity(HouseEditActivity.class,
                shadowOf(off).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.tv_house_edit_on).performClick();
        waitForToast("上架成功");
        assertEquals(0, house(account, a).get("status"));
    }
}
