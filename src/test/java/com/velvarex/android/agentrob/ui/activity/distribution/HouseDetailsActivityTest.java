/*
 * Exercises the project detail screen and the screens it opens, against a stub backend. It also
 * provides helpers that other tests in the package reuse. openFromHome builds the main screen,
 * finds a project on the home list and returns the intent its tap starts. open builds the detail
 * screen from that intent and waits until it has loaded or a request has failed. click and toast
 * then read what a tap started or displayed. The tests cover full and sparse projects, an unknown
 * project, the photo and floor-plan viewers, the map, the sales call, sharing with a red packet,
 * and project news.
 */
package com.velvarex.android.agentrob.ui.activity.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.umeng.socialize.controller.UMSocialService;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.bean.home.CommissionItem;
import com.velvarex.android.agentrob.bean.home.DynamicNotice;
import com.velvarex.android.agentrob.function.ConfigSso;
import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.android.agentrob.ui.activity.common.AccountTestSupport;
import com.velvarex.android.agentrob.ui.activity.dynamic.HouseDynamicActivity;
import com.velvarex.android.agentrob.ui.widget.ExpandableListView;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.stubserver.Wallet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HouseDetailsActivityTest {

    /**
     * Each test starts the stub backend and signs out, so each begins signed out.
     */
    @Before
    public void setUp() {
        StubBackend.start();
        AccountTestSupport.loggedOut();
    }

    /** 首页（主界面第一个标签）的楼盘列表加载后返回它的 ListView */
    public static ListView homeList(MainActivity main) {
        final ListView list = (ListView) main.findViewById(R.id.lv_home);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter of a ListView with headers counts the header and footer views too,
                // so the list has data only when the count exceeds both.
                return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });
        return list;
    }

    /** 像用户一样在首页列表里点楼盘，返回它打开的界面的 Intent */
    public static Intent openFromHome(String bname) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = homeList(main);
        // Scans every adapter position including headers; only a CommissionItem with a matching
        // bname is taken, so headers and other row types are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CommissionItem && bname.equals(((CommissionItem) item).bname)) {
                // 第一次使用时首页会先打开选城市的引导
                shadowOf(main).clearNextStartedActivities();
                // getView builds a fresh row for that position, so the project can be clicked even
                // if it is off screen.
                list.getAdapter().getView(i, null, list).findViewById(R.id.rl_item_distribution_house2_build)
                        .performClick();
                return shadowOf(main).getNextStartedActivity();
            }
        }
        // Failing here names the missing project instead of failing later on a null intent.
        throw new AssertionError(bname + " not on the home list");
    }

    /** 打开楼盘详情并等它加载完（或等它的请求报错的 Toast；之前的 Toast 不算） */
    public static HouseDetailsActivity open(Intent intent) {
        ShadowToast.reset();
        final HouseDetailsActivity activity = Robolectric.buildActivity(HouseDetailsActivity.class, intent).setup()
                .get();
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The status field gaining text means the project loaded; an error toast also ends
                // the wait, so a failed request does not keep the test polling.
                return text(activity, R.id.tv_houses_status).length() > 0 || ShadowToast.getLatestToast() != null;
            }
        });
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 最近一个 Toast 的文字（含自定义布局的 Toast） */
    public static String toast() {
        // A plain toast's text comes from the shadow, and no toast at all returns null; only a
        // toast with a custom view goes on below.
        if (ShadowToast.getLatestToast() == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        View view = ShadowToast.getLatestToast().getView();
        // The custom view is either a TextView itself or a layout holding the share-success text
        // view.
        return ((TextView) (view instanceof TextView ? view : view.findViewById(R.id.tv_share_success))).getText()
                .toString();
    }

    /** 点一下，返回打开的界面 */
    public static Intent click(Activity activity, int id) {
        // Returns null when the tap started nothing; the sparse-project and missing-news tests
        // rely on that.
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void viewProject() {
        Intent intent = openFromHome("望京新城");
        assertEquals(HouseDetailsActivity.class.getName(), intent.getComponent().getClassName());
        HouseDetailsActivity detail = open(intent);
        assertEquals("望京新城", text(detail, R.id.tv_house_details_title));
        assertEquals("￥ 65000元/㎡", text(detail, R.id.tv_houses_aver_price));
        assertEquals("朝阳区望京街10号 ", text(detail, R.id.tv_houses_addr_value));
        assertEquals("总价3.5%", text(detail, R.id.tv_houses_detail_money));
        assertTrue(text(detail, R.id.tv_houses_kfsguize).contains("网签后30天内结佣"));
        ViewGroup awards = (ViewGroup) detail.findViewById(R.id.ll_houses_jiang);
        assertEquals(2, awards.getChildCount());
        assertEquals("成交奖: 2000", ((TextView) awards.getChildAt(1).findViewById(R.id.tv_item_houses_fy_list_1))
                .getText().toString());
        ExpandableListView salePoints = (ExpandableListView) detail.findViewById(R.id.project_house_sale_point)
                .findViewById(R.id.expand_text_view);
        // getLists holds one entry per parsed item, so the counts check that each section was
        // split item by item.
        assertEquals(4, salePoints.getLists().size());
        assertEquals("均价6.5万，低于周边10%", salePoints.getLists().get(0).content.trim());
        ExpandableListView targets = (ExpandableListView) detail.findViewById(R.id.project_house_customTarget_expand)
                .findViewById(R.id.expand_text_view);
        assertEquals(6, targets.getLists().size());

        // Each sub-screen is built from the intent its detail tap started, which checks what the
        // detail screen passes along.
        HouseOptionActivity option = Robolectric.buildActivity(HouseOptionActivity.class,
                click(detail, R.id.tv_house_detail_more)).setup().get();
        assertEquals("北京望京置业有限公司", text(option, R.id.tv_house_option_developers));
        assertEquals("2.8", text(option, R.id.tv_house_option_plot_ratio));
        ProjectMoneyActivty money = Robolectric.buildActivity(ProjectMoneyActivty.class,
                click(detail, R.id.ll_house_detail_money)).setup().get();
        assertEquals("成交后按总价3.5%结算，网签后30天内结佣", text(money, R.id.tv_project_rule));
        assertEquals("2025-01-01  -  2026-12-31", text(money, R.id.tv_project_data));
        ProjectFitActivity fit = Robolectric.buildActivity(ProjectFitActivity.class,
                click(detail, R.id.ll_houses_other_detail)).setup().get();
        assertEquals("主推三居，强调学区与地铁", text(fit, R.id.tv_project_skill));
    }

    @Test
    public void sparseProjectHidesWhatItLacks() {
        HouseDetailsActivity detail = open(openFromHome("国贸天阶"));
        // With no commission data the field shows the pending string, and the award, selling-point
        // and activity sections are hidden.
        assertEquals(detail.getString(R.string.daiding), text(detail, R.id.tv_houses_detail_money));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_houses_ifjiang).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_house_detail_sale_point).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.rl_houses_acitives).getVisibility());
        // 没有位置、没有图册
        assertNull(click(detail, R.id.tv_houses_addr_value));
        // Tapping the address shows the no-location toast rather than starting the map.
        assertEquals(detail.getString(R.string.location_useless), toast());
        assertNull(click(detail, R.id.iv_houses_icon));
    }

    @Test
    public void unknownProjectShowsServerMessage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HouseDetailsActivity.class);
        intent.putExtra("fid", 9999);
        // open still returns for an unknown fid, because the error toast ends its wait.
        HouseDetailsActivity detail = open(intent);
        assertEquals("该楼盘不存在或已下架", ShadowToast.getTextOfLatestToast());
        // The title stays empty after the error.
        assertEquals("", text(detail, R.id.tv_house_details_title));
    }

    @Test
    public void photoAlbumsAndFloorPlansFullScreen() {
        HouseDetailsActivity detail = open(openFromHome("望京新城"));
        HouseImgViewPagerActivity photos = Robolectric.buildActivity(HouseImgViewPagerActivity.class,
                click(detail, R.id.iv_houses_icon)).setup().get();
        TitleView title = (TitleView) photos.findViewById(R.id.tv_houses_header);
        assertEquals("效果图", title.mTitleCenterTV.getText().toString());
        ((ViewPager) photos.findViewById(R.id.vp_houses)).setCurrentItem(1);
        // The pager is set to page 1, and the counter counts from 1, so it reads 2 of the album's
        // 2 images.
        assertEquals("2/2", title.mRightButtonTV.getText().toString());
        ViewGroup albums = (ViewGroup) photos.findViewById(R.id.ll_footer);
        assertEquals(3, albums.getChildCount());
        // The footer holds one tab per album; tapping the second switches the title and restarts
        // the counter in that album, which has one image.
        albums.getChildAt(1).performClick();
        assertEquals("实景图", title.mTitleCenterTV.getText().toString());
        assertEquals("1/1", title.mRightButtonTV.getText().toString());

        // 页面上只列三个户型，点第二个从它开始看，“更多”从第一个开始
        ViewGroup types = (ViewGroup) detail.findViewById(R.id.ll_houses_sale_type);
        assertEquals(5, types.getChildCount());
        // Child 2 holds the second plan, so the viewer opens on it and reads 2 of the project's 4
        // plans.
        types.getChildAt(2).findViewById(R.id.rl_houses_sale_type_item).performClick();
        HouseTypeViewPagerActivity plans = Robolectric.buildActivity(HouseTypeViewPagerActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("2/4", ((TitleView) plans.findViewById(R.id.tv_houses_header)).mRightButtonTV.getText().toString());
        // The "more" link passes position 0; the -1 default makes a missing extra fail.
        assertEquals(0, click(detail, R.id.ll_houses_sale_type_more).getIntExtra("position", -1));
    }

    @Test
    public void locationOnMap() {
        HouseDetailsActivity detail = open(openFromHome("望京新城"));
        BaiduMapHouseActivity map = Robolectric.buildActivity(BaiduMapHouseActivity.class,
                click(detail, R.id.tv_houses_addr_value)).setup().get();
        // The map status is read right after setup, so the center and zoom must already be set;
        // the 1e-9 tolerance allows no rounding of the coordinates.
        MapStatus status = ((MapView) map.findViewById(R.id.mv_house_baidu)).getMap().getMapStatus();
        assertEquals(39.9962, status.target.latitude, 1e-9);
        assertEquals(116.4701, status.target.longitude, 1e-9);
        assertEquals(16f, status.zoom, 0f);
    }

    @Test
    public void callSalesLine() {
        HouseDetailsActivity detail = open(openFromHome("望京新城"));
        detail.findViewById(R.id.btn_house_details_phone).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_tips)).getText().toString().contains("王经理"));
        // Confirming the dialog starts ACTION_DIAL, which opens the dialer with the number filled
        // in rather than placing the call.
        dialog.findViewById(R.id.tv_confirm).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01084561234", dial.getDataString());
    }

    /** 打开分享红包楼盘，从红包对话框分享，等服务器的回答，再像分享界面返回一样回到详情 */
    private static void shareForPacket() throws Exception {
        final HouseDetailsActivity detail = open(openFromHome("中关村壹号"));
        // Only a project with share packets shows the packet button.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ib_house_get_packet).getVisibility());
        // Cleared here so the wait below sees only toasts from this share.
        ShadowToast.reset();
        detail.findViewById(R.id.iv_house_details_share).performClick();
        // 分享面板一开始分享就调监听器的 onStart，详情在那时要红包
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_packet_share).performClick();
        // onActivityResult is replayed on every poll because the packet answer may arrive after
        // the first return; polling stops at the first toast.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                detail.onActivityResult(0, Activity.RESULT_OK, null);
                return toast() != null;
            }
        });
    }

    @Test
    public void shareProjectAndCollectRedPacket() throws Exception {
        // 普通楼盘直接打开分享面板，分享内容是楼盘的分享文案
        HouseDetailsActivity plain = open(openFromHome("望京新城"));
        plain.findViewById(R.id.iv_house_details_share).performClick();
        // The share text sits in a private field of the shared controller held by ConfigSso, so it
        // is read by reflection.
        Field content = UMSocialService.class.getDeclaredField("mShareContent");
        content.setAccessible(true);
        assertEquals("地铁14号线旁精装三居，佣金3.5%", content.get(ConfigSso.instance().mController));

        shareForPacket();
        // Signed out, the packet request ends in the login prompt.
        assertEquals("请先登录", toast());
        StubBackend.login("13870000001", "123456");
        // 没有红包的楼盘分享时不要红包；红包楼盘领到替身算出的金额
        open(openFromHome("望京新城")).findViewById(R.id.iv_house_details_share).performClick();
        shareForPacket();
        // The stub server's wallet for this account keeps the granted packets; exactly one exists
        // because the plain project's share asked for none.
        List<Map<String, Object>> reds = ReflectionHelpers.getField(
                Wallet.of(StubBackend.start().getState().findAccount("13870000001")), "mShareReds");
        assertEquals(1, reds.size());
        // The amount is joined as a double, so for example 5 prints as 5.0, and the app's toast
        // must match that text.
        assertEquals("分享成功，获得" + ((Number) reds.get(0).get("money")).doubleValue() + "元红包", toast());
        // 每个楼盘只领一次
        shareForPacket();
        // A third share of the same project is refused instead of granting a second packet.
        assertEquals("您已领取过该楼盘的分享红包", toast());
    }

    @Test
    public void readProjectNews() {
        HouseDetailsActivity detail = open(openFromHome("望京新城"));
        assertEquals("望京新城样板间开放", text(detail, R.id.tv_houses_acitives));
        final DynamicNoticeDetailActivity news = Robolectric.buildActivity(DynamicNoticeDetailActivity.class,
                click(detail, R.id.tv_houses_acitives)).setup().get();
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(news, R.id.tv_dynamic_notice_title).length() > 0;
            }
        });
        assertEquals("望京新城样板间开放", text(news, R.id.tv_dynamic_notice_title));
        assertEquals("三居样板间本周六开放参观，欢迎带客。", text(news, R.id.tv_msg_content).trim());
        assertEquals("65000元/㎡", text(news, R.id.tv_houses_aver_price));
        // The bottom bar links back to the project by fid.
        assertEquals(1001, click(news, R.id.rl_detail_bottom).getIntExtra("fid", 0));
        // 动态一栏的其余部分仍是楼盘的动态列表
        assertEquals(HouseDynamicActivity.class.getName(),
                click(detail, R.id.rl_houses_acitives).getComponent().getClassName());
    }

    @Test
    public void newsThatIsGoneShowsServerMessage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicNoticeDetailActivity.class);
        // The notice screen is started directly with a notice id the stub does not know.
        intent.putExtra("type", DynamicNotice.MessageType.DYNAMIC);
        intent.putExtra("id", 999);
        intent.putExtra("houseId", 5001);
        DynamicNoticeDetailActivity news = Robolectric.buildActivity(DynamicNoticeDetailActivity.class, intent)
                .setup().get();
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toast() != null;
            }
        });
        assertEquals("该动态不存在", toast());
        // With no notice loaded, the bottom bar starts nothing.
        assertNull(click(news, R.id.rl_detail_bottom));
    }
}
