/*
 * Shows agents split across tabs. A ViewPager holds one AgentListFragment per entry of the outlet
 * title array, and a SmartTabLayout drives the pager and recolors the selected tab. The caller
 * picks the screen title and the first tab through startAgentListActivity. A text link opens the
 * system dialer with the service phone number.
 */
package com.velvarex.android.agentrob.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.adapter.mine.MfragmentAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.tab.SmartTabLayout;

public class AgentListActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener{
    private SmartTabLayout mSmartTabLayout;
    private MfragmentAdapter mAdapter;
    /**
     * Fixed at four slots, and initFragments fills one per title, so the title array may hold at
     * most four entries.
     */
    private AgentListFragment[] mFragments = new AgentListFragment[4];
    private String[] mTitles;
    private ViewPager mViewPager;
    private TitleView mTitleView;
    private TextView mNotMineAgent;
    /**
     * Initial tab index from the intent, default 0. It is used both to color the tab and to select
     * the page.
     */
    private int toPosition;

    public static void startAgentListActivity(Activity activity, int position,String title) {
        Intent intent = new Intent(activity, AgentListActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_list);
        initView();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.tv_agent_list);
        mTitleView.setTitle(getIntent().getStringExtra("title"));
        mTitleView.setLeftToBack(this);
        mNotMineAgent = (TextView)findViewById(R.id.tv_agent_list_not_mine);
        mNotMineAgent.setOnClickListener(this);
        toPosition = getIntent().getIntExtra("position", 0);
        // mTitles must be loaded before initFragments, which takes its loop length from this
        // array.
        mTitles = getResources().getStringArray(R.array.agent_list_title_outlet);
        mViewPager = (ViewPager) findViewById(R.id.vp_add_viewpager);
        // The fragments are created before the adapter, which receives the already filled array.
        initFragments();
        mAdapter = new MfragmentAdapter(getSupportFragmentManager(),mFragments,mTitles);
        mViewPager.setAdapter(mAdapter);
        mSmartTabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab);
        mSmartTabLayout.setViewPager(mViewPager);
        mSmartTabLayout.setOnPageChangeListener(this);
        // The tab is colored directly as well as through onPageSelected. For position 0 the pager
        // is already on that page, so no selection event would recolor it.
        mSmartTabLayout.setCurrentTabTextcolor(toPosition);
        mViewPager.setCurrentItem(toPosition);
    }

    private void initFragments(){
        // The labels for each fragment come from a separate array, indexed in step with mTitles;
        // for i = 2, the fragment gets type 2 and the third label.
        String[] title = getResources().getStringArray(R.array.agent_tab_title);
        for (int i=0; i<mTitles.length; i++){
            mFragments[i] = AgentListFragment.newInstance(i, title[i]);
        }
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mSmartTabLayout.setCurrentTabTextcolor(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_agent_list_not_mine:
                String tel = getResources().getString(R.string.service_phone);
                // ACTION_DIAL only opens the dialer with the number filled in. The user places the
                // call, so no call permission is needed.
                Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri
                        .parse("tel:" + tel));
                startActivity(phoneIntent);
                //不是我的经纪人
                break;
        }
    }
}
