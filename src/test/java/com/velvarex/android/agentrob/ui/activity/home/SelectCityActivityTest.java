/*
 * Robolectric tests for city selection as opened from the register page's city row. setUp clears
 * the cached city list, builds RegisterActivity, clicks the city row and keeps that
 * start-for-result request. open builds SelectCityActivity from the kept intent and waits until
 * the located-city label no longer reads loc_in, meaning the location lookup has answered. picked
 * checks the activity is finishing, hands its result back to the register page and asserts the
 * page shows the same city name. The tests pick through hot cities, the full list, the search
 * screen and the located city, and one test checks the list row count when a layout pass lands
 * while the fetched list waits on the main thread.
 */
package com.velvarex.android.agentrob.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.bean.City;
import com.velvarex.android.agentrob.ui.activity.common.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** 选城市：城市列表、热门城市、搜索、定位到的城市（注册页的城市一栏打开它） */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CityGeocoder.class)
public class SelectCityActivityTest {

    /**
     * Register page that receives each chosen city through picked.
     */
    private RegisterActivity mRegister;
    /**
     * The start-for-result request from the register page; every selection screen in a test is
     * built from its intent.
     */
    private ShadowActivity.IntentForResult mRequest;

    @Before
    public void setUp() {
        StubBackend.start();
        // The city list is held statically as sCities and reused by later instances, so it is
        // cleared here to make each test fetch it again.
        SelectCityActivity.clearCityList();
        mRegister = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        mRegister.findViewById(R.id.rl_register_city).performClick();
        mRequest = shadowOf(mRegister).getNextStartedActivityForResult();
    }

    /** 打开选城市页，等列表到了、定位有了回答 */
    private SelectCityActivity open() {
        final SelectCityActivity activity = Robolectric.buildActivity(SelectCityActivity.class, mRequest.intent)
                .setup().get();
        final TextView located = (TextView) activity.findViewById(R.id.tv_loc_city_name);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !located.getText().toString().equals(activity.getString(R.string.loc_in));
            }
        });
        return activity;
    }

    /** 选城市页关闭时带回的城市，交回注册页 */
    private String picked(Activity activity) {
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        // Delivers the selection screen's result code and intent to the register page as if it had
        // returned, so the page's own result handling fills the city field.
        shadowOf(mRegister).receiveResult(mRequest.intent, shadowOf(activity).getResultCode(), result);
        assertEquals(((City) result.getSerializableExtra("city")).name,
                ((TextView) mRegister.findViewById(R.id.tv_register_city_value)).getText().toString());
        return ((City) result.getSerializableExtra("city")).name;
    }

    @Test
    public void hotCitiesAndTheListPickACity() {
        SelectCityActivity activity = open();
        GridView hot = (GridView) activity.findViewById(R.id.gv_select_holt_city);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < hot.getAdapter().getCount(); i++) {
            names.append(((City) hot.getAdapter().getItem(i)).name).append(' ');
        }
        // Hot cities come in this fixed order, with a trailing space from the loop.
        assertEquals("北京 上海 广州 深圳 ", names.toString());
        // Position 1 in the grid is 上海, the second hot city.
        hot.performItemClick(null, 1, 0);
        assertEquals("上海", picked(activity));

        // 再开一次：列表已在，不再请求；按拼音排好，点第一项
        SelectCityActivity again = Robolectric.buildActivity(SelectCityActivity.class, mRequest.intent)
                .setup().get();
        ListView list = (ListView) again.findViewById(R.id.lv_city);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals("北京", picked(again));
    }

    @Test
    public void aLayoutPassWhileTheListLoadsKeepsTheShownCount() throws InterruptedException {
        // 后台任务先排在一个占着的任务后面，界面开好时城市还没取
        final CountDownLatch hold = new CountDownLatch(1);
        // Occupies AsyncTask's serial executor, so the city fetch the activity starts queues
        // behind this task and has not run when setup returns.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        SelectCityActivity activity = Robolectric.buildActivity(SelectCityActivity.class, mRequest.intent)
                .setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_city);
        // With nothing fetched yet the adapter holds only the header views.
        assertEquals(list.getHeaderViewsCount(), list.getAdapter().getCount());
        // 后台任务一个接一个执行：排在城市任务后面的这个开始时，城市已取完、结果已交给主线程（还没处理）
        final CountDownLatch fetched = new CountDownLatch(1);
        // Queued after the city task; the serial executor runs one task at a time, so when this
        // one runs the fetch has finished and posted its result to the main looper.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                fetched.countDown();
            }
        });
        // Releases the blocking task so the city fetch can run.
        hold.countDown();
        // 主线程不动，等后台取完城市：结果还没交回主线程时来一次布局
        assertTrue(fetched.await(30, TimeUnit.SECONDS));
        assertTrue(SelectCityActivity.sCities.size() > 0);
        // 只重新摆放（不重新量）：列表按它最后知道的行数摆
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() - 1);
        // Handles the posted fetch result; after that the adapter must count the headers plus
        // every fetched city.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list.getHeaderViewsCount() + SelectCityActivity.sCities.size(), list.getAdapter().getCount());
    }

    @Test
    public void searchFindsACityByNameOrPinyin() {
        SelectCityActivity activity = open();
        activity.findViewById(R.id.ll_city_search_input).performClick();
        // 搜索框先上移（100 ms 动画），动画结束才打开搜索页
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        final SearchCityActivity search = Robolectric.buildActivity(SearchCityActivity.class, request.intent)
                .setup().get();
        final ListView list = (ListView) search.findViewById(R.id.lv_city_search);
        ((EditText) search.findViewById(R.id.et_search)).setText("xx");
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return search.findViewById(R.id.tv_search_null).getVisibility() == View.VISIBLE;
            }
        });
        ((EditText) search.findViewById(R.id.et_search)).setText("hang");
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        list.performItemClick(null, 0, 0);
        assertTrue(search.isFinishing());
        // The search screen's result goes back to the selection screen, which finishes with that
        // city for picked to read.
        shadowOf(activity).receiveResult(request.intent, shadowOf(search).getResultCode(),
                shadowOf(search).getResultIntent());
        assertEquals("杭州", picked(activity));
    }

    @Test
    public void locatedCityIsOffered() {
        Context app = RuntimeEnvironment.getApplication();
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(30.27);
        location.setLongitude(120.15);
        // Sets a last known network location; CityGeocoder answers any coordinates with sLocality,
        // set on the next line before open runs the lookup.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        CityGeocoder.sLocality = "杭州市";
        SelectCityActivity activity = open();
        TextView located = (TextView) activity.findViewById(R.id.tv_loc_city_name);
        // The label formats the geocoded locality into select_city_loc, and clicking it picks the
        // listed city 杭州.
        assertEquals(activity.getString(R.string.select_city_loc, "杭州市"), located.getText().toString());
        located.performClick();
        assertEquals("杭州", picked(activity));
    }
}
