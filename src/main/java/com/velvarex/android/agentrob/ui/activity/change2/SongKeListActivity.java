/*
 * Shows two fragment pages in a ViewPager under a sliding tab bar, with header counters for the
 * common and approve counts passed in the launching Intent. A static Handler is set in initData
 * and cleared in onDestroy, so other code can send the two decrement codes. handleMessage lowers
 * the matching counter, never below zero, and redraws the header. A single OnSwitchListener is
 * shared by both fragments and the title icon button, so a detail-mode toggle updates
 * switchDetail, both fragments and the icon together. The title's second text button merges both
 * fragments' list data into one CustomChangeBean and opens ExchangeManageActivity.
 */
package com.velvarex.android.agentrob.ui.activity.change2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.exchange.CustomChangeBean;
import com.velvarex.android.agentrob.bean.home.CommissionItem;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.change.ExchangeManageActivity;
import com.velvarex.android.agentrob.ui.activity.change2.view.PutongFragment;
import com.velvarex.android.agentrob.ui.activity.change2.view.RenzhengFragment;
import com.velvarex.android.agentrob.ui.activity.change2.view.SlidTabView;
import com.velvarex.android.agentrob.ui.activity.change2.view.ViewPagerAdapter;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.fragment.HomeFragment;
import com.velvarex.android.agentrob.ui.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

