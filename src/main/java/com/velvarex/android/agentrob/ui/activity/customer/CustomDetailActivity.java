/*
 * Shows one customer's details. It takes either a serialized customer or a bare id from the
 * launching intent and shows any name and phone it already has. It then fetches the customer
 * records and purchase intentions from the server and refills the name, phone, intention text and
 * record list. Call, message, footprint, intention and add clicks act on the current customer bean
 * and do nothing while that bean is null. A RESULT_OK return from the screens it opens, or a
 * confirmed re-add from the list, runs the same fetch again. The fetch callback rewrites cusBean,
 * purpose and purPoseList, and the click handlers read them.
 */
package com.velvarex.android.agentrob.ui.activity.customer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.customer.CusPurposeBean;
import com.velvarex.android.agentrob.bean.customer.CustomerBean;
import com.velvarex.android.agentrob.bean.customer.CustomerListBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.adapter.customer.CustomerDetailAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CustomDetailActivity extends BaseActivity implements View.OnClickListener{

	private TitleView mTitleView ;
	private TextView nameTv,phoneTv,purposeTv;
	private ImageView callIv,messageIv,footIv;
	private RelativeLayout addRl,purposeRl;
	private ListView mListView ;
	private CustomerDetailAdapter detailAdapter ;
	private List<CustomerBean> detailList ;
	/**
	 * Both request codes hold 100, so onActivityResult cannot tell the add-house return from the
	 * modify-intention return; either one triggers a refetch.
	 */
	private int REQUESTCODE_ADD_HOUSE = 100;
	private LoadingDialog loadingDialog;
	private View purNullView,purLineView;
	/**
	 * Filled by each fetch; only its first entry is used, both for the intention text and as the
	 * intention passed to the modify screen.
	 */
	public List<CusPurposeBean> purPoseList = new ArrayList<CusPurposeBean>();
	private CustomerBean cusBean;
	private int kid;
	private String purpose = null;
	private final int REQUEST_CODE = 100;

	/**
	 * Passes the whole bean under "customerDetail", so onCreate can show the name and phone before
	 * the fetch returns.
	 */
	public static void startCustomDetailActivityFromReceiver(Activity activity, CustomerBean bean) {
		Intent intent = new Intent(activity, CustomDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("customerDetail" , bean);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * Opens the customer detail for the given kid from a non-activity context.
	 */
	public static void startCustomDetailActivityFromReceiver(Context activity, int kid) {
		Intent intent = new Intent(activity, CustomDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("kid" , kid);
		intent.putExtras(bundle);
		// NEW_TASK lets a non-activity context start this screen; CLEAR_TOP removes any activities
		// above an existing instance of it in the task.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_detail) ;
		// A bean extra takes priority; without one, the id comes from the "kid" extra.
		cusBean = (CustomerBean) getIntent().getSerializableExtra("customerDetail");
		if (cusBean != null){
			kid = cusBean.kid;
		}else{
			// An id of 0 counts as missing, leaving kid at its default of 0.
			if (getIntent().getIntExtra("kid", 0) != 0) {
				kid = getIntent().getIntExtra("kid", 0);
			}
		}
		// createView must run first because the fetch callback writes into detailList, the adapter
		// and the text views it creates.
		createView() ;
		requestData();
	}

	/**
	 * Each call builds a new loading dialog and stores it in the shared field. The id sent is kid
	 * when no bean was passed, otherwise the bean's kid.
	 */
	private void requestData(){
		loadingDialog = new LoadingDialog(this, true);
		loadingDialog.show();
		int i = 0;
		if (cusBean == null){
			i = kid;
		}else{
			i = cusBean.kid;
		}
		new CrmHttpTask().getCustomerInfo(new HttpRequestBase.TaskCallBack() {
			@Override
			public <T> void callback(T bean) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}

				CustomerListBean customerDetail = (CustomerListBean) bean;
				if (customerDetail != null) {
					if (customerDetail.Cusment != null
							&& customerDetail.Cusment.size() > 0) {
						// The list's contents are replaced in place because the adapter holds this
						// same list object.
						detailList.clear();
						detailList.addAll(customerDetail.Cusment);
						detailAdapter.notifyDataSetChanged();
						// The first returned record becomes cusBean, which turns on the click
						// actions for screens opened with only an id.
						cusBean = customerDetail.Cusment.get(0);
						LogUtils.d("telephone", "telephone:" + cusBean.telphone);
					}
					purpose = customerDetail.cusPurPose;
					// Both branches call setPoseContent, which assigns the formatted intention
					// text to purpose.
					if (customerDetail.purposeList.size() != 0) {
						purPoseList.clear();
						purPoseList.addAll(customerDetail.purposeList);
						setPoseContent(purPoseList.get(0), true);
					} else {
						setPoseContent(null, false);
					}

					if (customerDetail.Cusment != null
							&& customerDetail.Cusment.size() > 0) {
						nameTv.setText(customerDetail.Cusment.get(0).trueName);
						phoneTv.setText(String
								.valueOf(customerDetail.Cusment.get(0).mobile));
					}
				}
				// Runs even when the response is null; a null purpose shows as an empty string.
				purposeTv.setText(purpose == null ? "" : purpose);

			}
		}, 1, i, 1);
	}

	/**
	 * Starts from the three default strings in the resource array and replaces each one whose
	 * intention field is non-empty. For example, a price of "100,200" becomes "100-200" followed
	 * by the price unit. The three values fill the placeholders of the intention format string.
	 * When hasWish is false, purposeBean may be null and only the defaults are used.
	 */
	private void setPoseContent(CusPurposeBean purposeBean, boolean hasWish) {
		String[] c = getResources().getStringArray(R.array.customer_porpuser);
		if (hasWish) {
			if (!StringUtils.isVoid(purposeBean.purposePrice)) {
				c[0] = purposeBean.purposePrice.replace(",", "-")
						+ getString(R.string.publish_price_unit);
			}
			if (!StringUtils.isVoid(purposeBean.purposeAreaName)) {
				c[1] = purposeBean.purposeAreaName;
			}
			if (!StringUtils.isVoid(purposeBean.purposeHouseType)) {
				c[2] = purposeBean.purposeHouseType;
			}

		}
		purpose = String.format(getString(R.string.customer_detail_itention), c[0], c[1],
				c[2]);
	}

	private void createView() {
		mTitleView = (TitleView) findViewById(R.id.tv_distribute_custom_title);
		mTitleView.setLeftToBack(this) ;

		nameTv = (TextView) findViewById(R.id.tv_distribute_detail_name);
		phoneTv = (TextView) findViewById(R.id.tv_distribute_detail_phone);
		callIv = (ImageView) findViewById(R.id.iv_distribute_detail_call);
		messageIv = (ImageView) findViewById(R.id.iv_distribute_detail_message);
		addRl = (RelativeLayout) findViewById(R.id.rl_distribute_detail_add);
		mListView = (ListView) findViewById(R.id.lv_customer_detail);
		// The adapter starts with an empty list; rows appear only after the fetch fills it.
		detailList = new ArrayList<CustomerBean>() ;
		detailAdapter = new CustomerDetailAdapter(CustomDetailActivity.this,
				detailList,repeatAddListener) ;
		mListView.setAdapter(detailAdapter) ;
		if (cusBean != null) {
			nameTv.setText(cusBean.trueName);
			phoneTv.setText(String.valueOf(cusBean.mobile));
		}
		purposeRl = (RelativeLayout) findViewById(R.id.rl_distribute_detail_purpose);
		purposeRl.setOnClickListener(this);
		purNullView = findViewById(R.id.view_distribute_detail_pupose_null);
		purLineView = findViewById(R.id.view_distribute_detail_pupose_line);

		footIv = (ImageView) findViewById(R.id.iv_distribute_foot);
		footIv.setOnClickListener(this);
		purposeTv = (TextView) findViewById(R.id.tv_customer_detail_puepose);
		callIv.setOnClickListener(this);
		messageIv.setOnClickListener(this);
		addRl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All click actions read cusBean. Until the fetch returns a customer, a screen opened with
		// only an id ignores these clicks.
		if (cusBean != null){
			switch (v.getId()) {

				case R.id.iv_distribute_detail_call: {// 打电话
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// places the call.
					Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri
							.parse("tel:" + cusBean.mobile));
					startActivity(phoneIntent);
					MobclickAgent.onEvent(CustomDetailActivity.this,
							"customer_call");
				}
				break;
				case R.id.iv_distribute_detail_message: {// 发信息
					Intent i = new Intent(Intent.ACTION_SENDTO,
							Uri.parse("smsto:" + cusBean.mobile));
					startActivity(i);
					MobclickAgent.onEvent(CustomDetailActivity.this,
							"customer_message");
				}
				break;
				case R.id.rl_distribute_detail_purpose: {// 购房意向
					// When loginIfNotLogined returns true, nothing more happens here. Otherwise
					// the modify screen opens only if the customer has a name, with the first
					// intention or an empty one.
					if (LoginActivity.loginIfNotLogined(this,
							true)) {

					} else {
						if (!StringUtils.isVoid(cusBean.trueName)) {
							if (purPoseList.size() > 0) {
								CusPurposeBean purposeBean = purPoseList.get(0);
								AddCustomerActivity
										.startAddCUstomerActivityForModify(
												CustomDetailActivity.this,
												cusBean, purposeBean,
												REQUEST_CODE);
							} else {
								AddCustomerActivity
										.startAddCUstomerActivityForModify(
												CustomDetailActivity.this,
												cusBean, new CusPurposeBean(),
												REQUEST_CODE);
							}
						}

					}
				}
				break;
				// 浏览足迹
				case R.id.iv_distribute_foot:
					FootPrintActivity.startFootPrintActivity(CustomDetailActivity.this,
							cusBean.kid, cusBean.trueName, cusBean.mobile,
							1);
					MobclickAgent.onEvent(CustomDetailActivity.this,
							"customer_detail_footprint");
					break;
				case R.id.rl_distribute_detail_add: // 添加意向
					AddHouseActivity.startAddHouseActivity(CustomDetailActivity.this,
							cusBean.trueName,
							cusBean.mobile,
							cusBean.sex,
							cusBean.kid, REQUESTCODE_ADD_HOUSE);
					MobclickAgent.onEvent(CustomDetailActivity.this,
							"customer_buy_intention");
					break;
			}
		}

	}

	/**
	 * Sums each item's height, measured with unspecified specs (0, 0), and adds one divider
	 * between each pair of items. For example, 3 items of 50px with a 2px divider give 150 + 2*2 =
	 * 154. With no items the result is minus one divider height.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * The adapter calls this with a row's customer, which shadows the cusBean field inside this
	 * listener. After the user confirms, it resubmits that customer's stored fields with the
	 * remaining fields blank or 0. An OK result reloads the screen.
	 */
	private CustomerDetailAdapter.RepeatAddListener repeatAddListener = new CustomerDetailAdapter.RepeatAddListener() {
		@Override
		public void repeatAddListener(final CustomerBean cusBean) {
			MobclickAgent.onEvent(CustomDetailActivity.this,
					"customer_detail_repeat");
			CommonPromptDialog promptDialog = new CommonPromptDialog(
					CustomDetailActivity.this,
					"",
					getResources().getString(
							R.string.add_custom_again_hint),
					new CommonPromptDialog.OnDialogButtonClickListener() {
						@Override
						public void dialogBtnClick(
								boolean isOK, boolean isCancel) {
							if (isOK) {
								// Reuses the dialog from the last requestData call; a successful
								// result replaces it when requestData runs again.
								loadingDialog.show();
								new CrmHttpTask()
										.addCustomerIntent(
												new HttpRequestBase.TaskCallBack() {
													@Override
													public <T> void callback(
															T bean) {
														if (loadingDialog != null
																&& loadingDialog
																.isShowing()) {
															loadingDialog
																	.dismiss();
														}
														if (null != bean) {
															HttpRequestBase.Result result = (HttpRequestBase.Result) bean;

															if (result == HttpRequestBase.Result.OK) {
																requestData();
															}
														}
													}
												},
												cusBean.trueName,
												cusBean.mobile,
												cusBean.telphone,
												cusBean.sex,
												cusBean.fid, "", "",
												"", "", "", 0,
												cusBean.remark,
												cusBean.kid);
							}
						}
					});

			// The dialog is built with an empty title, so its title area is hidden.
			promptDialog.setTitleGone();
			promptDialog.show();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent's onResume and onPause calls are made as a pair so the analytics session
		// for this screen is tracked.
		MobclickAgent.onResume(this) ;
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed returns leave the shown data as it is.
		if (resultCode == RESULT_OK){
			if (requestCode == REQUESTCODE_ADD_HOUSE || requestCode == REQUEST_CODE) {
				requestData();
			}
		}
	}

}
