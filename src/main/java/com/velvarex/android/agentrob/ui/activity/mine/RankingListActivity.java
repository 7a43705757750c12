/*
 * Shows a 30-day agent ranking chosen by one of four buttons (city reports, city viewings, company
 * reports, company viewings), held as operType 0 to 3. Each request sends operType and the stored
 * city id to getRankList, and the callback splits the result in two. The first three entries fill
 * a podium header view, and any further entries fill mList, which backs the list adapter.
 * Pull-to-refresh repeats the request with the current operType, load-more is turned off, and the
 * button colours mark the active choice.
 */
package com.velvarex.android.agentrob.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.mine.RankCusBean;
import com.velvarex.android.agentrob.bean.mine.RankListBean;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.adapter.mine.RankingListAdapter;
import com.velvarex.android.agentrob.ui.widget.EmptyView;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 排名榜（排行）
 */
public class RankingListActivity extends BaseActivity implements MyListView.IListViewListener, View.OnClickListener {

	/** 标题栏 */
	private TitleView mTitleView;
	private EmptyView mEmptyView;
	private MyListView mListView;
	private RankingListAdapter mAdapter;
	/**
	 * Shared with mAdapter by reference; the callback clears and refills it in place and then
	 * calls notifyDataSetChanged, so the adapter never needs a new list.
	 */
	private List<RankCusBean> mList;

	private Button cityBtn, cityLookBtn, firmBtn, firmLookBtn;// 按钮
	private View mTopView;
	/**
	 * 排行榜前三名布局
	 */
	private LinearLayout firstLl, secondLl, thirdLl;
	private ImageView firstIv, secondIv, thirdIv;
	private TextView firstRankTv, secondRankTv, thirdRankTv, firstNameTv, secondNameTv, thirdNameTv;
	private TextView firstNumTv, secondNumTv, thirdNumTv, firstFirmTv, secondFirmTv, thirdFirmTv, timeTv;//一、二、三名的头像、排名、姓名、公司、报备量
	private LoadingDialog mLoadingDialog;

	/**
	 * Records when the most recent request started; it is reset on every call to requestDate.
	 */
	private long mStartLoadDataTime;
	/**
	 * Selected ranking category, 0 to 3 as in setButtnBack; onRefresh reuses it so a pull keeps
	 * the current tab.
	 */
	private int operType = 0;

