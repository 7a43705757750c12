/*
 * Drives the home tab of MainActivity on a fresh, logged-out install against the stub backend.
 * setUp resets the install, starts the stub and builds the activity before each test. The helpers
 * read the home ListView's CommissionItem rows and wait for their names or count. They also work
 * the title's district popup, the city picker result, banner taps and entry clicks, each time
 * reading which activity the action started. The tests cover paging, city and district filtering,
 * the no-project fallback, the first-start guide, banner targets, the share packet and the home
 * entry points.
 */
package com.velvarex.android.agentrob.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvarex.android.agentrob.FreshInstall;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.bean.City;
import com.velvarex.android.agentrob.bean.ShareRedBean;
import com.velvarex.android.agentrob.bean.home.CommissionItem;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.LocPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.distribution.HouseDetailsActivity;
import com.velvarex.android.agentrob.ui.activity.home.ChestActivity;
import com.velvarex.android.agentrob.ui.activity.home.SearchHousesActivity;
import com.velvarex.android.agentrob.ui.activity.home.SelectCityActivity;
import com.velvarex.android.agentrob.ui.activity.home.ShakeActivity;
import com.velvarex.android.agentrob.ui.activity.home.WebViewActivity;
import com.velvarex.android.agentrob.ui.activity.mine.AgentTeamActivity;
import com.velvarex.android.agentrob.ui.activity.zxing.CaptureActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.MoreDialog;
import com.velvarex.stubserver.Wallet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * setUp sets both fields before each test, and every helper reads them.
     */
    private MainActivity mMain;
    private ListView mList;

    /** 刚装好的应用，未登录，打开主界面（首页） */
    @Before
    public void setUp() {
        FreshInstall.apply();
        StubBackend.start();
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        mList = (ListView) mMain.findViewById(R.id.lv_home);
    }

    private List<String> names() {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < mList.getAdapter().getCount(); i++) {
            Object item = mList.getAdapter().getItem(i);
            // Only CommissionItem rows are collected, so header, footer and other items in the
            // adapter are skipped.
            if (item instanceof CommissionItem) {
                names.add(((CommissionItem) item).bname);
            }
        }
        return names;
    }

    /** 等列表成为这些楼盘（按顺序），再让刷新头收起 */
    private void expect(final String... bnames) {
        // waitFor's AssertionError is replaced with one that prints the current list, so a failure
        // shows what the list held.
        try {
            StubBackend.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return names().equals(Arrays.asList(bnames));
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("home list is " + names());
        }
        // idleFor advances the main looper's clock by one second, so delayed posts run before the
        // next action.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /**
     * This works like expect but compares only the row count, with the same one-second idle after
     * it.
     */
    private void expectCount(final int count) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names().size() == count;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    private TextView title() {
        // The title text sits inside the tv_home_title layout, so the lookup goes through that
        // layout.
        return (TextView) mMain.findViewById(R.id.tv_home_title).findViewById(R.id.tv_title);
    }

    /** 点标题打开区域弹窗 */
    private View districtPopup() {
        title().performClick();
        // The application's latest popup window is taken to be the one the title click just
        // showed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private void pickDistrict(String name) {
        AdapterView<?> grid = (AdapterView<?>) districtPopup().findViewById(R.id.gv_city);
        // Each cell is built from the adapter to read its label, and the first cell whose label
        // equals name is clicked; if none matches, the test fails.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (name.equals(((TextView) cell.findViewById(R.id.tv_city_text)).getText().toString())) {
                grid.performItemClick(cell, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not in the district popup");
    }

    /** 区域弹窗里“切换城市”，在选城市界面选 city */
    private void switchCity(City city) {
        // Clearing older starts makes sure the Intent read next comes from the switch click.
        shadowOf(mMain).clearNextStartedActivities();
        districtPopup().findViewById(R.id.tv_city_switch).performClick();
        Intent select = shadowOf(mMain).getNextStartedActivity();
        assertEquals(SelectCityActivity.class.getName(), select.getComponent().getClassName());
        // The City comes back as the "city" extra of a RESULT_OK result for the select Intent.
        shadowOf(mMain).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("city", city));
    }

    private Intent click(int id) {
        // The queue is cleared first, so the returned Intent belongs to this click; it is null if
        // the click started nothing.
        shadowOf(mMain).clearNextStartedActivities();
        mMain.findViewById(id).performClick();
        return shadowOf(mMain).getNextStartedActivity();
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void browseByCityDistrictSortAndPagesThenOpenOne() {
        // 全国 13 个楼盘，每页 10 个，点脚布局加载下一页
        expectCount(10);
        // With thirteen projects at ten a page, the footer click brings the other three: 10 + 3 =
        // 13.
        mList.getAdapter().getView(mList.getAdapter().getCount() - 1, null, mList).performClick();
        expectCount(13);
        assertEquals("全国", title().getText().toString());

        switchCity(new City(1, "北京", "beijing", 1));
        // 热门在前，其次新盘
        expect("中关村壹号", "望京新城", "国贸天阶", "运河公馆");
        // The title shows the city's name, and picking a district adds it after a hyphen, as in
        // "北京-海淀区".
        assertEquals("北京", title().getText().toString());
        pickDistrict("海淀区");
        expect("中关村壹号");
        assertEquals("北京-海淀区", title().getText().toString());
        pickDistrict("北京周边");
        expect("燕郊天洋城");
        // The static mCommissionItem holds the current list, and its first fid, 1005, is the value
        // the row click below must pass on.
        assertEquals(1005, HomeFragment.mCommissionItem.items.get(0).fid);

        shadowOf(mMain).clearNextStartedActivities();
        // The first row after the headers is the first project, and its build area starts
        // HouseDetailsActivity with that fid.
        mList.getAdapter().getView(mList.getHeaderViewsCount(), null, mList)
                .findViewById(R.id.rl_item_distribution_house2_build).performClick();
        Intent detail = shadowOf(mMain).getNextStartedActivity();
        assertEquals(HouseDetailsActivity.class.getName(), className(detail));
        assertEquals(1005, detail.getIntExtra("fid", 0));
    }

    @Test
    public void cityWithoutProjectsFallsBackToNationwide() {
        expectCount(10);
        switchCity(new City(9, "拉萨", "lasa", 0));
        assertEquals("拉萨", title().getText().toString());
        // 拉萨没有楼盘（-4），改看全国的，设置也改成全国
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "全国".equals(title().getText().toString());
            }
        });
        // The saved city id reads 0 here; -1 is only the fallback for a missing value.
        assertEquals(0, LocPreferenceHelper.newInstance().getCurCityId(-1));
        expectCount(10);
    }

    /** 第一次使用先引导选城市；选好后首页按这个城市重新加载 */
    private void guideTo(String cityName) {
        // On a fresh install the main screen has already started the city guide, so the guide is
        // the next started Intent.
        Intent guide = shadowOf(mMain).getNextStartedActivity();
        assertTrue(guide.getBooleanExtra("isFromGuide", false));
        SelectCityActivity select = Robolectric.buildActivity(SelectCityActivity.class, guide).setup().get();
        final ListView cities = (ListView) select.findViewById(R.id.lv_city);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Rows beyond the headers mean the city list has loaded.
                return cities.getCount() > cities.getHeaderViewsCount();
            }
        });
        // Every row is checked, and each row whose name matches is clicked; the loop doesn't stop
        // at the first match.
        for (int i = cities.getHeaderViewsCount(); i < cities.getCount(); i++) {
            View row = cities.getAdapter().getView(i, null, cities);
            if (cityName.equals(((TextView) row.findViewById(R.id.tv_city_name)).getText().toString())) {
                cities.performItemClick(row, i, i);
            }
        }
        // Picking a city in the guide starts MainActivity, and the guide request is then closed
        // with RESULT_CANCELED; the expect that follows shows the home list reloading for that
        // city.
        assertEquals(MainActivity.class.getName(), className(shadowOf(select).getNextStartedActivity()));
        shadowOf(mMain).receiveResult(guide, Activity.RESULT_CANCELED, null);
    }

    /** 点活动图片（ViewPager 上一下轻触） */
    private Intent tapBanner(final ViewPager banner, int page) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both banners must be loaded before a page is chosen.
                return banner.getAdapter().getCount() == 2;
            }
        });
        // The jump has no animation, so the tap lands on the page just chosen.
        banner.setCurrentItem(page, false);
        shadowOf(mMain).clearNextStartedActivities();
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point, 50 ms apart, make a tap, which the banner turns into
        // a start of its target.
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        return shadowOf(mMain).getNextStartedActivity();
    }

    @Test
    public void firstStartGuidesToCityThenBannersOpenTheirPages() {
        guideTo("北京");
        expect("中关村壹号", "望京新城", "国贸天阶", "运河公馆");
        ViewPager banner = (ViewPager) mMain.findViewById(R.id.vp_home_banner);
        Intent web = tapBanner(banner, 0);
        assertEquals(WebViewActivity.class.getName(), className(web));
        // The first banner's page is expected to sit under the stub server's base URL.
        assertEquals(StubBackend.start().getBaseUrl() + "html/poster_spring.html", web.getStringExtra("webUrl"));
        // 第二张只给登录的经纪人看
        assertEquals(LoginActivity.class.getName(), className(tapBanner(banner, 1)));
    }

    @Test
    public void shanghaiPosterShareGivesOnePacketPerAgent() {
        // Registering and logging in before the guide makes the second banner open its page
        // instead of LoginActivity.
        StubBackend.register("13870290001", "123456", "上海经纪人", 2);
        StubBackend.login("13870290001", "123456");
        guideTo("上海");
        Intent web = tapBanner((ViewPager) mMain.findViewById(R.id.vp_home_banner), 1);
        assertTrue(web.getBooleanExtra("isShareRed", false));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        View share = ((TitleView) page.findViewById(R.id.tv_qr_code_title)).mRightButtonIV;
        // Reflection fetches the wallet's mShareReds list object, and the waits below poll that
        // same object, so packets added later are seen.
        final List<Map<String, Object>> reds = ReflectionHelpers.getField(
                Wallet.of(StubBackend.start().getState().findAccount("13870290001")), "mShareReds");
        share.performClick();
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reds.size() == 1;
            }
        });
        // The packet's "from" field carries the activity's name.
        assertEquals("上海经纪人大会", reds.get(0).get("from"));
        // 同一活动只领一次：再分享一次，随后的同样请求（排在它后面）被拒
        share.performClick();
        // The one-slot array lets the anonymous callback pass its result out.
        final ShareRedBean[] again = new ShareRedBean[1];
        // This request is sent after the second share, so waiting for its reply also gives the
        // second share time to be handled.
        new CrmHttpTask().shareRed(3, 0, web.getStringExtra("webUrl"), new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T result) {
                again[0] = (ShareRedBean) result;
            }
        });
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again[0] != null;
            }
        });
        // The repeat request comes back with result 1, and the wallet still holds only one packet.
        assertEquals(1, again[0].result);
        assertEquals(1, reds.size());
    }

    @Test
    public void homeEntriesOpenTheirScreens() {
        expectCount(10);
        assertEquals(SearchHousesActivity.class.getName(), className(click(R.id.ll_home_search)));
        assertEquals(ChestActivity.class.getName(), className(click(R.id.tv_home_chest)));
        Intent shake = click(R.id.tv_home_shake);
        assertEquals(ShakeActivity.class.getName(), className(shake));
        // The shake entry carries a CommissionItem as "item", and its name must be one of the
        // projects listed on home.
        assertTrue(names().contains(((CommissionItem) shake.getSerializableExtra("item")).bname));

        mMain.findViewById(R.id.tv_home_more).performClick();
        // The latest dialog is the MoreDialog just shown, and its provide entry both closes it and
        // starts AgentTeamActivity.
        MoreDialog more = (MoreDialog) ShadowDialog.getLatestDialog();
        more.findViewById(R.id.rl_more_provide).performClick();
        assertFalse(more.isShowing());
        assertEquals(AgentTeamActivity.class.getName(), className(shadowOf(mMain).getNextStartedActivity()));

        // 右上角菜单：扫一扫不用登录，发布房源要先登录
        View menuButton = mMain.findViewById(R.id.tv_home_title).findViewById(R.id.iv_title_right_button);
        menuButton.performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ll_main_home_sao).performClick();
        assertEquals(CaptureActivity.class.getName(), className(shadowOf(mMain).getNextStartedActivity()));
        // The menu is opened and fetched again before the second entry is clicked.
        menuButton.performClick();
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ll_main_home_newhouse).performClick();
        assertEquals(LoginActivity.class.getName(), className(shadowOf(mMain).getNextStartedActivity()));
        assertFalse(menu.isShowing());
    }
}
