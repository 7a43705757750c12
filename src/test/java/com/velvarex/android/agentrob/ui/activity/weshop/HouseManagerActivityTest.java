/*
 * Robolectric tests of the house manager screen for second-hand listings. Each test checks the
 * stub backend's state directly after every action. openOld() logs in, switches to the second-hand
 * tab and waits for the on-shelf list. tab() and list() find a pager fragment by its "position"
 * argument. batch() turns on edit mode, ticks rows and presses a bottom action; the test then
 * waits for the toast or dialog and asserts the house and agent records. showcaseNumber and
 * restPubNumber are quota counters on the agent that the actions use up and hand back.
 */
package com.velvarex.android.agentrob.ui.activity.weshop;

import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.agent;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.click;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.clickInDialog;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.clickRow;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.house;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.publish;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.text;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.toast;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.waitForDialog;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.waitForRows;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.ui.activity.home.WebViewActivity;
import com.velvarex.android.agentrob.ui.activity.member.MemberActivity;
import com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishHouseActivity;
import com.velvarex.android.agentrob.ui.widget.dialog.MemberTipDialog;
import com.velvarex.stubserver.StubState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HouseManagerActivityTest {

    @Before
    public void setUp() {
        // Every login and request below goes to this stub server, so it must be running before
        // each test.
        StubBackend.start();
    }

    /** 登录，打开房源管理切到二手房，等“已上架”列表有 onShelf 行 */
    private static HouseManagerActivity openOld(String mobile, int onShelf) {
        StubBackend.login(mobile, ShopTestSupport.PASSWORD);
        HouseManagerActivity manager = Robolectric.buildActivity(HouseManagerActivity.class).setup().get();
        manager.findViewById(R.id.btn_house_manager_old).performClick();
        // The list fills only after the tab switch and the backend reply; waiting here keeps later
        // row indexes valid.
        waitForRows(list(manager, 0), onShelf);
        return manager;
    }

    /** position 0 = 已上架，-1 = 已下架 */
    private static Fragment tab(HouseManagerActivity manager, int position) {
        for (Fragment fragment : manager.getSupportFragmentManager().getFragments()) {
            // Fragments are matched by their argument rather than by pager index, so each attached
            // fragment needs arguments for this loop to work.
            if (fragment.getArguments().getInt("position") == position) {
                return fragment;
            }
        }
        throw new AssertionError("no tab " + position);
    }

    private static ListView list(HouseManagerActivity manager, int position) {
        return (ListView) tab(manager, position).getView().findViewById(R.id.lv_onoff_house);
    }

    private static void waitForTitles(final HouseManagerActivity manager, final String on, final String off) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewPager pager = (ViewPager) manager.findViewById(R.id.vp_house_manager_slid_tab);
                // The tab titles carry counts such as "已上架(3)", so matching both titles confirms
                // that both counts were reloaded after an action.
                return on.equals(pager.getAdapter().getPageTitle(0)) && off.equals(pager.getAdapter().getPageTitle(1));
            }
        });
    }

    /** 编辑模式里选中几行，点底部的一个操作 */
    private static void batch(HouseManagerActivity manager, int position, int action, int... rows) {
        // The edit button toggles edit mode. When no rows are given, the action is pressed with
        // nothing selected.
        manager.findViewById(R.id.tv_house_manager_edit).performClick();
        for (int row : rows) {
            clickRow(list(manager, position), row);
        }
        // The action buttons belong to the tab fragment's view, not to the activity layout.
        tab(manager, position).getView().findViewById(action).performClick();
    }

    /** 切到“已下架”，等它有 rows 行 */
    private static ListView offTab(HouseManagerActivity manager, int rows) {
        ((ViewPager) manager.findViewById(R.id.vp_house_manager_slid_tab)).setCurrentItem(1);
        // Page 1 of the pager is the off-shelf fragment, whose argument is -1.
        ListView off = list(manager, -1);
        waitForRows(off, rows);
        return off;
    }

    @Test
    public void refreshBoutiqueOffAndOn() {
        StubState.Account account = agent("13816000101", true);
        // publish returns the house id, which is later used to read that house's record straight
        // from the backend.
        int a = publish(account, "望京新城", "南北通透");
        int b = publish(account, "国贸天阶", "精装修");
        int c = publish(account, "中关村壹号", "学区房");
        HouseManagerActivity manager = openOld("13816000101", 3);
        waitForTitles(manager, "已上架(3)", "已下架(0)");

        batch(manager, 0, R.id.tv_house_manager_refresh, 0, 1);
        clickInDialog(R.id.tv_confirm);
        waitForToast("刷新成功");

        // 新发布的在前：c、b、a；把 c 设为精品
        batch(manager, 0, R.id.tv_house_manager_set, 0);
        clickInDialog(R.id.tv_confirm);
        waitForToast("已设为精品房源");
        assertEquals(1, house(account, c).get("istop"));
        // One boutique place is used: showcaseNumber falls from 2 to 1. The next test shows that
        // an agent starts with 2 places.
        assertEquals(1, account.mAgent.get("showcaseNumber"));

        // 下架 c：它的精品名额和上架名额都还回来
        batch(manager, 0, R.id.tv_house_manager_off, 0);
        waitForToast("下架成功");
        waitForTitles(manager, "已上架(2)", "已下架(1)");
        assertEquals(-1, house(account, c).get("status"));
        assertEquals(0, house(account, c).get("istop"));
        // Taking c off returns its boutique place (back to 2) and its shelf place. With the
        // five-house limit filled in the last test, three published houses leave 2 places, and
        // this one coming back gives 3.
        assertEquals(2, account.mAgent.get("showcaseNumber"));
        assertEquals(3, account.mAgent.get("restPubNumber"));

        offTab(manager, 1);
        batch(manager, -1, R.id.tv_house_manager_on, 0);
        waitForToast("上架成功");
        waitForTitles(manager, "已上架(3)", "已下架(0)");
        assertEquals(0, house(account, c).get("status"));
        // Status is 0 on shelf and -1 off shelf, so this sum is 0 only when both a and b are on
        // shelf.
        assertEquals(0, (Integer) house(account, a).get("status") + (Integer) house(account, b).get("status"));
    }

    @Test
    public void batchActionsNeedASelectionAndBoutiquePlaces() {
        StubState.Account account = agent("13816000102", true);
        for (int i = 0; i < 3; i++) {
            publish(account, "望京新城", "房源" + i);
        }
        HouseManagerActivity manager = openOld("13816000102", 3);
        batch(manager, 0, R.id.tv_house_manager_set);
        assertEquals("您还没有选中", toast());
        // The failed attempt left edit mode on, so this click turns it off and batch's own click
        // turns it back on.
        manager.findViewById(R.id.tv_house_manager_edit).performClick();
        batch(manager, 0, R.id.tv_house_manager_set, 0, 1, 2);
        // Three selected houses are more than the two places left, so nothing is set and
        // showcaseNumber stays at 2.
        assertEquals("您还可以设置2套精品房源", toast());
        assertEquals(2, account.mAgent.get("showcaseNumber"));
    }

    @Test
    public void oneHouseBoutiquePreviewEditShareAndOffShelf() {
        StubState.Account account = agent("13816000103", true);
        int a = publish(account, "望京新城", "南北通透");
        HouseManagerActivity manager = openOld("13816000103", 1);
        // Outside edit mode, tapping a row opens the edit screen for that house.
        clickRow(list(manager, 0), 0);
        Intent intent = shadowOf(manager).getNextStartedActivity();
        assertEquals(HouseEditActivity.class.getName(), intent.getComponent().getClassName());
        HouseEditActivity edit = Robolectric.buildActivity(HouseEditActivity.class, intent).setup().get();
        assertEquals("望京新城", text(edit, R.id.tv_house_edit_name));

        edit.findViewById(R.id.iv_house_edit_boutique).performClick();
        waitForToast("已设为精品房源");
        assertEquals(1, house(account, a).get("istop"));
        // A second tap on the same icon removes the boutique mark and its istop flag.
        edit.findViewById(R.id.iv_house_edit_boutique).performClick();
        waitForToast("已取消精品房源");
        assertEquals(0, house(account, a).get("istop"));

        Intent preview = click(edit, R.id.tv_house_edit_preview);
        assertEquals(WebViewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview URL is the shop address plus the house id.
        assertEquals("http://shop.example/house/" + a, preview.getStringExtra("webUrl"));
        assertEquals(PublishHouseActivity.class.getName(),
                click(edit, R.id.tv_house_edit_edit).getComponent().getClassName());
        // Sharing is only clicked, not asserted; the call just has to complete.
        edit.findViewById(R.id.tv_edit_share_weixin).performClick();

        edit.findViewById(R.id.tv_house_edit_off).performClick();
        waitForToast("下架成功");
        assertEquals(-1, house(account, a).get("status"));
        // Taking a house off from the edit screen sets RESULT_OK for the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    @Test
    public void putOnWithoutShelfPlaceOffersMembership() {
        StubState.Account account = agent("13816000104", true);
        int first = publish(account, "望京新城", "房源0");
        for (int i = 1; i < 5; i++) {
            publish(account, "望京新城", "房源" + i);
        }
        HouseManagerActivity manager = openOld("13816000104", 5);
        // 最早发布的在最后一行
        batch(manager, 0, R.id.tv_house_manager_off, 4);
        waitForToast("下架成功");
        // 腾出的名额又发布了一套
        publish(account, "望京新城", "房源5");

        ListView off = offTab(manager, 1);
        clickRow(off, 0);
        HouseEditActivity edit = Robolectric.buildActivity(HouseEditActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.tv_house_edit_on).performClick();
        // With no free place, putting the house on shows the membership tip, and the house keeps
        // status -1.
        waitForDialog(MemberTipDialog.class);
        assertEquals(-1, house(account, first).get("status"));
        clickInDialog(R.id.tv_member_know);
        assertEquals(MemberActivity.class.getName(),
                shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }
}
