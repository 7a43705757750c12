/*
 * Searches either agent outlets or area house names, chosen by the SearchType extra, and returns
 * the picked item to the caller as a result. Each edit of the search box sends a request through
 * CrmHttpTask. A sequence number lets only the newest response refill mObjList, the list shared
 * with SearchAdapter. Tapping a row returns its name, plus its gid for outlets. When an outlet
 * search finds nothing, an add button opens AddFirmActivity, and that screen's result is passed on
 * as if an outlet had been picked.
 */
package com.velvarex.android.agentrob.ui.activity.uploadhouse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.uploadhouse.AgentHouse;
import com.velvarex.android.agentrob.bean.uploadhouse.AreaHouses;
import com.velvarex.android.agentrob.bean.uploadhouse.OutletBean;
import com.velvarex.android.agentrob.bean.uploadhouse.SearchOutletBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.mine.AddFirmActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.lib.utils.EditTextUtils;
import com.velvarex.lib.utils.KeyboardUtils;
import com.velvarex.lib.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SearchListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Request code for AddFirmActivity; its result is handled in onActivityResult.
	 */
	public final static int REQUEST_ADD_OUTLET = 101;
	/**
	 * Holds OutletBean or AreaHouses objects depending on the search type. SearchAdapter and
	 * onItemClick both index this same list.
	 */
	private List<Object> mObjList;
	private SearchAdapter mAdapter;
	private ListView mListView;
	private EditText searchEt;
	private ImageButton cancelBtn;
	private TextView cancelTv;
	private TextView mSearchEmptyTv;
	private Button mAddBtn;
	private SearchType type;
	private TitleView mTitleView;
	private AgentHouse.Type areaHouseType;
	/**
	 * Raised by one for each request sent. A callback whose captured number differs from the
	 * current value belongs to an older request and is ignored.
	 */
	private int mSearchSeq;
	/**
	 * Any change of scroll state hides the soft keyboard so the list can be read.
	 */
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			KeyboardUtils.hideSoftInput(SearchListActivity.this);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};
	
	public enum SearchType {
		OUTLET, AREA_HOUSE
	}

	/**
	 * Outlet mode: puts the firm id but no "flag", so areaHouseType stays null in this mode.
	 */
	public static void startSearchListActivity(Activity activity, SearchType type, int agentId, int requestCode) {
		Intent outletIntent = new Intent(activity, SearchListActivity.class);
		outletIntent.putExtra("firmId", agentId);
		outletIntent.putExtra("type", type);
		activity.startActivityForResult(outletIntent, requestCode);
	}
	
    /**
     * Area house mode: puts no "firmId", so searchOutlet would fall back to 0.
     */
    public static void startSearchAreaHouseActivity(Activity activity, SearchType type, AgentHouse.Type flag, int requestCode) {
        Intent outletIntent = new Intent(activity, SearchListActivity.class);
        outletIntent.putExtra("flag", flag);
        outletIntent.putExtra("type", type);
        activity.startActivityForResult(outletIntent, requestCode);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = (SearchType)getIntent().getSerializableExtra("type");
		areaHouseType = (AgentHouse.Type) getIntent().getSerializableExtra("flag");
		setContentView(R.layout.activity_select_outlet);
		createView();
		initTitleText();
		// The empty keyword loads an initial list before the user types.
		searchRequest("");
	}

	private void createView() {
		mTitleView = (TitleView) findViewById(R.id.tv_select_outlet_title);
		mTitleView.setLeftToBack(this);
		// The right title icon opens the dialer with the support phone number filled in;
		// ACTION_DIAL does not place the call itself.
		mTitleView.mRightButtonIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent phoneIntent = new Intent(
		                "android.intent.action.DIAL", 
		                Uri.parse("tel:" + getResources().getString(R.string.about_us_phone)));
				startActivity(phoneIntent);
			}
		});
		searchEt = (EditText) findViewById(R.id.et_search_outlet);
		searchEt.addTextChangedListener(watcher);
		cancelBtn = (ImageButton) findViewById(R.id.iv_clear_search_outlet);
		cancelTv = (TextView) findViewById(R.id.tv_search_outlet_button);
		mObjList = new ArrayList<Object>();
		mListView = (ListView) findViewById(R.id.lv_select_outlet);
		mAdapter = new SearchAdapter(this, mObjList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(mOnScrollListener);
		mSearchEmptyTv = (TextView) findViewById(R.id.tv_select_outlet_null);
		mAddBtn = (Button) findViewById(R.id.btn_select_outlet_add);
		mAddBtn.setOnClickListener(this);
		// Empties the shown results without changing the search text.
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mObjList.clear();
				mAdapter.notifyDataSetChanged();
			}
		});
		
		// When the clear button is pressed, hides the add button and empty message and shows the
		// list again. Clearing non-empty text also fires the watcher, which sends a new
		// empty-keyword search.
		EditTextUtils.bindCleaner(searchEt, cancelBtn, null, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mAddBtn.setVisibility(View.GONE);
				mSearchEmptyTv.setVisibility(View.GONE);
				searchEt.getEditableText().clear();
				mListView.setVisibility(View.VISIBLE);
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_outlet_add:
			// Passes the typed text to AddFirmActivity so the new firm can start from it.
			AddFirmActivity.startAddFirmActivity(this, 1, searchEt.getText().toString(), REQUEST_ADD_OUTLET);
			MobclickAgent.onEvent(this, "outlet_select_edit");
			break;
		default:break;
		}
	}

	private void initTitleText() {
		// Only area house mode changes the title: NEW and OLD each get their own string. Outlet
		// mode keeps the layout's title.
		switch (type) {
		case AREA_HOUSE:
		    switch (areaHouseType) {
            case NEW:
                mTitleView.setTitle(R.string.publish_houses_name_ex);
                break;
            case OLD:
                mTitleView.setTitle(R.string.publish_village_ex);
            default:
                break;
		    }
		default:
			break;
		}
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int a, int b, int c) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int a, int b, int c) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each edit sends a new request. Only the response to the latest request replaces
			// the list contents.
			searchRequest(searchEt.getText().toString());
		}
	};

	/**
	 * Shows the progress bar. Only the callback of the newest request hides it again.
	 */
	private void searchRequest(String keyword) {
		findViewById(R.id.pb_search).setVisibility(View.VISIBLE);
		switch (type) {
		case OUTLET:
			// An empty outlet keyword is sent as a single space with isNeedEmpty false. An empty
			// result then keeps the list visible instead of offering to add a firm.
			if (StringUtils.isVoid(keyword)) {
				searchOutlet(" ", false);
			} else {
				searchOutlet(keyword, true);
			}
			break;
		case AREA_HOUSE:
			searchAreaHouses(keyword.trim());
			break;
		default:
			break;
		}
	}
	
	
	private void searchAreaHouses(String keyword) {
		// The sequence number is captured per request. If "a" and then "ab" are typed, requests 1
		// and 2 are sent; a late reply to request 1 sees mSearchSeq 2 and is dropped.
		final int seq = ++mSearchSeq;
		new CrmHttpTask()
                .getAreaHouses(keyword, String.valueOf(areaHouseType.ordinal()), new HttpRequestBase.TaskCallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public <T> void callback(T t) {
				if (seq != mSearchSeq) return;
				mObjList.clear();
				if (t != null) {
					mObjList.addAll((Collection<? extends Object>) t);
				}
				mAdapter.notifyDataSetChanged();
				findViewById(R.id.pb_search).setVisibility(View.GONE);
			}
		});
	}

	private void searchOutlet(String keyword, final boolean isNeedEmpty) {
		// Uses the firm id from the start intent, or 0 when it was not given.
		int firmId = getIntent().getIntExtra("firmId", 0);
		final int seq = ++mSearchSeq;
		new CrmHttpTask().getOutlet(keyword, 
				firmId, 
				new HttpRequestBase.TaskCallBack() {
					@Override
					public <T> void callback(T t) {
						if (seq != mSearchSeq) return;
						SearchOutletBean bean = (SearchOutletBean) t;
						mObjList.clear();
						// Rows are shown only when the response's result code is 0 and it carries
						// a company list; in every other case the list stays empty.
						if (bean != null && bean.getResult() == 0 && bean.getAgentcompany() != null) {
							mObjList.addAll(bean.getAgentcompany());
						}
						
						// A typed search with no hits hides the list and offers to add a firm,
						// naming the current search text in the message.
						if (isNeedEmpty && mObjList.size() == 0) {
							mListView.setVisibility(View.GONE);
							mAddBtn.setVisibility(View.VISIBLE);
							mSearchEmptyTv.setVisibility(View.VISIBLE);
							mSearchEmptyTv.setText(getString(R.string.approve_search_null, searchEt.getText().toString()));
						}else {
							mListView.setVisibility(View.VISIBLE);
							mAddBtn.setVisibility(View.GONE);
							mSearchEmptyTv.setVisibility(View.GONE);
						}
						mAdapter.notifyDataSetChanged();
						findViewById(R.id.pb_search).setVisibility(View.GONE);
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		KeyboardUtils.hideSoftInput(this);
		Intent intent = new Intent();
		Object object = mObjList.get(arg2);
		if(object instanceof OutletBean) {
			intent.putExtra("outlet", ((OutletBean) object).getCompanyName());
			intent.putExtra("outletId", ((OutletBean)object).getGid());
		}else if(object instanceof AreaHouses) {
			intent.putExtra("bname", ((AreaHouses) object).bname);
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Hides the keyboard before leaving, so it does not stay open over the previous screen.
		KeyboardUtils.hideSoftInput(this);
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so the analytics library can track the time spent on
		// this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Shows one name per row from the list it shares with the activity, using getCompanyName for
	 * outlets and bname for area houses.
	 */
	public class SearchAdapter extends BaseAdapter {

		private Context context;
		private List<Object> mList;

		private SearchAdapter(Context context, List<Object> list) {
			this.context = context;
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		/**
		 * The activity reads mObjList itself in onItemClick and never goes through getItem.
		 */
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Inflates a row only when no recycled view is offered; a recycled view just has its
			// text replaced.
			if (convertView == null) {
				view = LayoutInflater.from(context).inflate(R.layout.search_item, null);
			}
			TextView text = (TextView) view.findViewById(R.id.tv_search_name);
			Object object = mList.get(position);
			if(object instanceof OutletBean) {
				text.setText(((OutletBean)mList.get(position)).getCompanyName());
			}else if(object instanceof AreaHouses) {
				text.setText(((AreaHouses)mList.get(position)).bname);
			}
			return view;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When AddFirmActivity reports success, its "name" is returned as "outlet" with outletId
		// 0, the same extras a list pick gives. The screen then closes.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_ADD_OUTLET) {
				Intent intent = new Intent();
				intent.putExtra("outlet", data.getStringExtra("name"));
				intent.putExtra("outletId", 0);
				setResult(RESULT_OK, intent);
				KeyboardUtils.hideSoftInput(SearchListActivity.this);
				finish();
			}
		}
	}
}
