/*
 * Lists the wallet's orders, ten at a time, on a pull-to-refresh list, and routes the withdraw
 * button through several account checks. onCreate reads the balance extra, and createView wires
 * the views and fires the first request. request turns the last loaded row into a paging cursor,
 * and the requestDate callback fills mTypeList, which the adapter shares. A title popup picks a
 * filter, updateStatus turns it into an order type kept in type, and onRefresh and onLoadMore
 * reuse that type. A successful return from the withdraw list opens a summary dialog.
 */
package com.velvarex.android.agentrob.ui.activity.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.agent.AgentBean;
import com.velvarex.android.agentrob.bean.wallet.OrderBean;
import com.velvarex.android.agentrob.bean.wallet.OrderListBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.http.WalletHttpTask;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.preference.DynamicAccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.adapter.wallet.GetCashAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.VerifyDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MyListViewLoadUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Package com.velvarex.android.agentrob.ui.activity.wallet
 * @fileName GetCashActivity
 * @description 提现
 */
public class GetCashActivity extends GestureControlActivity implements
		View.OnClickListener, MyListView.IListViewListener, AdapterView.OnItemClickListener {
	private MyListView mListView;
	private GetCashAdapter mAdapter;
	/**
	 * Shared with mAdapter as its backing list. It is cleared on refresh or filter change and
	 * appended on load more, and the startId of its last element is the cursor for the next page.
	 */
	private List<OrderBean> mTypeList;
	public static final int REQUEST_WITHDRAW_LIST = 200;
	// 标题栏
	private TitleView mTitleView;
	private TextView banlanceTv;
	/**
	 * Comes from the intent extra and defaults to 0. The withdraw button needs it above 0, and
	 * requestUserDetail never updates it.
	 */
	private double banlance;
	private TextView defaultIv;
	private long mStartLoadDataTime;
	private Button getBtn;
	private CommonPromptDialog promptDialog;
	/**
	 * Set from the "totalMoney" extra returned by the withdraw list screen and shown in the
	 * success dialog.
	 */
	private double banlanedMoney = 0;
	private LoadingDialog mLoadingDialog;
	//默认
	private int type = 0;
	private AccountPreferenceHelper mPreFerenceHelper = AccountPreferenceHelper
			.newInstance();

	/**
	 * 提现
	 * 
	 * @param activity
	 * @param banlance
	 */
	public static void startGetCashActivity(Activity activity, double banlance) {
		// The balance goes under the key "banlance", the same key onCreate reads back.
		Intent intent = new Intent(activity, GetCashActivity.class);
		intent.putExtra("banlance", banlance);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_cash);
		banlance = getIntent().getDoubleExtra("banlance", 0);
		createView();
	}

	/**
	 * 创建视图
	 */
	private void createView() {
		mTitleView = (TitleView) findViewById(R.id.tv_get_cash_title);
		mTitleView.mTitleCenterTV.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.home_title_loc, 0);
		mTitleView.mTitleCenterTV.setOnClickListener(this);
		mTitleView.setLeftToBack(this);
		mTitleView.mRightButtonIV.setOnClickListener(this);
		banlanceTv = (TextView) findViewById(R.id.tv_get_cash_money);
		banlanceTv.setText(banlance + "");
		defaultIv = (TextView) findViewById(R.id.tv_get_cash_no);
		getBtn = (Button) findViewById(R.id.btn_get_cash);
		getBtn.setOnClickListener(this);
		// 初始化数据
		mTypeList = new ArrayList<OrderBean>();
		// 填充数据
		mAdapter = new GetCashAdapter(this, mTypeList);
		mListView = (MyListView) findViewById(R.id.lv_get_cash);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(false);
		mListView.setListViewListener(this);
		mListView.setOnItemClickListener(this);
		// With both flags true, image loading pauses while the list scrolls and while it flings.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		MyListViewLoadUtils.checkListViewFooterVisiable(mListView, mTypeList);
		mListView.setEmptyView(defaultIv);
		// The dialog is dismissed in the first response callback. Because the list is still empty,
		// request(false,0) sends startId -1.
		mLoadingDialog = new LoadingDialog(this, true);
		mLoadingDialog.show();
		request(false,0);
	}

	private void request(boolean isReshing,int orderType) {
		mStartLoadDataTime = System.currentTimeMillis();
		// -1 asks for the first page. For example, a refresh always sends -1, while load more with
		// 10 rows loaded sends the startId of the tenth row.
		int startId = -1;
		if (!isReshing) {
			if (mTypeList.size() == 0) {
				startId = -1;
			} else {
				startId = mTypeList.get(mTypeList.size() - 1).startId;
			}
		}
		requestDate(startId, isReshing,orderType);
	}

	/**
	 * 请求数据
	 * 
	 * @param startId
	 * @param isReshing
	 */
	private void requestDate(int startId, final boolean isReshing,int orderType) {
		WalletHttpTask walletHttpTask = new WalletHttpTask();
		walletHttpTask.getOrderList(AccountPreferenceHelper.newInstance()
				.getWalletId(), 0, orderType, 10,startId , new HttpRequestBase.TaskCallBack() {

			@Override
			public <T> void callback(T t) {
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
                OrderListBean orderListBaen = null;
				// On a refresh the old rows stay visible until the response arrives and are
				// cleared only here.
				if (isReshing) {
					mTypeList.clear();
					mAdapter.notifyDataSetChanged();
				}
				orderListBaen = (OrderListBean) t;
				// A null response adds nothing. The null check in the last-page test
				// short-circuits, so banceArray is not read in that case.
				if (orderListBaen != null) {
                    // An empty or missing page is passed to listViewDelays as the last page and
                    // returns here, before the adapter refresh below.
                    if (orderListBaen.banceArray == null || orderListBaen.banceArray.size() == 0) {
                        MyListViewLoadUtils.listViewDelays(mListView, mTypeList, true, true, null);
                        return;
                    }
					mTypeList.addAll(orderListBaen.banceArray);
				}
				mAdapter.notifyDataSetChanged();
				// Fewer than 10 rows marks the last page. For example, 7 rows gives true, while 10
				// rows gives false and load more stays possible.
				MyListViewLoadUtils.listViewDelays(mListView, mTypeList, orderListBaen == null || orderListBaen.banceArray.size() < 10, true, null);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The checks run in order: verification, company status 3, a bound bank card, then a
		// positive balance. Only when all pass does the withdraw list open for result
		// REQUEST_WITHDRAW_LIST.
		case R.id.btn_get_cash:
			if (VerifyDialog.isVerifyPassed(this)) {
				if (mPreFerenceHelper.getCompanyStatus() != 3) {
					ToastUtil.showShorMsg(this,
							getString(R.string.personal_firm_unapprove_and_refresh));
				} else {
					if (AccountPreferenceHelper.newInstance().getIsBank(false)) {
						if (banlance > 0) {
							// 申请提现列表
							CashOutListActivity.startCashOutListActivity(this,
									REQUEST_WITHDRAW_LIST);
							// Called each time this screen hands off to another activity from the
							// withdraw button.
							stopWalletControl();
						} else {
							ToastUtil.showShorMsg(this,
									getString(R.string.wallet_no_list));
						}
					} else {
						// 未绑定提示去绑定
						BindBankCardStepOneActivity
								.startBindBankCardStepOneActivity(this);
						stopWalletControl();
					}

				}

			}
			break;
		// The arrow points up while the popup is open, and mOnDismissListener turns it back down.
		case R.id.tv_title:
			// 点击箭头，显示
			mTitleView.mTitleCenterTV.setCompoundDrawablesWithIntrinsicBounds(
					0, 0, R.drawable.home_title_loc_up, 0);
			TitlePopupWindow popupWindow = new TitlePopupWindow(this,
					new PopupCallBack() {
						@Override
						public void callBack(int position) {
							updateStatus(position);
						}
					});
			popupWindow.showPopupWindow(v);
			break;
		case R.id.iv_title_right_button:

			// ACTION_DIAL only opens the dialer with the service number filled in. It places no
			// call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri
					.parse("tel:" + getString(R.string.service_phone)));
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 1->收入 2-> 支出
	 * 
	 * @param position
	 */
	private void updateStatus(int position) {
		// Clearing here empties the old filter's rows at once, before the new request answers.
		mTypeList.clear();
		mAdapter.notifyDataSetChanged();
		switch (position) {
		// Popup position maps to order type as 0 to 0, 1 to 2 and 2 to 1, following the order of
		// the get_cash_filter entries and mIcons.
		case 0:
			type = 0;
			request(true,0);
			mTitleView.setTitle(R.string.get_cash_title_all);
			break;
		case 1:
			mTitleView.setTitle(R.string.get_cash_title_out);
			type = 2;
			request(true,2);
			break;
		case 2:
			mTitleView.setTitle(R.string.get_cash_title_come);
			type = 1;
			request(true,1);
			break;
		// The popup has three rows, so only positions 0 to 2 reach this switch. Any other value
		// would leave the list cleared with no request sent.
		default:
			break;
		}
		mAdapter.notifyDataSetChanged();

	}

	@Override
	public void onRefresh() {
		// Any type other than 1 or 2 falls back to 0, so this is the same as request(true, type)
		// for the three values used.
		if(type ==1){
			request(true,1);
		}else if(type ==2){
			request(true,2);
		}else{
			request(true,0);
		}
		// Runs beside the list reload and refreshes only the user info saved in preferences. The
		// balance shown on screen is left unchanged.
		requestUserDetail();
	}

	@Override
	public void onLoadMore() {
		if(type ==1){
			request(false,1);
		}else if(type ==2){
			request(false,2);
		}else{
			request(false,0);
		}
	}
	
	public void requestUserDetail() {
		CrmHttpTask crmHttpTask = new CrmHttpTask();
		crmHttpTask.getUserDetail(new HttpRequestBase.TaskCallBack() {

			@Override
			public <T> void callback(T t) {
				AgentBean loginBean = (AgentBean) t;
				// A null response or a nonzero result leaves the stored user info as it was.
				if (loginBean == null) {
					return;
				} else {
					int result = loginBean.result;
					if (result == 0) {
						// 存储用户数据
						AccountPreferenceHelper helper = AccountPreferenceHelper
								.newInstance();
						helper.putUserInfo(loginBean);
					}
				}

			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_WITHDRAW_LIST) {
				// Read only when the result is RESULT_OK and carries the withdraw-list request
				// code, defaulting to 0.
				banlanedMoney = data.getDoubleExtra("totalMoney", 0);
				showApplyDialog();
			}
		}
	}

	/**
	 * 申请提现成功界面
	 */
	private void showApplyDialog() {
		DynamicAccountPreferenceHelper mDynamicAccountPreferenceHelper = DynamicAccountPreferenceHelper
				.newInstance(AccountPreferenceHelper.newInstance().getUserName(
						""));
		String cardType;
		// Card type 2 picks the deposit label, and any other value, including the default 0, picks
		// the other label.
		if (mDynamicAccountPreferenceHelper.getCardType(0) == 2) {
			cardType = getString(R.string.bank_type_deposit);
		} else {
			cardType = getString(R.string.bank_type_blue);
		}
		// The hint takes four format arguments: the amount, the bank name, the last three
		// characters of the card number, and the card type. For example, a 16-character card
		// number gives subSequence(13,16).
		String hint = getString(R.string.get_cash_hint_success, String.valueOf(banlanedMoney),
				mDynamicAccountPreferenceHelper.getBankName(""),mDynamicAccountPreferenceHelper.getCardNo("").
				subSequence(mDynamicAccountPreferenceHelper.getCardNo("").length() - 3, mDynamicAccountPreferenceHelper.getCardNo("").length()),cardType);
		promptDialog = new CommonPromptDialog(GetCashActivity.this, hint,
				new CommonPromptDialog.OnDialogButtonClickListener() {

					// Both buttons do nothing here, so the dialog only reports the result.
					@Override
					public void dialogBtnClick(boolean clickPositive,
							boolean isHint) {
					}
				});
		promptDialog.show();
	}

	/**
	 * Runs on every dismissal, whether from choosing an item or touching outside the popup, so the
	 * arrow always points down again.
	 */
	private PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			// 更新箭头的状态，向下
			mTitleView.mTitleCenterTV.setCompoundDrawablesWithIntrinsicBounds(0,
					0, R.drawable.home_title_loc, 0);
		}
	};

	/**
	 * 创建更多弹窗
	 */
	class TitlePopupWindow extends PopupWindow {
		private Context mContext;
		private PopupCallBack mCallBack;
		private View mContainer;

		/**
		 * Icons are matched to filter strings by index. The loop in showPopupWindow runs over
		 * mIcons.length, so get_cash_filter needs at least three entries.
		 */
		private int[] mIcons = { R.drawable.withdraw_all_nav,
				R.drawable.withdraw_nav, R.drawable.coming_nav };

		public TitlePopupWindow(Context context, PopupCallBack popupCallBack) {
			super(context);
			mContext = context;
			mCallBack = popupCallBack;
			// Focus and outside touch together with the background drawable set below let a tap
			// outside close the popup.
			setFocusable(true);
			setTouchable(true);
			setOutsideTouchable(true);
			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			mContainer = LayoutInflater.from(mContext).inflate(
					R.layout.popup_window_view_full, null);
			setContentView(mContainer);
			// A fully transparent background, so only the inflated layout shows.
			setBackgroundDrawable(new ColorDrawable(0));
			setOnDismissListener(mOnDismissListener);
		}

		public void showPopupWindow(View parent) {
			ListView hourseLv = (ListView) mContainer
					.findViewById(R.id.lv_popup_full);

			// The rows are rebuilt each time the popup is shown.
			List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

			String[] arrays = mContext.getResources().getStringArray(
					R.array.get_cash_filter);
			final int len = mIcons.length;
			for (int index = 0; index < len; index++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("name", arrays[index]);
				map.put("icon", mIcons[index]);
				list.add(map);
			}

			SimpleAdapter adapter = new SimpleAdapter(
					mContext,
					list,
					R.layout.popup_window_item_full,
					new String[] { "name", "icon" },
					new int[] { R.id.tv_popup_item_full_text,
							R.id.iv_popup_item_full_icon });
			hourseLv.setAdapter(adapter);
			hourseLv.setOnItemClickListener(mItemClickListener);
			// The negative dimensions shift the popup left and up from the anchor's bottom-left
			// corner.
			int xoff = -mContext.getResources().getDimensionPixelSize(
					R.dimen.popup_xoffs_costom);
			int yoff = -mContext.getResources().getDimensionPixelSize(
					R.dimen.main_show_more_popup_y_offset);
			this.showAsDropDown(parent, xoff, yoff);
		}

		private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// The filter callback runs before dismiss, and dismiss then triggers
				// mOnDismissListener to reset the arrow.
				if (mCallBack != null) {
					mCallBack.callBack(index);
				}
				dismiss();
			}
		};
	}

	/**
	 * @description 回调接口
	 */
	interface PopupCallBack {
		/**
		 * 回调
		 * 
		 * @param index
		 */
		void callBack(int index);
	}

}
