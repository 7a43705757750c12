/*
 * Shows a paged feed of dynamic items in a pull-to-refresh list, loading pages from the network
 * through CrmHttpTask and saving each network page to CacheManager so it can be read back when
 * offline or when the server reports a failure. MyListView's refresh and load-more callbacks lead
 * to requestData, whose callback feeds parseData, which appends to mList, the list the adapter
 * also holds. The title popup switches state between ALL and MINE; state changes both the request
 * filters and the cache key. A notice banner, activity results, an event-bus subscriber and a
 * logout observer also update views or start a refresh.
 */
package com.velvarex.android.agentrob.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.dynamic.CommentBean;
import com.velvarex.android.agentrob.bean.dynamic.DynamicItem;
import com.velvarex.android.agentrob.bean.dynamic.DynamicList;
import com.velvarex.android.agentrob.bean.dynamic.DyncNoticeBean;
import com.velvarex.android.agentrob.cache.CacheManager;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.function.LoginOutObservalbe;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.listener.OnNewTipsListener;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.preference.LocPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.MainTab;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.distribution.HouseSpeakActivity;
import com.velvarex.android.agentrob.ui.activity.dynamic.DynamicDetailActivity;
import com.velvarex.android.agentrob.ui.activity.dynamic.MsgListActivity;
import com.velvarex.android.agentrob.ui.adapter.dynamic.DynamicAdapter;
import com.velvarex.android.agentrob.ui.widget.EmptyView;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.VerifyDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.ui.widget.popupwin.DynamicPopuWindow;
import com.velvarex.android.agentrob.utils.MyListViewLoadUtils;
import com.velvarex.android.agentrob.utils.NetworkUtils;
import com.velvarex.android.agentrob.utils.PackageUtils;
import com.velvarex.android.agentrob.utils.WeakAsyncTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.simple.eventbus.Subscriber;

public class DynamicFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, MyListView.IListViewListener {

	/**
	 * Request codes passed when starting activities for a result; onActivityResult switches on
	 * them, and REQUEST_DYNCDETAIL_CODE also doubles as the Message.what that UIHandler acts on.
	 */
	public static final int REQUEST_NEWSLIST_CODE = 300;
	public static final int REQUEST_PUBLISH_CODE = 100;
	public static final int REQUEST_DYNCDETAIL_CODE = 200;
	public static final String NEWS_DYNAMIC_TIPS = "news_dynamic_tips";

	private View mContainer;
	private TitleView mTitleView;
	private MyListView mListView;
	private EmptyView mEmptyView;
	private DynamicAdapter dyncAdapter;
	private ArrayList<DynamicItem> mList = new ArrayList<DynamicItem>();
	/**
	 * One-based page number; it also feeds getCacheKey, so it must match the page being loaded or
	 * cached.
	 */
	private int mCurrPage = 1;
	/**
	 * City filter sent with the request and built into the cache key; 0 is used when logged out or
	 * when no city is stored.
	 */
	private int cityId = -1;

	private ImageView mUpIv;
	private View mNoticeLl;
	private ImageView mPortraitIv;
	private TextView mNewsCountTv;
	private DynamicType state = DynamicType.ALL;
	private DynamicPopuWindow mDynamicPopuWindow;
	private int screenWidth;

	private AccountPreferenceHelper accoutPrefHelper;
	private LocPreferenceHelper locPrefHelper;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private OnNewTipsListener onNewTipsListener;

	private UIHandler uiHandler;

	/**
	 * Receives messages posted through the adapter, holding the fragment weakly so a pending
	 * message does not keep a destroyed fragment alive.
	 */
	static class UIHandler extends Handler {
		WeakReference<DynamicFragment> mFragmentReference;

		UIHandler(DynamicFragment target) {
			mFragmentReference = new WeakReference<DynamicFragment>(target);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DynamicFragment target = mFragmentReference.get();
			// Messages arriving after the fragment is collected or detached are dropped, because
			// showPlInput needs a live activity.
			if (target != null && target.isAdded()) {
				target.showPlInput(msg);
			}
		}
	}

