/*
 * Drives the home screen. It shows a pull-to-refresh, paged list of distribution houses with a
 * header holding the banner pager and shortcut buttons, and a title showing the selected city and
 * area. Every refresh reloads the banner and page 1; load-more asks for the next page from the
 * current list size. City and area are read and written through getters and savers that choose
 * account or location preferences by login state, so a login change alters which values drive the
 * next request. Popups, city selection results and login/logout notifications all save state,
 * reset the title and trigger a refresh, and the list's callbacks then perform the requests.
 */
package com.velvarex.android.agentrob.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.avim.ui.activity.ChatAVIMListActivity;
import com.velvarex.android.agentrob.bean.City;
import com.velvarex.android.agentrob.bean.home.AreaEntity;
import com.velvarex.android.agentrob.bean.home.BannerBean;
import com.velvarex.android.agentrob.bean.home.CommissionItem;
import com.velvarex.android.agentrob.function.LoginOutObservalbe;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.preference.LocPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.home.ChestActivity;
import com.velvarex.android.agentrob.ui.activity.home.SearchHousesActivity;
import com.velvarex.android.agentrob.ui.activity.home.SelectCityActivity;
import com.velvarex.android.agentrob.ui.activity.home.ShakeActivity;
import com.velvarex.android.agentrob.ui.activity.home.WebViewActivity;
import com.velvarex.android.agentrob.ui.adapter.home.ActiveImgViewPagerAdapter;
import com.velvarex.android.agentrob.ui.adapter.home.DistributionHouseAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.MoreDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.ui.widget.popupwin.DistrictPopup;
import com.velvarex.android.agentrob.ui.widget.popupwin.HomePopupWindow;
import com.velvarex.android.agentrob.utils.MyListViewLoadUtils;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Random;

