/*
 * Hosts two tabs of freeze records in a ViewPager with a sliding tab strip, the valid tab first
 * and the invalid tab second, plus a title-bar button that opens the rules screen. The valid tab's
 * amount comes from the "coming" extra or, when the screen is started with type 110, from a wallet
 * request that updates the fragment once it succeeds. onCreate must run initData before
 * initIntent, because push uses the fragment that initData creates.
 */
package com.velvarex.android.agentrob.ui.activity.wallet2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.wallet.FreezeAmountRuleActivity;
import com.velvarex.android.agentrob.ui.activity.wallet2.fragment.FreezeInvalidFragment;
import com.velvarex.android.agentrob.ui.activity.wallet2.fragment.FreezeValidFragment;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.lib.ui.adapter.SlidingTabsAdapter;

/**
 * 冻结金额 Activity
 */

public class FreezeAmountActivity2 extends BaseActivity implements View.OnClickListener{

    /** titleView */
    private TitleView titleView;

    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;
    private SlidingTabsAdapter adapter;
    private Fragment[] fragments;
    private String[] titles;

    private FreezeInvalidFragment freezeInvalidFragment;
    private FreezeValidFragment freezeValidFragment;

    private WalletRequest walletRequest;

    /**
     * Passes the amount as the "coming" extra, which initData hands to the valid tab.
     */
    public static void startFreezeAmountActivity2(Activity mActivity, double coming) {
        Intent intent = new Intent(mActivity, FreezeAmountActivity2.class);
        intent.putExtra("coming", coming);
        mActivity.startActivity(intent);
    }

    /**
     * Only type 110 starts the screen; any other value does nothing. NEW_TASK lets a non-Activity
     * context start it, and CLEAR_TOP removes the activities above an existing instance in the
     * task.
     */
    public static void startFreezeAmountActivity2(Context context, int type) {
        if(type == 110) {
            Intent intent = new Intent(context, FreezeAmountActivity2.class);
            intent.putExtra("type", type);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freeze_amount2);

        initView();

        initData();

        initIntent();
    }

    private void initView() {
        titleView = (TitleView) findViewById(R.id.tv_titleView);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.pst_tabs);
        viewPager = (ViewPager) findViewById(R.id.vp_viewPager);
    }

    private void initData() {
        titleView.setLeftToBack(this);
        titleView.mRightButtonTV.setOnClickListener(this);
        
        freezeInvalidFragment = new FreezeInvalidFragment();
        freezeValidFragment = new FreezeValidFragment();
        // Defaults to 0 when the screen was started by type, since that path puts no "coming"
        // extra; push replaces the value later.
        freezeValidFragment.setAmount(getIntent().getDoubleExtra("coming", 0.00));
        fragments = new Fragment[]{
                freezeValidFragment,
                freezeInvalidFragment,
        };
        titles = new String[]{"有效", "失效"};
        adapter = new SlidingTabsAdapter(this, getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(adapter);
        tabs.setViewPager(viewPager);
        tabs.setTextColorResource(R.color.divider_line);

        // The pager passes through the second tab and ends on the first, valid tab.
        viewPager.setCurrentItem(1);
        viewPager.setCurrentItem(0);
    }

    private void initIntent() {
        // Only type 110 triggers a wallet fetch. The default 0, used when the extra is absent,
        // keeps the amount from the "coming" extra.
        int type = getIntent().getIntExtra("type", 0);
        switch (type){
            case 110:
                push();
                break;
            default:
                break;
        }
    }

    private void push() {
        walletRequest = new WalletRequest(this);
        walletRequest.getWallet();
        walletRequest.setOnSuccessListener(new WalletRequest.OnSuccessListener() {
            @Override
            public void onSuccess() {
                // The fetched amount replaces the one set in initData. reFreshView is called
                // because the fragment may already be showing the old value.
                double freeze = walletRequest.getComing();
                freezeValidFragment.setAmount(freeze);
                freezeValidFragment.reFreshView();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right_button:
                FreezeAmountRuleActivity.startFreezeAmountRuleActivity(this);
                break;
        }
    }


}