	public static DynamicFragment newInstance() {

		Bundle args = new Bundle();

		DynamicFragment fragment = new DynamicFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must receive the tab badge updates, so attaching fails early if it
			// does not implement the listener.
			onNewTipsListener = (OnNewTipsListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					"Activity must implement OnNewTipsListener.");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(
				3, R.drawable.person_icon);

		accoutPrefHelper = AccountPreferenceHelper.newInstance();
		locPrefHelper = LocPreferenceHelper.newInstance();
		// Example: a logged-in user whose stored city is -1 (none) gets cityId 0, the same as a
		// logged-out user.
		if (!accoutPrefHelper.isUserLogined()) {
			cityId = 0;
		} else {
			cityId = locPrefHelper.getCurCityId(-1) != -1 ? locPrefHelper
					.getCurCityId(-1) : 0;
		}

		// Built here, before onCreateView, because initView hands it to the adapter.
		uiHandler = new UIHandler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and reused, so on a later onCreateView the views are not
		// rebuilt and the cache is not read again.
		if (mContainer == null) {
			mContainer = inflater.inflate(R.layout.fragment_dynamic, container,
					false);
			initView(mContainer);

			// Fills the list from cache first so something is shown before the network reply.
			new ReadCacheTask(this).execute();
		}
		return mContainer;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setLeftTitle();
		// The unread count and avatar are stored per account id, with 0 used as the fallback id.
		int newsCount = accoutPrefHelper.getDynamicMsgNum(
				accoutPrefHelper.getJid(0), 0);
		String path = accoutPrefHelper.getDynamicMsgAvatar(
				accoutPrefHelper.getJid(0), null);
		updateNoticeViews(newsCount, path);
		if (NetworkUtils.instance().isNetworkAvailable()) {
			requestData(true);
		}
	}

