/*
 * Shows the user's exchanged customers as a paged list fetched from the server, and lets the user
 * select entries and delete them. initView reads the launch extras, builds the views, registers
 * the broadcast receiver and asks for page 1. Each response appends rows and recomputes the
 * deletable set in initDel. Selection changes come from the select-all icon, from row taps routed
 * through mHandler, or from the adapter, and they keep num and ids in step. After a deletion,
 * delCustom clears the list and reloads from page 1. A broadcast carrying an id marks that row as
 * status 2.
 */
package com.velvarex.android.agentrob.ui.activity.change;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.exchange.CustomChangeBean;
import com.velvarex.android.agentrob.bean.home.CommissionItem;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.adapter.customer.ExchangeManageAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MyListViewLoadUtils;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.lib.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换管理
 */
public class ExchangeManageActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, MyListView.IListViewListener {

	private MyListView mListView;
	private List<CustomChangeBean> mList;
	private ExchangeManageAdapter mAdapter;
	private LoadingDialog mLoadingDialog;
	private TitleView mTitleView;
	private AccountPreferenceHelper mAccountPreferenceHelper;
	/**
	 * mYesRl holds the list and is shown when rows exist; mNoRl is the empty view shown instead.
	 */
	private RelativeLayout mYesRl, mNoRl; 
	/**
	 * Picks which string formats the exchange count in the request callback.
	 */
	private boolean hasHouse;
	private TextView mExchangeTv;
	private Button mDuiHuanBtn;
	private RelativeLayout mEditRl;
	private ImageView mEditIv;
	private Button mDelBtn;
	private CommissionItem mCommissionItem;
	/**
	 * True while the edit bar is visible; the adapter is told the same value through setIsEdit.
	 */
	private boolean isEdit = false;
	/**
	 * Number of rows currently selected for deletion, shown in the delete button label; it is kept
	 * equal to the size of ids by mHandler, select-all and every reset.
	 */
	private int num;
	private boolean isSelectAll = false;
	/**
	 * Count of loaded rows whose status is not 2, computed by initDel; select-all uses it as the
	 * count, and mHandler compares num to it to light the select-all icon.
	 */
	private int mNotBaobeiSum;
	/**
	 * Ids of those same rows; select-all copies them into ids.
	 */
	private List<Integer> mDelAllIds = new ArrayList<Integer>();
	private CustomChangeBean allBean;
	
    /**
     * Action the receiver listens for; senders put the row id in the "id" extra.
     */
    public static String EXCHANGEMANAGE = "exchangeManage";

