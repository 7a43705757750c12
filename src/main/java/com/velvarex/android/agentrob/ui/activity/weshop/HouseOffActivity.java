/*
 * Hosts a single PutAwayFragment that lists off-shelf listings. It adds the fragment only when
 * none exists yet in the container, and gives it a new empty refresh callback on each creation.
 */
package com.velvarex.android.agentrob.ui.activity.weshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.uploadhouse.AgentHouse;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;

/**
 * 已下架房源：下架列表（状态 -1）用 PutAwayFragment 展示，点房源进入 HouseEditActivity 可重新上架。
 */
public class HouseOffActivity extends BaseActivity {

    public static void startHouseOffActivity(Activity activity) {
        Intent intent = new Intent(activity, HouseOffActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_off);
        TitleView titleView = (TitleView) findViewById(R.id.tv_house_off_title);
        titleView.setLeftToBack(this);

        // 页面重建时 FragmentManager 会恢复列表，回调要重新设上
        PutAwayFragment fragment = (PutAwayFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fl_house_off);
        // On recreation the restored fragment is reused, so a second copy is not added on top of
        // it.
        if (fragment == null) {
            // 房源管理页默认是二手房，发布新房尚未开放
            fragment = PutAwayFragment.newInstance(-1, AgentHouse.Type.OLD);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_house_off, fragment).commit();
        }
        // 只有一个列表，没有别的计数要跟着刷新
        fragment.setRefreshCallBack(new PutAwayFragment.RefreshCallBack() {
            @Override
            public void callBack() {
            }
        });
    }
}
