/*
 * Robolectric tests of picking an estate while publishing a second-hand house. OptionHouseActivity
 * is opened with flag OLD, its search button starts SearchHouseActivity, and typing in the search
 * field fills the result list from the stub backend. Picking a row puts the estate name into the
 * search result. The test passes that result back to the option screen, which finishes with
 * RESULT_OK and the name as "bname", with hasArea true. When nothing matches, the title's right
 * button returns the typed text with hasArea false.
 */
package com.velvarex.android.agentrob.ui.activity.weshop;

import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.agent;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.clickRow;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.publish;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.text;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.bean.uploadhouse.AgentHouse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchHouseActivityTest {

    @Before
    public void setUp() {
        StubBackend.start();
    }

    /** 像发布二手房的页面那样打开“选择小区”，点搜索，返回搜索页 */
    private static SearchHouseActivity openSearch(OptionHouseActivity option) {
        // Clicking search returns the started intent, so the search screen is built from exactly
        // what the option screen sent.
        Intent intent = ShopTestSupport.click(option, R.id.tv_option_house_search);
        return Robolectric.buildActivity(SearchHouseActivity.class, intent).setup().get();
    }

    private static OptionHouseActivity openOption(String mobile) {
        StubBackend.login(mobile, ShopTestSupport.PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OptionHouseActivity.class);
        intent.putExtra("flag", AgentHouse.Type.OLD);
        return Robolectric.buildActivity(OptionHouseActivity.class, intent).setup().get();
    }

    @Test
    public void pickAnEstateFromTheSearch() {
        // 别的经纪人在北京发布过“望京花园”的二手房
        publish(agent("13816000601", true), "望京花园", "满五唯一");
        agent("13816000602", true);
        OptionHouseActivity option = openOption("13816000602");
        Intent intent = ShopTestSupport.click(option, R.id.tv_option_house_search);
        SearchHouseActivity search = Robolectric.buildActivity(SearchHouseActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.et_search_house)).setText("望京");
        ListView list = (ListView) search.findViewById(R.id.lv_search_house);
        waitForRows(list, 2);
        assertEquals("望京新城", text(list.getAdapter().getView(0, null, list), R.id.tv_search_name));
        assertEquals("望京花园", text(list.getAdapter().getView(1, null, list), R.id.tv_search_name));

        clickRow(list, 1);
        assertEquals("望京花园", shadowOf(search).getResultIntent().getStringExtra("name"));
        // Results are not delivered between separately built activities, so the search's result
        // code and intent are handed to the option screen by hand, keyed by the request intent.
        shadowOf(option).receiveResult(intent, shadowOf(search).getResultCode(),
                shadowOf(search).getResultIntent());
        assertTrue(option.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(option).getResultCode());
        assertEquals("望京花园", shadowOf(option).getResultIntent().getStringExtra("bname"));
        assertTrue(shadowOf(option).getResultIntent().getBooleanExtra("hasArea", false));
    }

    @Test
    public void anEstateNotFoundIsTakenAsTyped() {
        agent("13816000603", true);
        SearchHouseActivity search = openSearch(openOption("13816000603"));
        ((EditText) search.findViewById(R.id.et_search_house)).setText("无名小区");
        waitForRows((ListView) search.findViewById(R.id.lv_search_house), 0);
        // With no match to pick, the title's right button takes the typed name as it is.
        search.findViewById(R.id.tv_search_house_title_right).performClick();
        assertEquals("无名小区", shadowOf(search).getResultIntent().getStringExtra("name"));
        assertFalse(shadowOf(search).getResultIntent().getBooleanExtra("hasArea", true));
    }
}
