/*
 * Lets the user pick a bank branch for a given city code and bank code, and returns the chosen
 * branch string to the caller as an activity result. Each change in the search field calls
 * searchBranch, which empties the shared list, asks WalletHttpTask for matching branches and fills
 * the list from the callback. A sequence counter lets only the newest request's reply fill the
 * list. Tapping a row returns that string under the "branch" extra with RESULT_OK and finishes;
 * the back button finishes without a result.
 */
package com.velvarex.android.agentrob.ui.activity.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.wallet.BranchOfBank;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.http.WalletHttpTask;
import com.velvarex.android.agentrob.ui.adapter.wallet.BranchBankAdapter;
import com.velvarex.android.agentrob.utils.NetworkUtils;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.lib.utils.KeyboardUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BranchListActivity extends GestureControlActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView mBackIv;
	private ImageView mSearchIv;
	private EditText mSearchEt;
	private ImageButton mDelIb;
	private TextView mNoResultTv;
	private ListView mBranchLv;

	/**
	 * Backing store shared with mAdapter: searchBranch clears it before each request and the
	 * callback appends to it, and onItemClick reads the tapped row from it by position.
	 */
	private List<String> list;
	private BranchBankAdapter mAdapter;

	private String cityCode;
	private String bankCode;
	/**
	 * Raised by each searchBranch call; a reply whose captured seq differs from it belongs to an
	 * older search and is ignored. E.g. typing "a" then "ab" gives seq 1 and 2, so a late reply
	 * for seq 1 is dropped.
	 */
	private int mSearchSeq;

	/**
	 * Starts this screen with request code 113, so the caller gets the chosen branch in
	 * onActivityResult.
	 */
	public static void startBranchListActivity(Activity activity,
			String cityCode, String bankCode) {
		Intent intent = new Intent(activity, BranchListActivity.class);
		intent.putExtra("cityCode", cityCode);
		intent.putExtra("bankCode", bankCode);
		activity.startActivityForResult(intent, 113);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_branchlist);
		initView();
	}

	private void initView() {
		cityCode = getIntent().getStringExtra("cityCode");
		bankCode = getIntent().getStringExtra("bankCode");
		// Both codes are sent with every branch query. finish() only schedules the close, so the
		// setup below still runs.
		if (StringUtils.isVoid(cityCode) || StringUtils.isVoid(bankCode)) {
			finish();
		}

		mBackIv = (ImageView) findViewById(R.id.iv_branch_back);
		mSearchIv = (ImageView) findViewById(R.id.iv_branch_search);
		mSearchEt = (EditText) findViewById(R.id.et_branch_search);
		mDelIb = (ImageButton) findViewById(R.id.ibtn_branch_del);
		mNoResultTv = (TextView) findViewById(R.id.tv_branch_noresult);
		mBranchLv = (ListView) findViewById(R.id.lv_branch);

		list = new ArrayList<String>();
		mAdapter = new BranchBankAdapter(this, list);
		mBranchLv.setAdapter(mAdapter);

		mBackIv.setOnClickListener(this);
		mDelIb.setOnClickListener(this);
		mBranchLv.setOnItemClickListener(this);
		mSearchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String string = mSearchEt.getText().toString();
				// Non-empty text swaps the search icon for the clear button and queries with that
				// text. Empty text restores the icon, hides the no-result note and repeats the
				// empty-address query used at startup.
				if (!StringUtils.isVoid(string)) {
					mSearchIv.setVisibility(View.GONE);
					mDelIb.setVisibility(View.VISIBLE);
					searchBranch(string);
				} else {
					mNoResultTv.setVisibility(View.GONE);
					mSearchIv.setVisibility(View.VISIBLE);
					mDelIb.setVisibility(View.INVISIBLE);
					searchBranch("");
				}
			}
		});
		// First load, using an empty address.
		searchBranch("");
		mBranchLv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change of scroll state, including the start of a drag, closes the soft
				// keyboard.
				KeyboardUtils.hideSoftInput(BranchListActivity.this);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private void searchBranch(String bankAddr) {
		// Incremented before the request so the callback can compare its own seq with the latest
		// one.
		final int seq = ++mSearchSeq;
		// The list is emptied at once, even when offline, so rows from an earlier query are not
		// shown during a new one.
		list.clear();
		mAdapter.notifyDataSetChanged();
		if (!NetworkUtils.instance().isNetworkAvailable()) {
			ToastUtil.showLongMsg(BranchListActivity.this,
					getString(R.string.notice_netword_inavailable));
		} else {
			findViewById(R.id.pb_branch_search).setVisibility(View.VISIBLE);
			WalletHttpTask httpTask = new WalletHttpTask();
			httpTask.getCardAddress(new HttpRequestBase.TaskCallBack() {

				@Override
				public <T> void callback(T t) {
					// The spinner is hidden for every reply, including a stale one, before the seq
					// check.
					findViewById(R.id.pb_branch_search).setVisibility(
							View.INVISIBLE);
					if (seq != mSearchSeq) {
						return;
					}
					BranchOfBank branchOfBank = (BranchOfBank) t;
					// Result 0 with rows appends them. Result 0 with no rows, or any non-zero
					// result, shows the no-result note, but only while the list is still empty.
					if (branchOfBank.result == 0) {
						if (branchOfBank.cardArray == null
								|| branchOfBank.cardArray.size() == 0) {
							if (list != null && list.size() == 0) {
								mNoResultTv.setVisibility(View.VISIBLE);
							}
						} else {
							mNoResultTv.setVisibility(View.GONE);
							list.addAll(branchOfBank.cardArray);
							mAdapter.notifyDataSetChanged();
						}
					} else {
						if (list != null && list.size() == 0) {
							mNoResultTv.setVisibility(View.VISIBLE);
						}
					}
				}
			}, cityCode, bankCode, bankAddr);
		}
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_branch_back:
			finish();
			break;
		case R.id.ibtn_branch_del:
			mSearchEt.setText("");
			mNoResultTv.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(BranchListActivity.this,
				BindBankCardStepTwoActivity.class);
		intent.putExtra("branch", list.get(position));
		BranchListActivity.this.setResult(Activity.RESULT_OK, intent);
		BranchListActivity.this.finish();
	}

}
