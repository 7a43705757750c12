/*
 * Drives the two-step province-then-city picker. Clicking the first province row must start the
 * city picker with that province's name and its city list. The city picker's result, fed back to
 * the province picker, must then be passed on to the caller under different extra keys, and the
 * province picker must finish.
 */
package com.velvarex.android.agentrob.ui.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.more.Node;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * 选省份再选城市：省份来自 zone_list，选中的城市连同省份交回调用者。
 */
@RunWith(RobolectricTestRunner.class)
public class PickStateActivityTest {

    @Test
    public void pickedCityComesBackWithItsState() {
        // setup() takes the activity through create, start and resume, so the list and its adapter
        // exist before the click.
        PickStateActivity activity = Robolectric.buildActivity(PickStateActivity.class).setup().get();
        ListView listView = (ListView) activity.findViewById(R.id.lv_pick_state);
        // A null view is passed; row 0 must be 北京, as the next assertions check.
        listView.performItemClick(null, 0, 0);

        Intent cityIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PickCityActivity.class.getName(), cityIntent.getComponent().getClassName());
        assertEquals("北京", cityIntent.getStringExtra("state"));
        List<Node> cities = (List<Node>) cityIntent.getSerializableExtra("node");
        // More than one city is required because the city picker below clicks position 1.
        assertTrue(cities.size() > 1);

        // The captured intent is reused to build the city picker, so it receives exactly the
        // extras the province picker sent.
        PickCityActivity cityActivity = Robolectric.buildActivity(PickCityActivity.class, cityIntent).setup().get();
        ((ListView) cityActivity.findViewById(R.id.lv_pick_city)).performItemClick(null, 1, 1);
        // The city picker reports its choice under "city1" in its own result intent.
        Intent picked = shadowOf(cityActivity).getResultIntent();
        assertEquals(cities.get(1).name, picked.getStringExtra("city1"));

        // receiveResult delivers the city result as if it came back from that started activity;
        // the province picker re-keys the values as "state2" and "city2".
        shadowOf(activity).receiveResult(cityIntent, Activity.RESULT_OK, picked);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("北京", shadowOf(activity).getResultIntent().getStringExtra("state2"));
        assertEquals(cities.get(1).name, shadowOf(activity).getResultIntent().getStringExtra("city2"));
        assertTrue(activity.isFinishing());
    }
}
