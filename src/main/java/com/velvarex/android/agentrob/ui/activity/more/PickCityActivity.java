/*
 * Second step of the area picker. It lists the child nodes of one state, passed in the "node"
 * extra, and on a tap returns the state as "state1" and the chosen name as "city1" with RESULT_OK
 * before finishing.
 */
package com.velvarex.android.agentrob.ui.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.more.Node;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.adapter.more.StateCityAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

public class PickCityActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static void startPickCityActivity(Activity activity) {
        Intent intent = new Intent(activity, PickCityActivity.class);
        activity.startActivity(intent);
    }

    private TitleView mTitleView;
    private ListView mListView;
    private StateCityAdapter mAdapter;
    private String state;
    private String city;
    /**
     * This empty list is replaced in onCreate by whatever the "node" extra holds.
     */
    private List<Node> cityList = new ArrayList<Node>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_city);
        state = getIntent().getStringExtra("state");
        // An unchecked cast of the serialized child list that PickStateActivity puts under the
        // same key.
        cityList = (List<Node>)getIntent().getSerializableExtra("node");
        careateView();
    }

    private void careateView() {
        mTitleView = (TitleView) findViewById(R.id.tv_pick_city_title);
        mTitleView.setLeftToBack(this);
        mListView = (ListView) findViewById(R.id.lv_pick_city);

        mAdapter = new StateCityAdapter(PickCityActivity.this, cityList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes cityList directly, because the same list backs the adapter.
        city = cityList.get(position).name;
        Intent intent = new Intent();
        intent.putExtra("state1", state);
        intent.putExtra("city1", city);
        // The state is passed back unchanged, so the caller gets both levels of the pick in one
        // result.
        setResult(RESULT_OK, intent);
        finish();
    }
}