	/**
	 * startExchangeManageActivity: 转跳到兑换管理. <br/>
	 * 
	 * @param activity
	 * @param hasHouse
	 */
	public static void startExchangeManageActivity(Activity activity,
			boolean hasHouse, CustomChangeBean allBean, CommissionItem item) {
		// The extra keys must match those read in initView; allBean and item are read back with
		// getSerializableExtra.
		Intent intent = new Intent(activity, ExchangeManageActivity.class);
		intent.putExtra("hasHouse", hasHouse);
		intent.putExtra("allBean", allBean);
		intent.putExtra("item", item);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_manage);
		initView();
	}

	/**
	 * initView: 初始化. <br/>
	 * 
	 */
	private void initView() {
		// hasHouse defaults to false when absent; allBean and item may be null and are passed
		// unchanged to the detail screen.
		hasHouse = getIntent().getBooleanExtra("hasHouse", false);
		allBean = (CustomChangeBean) getIntent().getSerializableExtra("allBean");
		mCommissionItem = (CommissionItem) getIntent().getSerializableExtra("item");
		mAccountPreferenceHelper = AccountPreferenceHelper.newInstance();
		mTitleView = (TitleView) findViewById(R.id.tv_exchange_manage_title);
		mTitleView.mLeftButtonIV.setVisibility(View.VISIBLE);
		mTitleView.mLeftButtonIV.setOnClickListener(this);
		// The right title button toggles edit mode and stays hidden until a response with result 0
		// arrives.
		mTitleView.mRightButtonIV.setVisibility(View.GONE);

		mExchangeTv = (TextView) findViewById(R.id.tv_exchange_manage_exchang);
		mYesRl = (RelativeLayout) findViewById(R.id.rl_exchange_manage_yes);
		mNoRl = (RelativeLayout) findViewById(R.id.rl_exchange_manage_no);
		mDuiHuanBtn = (Button) findViewById(R.id.btn_exchange_manage);
		mDuiHuanBtn.setOnClickListener(this);
		mListView = (MyListView) findViewById(R.id.lv_exchange_manage);
		// Pull-to-refresh is off and onRefresh is empty, so only load-more fetches further pages.
		mListView.setPullRefreshEnable(false);
		mListView.setListViewListener(this);
		mList = new ArrayList<CustomChangeBean>();
		// The adapter shares mList by reference and receives mHandler; the handler field
		// initializer has already run before onCreate, so it is not null here.
		mAdapter = new ExchangeManageAdapter(this, mList, mHandler);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		mLoadingDialog = new LoadingDialog(this, false);

		mEditRl = (RelativeLayout) findViewById(R.id.rl_exchange_manage_edit);
		mEditIv = (ImageView) findViewById(R.id.iv_exchange_manage_edit_select);
		mDelBtn = (Button) findViewById(R.id.btn_exchange_manage_edit_del);
		mEditIv.setOnClickListener(this);
		// The delete button starts inert and only gets this listener once something is selected.
		mDelBtn.setOnClickListener(null);
		
		// Unregistered in onDestroy.
		registerReceiver(receiver, new IntentFilter(EXCHANGEMANAGE));

		// Every request callback dismisses this dialog first.
		mLoadingDialog.show();
		requestDate(false);
	}

	/**
	 * requestDate: 请求数据. <br/>
	 * 
	 * @param isDel
	 * 
	 */
	private void requestDate(final boolean isDel) {
		// Asks for the current page with a page size of 10.
		new CrmHttpTask().pushCusList(1, page, 10, 0, new HttpRequestBase.TaskCallBack() {

			@Override
			public <T> void callback(T response) {
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				// A null response shows the empty view only when nothing was loaded, and leaves the
				// title edit button as it is.
				if (response == null) {
					// Rolls the page back so the next load-more asks for the same page again; for
					// example, a failed page 3 leaves page at 2, and onLoadMore raises it to 3
					// once more.
					if (page > 1) {
						page--;
					}
					if (mList.isEmpty()) {
						mYesRl.setVisibility(View.GONE);
						mNoRl.setVisibility(View.VISIBLE);
					}
				} else {
					CustomChangeBean bean = (CustomChangeBean) response;
					// The count defaults to 0. With hasHouse set and getExpendNumberRen below 1,
					// the single-count string is used; otherwise both numbers fill
					// exchange_manage_exchange.
					int count = mAccountPreferenceHelper.getExpendNumber(0);
					if (hasHouse) {
						if (mAccountPreferenceHelper.getExpendNumberRen(0) < 1) {
							mExchangeTv.setText(Html.fromHtml(getString(
									R.string.custom_change_count_noren,
									count)));
						} else {
							mExchangeTv.setText(Html.fromHtml(getString(
									R.string.exchange_manage_exchange,
									mAccountPreferenceHelper
											.getExpendNumberRen(0), count)));
						}
                    } else {
                    	mExchangeTv.setText(Html.fromHtml(getString(
    							R.string.custom_change_count_noren,
    							count)));
                    }

					// Only result 0 is handled as a successful page; any other result is treated
					// like a failed request.
					if (bean.result == 0) {
						mYesRl.setVisibility(View.VISIBLE);
						mNoRl.setVisibility(View.GONE);
						mTitleView.mRightButtonIV.setVisibility(View.VISIBLE);
						mTitleView.mRightButtonIV.setOnClickListener(ExchangeManageActivity.this);
						// Pages are appended, never replaced; a deletion clears mList and reloads
						// page 1.
						mList.addAll(bean.Pushcus);
						LogUtils.d("mydebug---", "换客管理 , " + hasHouse + " , mList.size : " + mList.size());
						mAdapter.notifyDataSetChanged();

						// The third argument is true when fewer than 10 rows came back, which
						// marks the last page; for example, 7 rows gives true.
						MyListViewLoadUtils.listViewDelaysJustLoad(mListView,
								bean.Pushcus, (bean.Pushcus.size() < 10), true);
						// The list is empty only if this page returned nothing and no earlier page
						// loaded rows.
						if (mList.size() == 0) {
							mYesRl.setVisibility(View.GONE);
							mNoRl.setVisibility(View.VISIBLE);
							mTitleView.mRightButtonIV.setVisibility(View.GONE);
							mTitleView.mRightButtonIV.setOnClickListener(null);
						} else {
							// Recomputed after every page so that select-all covers the newly
							// appended rows.
							initDel();
						}
					} else {
						if (page > 1) {
							page--;
						}
						if (mList.isEmpty()) {
							mYesRl.setVisibility(View.GONE);
							mNoRl.setVisibility(View.VISIBLE);
							mTitleView.mRightButtonIV.setVisibility(View.GONE);
							mTitleView.mRightButtonIV.setOnClickListener(null);
						}
					}
				}
			}
		});
	}
    
    /**
     * 删除客户
     * 
     */
    private void delCustom(final List<Integer> list) {
    	// The ids are joined into one string by StringUtils.convertWithComma and sent as the
    	// request parameter.
    	String str = StringUtils.convertWithComma(list);
    	LogUtils.d("mydebug---", "str。。。" +  str);
    	new CrmHttpTask().delExchangeCus(new HttpRequestBase.TaskCallBack() {
			
			@Override
			public <T> void callback(T response) {
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				// A null response only dismisses the dialog; the selection and the list are left
				// untouched.
				if (response != null) {
					HttpRequestBase.Result re = (HttpRequestBase.Result) response;
					if (re == HttpRequestBase.Result.OK) {
						ToastUtil.showShorMsg(ExchangeManageActivity.this, "删除成功");
						// Removes every row whose id is in the list; j-- keeps the index on the
						// element that shifted into the removed slot.
						for (int i = 0; i < list.size(); i++) {
							for (int j = 0; j < mList.size(); j++) {
								if (mList.get(j).id == list.get(i)) {
									mList.remove(j);
									j--;
								}
							}
						}
						// Resets the selection state before the list is cleared and reloaded
						// below.
						initDel();
						num = 0;
						ids.clear();
						isSelectAll = false;

						mEditIv.setImageResource(R.drawable.exchange_select_no);
						mDelBtn.setText(getString(R.string.exchange_manage_del));
						mDelBtn.setBackgroundResource(R.drawable.background_999999);
						mDelBtn.setOnClickListener(null);
						mAdapter.notifyDataSetChanged();

						// The server's pages shift after a deletion, so reload from page 1; later
						// pages then follow on without skipping anyone.
						mList.clear();
						page = 1;
						requestDate(true);
					} else {
						ToastUtil.showShorMsg(ExchangeManageActivity.this, "删除失败");
					}
				}
			}
		}, str);
    }
    
    
    /**
     * initDel: 初始化删除全选的数据. <br/>
     * 
     */
    private void initDel() {
    	// Only rows whose status is not 2 count as deletable. For example, statuses [1, 2, 0] give
    	// mNotBaobeiSum 2, and mDelAllIds holds the ids of the first and third rows.
    	mNotBaobeiSum = 0;
    	mDelAllIds.clear();
    	for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).status != 2) {
				mNotBaobeiSum += 1;
				mDelAllIds.add(mList.get(i).id);
			}
		}
    	LogUtils.d("mydebug---", mNotBaobeiSum + " 总ID : " + mDelAllIds.size());
    }
    
    @Override
    public void onBackPressed() {
    	// In edit mode, back leaves edit mode and clears every selection instead of closing the
    	// screen.
    	if (isEdit) {
    		mEditRl.setVisibility(View.GONE);
			isEdit = false;
			mAdapter.setIsEdit(false);
			isSelectAll = false;
			for (int i = 0; i < mList.size(); i++) {
				mList.get(i).isSelected = false;
			}
			mAdapter.notifyDataSetChanged();
			
			mEditIv.setImageResource(R.drawable.exchange_select_no);
	 		mDelBtn.setText(getString(R.string.exchange_manage_del));
	 		mDelBtn.setBackgroundResource(R.drawable.background_999999);
	 		mDelBtn.setOnClickListener(null);
	 		num = 0;
	 		ids.clear();
		} else {    		
			super.onBackPressed();
		}
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_exchange_manage_edit_select:
			// Select-all flags every row, including status-2 rows, but num and ids take only
			// mNotBaobeiSum and mDelAllIds. For example, 5 rows with two at status 2 give the
			// label "(3)" and 3 ids.
			isSelectAll = !isSelectAll;
			mEditIv.setImageResource(isSelectAll ? R.drawable.exchange_selected : R.drawable.exchange_select_no);
			for (int i = 0; i < mList.size(); i++) {
				mList.get(i).isSelected = isSelectAll;
			}
			mAdapter.notifyDataSetChanged();
			// Cleared first so that toggling select-all on repeatedly does not duplicate ids.
			ids.clear();
			if (isSelectAll) {
				mDelBtn.setText(getString(R.string.exchange_manage_del) + "(" + mNotBaobeiSum + ")");
				mDelBtn.setBackgroundResource(R.drawable.background_fe924b);
				mDelBtn.setOnClickListener(this);
				
				// With no deletable rows the button goes back to inert, even though every row
				// shows as selected.
				if (mNotBaobeiSum == 0) {
					mDelBtn.setText(getString(R.string.exchange_manage_del));
					mDelBtn.setBackgroundResource(R.drawable.background_999999);
					mDelBtn.setOnClickListener(null);
				}
				
				num = mNotBaobeiSum;
				ids.addAll(mDelAllIds);
			} else {
				mDelBtn.setText(getString(R.string.exchange_manage_del));
		 		mDelBtn.setBackgroundResource(R.drawable.background_999999);
		 		mDelBtn.setOnClickListener(null);
		 		num = 0;
			}
			break;
             
		case R.id.btn_exchange_manage_edit_del:
			CommonPromptDialog.OnDialogButtonClickListener diaListener = new CommonPromptDialog.OnDialogButtonClickListener() {
				
				@Override
				public void dialogBtnClick(boolean ok, boolean cancel) {						
					if (ok) {
						// Passes the ids held at confirm time, so changes made while the dialog is
						// open are included.
						delCustom(ids);
					}
				}
			};
			CommonPromptDialog dialog = new CommonPromptDialog(this, getString(R.string.exchange_rule_confirm),
					getString(R.string.exchange_manage_delete), diaListener);
			dialog.show(); 
			MobclickAgent.onEvent(this,"sendcus_manage_delete");
			break;
		case R.id.btn_exchange_manage:
			finish();
			break;
		case R.id.iv_title_right_button:
			// The edit toggle runs only when loginIfNotLogined returns false.
			if (!LoginActivity.loginIfNotLogined(this, true)) {
				num = 0;
				ids.clear();
				isSelectAll = false;
				// Either direction resets num, ids, the row flags and the select-all icon.
				if (isEdit) {
					isEdit = false;
					mEditRl.setVisibility(View.GONE);
					mDelBtn.setText(getString(R.string.exchange_manage_del));
					mDelBtn.setBackgroundResource(R.drawable.background_999999);
					mDelBtn.setOnClickListener(null);
				} else {
					isEdit = true;
					mEditRl.setVisibility(View.VISIBLE);
				}
				
				mAdapter.setIsEdit(isEdit);
				for (int i = 0; i < mList.size(); i++) {
					mList.get(i).isSelected = false;
				}
				mAdapter.notifyDataSetChanged();
				 
				mEditIv.setImageResource(R.drawable.exchange_select_no);
			}
			break;
		case R.id.iv_title_left_button:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {
		if (isEdit) {
			// The position counts header views, so the header count is subtracted to index mList.
			if (mList.get(position - mListView.getHeaderViewsCount()).isSelected) {
	 			mList.get(position - mListView.getHeaderViewsCount()).isSelected = false;
	 		} else {
	 			mList.get(position - mListView.getHeaderViewsCount()).isSelected = true;
	 		}
			
			// Only status-1 rows report to mHandler; other rows flip isSelected without changing
			// num or ids, and without a refresh here.
			if (mList.get(position - mListView.getHeaderViewsCount()).status==1) {
				Message msg = new Message();
				msg.what = mList.get(position - mListView.getHeaderViewsCount()).isSelected ? 2 : 1;
				msg.arg1 = mList.get(position - mListView.getHeaderViewsCount()).id; 
				mHandler.sendMessage(msg);
				mAdapter.notifyDataSetChanged();
			}
		} else {
			CustomChangeBean ex = mList.get(position - mListView.getHeaderViewsCount());
			CertifiedCustomerDetailActivty.startCertifiedCustomerDetailActivty(this, ex.id, ex, allBean, mCommissionItem);
		}
	}
	
	// what == 1: item deselected, what == 2: item selected; arg1 carries the item id
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message resets or advances the delete button to match num.
			if (msg != null) {
				if (msg.what == 1) {
					mEditIv.setImageResource(R.drawable.exchange_select_no);
					isSelectAll = false;
					// Deselecting any row always clears the select-all state.
					num -= 1;
					if (ids.contains(msg.arg1)) {
						ids.remove((Integer) msg.arg1);
					}
					
			 		mDelBtn.setText(getString(R.string.exchange_manage_del) + "(" + num + ")");
					// When num reaches 0 the button goes back to its inert look and listener.
					if (num == 0) {
						mDelBtn.setText(getString(R.string.exchange_manage_del));
						mDelBtn.setBackgroundResource(R.drawable.background_999999);
						mDelBtn.setOnClickListener(null);
					}
				}
				
				if (msg.what == 2) {
					// The first selection activates the button; for example, num 0 plus a what-2
					// message gives an active button with the label "(1)".
					if (num == 0) {
						mDelBtn.setBackgroundResource(R.drawable.background_fe924b);
						mDelBtn.setOnClickListener(ExchangeManageActivity.this);
					}
			 		num += 1;
			 		// The contains check stops a repeated selection message from adding the same
			 		// id twice.
			 		if (!ids.contains(msg.arg1)) {
			 			ids.add((Integer) msg.arg1);
			 		}
			 		
			 		mDelBtn.setText(getString(R.string.exchange_manage_del) + "(" + num + ")");
			 		
					// Once every deletable row is selected, the select-all icon turns on.
					if (num == mNotBaobeiSum) {
						mEditIv.setImageResource(R.drawable.exchange_selected);
						isSelectAll = true;
					}
				}
			}
		}
	};
	
	/**
	 * 1-based page number; onLoadMore raises it, a failed request lowers it, and a deletion resets
	 * it to 1.
	 */
	private int page = 1;

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// requestDate appends the next page to mList rather than replacing it.
		page++;
		requestDate(false);
	}
	
    /**
     * Ids selected for deletion; delCustom receives this list.
     */
    private List<Integer> ids = new ArrayList<Integer>();
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null
                    && intent.getAction().equals(EXCHANGEMANAGE)) {
            	// -1 means no id was sent. The matching row gets status 2, which removes it from
            	// initDel's deletable set.
            	int id = intent.getIntExtra("id", -1);
            	if (id != -1) {
            		// Only the first row with a matching id is updated.
            		for (int i = 0; i < mList.size(); i++) {
    					if (mList.get(i).id == id) {
    						mList.get(i).status = 2;
    						break;
    					}
    				}
            		mAdapter.notifyDataSetChanged();
            		initDel();
				}
            }
        }
    };
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Pairs with the registerReceiver call in initView.
    	unregisterReceiver(receiver);
    }
}
