/*
 * Shows a frozen amount passed in by the caller, together with a paged list of orders fetched from
 * WalletHttpTask.getOrderList in pages of 10. The list loads orders with status 1 first and can
 * then continue with status 2. isFailureShow records whether status 2 is being paged. The inflated
 * view_check_failure footer appears after the status-1 data runs out, and clicking it switches
 * loading to status 2. Pull-to-refresh restarts from status 1, and load-more continues whichever
 * status is active. The title's right button opens the rules page.
 */
package com.velvarex.android.agentrob.ui.activity.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.wallet.OrderBean;
import com.velvarex.android.agentrob.bean.wallet.OrderListBean;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.http.WalletHttpTask;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.adapter.wallet.FreezeAmountAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MyListViewLoadUtils;
import com.velvarex.lib.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class FreezeAmountActivity extends GestureControlActivity implements MyListView.IListViewListener,android.view.View.OnClickListener{
	private TitleView mTitlevView;
	private TextView comingTv;
	private TextView defaultTv;
	private MyListView mListView;
	private View view;
	
	private List<OrderBean> mList;
	private FreezeAmountAdapter mAdapter;
	private long mStartLoadDataTime;
	
	/**
	 * When true, onLoadMore requests status 2, and a non-refresh status-2 request continues from
	 * the last item's startId instead of starting over.
	 */
	private boolean isFailureShow = false;
	
	private double coming;
	private boolean isFirst =true;
	private LoadingDialog	mLoadingDialog;
	public static void startFreezeAmountActivity(Activity activity,double coming){
		Intent intent = new Intent(activity, FreezeAmountActivity.class);
		intent.putExtra("coming", coming);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_freeze_amount);
		// Defaults to 0 when the extra is missing. It is shown through string concatenation, so
		// 12.5 displays as "12.5".
		coming = getIntent().getDoubleExtra("coming", 0);
		createView();
		
	}

	private void createView() {
		mTitlevView = (TitleView)findViewById(R.id.tv_freeze_amount_title);
		mTitlevView.setLeftToBack(this);
		mTitlevView.mRightButtonTV.setVisibility(View.VISIBLE);
		mTitlevView.mRightButtonTV.setOnClickListener(this);
		
		comingTv = (TextView)findViewById(R.id.tv_freeze_amount_money);
		comingTv.setText(""+coming);
		
		defaultTv = (TextView)findViewById(R.id.tv_freeze_no);
		mList = new ArrayList<OrderBean>();
		mAdapter = new FreezeAmountAdapter(this, mList);
		
		
		mListView = (MyListView)findViewById(R.id.lv_freeze_amount);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(false);
		mListView.setListViewListener(this);
		
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		
		MyListViewLoadUtils.checkListViewFooterVisiable(mListView, mList);
		mListView.setEmptyView(defaultTv);
		// Inflated here but not attached; it is added as a list footer only when status-1 data
		// runs out.
		view = LayoutInflater.from(this).inflate(R.layout.view_check_failure, null);
		view.setOnClickListener(this);
		mLoadingDialog = new LoadingDialog(this, true);
		// The dialog is dismissed at the start of the request callback.
		mLoadingDialog.show();
		requestDate(true,1);
	}

	
	/**
	 * refresh=true always sends startId -1, which starts from the beginning. When paging, status 1
	 * continues from the last item's startId, while status 2 does so only if isFailureShow is
	 * already set; otherwise it also starts at -1.
	 */
	private void requestDate(final boolean refresh,final int status){
		mStartLoadDataTime = System.currentTimeMillis();
		
		int startId = -1;
		
		if(!refresh){
			if(status == 1){
				if(mList.size() == 0){
					startId = -1;
				}else{
					startId = mList.get(mList.size()-1).startId;
				}
			}else{
				if(isFailureShow){
					if(mList.size() == 0){
						startId = -1;
					}else{
						startId = mList.get(mList.size()-1).startId;
					}
				}else{
					startId = -1;
				}
			}
		}
		
		
		WalletHttpTask task = new WalletHttpTask();
		// Requests a page of 10 for the given status and cursor. The "fewer than 10" tests below
		// rely on that page size to detect the last page.
		task.getOrderList(AccountPreferenceHelper.newInstance().getWalletId(), status, 0, 10, startId, new HttpRequestBase.TaskCallBack() {
			
			@Override
			public <T> void callback(T t) {
				if(mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
				// A refresh clears the old rows before the new page is appended.
				if(refresh){
					mList.clear();
					mAdapter.notifyDataSetChanged();
				}
				final OrderListBean bean = (OrderListBean)t;
				if(bean!=null){
					if(bean.banceArray!=null&&bean.banceArray.size()!=0){
						mList.addAll(bean.banceArray);
						mAdapter.notifyDataSetChanged();
						if(status ==1){
							// Only status-1 pages update setWhat, passing the count of rows loaded
							// so far.
							mAdapter.setWhat(mList.size());
						}
					}else{
						// An empty status-2 page changes nothing on screen; a toast is shown only
						// when paging, not on a refresh.
						if(status==2){
							if(!refresh){
								ToastUtil.showShorMsg(FreezeAmountActivity.this, getString(R.string.freeze_no_failure) );
							}
							return;
						}
						// An empty status-1 result on refresh falls straight through to loading
						// status 2. When it happens while paging, the footer is shown instead.
						if(!isFailureShow){
							if(refresh){
								requestDate(false, 2);
								isFailureShow = true;
								return;
							}else{
								// The footer is removed before it is added, so repeated empty
								// pages don't stack copies of it.
								mListView.removeFooterView(view);
								mListView.addFooterView(view);
								mListView.setFooterDividersEnabled(true);
								mListView.setPullLoadEnable(false);
							}
							
						}
						return;
					}
				}
				mAdapter.notifyDataSetChanged();
				// If bean is non-null here, banceArray was non-empty, because the null or empty
				// case returned above. A page shorter than 10 is passed as the last-page flag.
				MyListViewLoadUtils.listViewDelays(mListView, mList, bean == null || bean.banceArray.size()<10?true:false,true, new MyListViewLoadUtils.DelayFinished() {
					@Override
					public void onFinished() {
						// A short status-1 page means that status is exhausted, so the footer is
						// shown once the delay ends.
						if(status == 1&&bean!=null&&bean.banceArray.size()<10){
							mListView.removeFooterView(view);
							mListView.addFooterView(view);
							mListView.setFooterDividersEnabled(true);
							mListView.setPullLoadEnable(false);
						}
					}
				});
			}
		});
	}
	
	
	@Override
	public void onRefresh() {
		// A refresh drops back to status 1 and clears the status-2 mode.
		mAdapter.setFreeZed(false);
		isFailureShow = false;
		requestDate(true,1);
	}

	@Override
	public void onLoadMore() {
		mAdapter.setFreeZed(false);
		if(isFailureShow){
			requestDate(false,2);
		}else{
			requestDate(false,1);
		}
	}

	@Override
	public void onClick(View v) {
		// A footer click switches the adapter and the paging to status 2 and hides the footer.
		if(v == view){
			mAdapter.setFreeZed(true);
			requestDate(false, 2);
			mListView.removeFooterView(view);
			isFailureShow = true;
		}else 
			if(v.getId() == R.id.tv_title_right_button){
			FreezeAmountRuleActivity.startFreezeAmountRuleActivity(this);
		}
	}
	

}