/**
 * 首页：城市与区域筛选、活动图片、楼盘搜索、百宝箱、摇一摇、更多和分销楼盘列表。
 * 已登录时城市和区域存在账号设置里（pre_city / pre_area），未登录时存在定位设置里（cur_city / cur_area）。
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, MyListView.IListViewListener {

	/**
	 * 最近一次加载成功的第一页楼盘列表（容器对象：items、areaArray、isSideCity、hasHouse），送客等界面使用，
	 * 还没有加载成功时为 null。
	 */
	public static CommissionItem mCommissionItem;

	/** 选择城市的请求码，结果由 MainActivity 转过来 */
	public static final int REQUEST_SELECT_CITY = 501;
	/** 第一次使用时引导选择城市的请求码，选好的城市已由 SelectCityActivity 存进定位设置 */
	public static final int REQUEST_GUIDE_CITY = 502;

	/** 区域 id：-1 全部，-2 城市周边 */
	private static final int AREA_ALL = -1;
	private static final int AREA_SIDE = -2;

	private View mContainer;
	private TitleView mTitleView;
	private MyListView mListView;
	private ViewPager mBannerVp;
	private DistributionHouseAdapter mAdapter;
	private ArrayList<CommissionItem> mList = new ArrayList<CommissionItem>();
	private List<BannerBean> mBannerList = new ArrayList<BannerBean>();
	private ArrayList<AreaEntity> mAreaArray = new ArrayList<AreaEntity>();
	private int mIsSideCity;
	/**
	 * Page number of the most recent list request; it is recomputed on every request.
	 */
	private int mPage = 1;

	private AccountPreferenceHelper mAccountHelper;
	private LocPreferenceHelper mLocHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both preference helpers must exist before onCreateView, because initView and the title
		// setters read them.
		mAccountHelper = AccountPreferenceHelper.newInstance();
		mLocHelper = LocPreferenceHelper.newInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 视图只创建一次，重新创建视图时沿用
		if (mContainer == null) {
			mContainer = inflater.inflate(R.layout.fragment_home, container, false);
			initView(inflater, mContainer);
		}
		return mContainer;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts the list's refresh, which calls onRefresh to load the banner and page 1.
		mListView.askStartRefresh();
		// 未登录且还没有选过城市（第一次使用）时引导选择城市
		if (!mAccountHelper.isUserLogined() && mLocHelper.getCurCityId(-1) == -1) {
			SelectCityActivity.startSelectCityActivity(getActivity(), REQUEST_GUIDE_CITY, true);
		}
	}

	private void initView(LayoutInflater inflater, View view) {
		mTitleView = (TitleView) view.findViewById(R.id.tv_home_title);
		mTitleView.mLeftTitleTv.setOnClickListener(this);
		mTitleView.mTitleCenterTV.setOnClickListener(this);
		mTitleView.mRightButtonIV.setOnClickListener(this);
		// The left title reflects login state and the center title shows city plus area, with the
		// down-arrow drawable.
		setLeftTitle();
		setCityTitle(R.drawable.home_title_loc);

		View header = inflater.inflate(R.layout.home_list_header, null);
		header.findViewById(R.id.ll_home_search).setOnClickListener(this);
		header.findViewById(R.id.tv_home_chest).setOnClickListener(this);
		header.findViewById(R.id.tv_home_shake).setOnClickListener(this);
		header.findViewById(R.id.tv_home_more).setOnClickListener(this);
		mBannerVp = (ViewPager) header.findViewById(R.id.vp_home_banner);
		// The banner adapter gets clicks disabled and shares mBannerList, which requestBanner
		// refills before notifying it.
		mBannerVp.setAdapter(new ActiveImgViewPagerAdapter(getActivity(), mBannerList, false));
		// 点击图片打开活动页，滑动仍由 ViewPager 处理
		final GestureDetector detector = new GestureDetector(getActivity(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						onBannerClick(mBannerVp.getCurrentItem());
						return true;
					}
				});
		// The listener only feeds events to the detector and returns false, so the ViewPager still
		// receives every event and swiping keeps working; single taps open the current page
		// through onBannerClick.
		mBannerVp.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				return false;
			}
		});

		mListView = (MyListView) view.findViewById(R.id.lv_home);
		mListView.addHeaderView(header);
		mAdapter = new DistributionHouseAdapter(getActivity(), mList);
		// Pull-up loading starts disabled and is set before the adapter, as the method name
		// requires.
		mListView.setPullLoadEnableBeforeSetAdapter(false);
		mListView.setAdapter(mAdapter);
		mListView.setListViewListener(this);
	}

	private void setLeftTitle() {
		mTitleView.setLeftTitle(getString(mAccountHelper.isUserLogined() ? R.string.session_title
				: R.string.login_btn), false);
	}

	private void setCityTitle(int titleRightDrawable) {
		String title = getCityName();
		String areaName = getAreaName();
		// Area name is appended only for a specific area. For example, city "Hangzhou" with area
		// id 5 and name "Xihu" gives "Hangzhou-Xihu", while area id -1 or a void name gives just
		// "Hangzhou".
		if (getAreaId() != AREA_ALL && !StringUtils.isVoid(areaName)) {
			title = title + "-" + areaName;
		}
		mTitleView.setTitle(title);
		// The drawable argument switches the arrow beside the title: home_title_loc normally,
		// home_title_loc_up while the district popup is shown.
		mTitleView.mTitleCenterTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, titleRightDrawable, 0);
	}

	private int getCityId() {
		if (mAccountHelper.isUserLogined()) {
			// Logged-in users use the chosen city id, falling back to the account's own city id
			// and then to 0.
			return mAccountHelper.getPreCityId(mAccountHelper.getCityId(0));
		}
		// Logged-out users use the location city id; 0 when none is stored.
		return mLocHelper.getCurCityId(0);
	}

	private String getCityName() {
		String china = getString(R.string.common_china);
		if (mAccountHelper.isUserLogined()) {
			// Same fallback chain as the id: chosen city name, then the account's city name, then
			// the "China" string resource.
			return mAccountHelper.getPreCityName(mAccountHelper.getCityName(china));
		}
		return mLocHelper.getCurCityName(china);
	}

	private int getAreaId() {
		if (mAccountHelper.isUserLogined()) {
			// With no stored area the default is AREA_ALL, so the title shows the city alone.
			return mAccountHelper.getPreAreaId(AREA_ALL);
		}
		return mLocHelper.getCurrAreaId(AREA_ALL);
	}

	private String getAreaName() {
		if (mAccountHelper.isUserLogined()) {
			return mAccountHelper.getPreAreaName(null);
		}
		return mLocHelper.getCurrAreaName(null);
	}

	private void saveArea(int areaId, String areaName) {
		if (mAccountHelper.isUserLogined()) {
			mAccountHelper.putPreAreaId(areaId);
			mAccountHelper.putPreAreaName(areaName);
		} else {
			mLocHelper.putCurAreaId(areaId);
			mLocHelper.putCurAreaName(areaName);
		}
	}

	private void saveCity(City city) {
		if (mAccountHelper.isUserLogined()) {
			mAccountHelper.putPreCityId(city.id);
			mAccountHelper.putPreCityName(city.name);
		} else {
			mLocHelper.putCurCities(city.id, city.name);
		}
		// Any city change resets the area to all with no name, since an area of the old city would
		// not match the new one.
		saveArea(AREA_ALL, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_left:
			// The chat list opens only when loginIfNotLogined returns false.
			if (!LoginActivity.loginIfNotLogined(getActivity(), true)) {
				ChatAVIMListActivity.startChatAVIMListActivity(getActivity());
			}
			break;
		case R.id.tv_title:
			showDistrictPopup();
			break;
		case R.id.iv_title_right_button:
			new HomePopupWindow(getActivity()).showPopupWindow(mTitleView);
			break;
		case R.id.ll_home_search: {
			int areaId = getAreaId();
			SearchHousesActivity.startSearchHousesActivity(getActivity(), getCityId(),
					areaId, areaId == AREA_SIDE ? 1 : 0);
			MobclickAgent.onEvent(getActivity(), "home_search");
		}
			break;
		case R.id.tv_home_chest:
			ChestActivity.startChestActivity(getActivity());
			break;
		case R.id.tv_home_shake:
			// 摇一摇抽当前列表里的一个楼盘
			if (!mList.isEmpty()) {
				ShakeActivity.startShakeActivity(getActivity(), mList.get(new Random().nextInt(mList.size())));
			}
			break;
		case R.id.tv_home_more:
			new MoreDialog(getActivity(), View.inflate(getActivity(), R.layout.dialog_more, null)).show();
			break;
		default:
			break;
		}
	}

	private void showDistrictPopup() {
		Bundle bundle = new Bundle();
		// The popup is built from the area list and side-city flag stored by the last successful
		// refresh; before one succeeds it gets an empty list and 0.
		bundle.putInt("isSideCity", mIsSideCity);
		bundle.putString("cityName", getCityName());
		bundle.putSerializable("areaArray", mAreaArray);
		DistrictPopup popup = new DistrictPopup(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, bundle);
		popup.setOnDistrictItemClickListener(new DistrictPopup.OnDistrictItemClickListener() {
			@Override
			public void onItemClick(View view, int index, AreaEntity bean) {
				// A picked area is saved for the current login state, shown in the title, and the
				// list is reloaded for it.
				saveArea(bean.getAreaId(), bean.getAreaName());
				setCityTitle(R.drawable.home_title_loc);
				mListView.askStartRefresh();
			}
		});
		popup.setOnSwitchCityListener(new DistrictPopup.OnSwitchCityListener() {
			@Override
			public void onClick(View view) {
				// The chosen city comes back through onActivityResult with REQUEST_SELECT_CITY.
				SelectCityActivity.startSelectCityActivity(getActivity(), REQUEST_SELECT_CITY, false);
			}
		});
		popup.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setCityTitle(R.drawable.home_title_loc);
			}
		});
		// The up arrow shows while the popup is open; the dismiss listener above puts the normal
		// arrow back.
		setCityTitle(R.drawable.home_title_loc_up);
		popup.showAsDropDown(mTitleView);
	}

	private void onBannerClick(int position) {
		// The bounds check covers an empty banner list, where the pager can still report item 0.
		if (position < 0 || position >= mBannerList.size()) {
			return;
		}
		BannerBean bean = mBannerList.get(position);
		if (StringUtils.isVoid(bean.getWebviewUrl())) {
			return;
		}
		// islogin 为 1 的活动需要登录
		if (bean.getIsLogin() == 1 && LoginActivity.loginIfNotLogined(getActivity(), true)) {
			return;
		}
		WebViewActivity.startWebViewActivityFromBanner(getActivity(), bean.getBannerIcon(),
				bean.getWebviewUrl(), bean.getShareTitle(), bean.getSharecontent(), bean.getShareUrl(),
				"1".equals(bean.isShareRed));
	}

	@Override
	public void onRefresh() {
		requestBanner();
		requestData(true);
	}

	@Override
	public void onLoadMore() {
		requestData(false);
	}

	private void requestBanner() {
		new CrmHttpTask().getBanner(new HttpRequestBase.TaskCallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public <T> void callback(T t) {
				// The response may arrive after the fragment is detached; without this check the
				// views and resources used below may be unavailable.
				if (!isAdded()) {
					return;
				}
				mBannerList.clear();
				// A null response clears the banners, and the pager is then hidden instead of
				// showing an empty page.
				if (t != null) {
					mBannerList.addAll((List<BannerBean>) t);
				}
				mBannerVp.getAdapter().notifyDataSetChanged();
				mBannerVp.setVisibility(mBannerList.isEmpty() ? View.GONE : View.VISIBLE);
			}
		});
	}

	/**
	 * 刷新时请求第一页，加载更多时按已有条数算页码（每页 10 条）。
	 */
	private void requestData(final boolean isRefresh) {
		// Load-more derives the page from the items already held, for example 20 items gives 20 /
		// 10 + 1 = 3 and 25 items also gives 3.
		mPage = isRefresh ? 1 : mList.size() / 10 + 1;
		// The area is read before the request, so the side flag and area id sent together come
		// from the same value.
		int areaId = getAreaId();
		new CrmHttpTask().getBuildingList(new HttpRequestBase.TaskCallBack() {
			@Override
			public <T> void callback(T t) {
				if (!isAdded()) {
					return;
				}
				CommissionItem result = (CommissionItem) t;
				if (result == null) {
					// A null response becomes a new CommissionItem with result -1, which takes the
					// non-success path below.
					result = new CommissionItem();
					result.result = -1;
				}
				if (result.result == 0) {
					// Only a refresh replaces the list and updates the shared page-1 item, the
					// side-city flag and the area list used by the district popup; load-more only
					// appends.
					if (isRefresh) {
						mList.clear();
						mCommissionItem = result;
						mIsSideCity = result.isSideCity;
						mAreaArray = result.areaArray;
					}
					mList.addAll(result.items);
					mAdapter.notifyDataSetChanged();
				} else if (!StringUtils.isVoid(result.message)) {
					ToastUtil.showShorMsg(getActivity(), result.message);
				}
				// 服务器可能改成了全国的列表，标题跟着设置变
				setCityTitle(R.drawable.home_title_loc);
				// A page with fewer than 10 items is passed as the last page, so loading more
				// stops.
				MyListViewLoadUtils.listViewDelays(mListView, mList, result.items.size() < 10, true);
			}
		}, 0, getCityId(), mPage, 1, areaId == AREA_SIDE ? 1 : 0, areaId, null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The guide flow's result code is not checked because SelectCityActivity has already
		// stored the city; the title and list just reload from preferences.
		if (requestCode == REQUEST_GUIDE_CITY) {
			setCityTitle(R.drawable.home_title_loc);
			mListView.askStartRefresh();
		} else if (requestCode == REQUEST_SELECT_CITY && resultCode == Activity.RESULT_OK && data != null) {
			// Only a result with RESULT_OK and a non-null "city" extra is applied; cancelling
			// leaves the city unchanged.
			City city = (City) data.getSerializableExtra("city");
			if (city != null) {
				saveCity(city);
				setCityTitle(R.drawable.home_title_loc);
				mListView.askStartRefresh();
			}
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// 登录或退出后按新的账号重新加载
		if (data == LoginOutObservalbe.TAG && isAdded() && mContainer != null) {
			setLeftTitle();
			setCityTitle(R.drawable.home_title_loc);
			mListView.askStartRefresh();
		}
	}
}
