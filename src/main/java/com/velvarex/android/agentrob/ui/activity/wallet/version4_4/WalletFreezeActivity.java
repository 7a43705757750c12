/*
 * Shows frozen wallet amounts in two swipeable tabs, the valid tab first and the invalid tab
 * second, plus a title button that opens the freeze-rule screen. The amount passed in the "freeze"
 * extra by either start method reaches only the valid tab's fragment. onCreate first finds the
 * views, then initData wires the fragments, titles and adapter into the pager and tab strip.
 */
package com.velvarex.android.agentrob.ui.activity.wallet.version4_4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.activity.wallet.FreezeAmountRuleActivity;
import com.velvarex.android.agentrob.ui.activity.wallet.GestureControlActivity;
import com.velvarex.android.agentrob.ui.activity.wallet.version4_4.fragment.InvalidFreezeFragment;
import com.velvarex.android.agentrob.ui.activity.wallet.version4_4.fragment.ValidFreezeFragment;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.lib.ui.adapter.SlidingTabsAdapter;
import com.umeng.analytics.MobclickAgent;

/**
 * 钱包4.4 - 冻结金额界面
 */
public class WalletFreezeActivity extends GestureControlActivity implements View.OnClickListener{
	
	private TitleView titleView;
	
	private PagerSlidingTabStrip tabs;
	private SlidingTabsAdapter adapter;
	
	private InvalidFreezeFragment freezeInvalidFragment;
	private ValidFreezeFragment freezeValidFragment;
	
	private ViewPager viewPager;
	private String[] titles;
	private Fragment[] fragments;

	public static void startWalletFreezeActivity(Activity activity,String freeze){
		Intent intent=new Intent(activity, WalletFreezeActivity.class);
		intent.putExtra("freeze", freeze);
		activity.startActivity(intent);
	}
	
	/**
	 * CLEAR_TOP closes any screens stacked above an existing instance. NEW_TASK allows launching
	 * from a non-Activity context.
	 */
	public static void startWalletFreezeActivity(Context context,String money) {
		Intent intent = new Intent(context,WalletFreezeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("freeze",
				money);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_freeze_amount2);

		initView();
		initData();
	}
	
	private void initView() {
		titleView = (TitleView) findViewById(R.id.tv_titleView);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.pst_tabs);
		viewPager = (ViewPager) findViewById(R.id.vp_viewPager);
	}
	
	private void initData() {
		titleView.setLeftToBack(this);
		titleView.mRightButtonTV.setOnClickListener(this);
		
		freezeInvalidFragment = new InvalidFreezeFragment();// 失效
		// Only the valid tab gets the extra. getStringExtra yields null when the screen was
		// started without "freeze".
		freezeValidFragment = (ValidFreezeFragment) ValidFreezeFragment.newInstance(getIntent().getStringExtra("freeze"));// 生效

		// Order must match titles: index 0 is the valid tab and index 1 is the invalid tab.
		fragments = new Fragment[] {
			freezeValidFragment,
			freezeInvalidFragment 
		};
		
		titles = new String[] {
			getString(R.string.wallet_freeze_youxiao),
			getString(R.string.wallet_freeze_shixiao)
		};
		
		adapter = new SlidingTabsAdapter(this, getSupportFragmentManager(), titles, fragments);
		viewPager.setAdapter(adapter);
		tabs.setViewPager(viewPager);
		tabs.setTextColorResource(R.color.divider_line);
		// The pager moves to the invalid tab and then back, so the screen opens on the valid tab
		// at index 0.
		viewPager.setCurrentItem(1);
		viewPager.setCurrentItem(0);
	}

	private void push() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the title's right button is handled. It opens the rule screen and records an
		// analytics event.
		case R.id.tv_title_right_button:
			FreezeAmountRuleActivity.startFreezeAmountRuleActivity(this);
			MobclickAgent.onEvent(this, "wallet_freeze_rule");
			break;
		}
	}
}