public class SongKeListActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

    /**
     * Null before onCreate and after onDestroy, so senders must check it before posting a message.
     */
    public static Handler handler = null;
    //处理的消息
    public static final int HANDLER_WHAT_DISCREME_COMMON = 0xC9;
    /**
     * Decrements approveNumber; HANDLER_WHAT_DISCREME_COMMON above decrements commonNumber.
     */
    public static final int HANDLER_WHAT_DISCREME_APPROVE = 0xCA;

    private TitleView titleView;
    private TextView tv_approveNumber;
    private TextView tv_commonNumber;
    private LinearLayout tabContainer;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;

    private PutongFragment putongFragment;
    private RenzhengFragment renzhengFragment;

    private int approveNumber;
    private int commonNumber;
    /**
     * Changed only through onSwitchListener.setSwitch; setTitleImage reads it to pick the title
     * icon.
     */
    private boolean switchDetail = false;
    /**
     * True between onStart and onStop, and read through isLiving().
     */
    private boolean isLiving=true;

    /**
     * The extra keys must match the ones read back in initIntent, where a missing key falls back
     * to 0.
     */
    public static void startSongKeListActivity(Activity activity, int commonNumber, int approveNumber) {
        Intent mIntent = new Intent(activity, SongKeListActivity.class);
        mIntent.putExtra("commonNumber", commonNumber);
        mIntent.putExtra("approveNumber", approveNumber);
        activity.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_songke_list);
        // initView must run first, because initData and refreshView use the views it finds.
        initView();
        initData();
        initIntent();
    }

    private void initView() {
        titleView = (TitleView) findViewById(R.id.tv_titleView);
        tv_approveNumber = (TextView) findViewById(R.id.tv_approveNumber);
        tv_commonNumber = (TextView) findViewById(R.id.tv_commonNumber);
        tabContainer = (LinearLayout) findViewById(R.id.ll_container);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    private void initData() {
        // Handler(Callback) binds to the calling thread's looper, here the main thread, so
        // handleMessage can touch views.
        handler = new Handler(this);
        titleView.mRightTwoTv.setOnClickListener(this);
        titleView.setLeftToBack(this);
        titleView.mRightButtonIV.setOnClickListener(this);

        SlidTabView mTabView = new SlidTabView(this);
        // The tab view is attached to the layout first and then bound to the pager.
        tabContainer.addView(mTabView.getRootView());
        mTabView.setViewPager(viewPager);

        List<Fragment> fragments = new ArrayList<>();

        putongFragment = new PutongFragment();
        renzhengFragment = new RenzhengFragment();
        // Insertion order sets the page indexes: putongFragment is page 0 and renzhengFragment is
        // page 1, so setCurrentItem(0) opens putongFragment.
        fragments.add(putongFragment);
        fragments.add(renzhengFragment);

        adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

        // Both fragments share one listener, so a switch raised from either page updates both
        // pages and the title icon.
        renzhengFragment.setOnSwitchListener(onSwitchListener);
        putongFragment.setOnSwitchListener(onSwitchListener);

    }

    private void initIntent() {
        commonNumber = getIntent().getIntExtra("commonNumber", 0);
        approveNumber = getIntent().getIntExtra("approveNumber", 0);
        refreshView();
    }

    private void refreshView() {
        // Appending "" turns the int into a String, because setText(int) would treat the number as
        // a resource id.
        tv_approveNumber.setText(approveNumber + "");
        tv_commonNumber.setText(commonNumber + "");
    }

    public boolean isLiving(){
        return isLiving;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isLiving=true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isLiving=false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler=null;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Example: commonNumber 0 with the COMMON code gives -1, which is clamped to 0 and then
        // redrawn. Unknown codes change nothing.
        int what=message.what;
        switch (what){
            case HANDLER_WHAT_DISCREME_COMMON:
                commonNumber--;
                if(commonNumber<0){
                    commonNumber=0;
                }
                refreshView();
                break;
            case HANDLER_WHAT_DISCREME_APPROVE:
                approveNumber--;
                if(approveNumber<0){
                    approveNumber=0;
                }
                refreshView();
                break;
        }


        // Returning false lets Handler's own handleMessage run as well.
        return false;
    }


    public void setTitleImage(){

        // True shows main_tab_more_normal; false shows icon_detail_mode.
        if(switchDetail){
            titleView.mRightButtonIV.setImageResource(R.drawable.main_tab_more_normal);
        }else{
            titleView.mRightButtonIV.setImageResource(R.drawable.icon_detail_mode);
        }
    }

    public CustomChangeBean getCustomChangeBean(){

        // Returns a new bean whose Pushcus holds putongFragment's items followed by
        // renzhengFragment's, with no de-duplication.
        CustomChangeBean customChangeBean = new CustomChangeBean();
        customChangeBean.Pushcus.addAll(putongFragment.getmListDatas());
        customChangeBean.Pushcus.addAll(renzhengFragment.getmListDatas());
        return customChangeBean;
    }

    public int getApproveNumber(){
        return approveNumber;
    }

    public int getCommonNumber(){
        return commonNumber;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.iv_title_right_button:
                // The field is set when declared, so this check passes. setSwitch flips
                // switchDetail first, so switchView already receives the new value: false becomes
                // setSwitch(true), then switchView(true, -1).
                if (onSwitchListener!=null){
                    onSwitchListener.setSwitch(!switchDetail);
                    renzhengFragment.switchView(switchDetail,-1);
                    putongFragment.switchView(switchDetail,-1);
                }

                break;
            case R.id.tv_title_right_button_two:
                // A true result means the login screen took over, so nothing else runs.
                if (LoginActivity.loginIfNotLogined(SongKeListActivity.this, true)) {
                    return;
                }

                // Nothing is launched while the home fragment has no commission item.
                CommissionItem homeCommissionItem = HomeFragment.mCommissionItem;
                CustomChangeBean allBean = getCustomChangeBean();
                if(homeCommissionItem!=null&&allBean!=null){
                    ExchangeManageActivity.startExchangeManageActivity(this, homeCommissionItem.hasHouse, allBean, homeCommissionItem);
                }

                break;
        }
    }
    /**
     * Created with the activity, but the fragment fields it uses exist only after initData, so
     * setSwitch must not run earlier.
     */
    OnSwitchListener onSwitchListener=new OnSwitchListener() {
        @Override
        public void setSwitch(boolean switchCode) {
            switchDetail=switchCode;
            renzhengFragment.refreshView(switchCode);
            putongFragment.refreshView(switchCode);
            setTitleImage();
        }
    };
    public interface OnSwitchListener{
        public void setSwitch(boolean switchCode);
    }

}