	public static final void startRankingListActivity(Activity act) {
		Intent intent = new Intent(act, RankingListActivity.class);
		act.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking_list);
		initView();
		// Created after initView but before requestDate, because requestDate shows this dialog on
		// its first line.
		mLoadingDialog = new LoadingDialog(this, true);
		requestDate(false, operType);

	}

	private void initView() {

		mTitleView = (TitleView) findViewById(R.id.tv_ranking_list_title);
		mTitleView.setLeftToBack(this);
		mEmptyView = (EmptyView) findViewById(R.id.ev_ranking_empty);
		mListView = (MyListView) findViewById(R.id.lv_ranking_list);
		mListView.setListViewListener(this);
		mListView.setPullRefreshEnable(true);
		// Only pull-to-refresh is enabled, which is why onLoadMore has an empty body.
		mListView.setPullLoadEnable(false);
		mListView.setFooterDividersEnabled(false);
		// Pauses image loading while the list scrolls and while it flings, so avatars load only
		// once scrolling stops.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

		mList = new ArrayList<RankCusBean>();
		mAdapter = new RankingListAdapter(this, mList, R.drawable.person_icon);
		mListView.setAdapter(mAdapter);

		cityBtn = (Button) findViewById(R.id.btn_rank_list_city);
		cityLookBtn = (Button) findViewById(R.id.btn_rank_list_city_look);
		firmBtn = (Button) findViewById(R.id.btn_rank_list_firm);
		firmLookBtn = (Button) findViewById(R.id.btn_rank_list_firm_look);
		cityBtn.setOnClickListener(this);
		cityLookBtn.setOnClickListener(this);
		firmBtn.setOnClickListener(this);
		firmLookBtn.setOnClickListener(this);

		// Inflated without a parent and kept hidden until a response contains at least one entry.
		mTopView = LayoutInflater.from(this).inflate(R.layout.view_rank_head, null);
		mTopView.setVisibility(View.GONE);
		firstLl = (LinearLayout) mTopView.findViewById(R.id.ll_rank_head_one);
		firstIv = (ImageView) mTopView.findViewById(R.id.iv_rank_head_first);
		firstRankTv = (TextView) mTopView.findViewById(R.id.tv_rank_head_rank_first);
		firstNameTv = (TextView) mTopView.findViewById(R.id.tv_rank_head_name_first);
		firstFirmTv = (TextView) mTopView.findViewById(R.id.tv_rank_head_firm_first);
		firstNumTv = (TextView) mTopView.findViewById(R.id.tv_rank_head_number_first);
		// The rank labels are fixed; only the avatar, name, company and count change per response.
		firstRankTv.setText("1");
		secondLl = (LinearLayout) mTopView.findViewById(R.id.ll_rank_head_two);
		secondIv = (ImageView) mTopView.findViewById(R.id.iv_rank_head_second);
		secondRankTv = (TextView) mTopView.findViewById(R.id.tv_rank_head_rank_second);
		secondNameTv = (TextView) mTopView.findViewById(R.id.tv_rank_head_name_second);
		secondFirmTv = (TextView) mTopView.findViewById(R.id.tv_rank_head_firm_second);
		secondNumTv = (TextView) mTopView.findViewById(R.id.tv_rank_head_number_second);
		secondRankTv.setText("2");
		thirdLl = (LinearLayout) mTopView.findViewById(R.id.ll_rank_head_three);
		thirdIv = (ImageView) mTopView.findViewById(R.id.iv_rank_head_third);
		thirdRankTv = (TextView) mTopView.findViewById(R.id.tv_rank_head_rank_third);
		thirdNameTv = (TextView) mTopView.findViewById(R.id.tv_rank_head_name_third);
		thirdFirmTv = (TextView) mTopView.findViewById(R.id.tv_rank_head_firm_third);
		thirdNumTv = (TextView) mTopView.findViewById(R.id.tv_rank_head_number_third);
		thirdRankTv.setText("3");
		timeTv = (TextView) mTopView.findViewById(R.id.tv_rank_head_time);
		// Both ends use the MM.dd pattern, so the label shows a two-digit month and day range
		// ending today.
		timeTv.setText("最近30天(" + getTimeBefore() + "-" + getTodayDate() + ")");

		// Passing false makes the header unselectable; it sits at position 0, so list positions
		// are one ahead of mList indexes.
		mListView.addHeaderView(mTopView, null, false);

	}

	/**
	 * 获取30天前的日期
	 * 
	 * @return
	 */
	private String getTimeBefore() {
		Calendar cal = Calendar.getInstance();
		// Calendar.add carries across month and year boundaries, so a date early in the year
		// yields one from the previous December.
		cal.add(Calendar.DATE, -30);
		SimpleDateFormat sf = new SimpleDateFormat("MM.dd");
		String str = sf.format(cal.getTime());
		return str;
	}

	/**
	 * 获取当日日期
	 * 
	 * @return
	 */
	private String getTodayDate() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sf = new SimpleDateFormat("MM.dd");
		String str = sf.format(cal.getTime());
		return str;
	}

	/**
	 * 请求数据
	 */
	private void requestDate(boolean isRefresh, int type) {
		mStartLoadDataTime = System.currentTimeMillis();
		// The refresh header animation starts only for pull-to-refresh; the loading dialog is
		// shown for every request.
		if (isRefresh && mListView != null) {
			mListView.startRefresh();
		}
		mLoadingDialog.show();
		// The result depends on both the category type and the city id stored in account
		// preferences.
		new CrmHttpTask().getRankList(type, AccountPreferenceHelper.newInstance().getCityId(0), new HttpRequestBase.TaskCallBack() {

			@Override
			public <T> void callback(T obj) {
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				// On a null response the dialog still closes, but the refresh header is not
				// stopped and the list and header keep their previous content.
				if (obj != null) {
					if (obj != null) {
						mListView.stopRefresh();
					}
					RankListBean bean = (RankListBean) obj;
					if (bean != null) {
						// The list is cleared first so that a new category never mixes with the
						// old one.
						mList.clear();
						// Above three entries, the whole list is copied and index 0 is removed
						// three times, which drops the top three that the header shows; for
						// example, number 5 leaves entries four and five in the list. With three
						// or fewer, the list stays empty.
						if (bean.number > 3) {
							mList.addAll(bean.rankCus);
							mList.remove(0);
							mList.remove(0);
							mList.remove(0);
						}
						mAdapter.notifyDataSetChanged();
						// The header shows whenever rankCus has any entries, even when all of them
						// fit in the podium.
						mTopView.setVisibility(bean.rankCus.size() > 0 ? View.VISIBLE : View.GONE);

						// number picks how many podium slots to fill, and rankCus must hold at
						// least that many entries for the get calls. For example, number 2 fills
						// first and second and hides third, and 0 or less hides all three.
						if (bean.number >= 3) {//小于3时，显示对应的前几名即可
							firstLl.setVisibility(View.VISIBLE);
							secondLl.setVisibility(View.VISIBLE);
							thirdLl.setVisibility(View.VISIBLE);
							setShowTop(bean.rankCus.get(0), firstIv, firstNameTv, firstFirmTv, firstNumTv);
							setShowTop(bean.rankCus.get(1), secondIv, secondNameTv, secondFirmTv, secondNumTv);
							setShowTop(bean.rankCus.get(2), thirdIv, thirdNameTv, thirdFirmTv, thirdNumTv);
						} else if (bean.number == 2) {
							firstLl.setVisibility(View.VISIBLE);
							secondLl.setVisibility(View.VISIBLE);
							thirdLl.setVisibility(View.GONE);
							setShowTop(bean.rankCus.get(0), firstIv, firstNameTv, firstFirmTv, firstNumTv);
							setShowTop(bean.rankCus.get(1), secondIv, secondNameTv, secondFirmTv, secondNumTv);
						} else if (bean.number == 1) {
							firstLl.setVisibility(View.VISIBLE);
							secondLl.setVisibility(View.GONE);
							thirdLl.setVisibility(View.GONE);
							setShowTop(bean.rankCus.get(0), firstIv, firstNameTv, firstFirmTv, firstNumTv);
						} else {
							firstLl.setVisibility(View.GONE);
							secondLl.setVisibility(View.GONE);
							thirdLl.setVisibility(View.GONE);

						}
					}

					// The empty view appears only when rankCus has no entries, so a list of one to
					// three entries shows just the header.
					mEmptyView.setVisibility((!bean.rankCus.isEmpty()) ? View.GONE : View.VISIBLE);
				}

			}
		});
	}

	/**
	 * 设置顶部显示
	 * 
	 * @param bean
	 * @param iconIv
	 * @param nameTv
	 * @param firmTv
	 * @param numTv
	 */
	private void setShowTop(RankCusBean bean, ImageView iconIv, TextView nameTv, TextView firmTv, TextView numTv) {
		// Loads the avatar from personpath into the slot's image view, using the display options
		// built by ImageLoaderHelper.
		ImageLoader.getInstance().displayImage(bean.personpath, iconIv,
				ImageLoaderHelper.buildDisplayIconForMineIcon(this, 2));

		nameTv.setText(bean.trueName);
		firmTv.setText(bean.agentName);
		// Shows the entry's own number field, which is separate from the response-level count used
		// to size the podium.
		numTv.setText(bean.number + "");
	}

	@Override
	public void onRefresh() {
		// Keeps the current category, so refreshing reloads the tab already on screen.
		requestDate(true, operType);

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_rank_list_city:// 全市报备量
			// operType is set before requestDate and setButtnBack, so a later pull-to-refresh
			// reloads this same category.
			operType = 0;
			requestDate(false, operType);
			setButtnBack(0);
			// Each button also logs its own analytics event name through MobclickAgent.
			MobclickAgent.onEvent(RankingListActivity.this, "mine_rank_city_baobei");
			break;
		case R.id.btn_rank_list_city_look:// 全市带看量
			operType = 1;
			requestDate(false, operType);
			setButtnBack(1);
			MobclickAgent.onEvent(RankingListActivity.this, "mine_rank_city_look");
			break;
		case R.id.btn_rank_list_firm:// 公司报备量
			operType = 2;
			requestDate(false, operType);
			setButtnBack(2);
			MobclickAgent.onEvent(RankingListActivity.this, "mine_rank_firm_baobei");
			break;
		case R.id.btn_rank_list_firm_look:// 公司带看量
			operType = 3;
			requestDate(false, operType);
			setButtnBack(3);
			MobclickAgent.onEvent(RankingListActivity.this, "mine_rank_firm_look");
			break;
		default:
			break;
		}

	}

	/**
	 * 设置按钮背景
	 * 
	 * @param operType
	 *            0：全市，1：全市带看，2：公司，3：公司带看
	 */
	private void setButtnBack(int operType) {
		// The selected button gets a white background with green text, and the other three get
		// green with white text. Any value outside 0 to 3 leaves all colours unchanged.
		switch (operType) {
		case 0:
			cityBtn.setBackgroundColor(getResources().getColor(R.color.white));
			cityBtn.setTextColor(getResources().getColor(R.color.green));
			cityLookBtn.setBackgroundColor(getResources().getColor(R.color.green));
			cityLookBtn.setTextColor(getResources().getColor(R.color.white));
			firmBtn.setBackgroundColor(getResources().getColor(R.color.green));
			firmBtn.setTextColor(getResources().getColor(R.color.white));
			firmLookBtn.setBackgroundColor(getResources().getColor(R.color.green));
			firmLookBtn.setTextColor(getResources().getColor(R.color.white));
			break;
		case 1:
			cityBtn.setBackgroundColor(getResources().getColor(R.color.green));
			cityBtn.setTextColor(getResources().getColor(R.color.white));
			cityLookBtn.setBackgroundColor(getResources().getColor(R.color.white));
			cityLookBtn.setTextColor(getResources().getColor(R.color.green));
			firmBtn.setBackgroundColor(getResources().getColor(R.color.green));
			firmBtn.setTextColor(getResources().getColor(R.color.white));
			firmLookBtn.setBackgroundColor(getResources().getColor(R.color.green));
			firmLookBtn.setTextColor(getResources().getColor(R.color.white));
			break;
		case 2:
			cityBtn.setBackgroundColor(getResources().getColor(R.color.green));
			cityBtn.setTextColor(getResources().getColor(R.color.white));
			cityLookBtn.setBackgroundColor(getResources().getColor(R.color.green));
			cityLookBtn.setTextColor(getResources().getColor(R.color.white));
			firmBtn.setBackgroundColor(getResources().getColor(R.color.white));
			firmBtn.setTextColor(getResources().getColor(R.color.green));
			firmLookBtn.setBackgroundColor(getResources().getColor(R.color.green));
			firmLookBtn.setTextColor(getResources().getColor(R.color.white));
			break;
		case 3:
			cityBtn.setBackgroundColor(getResources().getColor(R.color.green));
			cityBtn.setTextColor(getResources().getColor(R.color.white));
			cityLookBtn.setBackgroundColor(getResources().getColor(R.color.green));
			cityLookBtn.setTextColor(getResources().getColor(R.color.white));
			firmBtn.setBackgroundColor(getResources().getColor(R.color.green));
			firmBtn.setTextColor(getResources().getColor(R.color.white));
			firmLookBtn.setBackgroundColor(getResources().getColor(R.color.white));
			firmLookBtn.setTextColor(getResources().getColor(R.color.green));
			break;
		default:
			break;
		}

	}
}
