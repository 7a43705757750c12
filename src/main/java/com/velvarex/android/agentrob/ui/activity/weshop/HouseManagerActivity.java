/*
 * Hosts two PutAwayFragment pages in a ViewPager under a SmartTabLayout, built with status 0 and
 * -1, whose tab titles carry counts fetched by getNumber. Two buttons switch between new and
 * second-hand houses by posting a Type on EventBus under the NEW_CUT_OLD tag, leaving edit mode
 * and reloading counts. The edit text toggles select mode on the visible page only. Each
 * fragment's refresh callback resets edit state, reloads counts and refreshes the other fragment,
 * keeping both lists in step. The mFragments indices must match the order of titles.
 */
package com.velvarex.android.agentrob.ui.activity.weshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.uploadhouse.AgentHouse.Type;
import com.velvarex.android.agentrob.bean.uploadhouse.HousesManager;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase.TaskCallBack;
import com.velvarex.android.agentrob.ui.adapter.customer.MFragmentAdapter;
import com.velvarex.android.agentrob.ui.common.BaseSlidTabFragmentActivity;
import com.velvarex.android.agentrob.ui.widget.tab.SmartTabLayout;
import com.velvarex.lib.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class HouseManagerActivity extends BaseSlidTabFragmentActivity implements OnClickListener {

    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Index of the visible page, updated in onPageSelected; it decides which fragment the edit
     * toggle reaches.
     */
    public int currentPage = 0;
    private SmartTabLayout mSmartTabLayout;
    private MFragmentAdapter mAdapter;
    private ViewPager mViewPager;
    /**
     * getNumber overwrites these entries in place and then notifies the adapter and tab layout.
     */
    private String[] titles;
    private Button newBtn, oldBtn;

    public static void startHouseManageractivity(Activity activity){
        Intent intent = new Intent(activity,HouseManagerActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_manager);
        initView();
    }


    /**
     * Its text names the action the next tap performs: edit outside select mode, cancel inside it.
     */
    private TextView mEditTv;
    /**
     * EventBus tag under which the chosen Type is posted to subscribers.
     */
    public static final String NEW_CUT_OLD = "new_cus_old";

    //是否是编辑模式
    private boolean mIsSelectMode = false;
    //新房or二手房
    private Type type = Type.NEW;

    private void initView() {
        // Page 0 is the on-shelf list and page 1 the off-shelf list, matching the two title
        // strings below, which start with a count of 0.
        mFragments.add(PutAwayFragment.newInstance(0, Type.NEW));
        mFragments.add(PutAwayFragment.newInstance(-1, Type.NEW));

        titles = new String[]{getString(R.string.house_manage_beenon, 0), getString(R.string.house_manage_off, 0)};

        mViewPager = (ViewPager) findViewById(R.id.vp_house_manager_slid_tab);
        mAdapter = new MFragmentAdapter(getSupportFragmentManager(), mFragments, titles);
        mViewPager.setAdapter(mAdapter);
        mSmartTabLayout = (SmartTabLayout) findViewById(R.id.view_house_manager_tab);
        mSmartTabLayout.setEqualWeight(false);
        mSmartTabLayout.setViewPager(mViewPager);
        mSmartTabLayout.setOnPageChangeListener(new MyOnPageChangeListener());
        mSmartTabLayout.setCurrentTabTextcolor(currentPage);
        mViewPager.setCurrentItem(currentPage);

        mEditTv = (TextView) findViewById(R.id.tv_house_manager_edit);
        mEditTv.setOnClickListener(this);

        findViewById(R.id.iv_house_manager_return).setOnClickListener(this);

        newBtn = (Button) findViewById(R.id.btn_house_manager_new);
        oldBtn = (Button) findViewById(R.id.btn_house_manager_old);

        newBtn.setSelected(true);
        oldBtn.setSelected(false);

        newBtn.setOnClickListener(this);
        oldBtn.setOnClickListener(this);

        ((PutAwayFragment)mFragments.get(0)).setRefreshCallBack(new PutAwayFragment.RefreshCallBack() {
            @Override
            public void callBack() {
                // After a change on the first page this leaves select mode, reloads counts for the
                // current type and refreshes the second page; the callback below does the same the
                // other way round.
                mEditTv.setText(R.string.rob_select_edit);
                mIsSelectMode = false;
                getNumber(type, 0);
                PutAwayFragment fragment = (PutAwayFragment)mFragments.get(1);
                fragment.onRefresh();
            }
        });

        ((PutAwayFragment)mFragments.get(1)).setRefreshCallBack(new PutAwayFragment.RefreshCallBack() {
            @Override
            public void callBack() {
                mEditTv.setText(R.string.rob_select_edit);
                mIsSelectMode = false;
                getNumber(type, 0);
                PutAwayFragment fragment = (PutAwayFragment)mFragments.get(0);
                fragment.onRefresh();
            }
        });
        // First count request uses NEW, matching the default type and the preselected new button.
        getNumber(Type.NEW, 0);
    }

    /**
     * Sends status with a fixed 1 as the third argument. A non-null HousesManager puts snum into
     * the first title and xnum into the second; a null response leaves the titles unchanged. Each
     * caller shown passes 0.
     */
    private void getNumber(Type type, int status) {
        new CrmHttpTask().getHousesList2(type, status, 1, new TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                if (t != null) {
                    HousesManager bean = (HousesManager) t;
                    titles[0] = getString(R.string.house_manage_beenon, bean.snum);
                    titles[1] = getString(R.string.house_manage_off, bean.xnum);
                    LogUtils.d("xnum = " + bean.xnum);
                    mAdapter.notifyDataSetChanged();
                    mSmartTabLayout.notifyTabChange();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_house_manager_return:
                finish();
                break;
            case R.id.btn_house_manager_new:
                // The guard skips a repeat tap on the button that is already selected, so no
                // duplicate event or request is sent.
                if (!newBtn.isSelected()) {
                    newBtn.setBackgroundResource(R.drawable.shape_white);
                    newBtn.setTextColor(getResources().getColor(R.color.rule_text_greeen));
                    oldBtn.setBackgroundResource(R.drawable.shape_2b904c);
                    oldBtn.setTextColor(getResources().getColor(R.color.white));
                    newBtn.setSelected(true);
                    oldBtn.setSelected(false);
                    LogUtils.d("true");
                    EventBus.getDefault().post(Type.NEW, NEW_CUT_OLD);
                    ((PutAwayFragment) mFragments.get(1)).setEditMode(false);
                    ((PutAwayFragment) mFragments.get(0)).setEditMode(false);
                    mEditTv.setText(R.string.rob_select_edit);
                    mIsSelectMode = false;
                    getNumber(Type.NEW, 0);
                    // getNumber takes its type as an argument, so updating the field afterwards is
                    // enough; the refresh callbacks read this field later.
                    type = Type.NEW;
                }
                break;
            case R.id.btn_house_manager_old:
                if (!oldBtn.isSelected()) {
                    newBtn.setBackgroundResource(R.drawable.shape_2b904c);
                    newBtn.setTextColor(getResources().getColor(R.color.white));
                    oldBtn.setBackgroundResource(R.drawable.shape_white);
                    oldBtn.setTextColor(getResources().getColor(R.color.rule_text_greeen));
                    newBtn.setSelected(false);
                    oldBtn.setSelected(true);
                    LogUtils.d("false");
                    EventBus.getDefault().post(Type.OLD, NEW_CUT_OLD);
                    ((PutAwayFragment) mFragments.get(0)).setEditMode(false);
                    ((PutAwayFragment) mFragments.get(1)).setEditMode(false);
                    mEditTv.setText(R.string.rob_select_edit);
                    mIsSelectMode = false;
                    getNumber(Type.OLD, 0);
                    type = Type.OLD;
                }
                break;
            case R.id.tv_house_manager_edit:
                // Only the visible page's fragment changes mode; the flag flips after the call, so
                // the fragment receives the new state.
                if (mIsSelectMode) {
                    mEditTv.setText(R.string.rob_select_edit);
                } else {
                    mEditTv.setText(R.string.default_cancel);
                }
                if (currentPage == 0) {
                    ((PutAwayFragment) mFragments.get(0)).setEditMode(!mIsSelectMode);
                } else {
                    ((PutAwayFragment) mFragments.get(1)).setEditMode(!mIsSelectMode);
                }

                mIsSelectMode = !mIsSelectMode;
                MobclickAgent.onEvent(this,"mine_newhouse_vast_refresh");
                break;
        }
    }

    class MyOnPageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            mSmartTabLayout.setCurrentTabTextcolor(arg0);
            currentPage = arg0;
            ((PutAwayFragment) mFragments.get(0)).setEditMode(false);
            ((PutAwayFragment) mFragments.get(1)).setEditMode(false);

            ((PutAwayFragment) mFragments.get(0)).setPub(currentPage);
            ((PutAwayFragment) mFragments.get(1)).setPub(currentPage);

            mEditTv.setText(R.string.rob_select_edit);
            mIsSelectMode = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Leaves select mode on both fragments as the screen is destroyed.
        super.onDestroy();
        ((PutAwayFragment) mFragments.get(0)).setEditMode(false);
        ((PutAwayFragment) mFragments.get(1)).setEditMode(false);
    }
}