	private void initView(View view) {
		mTitleView = (TitleView) view.findViewById(R.id.tv_dync_title);
		mTitleView.mRightButtonIV.setOnClickListener(this);
		mTitleView.mLeftTitleTv.setOnClickListener(this);
		mTitleView.mTitleCenterTV.setOnClickListener(this);
		setLeftTitle();
		setCenterTitle(getString(R.string.dynamic_title_all),
				R.drawable.home_title_loc);

		mUpIv = (ImageView) view.findViewById(R.id.iv_dynamic_up);
		mUpIv.setOnClickListener(this);

		mNoticeLl = view.findViewById(R.id.ll_dynamic_notice);
		mNoticeLl.setOnClickListener(this);
		mPortraitIv = (ImageView) view.findViewById(R.id.iv_dynamic_notice);
		mNewsCountTv = (TextView) view.findViewById(R.id.tv_dynamic_notice);

		mListView = (MyListView) view.findViewById(R.id.listView);
		mEmptyView = (EmptyView) view.findViewById(R.id.emptyView);
		mListView.setEmptyView(mEmptyView);

		dyncAdapter = new DynamicAdapter(getActivity(), mList, screenWidth,
				uiHandler);
		mListView.setAdapter(dyncAdapter);
		MyListViewLoadUtils.checkListViewFooterVisiable(mListView, mList);
		mListView.setListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// The scroll-to-top button appears only once scrolling settles past the second
					// row.
					if (mListView.getFirstVisiblePosition() > 1) {
						mUpIv.setVisibility(View.VISIBLE);
					} else {
						mUpIv.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title: {
			// While the popup is open the title shows the up-arrow icon; the dismiss listener
			// below restores the normal icon.
			if (state == DynamicType.ALL) {
				setCenterTitle(getString(R.string.dynamic_title_all),
						R.drawable.home_title_loc_up);
			} else {
				setCenterTitle(getString(R.string.dynamic_title_fatie),
						R.drawable.home_title_loc_up);
			}

			// The popup and its listeners are built only once and reused on later title taps.
			if (mDynamicPopuWindow == null) {
				mDynamicPopuWindow = new DynamicPopuWindow(getActivity(),
						new DynamicPopuWindow.PopupCallBack() {

							@Override
							public void callBack(int position) {
								if (position == 0) {
									state = DynamicType.ALL;
									// Scrolls back to the top before refreshing so the refresh
									// header is visible.
									if (mListView.getFirstVisiblePosition() > 0) {
										mListView.smoothScrollToPosition(0);
									}
									mListView.askStartRefresh();
									MobclickAgent.onEvent(getActivity(),
											"dynamic_all");
								} else {
									// State switches to MINE even when the user is sent to log in;
									// the refresh only starts when loginIfNotLogined returns
									// false.
									state = DynamicType.MINE;
									if (!LoginActivity.loginIfNotLogined(
											getActivity(), true)) {
										mListView.askStartRefresh();
										MobclickAgent.onEvent(getActivity(),
												"dynamic_my_bbs");
									}
								}
							}
						});
				mDynamicPopuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						switch (state) {
						case ALL:
							setCenterTitle(
									getString(R.string.dynamic_title_all),
									R.drawable.home_title_loc);
							break;
						case MINE:
							setCenterTitle(
									getString(R.string.dynamic_title_fatie),
									R.drawable.home_title_loc);
							break;
						default:
							break;
						}
					}
				});
			}
			mDynamicPopuWindow.showPopupWindow(mTitleView);
		}
			break;
		case R.id.iv_dynamic_up:
			// Scrolls to the first data row, just past any header views.
			mListView.smoothScrollToPosition(mListView.getHeaderViewsCount());
			break;
		case R.id.ll_dynamic_notice:
		case R.id.tv_title_left:
			if (!LoginActivity.loginIfNotLogined(getActivity(), true)) {
				MsgListActivity.startNewsListActivityForResult(getActivity(),
						REQUEST_NEWSLIST_CODE);
				MobclickAgent.onEvent(getActivity(), "dynamic_message_list");
			}
			break;
		case R.id.iv_title_right_button:
			// Publishing needs both a logged-in user and a passed verification check; otherwise
			// nothing happens here.
			if (!LoginActivity.loginIfNotLogined(getActivity(), true)
					&& VerifyDialog.isVerifyPassed(getActivity())) {
				HouseSpeakActivity.startHouseSpeakActivityForResult(
						getActivity(), REQUEST_PUBLISH_CODE);
				MobclickAgent.onEvent(getActivity(), "dynamic_publish");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions include header views; subtracting them gives the mList index, and taps on
		// headers (negative index) are ignored.
		int pos = position - mListView.getHeaderViewsCount();
		if (pos >= 0) {
			DynamicDetailActivity.startDynamicDetailActivity(getActivity(),
					mList.get(pos), pos, null, false, false,
					REQUEST_DYNCDETAIL_CODE);
		}
	}

	@Override
	public void onRefresh() {
		// Offline refresh resets to page 1 so getCacheKey points at the first cached page, then
		// reloads it from cache.
		if (!NetworkUtils.instance().isNetworkAvailable()) {
			mCurrPage = 1;
			mList.clear();
			dyncAdapter.notifyDataSetChanged();
			new ReadCacheTask(DynamicFragment.this).execute();
		} else {
			requestData(true);
		}
	}

	@Override
	public void onLoadMore() {
		requestData(false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PUBLISH_CODE:
				mListView.askStartRefresh();
				break;
			case REQUEST_NEWSLIST_CODE:
				// Returning from the message list clears the unread state: the banner hides, the
				// stored count and avatar are reset, and the tab badge is cleared.
				mNoticeLl.setVisibility(View.GONE);
				accoutPrefHelper.putDynamicMsgNum(accoutPrefHelper.getJid(0), 0);
				accoutPrefHelper.putDynamicMsgAvatar(
						accoutPrefHelper.getJid(0), null);
				if (onNewTipsListener != null) {
					onNewTipsListener.onNewTips(MainTab.DYNAMIC.getIdx(), 0,
							false);
				}
				break;
			case REQUEST_DYNCDETAIL_CODE:
				updatePartlyView(data);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void updatePartlyView(Intent data) {
		if (data != null) {
			boolean isDel = data.getBooleanExtra("isDel", false);
			int position = data.getIntExtra("position", -1);
			// The position comes from the detail screen, so it is range-checked before mList is
			// touched.
			if (position >= 0 && position < mList.size()) {
				if (isDel) {
					mList.remove(position);
					dyncAdapter.notifyDataSetChanged();
				} else {
					DynamicItem bean = (DynamicItem) data
							.getSerializableExtra("dynamicItem");
					if (bean != null) {
						// The edited item from the detail screen replaces the old one at the same
						// index; a missing item leaves the list as is.
						mList.remove(position);
						mList.add(position, bean);
						dyncAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	private void setLeftTitle() {
		if (accoutPrefHelper.isUserLogined()) {
			mTitleView.mLeftTitleTv.setText(getString(R.string.session_title));
		} else {
			mTitleView.mLeftTitleTv.setText(getString(R.string.login_btn));
		}

	}

	private void setCenterTitle(String titleText, int titleRightDrawable) {
		mTitleView.setTitle(titleText);
		mTitleView.mTitleCenterTV.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				titleRightDrawable, 0);
	}

	private void requestData(final boolean isRefresh) {
		// Example: load-more with 20 items already loaded gives 20 / 10 + 1 = page 3, assuming
		// pages of 10 items.
		mCurrPage = 1;
		if (!isRefresh) {
			mCurrPage = mList.size() / 10 + 1;
		}

		// Re-read on every request so a login or city change since onCreate is used.
		if (!accoutPrefHelper.isUserLogined()) {
			cityId = 0;
		} else {
			cityId = locPrefHelper.getCurCityId(-1) != -1 ? locPrefHelper
					.getCurCityId(-1) : 0;
		}

		new CrmHttpTask().getBBSList(new HttpRequestBase.TaskCallBack() {

			@SuppressWarnings("unchecked")
			@Override
			public <T> void callback(T t) {
				// On refresh the old items are cleared only when the reply arrives, so they stay
				// visible while the request is running.
				if (isRefresh) {
					mList.clear();
					dyncAdapter.notifyDataSetChanged();
					mUpIv.setVisibility(View.GONE);
				}
				DynamicList dl = (DynamicList) t;
				if (dl.result == 0) {
					parseData(dl, false);
				} else {
					new ReadCacheTask(DynamicFragment.this).execute();
				}
			}
		}, cityId, state == DynamicType.ALL ? "0,1,2,4"
				: "0", mCurrPage, -1,
				state == DynamicType.ALL ? -1
						: accoutPrefHelper.getJid(-1));
		mEmptyView.setPromptText(getString(R.string.list_empty_prompt));
		mListView.setEmptyView(mEmptyView);

	}

	private void parseData(DynamicList dynamicList, boolean fromCache) {
		if (dynamicList == null) {
			// A null list means nothing was cached for this key; listViewDelays is passed true for
			// both flags.
			MyListViewLoadUtils.listViewDelays(mListView, mList, true, true);
		} else {
			List<DynamicItem> tempList = dynamicList.list;
			if (dynamicList.result == 0) {
				mListView.setVisibility(View.VISIBLE);
				if (tempList != null && tempList.size() > 0) {
					mList.addAll(tempList);
					dyncAdapter.notifyDataSetChanged();
				}
				if (!fromCache) {
					// Only network results are written to cache; data read from cache is not
					// written back.
					CacheManager.setCache(getCacheKey(), dynamicList);
				}
			}

			// A reply can arrive after the fragment is detached, so list footer and refresh state
			// are only touched while added.
			if (isAdded()) {
				if (!fromCache) {
					MyListViewLoadUtils.listViewDelays(mListView, mList,
							tempList == null || tempList.size() < 10, true);
				} else {
					mListView.stopRefresh();
					mListView.stopLoadMore();
				}
			}
		}
	}

	private String getCacheKey() {
		int versionCode = PackageUtils.getCurrentVersionCode();
		// Example: logged out, page 1, cityId 0, state ALL gives "dync_all_1_0_0_" followed by the
		// app version code; logged in, the key also carries the account id, so accounts do not
		// share cached pages.
		return accoutPrefHelper.isUserLogined() ? "dync_mine_" + mCurrPage
				+ "_" + cityId + "_" + state.ordinal() + "_"
				+ accoutPrefHelper.getJid(-1) + "_" + versionCode : "dync_all_"
				+ mCurrPage + "_" + cityId + "_" + state.ordinal() + "_"
				+ versionCode;
	}

	private void showPlInput(Message msg) {
		// The adapter sends arg1 as the mList index and obj as a CommentBean; the detail screen
		// opens with that comment and both flags set to true.
		switch (msg.what) {
		case REQUEST_DYNCDETAIL_CODE:
			CommentBean mHfCb = (CommentBean) msg.obj;
			DynamicDetailActivity.startDynamicDetailActivity(getActivity(),
					mList.get(msg.arg1), msg.arg1, mHfCb, true, true,
					REQUEST_DYNCDETAIL_CODE);
			break;
		}
	}

	/**
	 * Event-bus handler for the new-message notice; it updates the banner and reloads the feed.
	 */
	@Subscriber(tag = NEWS_DYNAMIC_TIPS)
	private void onReceiverNotics(DyncNoticeBean bean) {
		updateNoticeViews(bean.getTotal(), bean.getPath());
		mListView.askStartRefresh();
	}

	private void updateNoticeViews(int count, String path) {
		// A positive count shows the avatar and count and turns the tab badge on; zero or less
		// hides the banner and turns the badge off.
		if (count > 0) {
			imageLoader.displayImage(path, mPortraitIv, options);
			mNewsCountTv.setText(Html.fromHtml("<font color=\"#32A959\">"
					+ count + "</font> 条新消息"));
			mNoticeLl.setVisibility(View.VISIBLE);

			if (onNewTipsListener != null) {
				onNewTipsListener.onNewTips(MainTab.DYNAMIC.getIdx(), count,
						true);
			}

		} else {
			mNoticeLl.setVisibility(View.GONE);
			if (onNewTipsListener != null) {
				onNewTipsListener.onNewTips(MainTab.DYNAMIC.getIdx(), count,
						false);
			}
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Compared by reference; on logout the view returns to ALL with the default title, then
		// refreshes.
		if (data == LoginOutObservalbe.TAG) {
			state = DynamicType.ALL;
			setLeftTitle();
			setCenterTitle(getString(R.string.dynamic_title_all),
					R.drawable.home_title_loc);
			mListView.askStartRefresh();
		}

	};

	public enum DynamicType {
		ALL, MINE;
	}

	static class ReadCacheTask extends
			WeakAsyncTask<Void, Void, Void, DynamicFragment> {
		public ReadCacheTask(DynamicFragment target) {
			super(target);
		}

		@Override
		protected Void doInBackground(final DynamicFragment target,
				Void... params) {
			if (target != null) {
				// The cache is read off the UI thread, using the key built from the current page,
				// city and state.
				final Serializable seriObj = CacheManager.getCache(target
						.getCacheKey());
				final Activity activity = target.getActivity();
				// If the fragment has lost its activity the result is dropped, because parseData
				// touches views.
				if (activity != null) {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							target.parseData((DynamicList) seriObj, true);
						}
					});
				}
			}
			return null;
		}
	}
}
