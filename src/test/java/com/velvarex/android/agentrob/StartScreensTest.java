/*
 * Drives the app's start path under Robolectric, with native graphics on a fixed 360x640dp xhdpi
 * screen. After a fresh install and stub backend start, it launches the splash screen and follows
 * each started intent by hand into MainActivity and then the city guide. It picks a city, returns
 * to the main screen, and clicks every bottom tab. draw() renders each activity's decor view to a
 * numbered PNG in mDir and extends mChain, which is printed at the end.
 */
package com.velvarex.android.agentrob;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.android.agentrob.ui.activity.common.LaunchActivity;
import com.velvarex.android.agentrob.ui.activity.home.SelectCityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * 程序的启动：后台替身 → LaunchActivity（启动页）→ MainActivity → 第一次使用的选城市引导 → 主界面各标签，
 * 每个界面画成 target/screens/&lt;n&gt;-&lt;界面&gt;.png，并打印经过的界面。单独运行：mvn -B test -Dtest=StartScreensTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreensTest {

    /**
     * Tabs are clicked in this order, and each click produces one screenshot named after the id
     * with its prefix removed. For example, rl_main_tab_shop gives the suffix -shop.
     */
    private static final int[] TABS = { R.id.rl_main_tab_home, R.id.rl_main_tab_customer, R.id.rl_main_tab_change,
            R.id.rl_main_tab_dynamic, R.id.rl_main_tab_shop, R.id.rl_main_tab_mine };

    private File mDir;
    /**
     * Counter used for the file-name prefix. draw pre-increments it, so the first shot is numbered
     * 1.
     */
    private int mShot;
    /** 经过的界面，依次 */
    private String mChain = "";

    @Test
    public void start() throws Exception {
        FreshInstall.apply();
        StubBackend.start();
        // 测试资源所在目录（target/test-classes）的上一级是构建目录
        mDir = new File(new File(StartScreensTest.class.getClassLoader().getResource("robolectric.properties").toURI())
                .getParentFile().getParentFile(), "screens");
        mDir.mkdirs();
        // Earlier screenshots are deleted so that numbered files from different runs never mix in
        // the folder.
        for (File old : mDir.listFiles()) {
            old.delete();
        }

        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        draw(launch, "");
        // 启动页 1 秒后决定去向
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Robolectric does not launch started activities by itself, so the intent the splash
        // screen requested is read from its shadow and built here.
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        idle();
        draw(main, "-home");

        // 第一次使用：首页引导选择城市，选北京后回到主界面
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectCityActivity.class.getName(), guide.getComponent().getClassName());
        SelectCityActivity select = Robolectric.buildActivity(SelectCityActivity.class, guide).setup().get();
        final ListView cities = (ListView) select.findViewById(R.id.lv_city);
        // Cities arrive from the stub backend asynchronously; until they do, the list counts only
        // its header views.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cities.getCount() > cities.getHeaderViewsCount();
            }
        });
        draw(select, "");
        // Rows are built through the adapter because the list may not have laid them out yet. The
        // first row named 北京 is clicked, with its position also used as the id.
        for (int i = cities.getHeaderViewsCount(); i < cities.getCount(); i++) {
            View row = cities.getAdapter().getView(i, null, cities);
            if ("北京".equals(((TextView) row.findViewById(R.id.tv_city_name)).getText().toString())) {
                cities.performItemClick(row, i, i);
                break;
            }
        }
        // MainActivity receives a cancelled result for the guide. The intent the city screen
        // started is then delivered to MainActivity through newIntent, which hands control back to
        // the main screen.
        shadowOf(main).receiveResult(guide, Activity.RESULT_CANCELED, null);
        controller.newIntent(shadowOf(select).getNextStartedActivity());

        for (int tab : TABS) {
            main.findViewById(tab).performClick();
            idle();
            draw(main, "-" + main.getResources().getResourceEntryName(tab).replace("rl_main_tab_", ""));
        }
        System.out.println("[start] " + mChain);
    }

    /** 让标签的请求回来，列表收起刷新头 */
    private static void idle() throws InterruptedException {
        // Pumps the main looper in 100 ms steps of virtual time while sleeping 50 ms of real time,
        // for one real second. This lets stub server responses on other threads arrive and post
        // their callbacks.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /** 把界面的整个窗口画成 PNG */
    private void draw(Activity activity, String suffix) throws Exception {
        String name = activity.getClass().getSimpleName();
        // A name already at the end of the chain is not added again, so the several shots of
        // MainActivity appear only once in it.
        if (!mChain.endsWith(name)) {
            mChain += (mChain.isEmpty() ? "" : " -> ") + name;
        }
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // For example, the second shot, MainActivity with suffix -home, is written as
        // 2-MainActivity-home.png.
        File file = new File(mDir, (++mShot) + "-" + activity.getClass().getSimpleName() + suffix + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("[start] " + mShot + " " + activity.getClass().getName() + suffix + " -> " + file);
    }
}
