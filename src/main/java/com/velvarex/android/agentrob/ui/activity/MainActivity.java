/*
 * Main screen with six bottom tabs. switchTab adds each tab's fragment by a tag built from its
 * index the first time it is chosen, then hides and shows fragments after that, so an index ties
 * together TAB_IDS, TIPS_IDS, the fragment tag and the MainTab order. A static reference lets
 * setTab switch tabs from outside, or launch the screen when it is gone. EventBus events refresh
 * the chat badge on the home tab and pass the member-purchase event on, and results opened through
 * the activity are sent to every created tab fragment.
 */
package com.velvarex.android.agentrob.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.avim.db.DBHelper;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.listener.OnNewTipsListener;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.service.PrioService;
import com.velvarex.android.agentrob.ui.fragment.CustomerChangeFragment;
import com.velvarex.android.agentrob.ui.fragment.CustomerFragment;
import com.velvarex.android.agentrob.ui.fragment.DynamicFragment;
import com.velvarex.android.agentrob.ui.fragment.HomeFragment;
import com.velvarex.android.agentrob.ui.fragment.MineFragment;
import com.velvarex.android.agentrob.ui.fragment.ShopFragment;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.UpdataConTroll;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.Observable;

/**
 * 主界面：底部标签切换首页、客户、送客、动态、微店、我的。
 * 每个标签的 Fragment 在第一次选中时创建，之后用 show/hide 切换，所以各标签的布局同时在本界面的视图树中。
 * 由推送打开时 Intent 的 int 型 "curTab" 指定要显示的标签。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, OnNewTipsListener {

	/** 聊天消息到达或已读时 EventBus 发给本界面的 tag，内容为消息类型（已读时为 -1） */
	public static final String MAIN_ACTIVITY_TAG = "mainactivity";
	/** 购买会员成功时 EventBus 发给本界面的 tag */
	public static final String MAIN_BUY_MEMBER_TAG = "main_buymember";

	/**
	 * The full tag is this prefix plus the tab index, e.g. "main_tab_2".
	 */
	private static final String FRAGMENT_TAG = "main_tab_";

	/** 底部标签，顺序与 MainTab 的 idx 一致 */
	private static final int[] TAB_IDS = { R.id.rl_main_tab_home, R.id.rl_main_tab_customer,
			R.id.rl_main_tab_change, R.id.rl_main_tab_dynamic, R.id.rl_main_tab_shop, R.id.rl_main_tab_mine };
	/**
	 * Indexed the same way as TAB_IDS; onNewTips uses tipType as the index into this array.
	 */
	private static final int[] TIPS_IDS = { R.id.tv_main_tab_home_tips, R.id.tv_main_tab_customer_tips,
			R.id.tv_main_tab_change_tips, R.id.tv_main_tab_dynamic_tips, R.id.tv_main_tab_shop_tips,
			R.id.tv_main_tab_mine_tips };

	/** 当前显示的主界面，推送接收器通过 setTab 切换它的标签 */
	private static MainActivity sMainActivity;

	/**
	 * Sized from TAB_IDS while filled through TIPS_IDS in one loop, so the two arrays must stay
	 * the same length.
	 */
	private View[] mTabViews = new View[TAB_IDS.length];
	private TextView[] mTipsViews = new TextView[TIPS_IDS.length];
	private int mCurTab = -1;
	private UpdataConTroll mUpdataConTroll;

	/**
	 * 切换主界面的标签；主界面不存在时（应用没在运行）打开主界面并显示该标签。
	 */
	public static void setTab(int index) {
		if (sMainActivity != null) {
			sMainActivity.switchTab(index);
		} else {
			// Started from the application context, so FLAG_ACTIVITY_NEW_TASK is needed.
			Intent intent = new Intent(AgentrobApplicaion.getInstance(), MainActivity.class);
			intent.putExtra("curTab", index);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AgentrobApplicaion.getInstance().startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 主界面不能滑动关闭
		setSwipeBackEnable(false);
		// Set before the first switchTab so that setTab calls from now on reach this instance.
		sMainActivity = this;
		for (int i = 0; i < TAB_IDS.length; i++) {
			mTabViews[i] = findViewById(TAB_IDS[i]);
			mTabViews[i].setOnClickListener(this);
			mTipsViews[i] = (TextView) findViewById(TIPS_IDS[i]);
		}
		// Registered before updateChatTips so chat events arriving during the rest of setup are
		// not missed.
		EventBus.getDefault().register(this);
		// Without a "curTab" extra, as on a normal launch, the home tab is shown.
		switchTab(getIntent().getIntExtra("curTab", MainTab.HOME.getIdx()));
		updateChatTips();
		// 取启动广告图片存到本地，下次启动时由 LaunchAdActivity 显示
		new CrmHttpTask().requestAD(null);
		// 静默检查新版本，有新版本时弹出更新对话框
		mUpdataConTroll = new UpdataConTroll(this, false);
		mUpdataConTroll.startCheckUpdata();
		updatePrioService();
	}

	/**
	 * 登录、登出后（LoginOutObservalbe 通知）开启或关闭常驻服务。
	 */
	@Override
	public void update(Observable observable, Object data) {
		// Runs again on every login or logout notification, so the service state follows the
		// current login.
		updatePrioService();
	}

	/**
	 * 已登录时开启常驻服务（通知栏显示正在接收客户消息），未登录时关闭它。
	 */
	private void updatePrioService() {
		if (AccountPreferenceHelper.newInstance().isUserLogined()) {
			PrioService.startPrioService();
		} else {
			PrioService.stopPrioService();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see this intent instead of the first one.
		setIntent(intent);
		// 没有 curTab 时保持当前标签
		switchTab(intent.getIntExtra("curTab", mCurTab));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		mUpdataConTroll.onDestory();
		// A newer MainActivity may already have replaced the reference, so it is cleared only if
		// it still points here.
		if (sMainActivity == this) {
			sMainActivity = null;
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (v.getId() == TAB_IDS[i]) {
				switchTab(i);
				break;
			}
		}
	}

	/**
	 * 显示第 index 个标签的 Fragment，隐藏其他已创建的 Fragment。
	 */
	private void switchTab(int index) {
		// Out-of-range indexes, e.g. from a push payload, are ignored and the current tab stays.
		if (index < 0 || index >= TAB_IDS.length) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < TAB_IDS.length; i++) {
			// Fragments the FragmentManager restored after recreation are found by tag here, so
			// they are hidden or shown instead of being added again.
			Fragment f = fm.findFragmentByTag(FRAGMENT_TAG + i);
			if (f != null && i != index) {
				ft.hide(f);
			}
		}
		Fragment current = fm.findFragmentByTag(FRAGMENT_TAG + index);
		if (current == null) {
			ft.add(R.id.fl_main_content, createFragment(index), FRAGMENT_TAG + index);
		} else {
			ft.show(current);
		}
		// 推送接收器可能在界面保存状态之后切换标签
		ft.commitAllowingStateLoss();
		// Updated even if the commit runs later, so onNewIntent without "curTab" keeps this tab.
		mCurTab = index;
		for (int i = 0; i < mTabViews.length; i++) {
			mTabViews[i].setSelected(i == index);
		}
	}

	private Fragment createFragment(int index) {
		// Relies on MainTab's declared order matching TAB_IDS; default covers MINE and any other
		// constant.
		switch (MainTab.values()[index]) {
		case HOME:
			return new HomeFragment();
		case CUSTOMER:
			return CustomerFragment.newInstance(index);
		case CHANGE:
			return new CustomerChangeFragment();
		case SHOP:
			return new ShopFragment();
		case DYNAMIC:
			return DynamicFragment.newInstance();
		default:
			return MineFragment.newInstance(index);
		}
	}

	/**
	 * 标签上的提示：number 大于 0 时显示数量，否则 hasNew 为 true 时只显示红点，都没有时隐藏。
	 */
	@Override
	public void onNewTips(int tipType, int number, boolean hasNew) {
		if (tipType < 0 || tipType >= mTipsViews.length) {
			return;
		}
		TextView tipsTv = mTipsViews[tipType];
		if (number > 0) {
			// Example: 150 shows "99+", 5 shows "5", and 0 with hasNew shows an empty badge as a
			// dot.
			tipsTv.setText(number > 99 ? "99+" : String.valueOf(number));
			tipsTv.setVisibility(View.VISIBLE);
		} else if (hasNew) {
			tipsTv.setText("");
			tipsTv.setVisibility(View.VISIBLE);
		} else {
			tipsTv.setVisibility(View.GONE);
		}
	}

	/**
	 * 聊天消息到达或被读过后，更新首页标签上的未读聊天数（聊天列表从首页进入）。
	 */
	@Subscriber(tag = MAIN_ACTIVITY_TAG)
	private void onChatMessage(Integer type) {
		updateChatTips();
	}

	private void updateChatTips() {
		int unread = 0;
		// 未登录时没有聊天数据库
		if (!StringUtils.isVoid(AgentrobApplicaion.CLIENT_ID)) {
			SQLiteDatabase db = new DBHelper(this, AgentrobApplicaion.CLIENT_ID).getReadableDatabase();
			// Counts rows whose isReadOrNot is "1"; each call opens and closes the database.
			Cursor cursor = db.query("messageInfo", new String[] { "isReadOrNot" }, "isReadOrNot=?",
					new String[] { "1" }, null, null, null);
			unread = cursor.getCount();
			cursor.close();
			db.close();
		}
		// hasNew equals unread > 0, so a count of 0 hides the home badge.
		onNewTips(MainTab.HOME.getIdx(), unread, unread > 0);
	}

	/**
	 * 购买会员成功后让“我的”标签重新获取个人信息，更新会员标识。
	 */
	@Subscriber(tag = MAIN_BUY_MEMBER_TAG)
	private void onBuyMember(Integer type) {
		// Passes the same value on to the "my" tab's CHANGE_VIP subscriber.
		EventBus.getDefault().post(type, MineFragment.CHANGE_VIP);
	}

	/**
	 * 标签里的 Fragment 用 getActivity().startActivityForResult 打开界面，结果回到这里，
	 * 转给已创建的标签 Fragment，由它们按自己的 requestCode 处理。
	 * 由 Fragment 自己的 startActivityForResult 发出的请求（高 16 位不为 0）已由父类转给该 Fragment。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Example: 0x00010005 returns here, while 5 is sent on to every created tab fragment, so
		// each one must ignore codes it did not send.
		if ((requestCode & 0xffff0000) != 0) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		for (int i = 0; i < TAB_IDS.length; i++) {
			Fragment f = fm.findFragmentByTag(FRAGMENT_TAG + i);
			if (f != null) {
				f.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
