/*
 * Lets the user look up a residential complex or business area by keyword and hands the chosen
 * name back to the screen that opened it. The static starter puts the house type into the "flag"
 * extra, and onCreate reads it before initView because every search sends it. Each edit of the
 * search box sends the whole current text to the server, and the matches fill a shared list behind
 * the adapter. The result carries "name" plus "hasArea": true when a listed entry is tapped, false
 * when the typed text itself is confirmed.
 */
package com.velvarex.android.agentrob.ui.activity.weshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.uploadhouse.AgentHouse;
import com.velvarex.android.agentrob.bean.uploadhouse.AreaHouses;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.adapter.weshop.LoupanAdapter;
import com.velvarex.lib.utils.KeyboardUtils;
import com.velvarex.lib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索小区/商圈界面
 * 
 */
public class SearchHouseActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/** 二手房和新房 */
	private AgentHouse.Type areaHouseType;
	/** 输入要搜索的楼盘名称 */
	private EditText mSearchEt;
	/** 清除按钮 */
	private ImageView mClearIv;
	/** 右上取消按钮 */
	private TextView mRightTv;
	/** 加载进度条 */
	private ProgressBar mProgressBar;
	/** 空布局 */
	private TextView emptyTy;
	/** 搜索列表 */
	private ListView mSearchLv;
	/** 搜索适配器 */
	private LoupanAdapter mAdapter;
	/** 搜索结果列表 */
	private List<Object> mSearchList;

	/**
	 *  打开搜索页面，需要手动设置页面标记
	 * 
	 * @param activity
	 * @param flag
	 *            页面标记
	 * @param requestCode 请求码
	 */
	public static void startSearchHouseActivity(Activity activity, AgentHouse.Type flag, int requestCode) {
		Intent intent = new Intent(activity, SearchHouseActivity.class);
		intent.putExtra("flag", flag);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_house);

		// Must be read before initView, since the watcher it installs can start a search that
		// calls ordinal() on this value.
		areaHouseType = (AgentHouse.Type) getIntent().getSerializableExtra("flag");

		initView();
	}

	private void initView() {
		mSearchEt = (EditText) findViewById(R.id.et_search_house);
		mClearIv = (ImageView) findViewById(R.id.iv_search_house_clear);
		mRightTv = (TextView) findViewById(R.id.tv_search_house_title_right);
		mRightTv.setOnClickListener(this);
		mProgressBar = (ProgressBar) findViewById(R.id.pb_search_house);
		emptyTy = (TextView) findViewById(R.id.tv_search_house_empty);
		mSearchLv = (ListView) findViewById(R.id.lv_search_house);
		mSearchList = new ArrayList<Object>();
		mAdapter = new LoupanAdapter(this, mSearchList);
		mSearchLv.setAdapter(mAdapter);
		mSearchLv.setOnScrollListener(mOnScrollListener);
		mSearchLv.setOnItemClickListener(this);
		
		// Any type other than NEW gets the second-hand hint.
		if(areaHouseType == AgentHouse.Type.NEW){
			mSearchEt.setHint(R.string.publish_houses_new_toast);
		}else{
			mSearchEt.setHint(R.string.publish_houses_old_toast);
		}
    	//监听关键字输入情况
        mSearchEt.addTextChangedListener(watcher);
        mClearIv.setOnClickListener(this);
	}

	/** 监听输入框关键字查询楼盘 */
	private TextWatcher watcher = new TextWatcher() {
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
			// Runs on every edit, including the change to an empty string, so clearing the box
			// also sends a search with an empty key.
			searchAreaHouses(mSearchEt.getText().toString());
			if(StringUtils.isVoid(mSearchEt.getText().toString())) {
				// 关键字为空，显示取消按钮
				mRightTv.setText(getString(R.string.default_cancel));
			}else {//显示完成按钮
				mRightTv.setText(getString(R.string.complete));
			}
		}
	};

	/**
	 * 搜索楼盘
	 * 
	 * @param key
	 */
	private void searchAreaHouses(final String key) {
		mProgressBar.setVisibility(View.VISIBLE);
		// 执行搜索楼盘关键字
		CrmHttpTask httpTask = new CrmHttpTask();
		// The type goes out as its enum position in text form, so reordering the constants of
		// AgentHouse.Type changes what the server receives.
		httpTask.getAreaHouses(key, String.valueOf(areaHouseType.ordinal()),  new HttpRequestBase.TaskCallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public <T> void callback(T res) {
				// 关键字已变化，忽略过期的结果
				if (!key.equals(mSearchEt.getText().toString())) {
					return;
				}
				mSearchList.clear();
				// A null reply is handled like an empty result: the empty notice is shown and the
				// list is hidden.
				if (res != null) {
					mSearchList.addAll((List<Object>) res);
					if(mSearchList.isEmpty()) {
						emptyTy.setVisibility(View.VISIBLE);
						mSearchLv.setVisibility(View.GONE);
					}else {
						emptyTy.setVisibility(View.GONE);
						mSearchLv.setVisibility(View.VISIBLE);
					}
				} else {
					emptyTy.setVisibility(View.VISIBLE);
					mSearchLv.setVisibility(View.GONE);
				}
				mAdapter.notifyDataSetChanged();
				mProgressBar.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search_house_title_right: {// 取消、完成按钮
			// With text present, the typed name is returned with hasArea false; with an empty box
			// the screen closes without setting a result, so the caller gets the default cancelled
			// result.
			if(!StringUtils.isVoid(mSearchEt.getText().toString())){
				Intent intent = new Intent();
	            intent.putExtra("name", mSearchEt.getText().toString());
				intent.putExtra("hasArea", false);
	            setResult(Activity.RESULT_OK, intent);
	            finish();
			}
			finish();
		}break;
		case R.id.iv_search_house_clear: {// 清除按钮
			if(!StringUtils.isVoid(mSearchEt.getText().toString())){
				// Clearing the text fires the watcher, which searches for the empty key and
				// switches the right button back to cancel; that search's reply can refill the
				// list after it is emptied here.
				mSearchEt.setText("");
				// 清空搜索结果列表
				mSearchList.clear();
				mAdapter.notifyDataSetChanged();
				mRightTv.setText(getString(R.string.default_cancel));
			}
		}break;
		default:
			break;
		}
	}
	
	/** 搜索列表滚动隐藏软键盘 */
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fires on every scroll state change, so starting to drag the list dismisses the
			// keyboard.
			KeyboardUtils.hideSoftInput(SearchHouseActivity.this);
		};
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {};
	};
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
        // Every item in the list must be an AreaHouses, because the server reply is added to the
        // list unchecked.
        intent.putExtra("name", ((AreaHouses)mSearchList.get(position)).bname);
		intent.putExtra("hasArea", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
	}
}
