/*
 * Lets the user pick a city from a server-loaded list, a hot-city grid, a search screen or their
 * located city, and hands the choice back. The city lists live in static fields shared by every
 * instance, so only the first visit fetches them; later visits copy them straight into the
 * adapters' lists. Location results arrive as messages through the handler registered with the
 * application, which fills the header text and matches a city. A chosen city either returns as an
 * activity result or, when opened from the guide, is saved to preferences before the main screen
 * starts.
 */
package com.velvarex.android.agentrob.ui.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.City;
import com.velvarex.android.agentrob.cache.CacheManager;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.LocPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.android.agentrob.ui.adapter.home.CityAdapter;
import com.velvarex.android.agentrob.ui.adapter.home.HotCityAdapter;
import com.velvarex.android.agentrob.ui.widget.InnerGridView;
import com.velvarex.android.agentrob.ui.widget.SideBar;
import com.velvarex.android.agentrob.ui.widget.SideBar.OnTouchMoveListener;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtils;
import com.velvarex.lib.core.AsyncBackgroundTask;
import com.velvarex.lib.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SelectCityActivity extends BaseActivity implements OnClickListener, OnTouchMoveListener, OnItemClickListener,
		Handler.Callback {
	/**
	 * Log tag used when adding the sidebar overlay window fails.
	 */
	private final String TAG = SelectCityActivity.class.getSimpleName();
	// ListView
	private ListView mListView;

	/**
	 * Indexed list adapter; it is given both the full and the hot list.
	 */
	private CityAdapter mCityAdapter;
	private TextView mLocCityTv;
	/**
	 * City matched from the located name; it stays null until a matching city name is found in the
	 * header text.
	 */
	private City mLocCity;
	private RelativeLayout mListHeader;
	private LinearLayout mHotCityHeadLL;
	private InnerGridView mHotInnerGridView;
	private HotCityAdapter mHotCityAdapter;
	// SideBar
	private SideBar mSideBar;
	// SideBar文字提示框
	private TextView mOverlay;
	private WindowManager mWindowManager;
	/**
	 * Set true only by a message with code 300, and false by any other message; it decides which
	 * toast a tap on the located city shows.
	 */
	private boolean isDataReturned = false;

	private Handler mHandler;
	private TitleView mTitleView;
	private List<City> mCities;
	private List<City> mHotCities;

	/**
	 * Process-wide cache filled by the background fetch; it is non-empty after a successful load
	 * and is emptied only by clearCityList or a new fetch.
	 */
	public static ArrayList<City> sCities = new ArrayList<City>();
	public static ArrayList<City> sHotCities = new ArrayList<City>();

	/**
	 * The isFromGuide extra decides whether a chosen city is returned as a result or saved before
	 * the main screen opens.
	 */
	public static void startSelectCityActivity(Activity activity, int requestCode, boolean isFromGuide) {
		Intent intent = new Intent(activity, SelectCityActivity.class);
		intent.putExtra("isFromGuide", isFromGuide);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		// This activity handles location messages itself, and registering with the application
		// makes it a target for those messages until onDestroy removes it.
		mHandler = new Handler(this);
		AgentrobApplicaion.getInstance().addHandlerToList(mHandler);
		mCities = new ArrayList<City>();
		mHotCities = new ArrayList<City>();
		createView();
		// If the static lists are already filled, the copies below show them at once; otherwise
		// they copy empty lists and onPostExecute fills them later.
		requestCityList();
		mCities.clear();
		mCities.addAll(sCities);
		mHotCities.clear();
		mHotCities.addAll(sHotCities);
		mCityAdapter.notifyDataSetChanged();
		mHotCityAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds two list headers, the search box with the located city and the hot-city grid, so list
	 * positions are shifted by the header count.
	 */
	private void createView() {
		mTitleView = (TitleView) findViewById(R.id.tv_select_city_title);
		boolean isFromGuide = getIntent().getBooleanExtra("isFromGuide", false);
		if (!isFromGuide) {
			mTitleView.setLeftToBack(this);
		} else {
			// Opened from the guide there is no back arrow and swipe-back is turned off, so the
			// user must pick a city.
			setSwipeBackEnable(false);
		}
		mListHeader = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.city_head, null);
		mListHeader.findViewById(R.id.ll_city_search_input).setOnClickListener(this);
		mLocCityTv = (TextView) mListHeader.findViewById(R.id.tv_loc_city_name);
		mLocCityTv.setText(getResources().getString(R.string.loc_in));
		mLocCityTv.setOnClickListener(this);
		mHotCityHeadLL = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.select_holt_city_head, null);
		mHotInnerGridView = (InnerGridView) mHotCityHeadLL.findViewById(R.id.gv_select_holt_city);
		mHotCityAdapter = new HotCityAdapter(SelectCityActivity.this, mHotCities);
		mHotInnerGridView.setAdapter(mHotCityAdapter);
		mHotInnerGridView.setOnItemClickListener(hotcityListener);
		mListView = (ListView) findViewById(R.id.lv_city);

		mListView.addHeaderView(mListHeader);
		mListView.addHeaderView(mHotCityHeadLL);
		mListView.setHeaderDividersEnabled(false);
		mListView.setOnItemClickListener(this);
		mCityAdapter = new CityAdapter(SelectCityActivity.this, true, mCities, mHotCities);
		mListView.setAdapter(mCityAdapter);
		mOverlay = (TextView) LayoutInflater.from(this).inflate(R.layout.sidbar_overlay, null);
		mSideBar = (SideBar) findViewById(R.id.sb_city_right);
		mSideBar.setListView(mListView);
		mSideBar.setOnTouchMoveListener(this);
		mSideBar.setVisibility(View.VISIBLE);
		mOverlay.setVisibility(View.INVISIBLE);
		// The overlay is added as a separate non-focusable, translucent application window; if
		// that fails, the error is only logged and the letter never shows.
		try {
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
			mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			mWindowManager.addView(mOverlay, lp);
		} catch (Exception e) {
			LogUtils.v(TAG, "" + e.getMessage());
		}
	}

	/**
	 * Location starts only after the lists exist, either at once when both are cached or after the
	 * fetch completes. If only one static list is empty, both are fetched again.
	 */
	private void requestCityList() {
		if (!sCities.isEmpty() && !sHotCities.isEmpty()) {
			AgentrobApplicaion.getInstance().startLoction();
		} else {
			final LoadingDialog dialog = new LoadingDialog(this, true);
			dialog.show();
			new AsyncBackgroundTask<String, String, HttpRequestBase.Result>() {

				@Override
				protected HttpRequestBase.Result doInBackground(String... params) {
					// Static lists are rebuilt from scratch on the worker thread, so a repeat
					// fetch does not duplicate entries.
					sCities.clear();
					sHotCities.clear();
					List<City> mCities = new CrmHttpTask().getCityListAsync();
					int len = mCities.size();
					for (int i = 0; i < len; i++) {
						City city = mCities.get(i);
						if (city.isHot()) {
							// Hot cities are copied with "#" as the third constructor argument,
							// while the original object goes into the full list.
							sHotCities.add(new City(city.id, city.name, "#", city.hot));
						}
						sCities.add(city);
					}
					// Only the full list is sorted; the hot list keeps the server's order.
					StringUtils.sortList(sCities);
					CacheManager.setCache(AgentrobApplicaion.getInstance().getCityCacheKey(), sCities);
					return HttpRequestBase.Result.OK;
				}

				protected void onPostExecute(HttpRequestBase.Result result) {
					dialog.dismiss();
					// The adapters' lists change only here on the main thread, right before the
					// notify, so a layout pass during the request never sees a changed count.
					SelectCityActivity.this.mCities.clear();
					SelectCityActivity.this.mCities.addAll(sCities);
					SelectCityActivity.this.mHotCities.clear();
					SelectCityActivity.this.mHotCities.addAll(sHotCities);
					mCityAdapter.notifyDataSetChanged();
					mHotCityAdapter.notifyDataSetChanged();
					AgentrobApplicaion.getInstance().startLoction();
				};

			}.execute("");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions below the header count are the two headers and are ignored; with two headers,
		// position 2 maps to mCities index 0.
		if (position - mListView.getHeaderViewsCount() >= 0) {
			MobclickAgent.onEvent(this, "city_choice_city");
			City city = mCities.get(position - mListView.getHeaderViewsCount());
			onMyFinish(city);
		}
	}

	/**
	 * SlideBar Listener
	 */
	@Override
	public void onTouchMove(String letter) {
		// A null letter hides the overlay; any other letter shows it with that text.
		if (letter == null) {
			mOverlay.setVisibility(View.INVISIBLE);
		} else {
			mOverlay.setVisibility(View.VISIBLE);
			mOverlay.setText(letter);
		}
	}

	private OnItemClickListener hotcityListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MobclickAgent.onEvent(SelectCityActivity.this, "city_choice_city");
			// The grid has no headers, so its position indexes mHotCities directly.
			City city = mHotCities.get(position);
			onMyFinish(city);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 定位城市按钮
		case R.id.tv_loc_city_name:
			// Taps are ignored while the text still shows the locating or failure message.
			if (!mLocCityTv.getText().equals(getResources().getString(R.string.loc_in))
					&& !mLocCityTv.getText().equals(getResources().getString(R.string.loc_city_failure))) {
				if (!isDataReturned) {
					ToastUtils.showDefaultShort(this, R.string.loc_city_out_service_get);
				} else if (mLocCity != null) {
					onMyFinish(mLocCity);
				} else {
					ToastUtils.showDefaultShort(this, R.string.loc_city_out_service);
				}
			}
			break;
		case R.id.ll_city_search_input:
			// Slides the whole container up by the title height over 100 ms and keeps it there,
			// then opens the search screen with request code 0 once the slide ends.
			int offsetY = mTitleView.getMeasuredHeight();
			View container = findViewById(R.id.rl_city_container);
			TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -offsetY);
			anim.setFillAfter(true);
			anim.setDuration(100);
			anim.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					Intent intent = new Intent(SelectCityActivity.this, SearchCityActivity.class);
					startActivityForResult(intent, 0);
					overridePendingTransition(R.anim.search_start, 0);
				}
			});
			container.startAnimation(anim);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 0) {
				// Search came back OK but without a city, so the container slides back down from
				// the title offset to its place.
				if (data == null || data.getSerializableExtra("city") == null) {
					int offsetY = mTitleView.getMeasuredHeight();
					View container = findViewById(R.id.rl_city_container);
					TranslateAnimation anim = new TranslateAnimation(0, 0, -offsetY, 0);
					anim.setFillAfter(true);
					anim.setDuration(100);
					container.startAnimation(anim);
				} else {
					City city = (City) data.getSerializableExtra("city");
					onMyFinish(city);
				}
			}
		}
	}

	/**
	 * finish and onDestroy both try to remove the overlay; the second attempt, or one after
	 * addView failed, throws and is ignored.
	 */
	@Override
	public void finish() {
		try {
			mWindowManager.removeView(mOverlay);
		} catch (Exception e) {
			// ignore
		}
		super.finish();
	}

	private void onMyFinish(City city) {
		// Location stops before leaving so no more messages reach this screen.
		AgentrobApplicaion.getInstance().stopLocation();
		Intent intent = getIntent();
		boolean isFromGuide = intent.getBooleanExtra("isFromGuide", false);
		if (isFromGuide) {
			LocPreferenceHelper locHelper = LocPreferenceHelper.newInstance();
			locHelper.putCurCities(city.id, city.name);
			// Area id -1 is stored with the new city, clearing any earlier area choice.
			locHelper.putCurAreaId(-1);
			// 重置定位成功城市信息，以免误判
			locHelper.putLocCityId(city.id);
			locHelper.putLocCity(city.name);
			startActivity(new Intent(this, MainActivity.class));
		} else {
			// The result is the launching intent itself with the city added.
			intent.putExtra("city", city);
			setResult(Activity.RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Code 300 takes the located-city path; any other code is treated as a location failure.
		if (msg.what == 300) {
			String text = String.format(getResources().getString(R.string.select_city_loc), LocPreferenceHelper.newInstance()
					.getLocCity(getResources().getString(R.string.loc_in)));
			// Finds where the located name sits in the formatted text and colours just that run
			// green; if the name starts at index 4 and has 2 characters, the span covers 4 to 6.
			int[] position = new int[1];
			position[0] = text.indexOf(LocPreferenceHelper.newInstance().getLocCity(getResources().getString(R.string.loc_in))
					+ "");
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#32A959")), position[0], position[0]
					+ LocPreferenceHelper.newInstance().getLocCity(getResources().getString(R.string.loc_in)).length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			mLocCityTv.setText(style);
			isDataReturned = true;
			// The whole formatted sentence is passed, so matching checks whether a city name
			// appears anywhere in it.
			getLocCityInfo(text);
		} else {
			isDataReturned = false;
			ToastUtils.showDefaultShort(this, R.string.loc_city_failure);
			mLocCityTv.setText(R.string.loc_city_failure);
		}
		return false;
	}

	/**
	 * Picks the first city in list order whose name occurs in the text; with no match mLocCity
	 * keeps its previous value.
	 */
	private void getLocCityInfo(String locCity) {
		int len = mCities.size();
		for (int i = 0; i < len; i++) {
			City city = mCities.get(i);
			if (locCity.contains(city.name)) {
				mLocCity = city;
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		AgentrobApplicaion.getInstance().removeHanderFromList(mHandler);
		try {
			mWindowManager.removeView(mOverlay);
		} catch (Exception e) {
			// ignore
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Empties the shared lists so the next opening of this screen fetches them again.
	 */
	public static void clearCityList() {
		sCities.clear();
		sHotCities.clear();
	}
}
