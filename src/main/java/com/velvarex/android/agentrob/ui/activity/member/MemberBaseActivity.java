/*
 * Base screen for buying a membership or product tier: onCreate builds the shared dialogs, runs
 * the subclass hooks initView and initData, then requests the member detail for showType, nhid and
 * houseType. A successful reply fills the coupon label, preselects a price entry in coupon mode,
 * and is handed to setHttpData for the subclass to render. Payment outcomes arrive through
 * wxPayResult, which routes to the cancel, failure, time-out or success handling, and cancel and
 * failure also cancel the pending order. A single MemberTipDialog is created lazily and reused for
 * the time-out, failure and success messages, with its content and listener replaced on each use.
 */
package com.velvarex.android.agentrob.ui.activity.member;

import android.os.Bundle;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.member.MemberDetailBean;
import com.velvarex.android.agentrob.bean.member.MemberPriceBean;
import com.velvarex.android.agentrob.bean.member.OrderDialogBean;
import com.velvarex.android.agentrob.bean.wallet.CouponsBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.adapter.member.MemberTypeAdapter;
import com.velvarex.android.agentrob.ui.widget.InnerGridView;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.MemberTipDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.WarningDialog;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Observable;

import org.simple.eventbus.EventBus;

public class MemberBaseActivity extends BaseActivity {
	/**
	 * Selects what reqHttpData requests, which name getOption returns and which success text is
	 * shown; defaults to TYPE_HEGEMON.
	 */
	public int showType = TYPE_HEGEMON;
	public int nhid = 0;
	public int houseType = 0;
	public ArrayList<MemberPriceBean> mList = new ArrayList<MemberPriceBean>();
	public MemberDetailBean mDetailBean;
	public LoadingDialog mLoadingDialog;
	public TitleView mTitleView;
	public InnerGridView mHotInnerGridView;
	public TextView mBuyNowBTN;
	/**
	 * Index into mDetailBean.priceArray of the preselected entry; -1 means nothing is selected.
	 */
	public int mCurrentType = -1;
	public MemberTypeAdapter mAdapter;
	/**
	 * Sent to gotoCancel with mOrderCode when an order is released; getCouponsNumber resets it to
	 * 0.
	 */
	public int ucid = 0;
	public int mErrorResid = 0;
	/**
	 * releaseOrder only contacts the server when this is non-empty.
	 */
	public String mOrderCode = "";
	/**
	 * When non-empty, the failure dialog shows this text under the order-failure title instead of
	 * the generic payment-failure text; closing that dialog clears it.
	 */
	public String mErrorMsg = "";
	public WarningDialog mWarningDialog;
	public CouponsBean mCouponsBean = new CouponsBean();
	public boolean isCouponsMode = false;
	public TextView mCouponsTV;
	/**
	 * Indexed by mCouponsBean.type in coupon mode, so that type must lie within this array's
	 * range.
	 */
	public String[] mCouponsTypes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses swap the layout by overriding getLayoutResid.
		setContentView(getLayoutResid());
		// Order matters: initPreView creates mLoadingDialog, which reqHttpData shows, and initView
		// must assign mCouponsTV, because the request callback writes to it.
		initPreView();
		initView();
		initData();
		reqHttpData();
	}

	public int getLayoutResid() {
		return R.layout.activity_hegemon;
	}

	private void initPreView() {
		mLoadingDialog = new LoadingDialog(MemberBaseActivity.this, false);
		mCouponsTypes = getResources().getStringArray(R.array.coupons_type);

		// Only the left button reports back; it forwards the first index value, so the dialog must
		// pass at least one.
		mWarningDialog = new WarningDialog(MemberBaseActivity.this,
				new WarningDialog.OnTowBtnClickListener() {
					@Override
					public void rightClick(int... index) {
					}

					@Override
					public void leftClick(int... index) {
						onWarningDialogClosed(index[0]);
					}
				});
		mWarningDialog.initData(
				getResources().getString(R.string.select_coupons_house_warning1),
				"",
				getResources().getString(R.string.select_coupons_house_warning2),
				getResources().getString(R.string.select_coupons_house_warning3));
	}
	
	public void onWarningDialogClosed(int index){
		
	}

	public void initView() {

	}

	public void initData() {

	}

	public void reqHttpData() {
		// The callback dismisses the loading dialog first, whatever the result, so it never stays
		// up after a reply.
		mLoadingDialog.show();
		CrmHttpTask task = new CrmHttpTask();
		task.menber(showType, nhid, houseType, new HttpRequestBase.TaskCallBack() {
			@Override
			public <T> void callback(T result) {
				mLoadingDialog.dismiss();
				// A null result leaves mDetailBean unchanged; a non-zero result code stores the
				// bean but skips the label update and setHttpData.
				if (result != null) {
					mDetailBean = (MemberDetailBean) result;
					if (mDetailBean.result == 0) {

						if (mDetailBean.couponsNumber == 0) {
							mCouponsTV.setText(getResources().getString(
									R.string.member_coupons_none));
						} else {
							mCouponsTV
									.setText(String.format(
											getResources()
													.getString(
															R.string.member_coupons_number),
											mDetailBean.couponsNumber));
						}

						// In coupon mode the label shows the coupon type and name, overwriting the
						// count text set just above.
						if (isCouponsMode) {
							mCouponsTV.setText(mCouponsTypes[mCouponsBean.type] +" | "+ mCouponsBean.cname);
							// preselect the price entry matching the coupon's duration
							for (int i = 0; i < mDetailBean.priceArray.size(); i++) {
								MemberPriceBean bean = mDetailBean.priceArray
								.get(i);
								// The loop does not stop at a match, so every entry whose gtime
								// equals the coupon's gdetail is flagged and mCurrentType ends on
								// the last one; with gtimes 1, 3, 3 and gdetail 3, entries 1 and 2
								// are selected and mCurrentType is 2.
								if (bean.gtime == mCouponsBean.gdetail) {
									bean.select = true;
									mCurrentType = i;
								} 
						}
						}

						setHttpData(mDetailBean);
					}
				}
			}
		});
	}

	public void setHttpData(MemberDetailBean detailBean) {

	}

	/**
	 * Builds the confirmation data with a fixed title, the six given strings and the current
	 * showType.
	 */
	public OrderDialogBean getOrderData(String firstTitle,
			String secondTitle, String thridTitle, String thridContent,
			String fourTitle, String fourContent) {
		OrderDialogBean dlgBean = new OrderDialogBean();

		dlgBean.title = getResources().getString(R.string.member_oder_ok);
		dlgBean.firstTitle = firstTitle;
		dlgBean.secondTitle = secondTitle;
		dlgBean.thirdTitle = thridTitle;
		dlgBean.thirdContent = thridContent;
		dlgBean.fourTitle = fourTitle;
		dlgBean.fourContent = fourContent;
		dlgBean.type = showType;

		return dlgBean;
	}

	public MemberTipDialog mTipDialog;

	/**
	 * The dialog is created once and reused; each call overwrites its image, title, content and
	 * button text.
	 */
	public void initDialog(int resImg, String title, String content,
			String btn) {
		if (mTipDialog == null)
			mTipDialog = new MemberTipDialog(MemberBaseActivity.this, true);
		mTipDialog.initData(resImg, title, content, btn);
	}

	/**
	 * The time-out dialog's button calls this; the base version only closes the dialog, and
	 * subclasses may override it.
	 */
	public void refreshShowTime() {
		mTipDialog.dismiss();
	}

	public void showTimeOutDialog() {
		// The time-out text is formatted with the display name from getOption.
		String str = String.format(
				this.getResources().getString(
						R.string.member_outtime_content),
				getOption());
		initDialog(R.drawable.icon_time_out, getResources().getString(
				R.string.member_outtime_title), str, getResources().getString(
						R.string.member_outtime_repay));
		mTipDialog
				.setOnMemberDialogClickListener(new MemberTipDialog.OnMemberDialogClickListener() {

					@Override
					public void onCancleImgClick() {
						mTipDialog.dismiss();
					}

					@Override
					public void onKnowClick() {
						refreshShowTime();
					}
				});
		mTipDialog.show();
	}

	public void showPayFaildDialog() {
		String title = getResources().getString(R.string.pay_faild);
		String content = getResources().getString(R.string.pay_faild_tip);
		String btn = getResources().getString(R.string.default_ok);
		// A stored error message turns the generic payment failure into an order failure with that
		// message.
		if(!StringUtils.isVoid(mErrorMsg)){
			title = getResources().getString(R.string.order_faild);
			content = mErrorMsg;
		}
		initDialog(R.drawable.pay_faild, title, content, btn);
		mTipDialog
				.setOnMemberDialogClickListener(new MemberTipDialog.OnMemberDialogClickListener() {

					@Override
					public void onCancleImgClick() {
						mErrorMsg = "";
						mTipDialog.dismiss();
					}

					@Override
					public void onKnowClick() {
						mErrorMsg = "";
						mTipDialog.dismiss();
					}

				});
		mTipDialog.show();
	}

	public void showPaySuccessdDialog() {
		// The success event is posted before the dialog appears, whatever the showType.
		EventBus.getDefault().post(true, "coupons_pay_success");
		String title = getResources().getString(R.string.pay_success);
		String content = getResources().getString(R.string.pay_success_tip);
		String btn = getResources().getString(R.string.default_ok);
		// Only the product types 201 to 204 get a content string naming the product, passed twice;
		// the tiers 101 to 103 keep the generic success text.
		if(showType != MemberBaseActivity.TYPE_EXTERME
				&& showType != MemberBaseActivity.TYPE_GOLDEN && showType != MemberBaseActivity.TYPE_SILVER){
			content = String.format(
				this.getResources().getString(R.string.pay_success_member),
				getOption(),
				getOption());
		}
		initDialog(R.drawable.pay_success, title, content, btn);
		mTipDialog
				.setOnMemberDialogClickListener(new MemberTipDialog.OnMemberDialogClickListener() {

					@Override
					public void onCancleImgClick() {
						mTipDialog.dismiss();

					}

					@Override
					public void onKnowClick() {
						// Leaves the dialog open; closing it or moving on is left to the
						// paySuccessToNextPage override.
						paySuccessToNextPage();
					}

				});
		mTipDialog.show();
	}

	/**
	 * Maps showType to its display name; any value outside the seven constants falls back to the
	 * hegemon title.
	 */
	public String getOption() {
		int strResID = R.string.hegemon_title;
		switch (showType) {
		case TYPE_TOP:
			strResID = R.string.top_titile;
			break;
		case TYPE_SMART:
			strResID = R.string.smart_title;
			break;
		case TYPE_CRASH:
			strResID = R.string.crash_title;
			break;
		case TYPE_HEGEMON:
			strResID = R.string.hegemon_title;
			break;
		case TYPE_EXTERME:
			strResID = R.string.extreme_member;
			break;
		case TYPE_GOLDEN:
			strResID = R.string.golden_member;
			break;
		case TYPE_SILVER:
			strResID = R.string.silver_member;
			break;
		}
		return getResources().getString(strResID);
	}

	public boolean canToPay() {
		return true;
	}

	/**
	 * Enabled means white text on green; disabled swaps the colours and blocks clicks, as decided
	 * by canToPay.
	 */
	public void changePayButtonStyle() {
		if (canToPay()) {
			mBuyNowBTN.setTextColor(getResources().getColor(R.color.white));
			mBuyNowBTN
					.setBackgroundColor(getResources().getColor(R.color._32a959));
			mBuyNowBTN.setEnabled(true);
		} else {
			mBuyNowBTN.setTextColor(getResources().getColor(R.color._32a959));
			mBuyNowBTN
					.setBackgroundColor(getResources().getColor(R.color.white));
			mBuyNowBTN.setEnabled(false);
		}
	}

	public void getCouponsNumber(int subtype, int gid) {
		ucid = 0;
		CrmHttpTask task = new CrmHttpTask();
		// The callback never dismisses a dialog, since this request does not show mLoadingDialog.
		task.getMyCoupons(subtype, gid, new HttpRequestBase.TaskCallBack() {

			@Override
			public <T> void callback(T result) {
				if (result != null) {
					CouponsBean couponsBean = (CouponsBean) result;
					if (couponsBean.result == 0) {
						if (couponsBean.couponArray.size() == 0) {
							mCouponsTV.setText(getResources().getString(
									R.string.member_coupons_none));
						} else {
							mCouponsTV
									.setText(String.format(
											getResources()
													.getString(
															R.string.member_coupons_number),
											couponsBean.couponArray.size()));
						}
						// Subclasses hear the count only on a zero result code; a non-zero code
						// shows the "none" text without notifying, and a null result changes
						// nothing.
						couponsNumNotifid(couponsBean.couponArray.size());
					} else {
						mCouponsTV.setText(getResources().getString(
								R.string.member_coupons_none));
					}
				}
			}
		});
	}

	public void couponsNumNotifid(int size) {

	}

	public void wxPayResult(int result) {
		// WeChat pay result codes: -2 cancelled, -1 failed, 0 success, 100 timed out
		switch (result) {
		// Any code not listed below is ignored.
		case -1:
			payFaild();
			break;
		case -2:
			payCancle();
			break;
		case 0:
			paySuccess();
			break;
		case 100:
			payTimeOut();
			break;
		}
	}

	/**
	 * Cancel and failure both release the order; a time-out does not, so the order stays open.
	 */
	public void payCancle() {

		ToastUtil.showShorMsg(this, R.string.wx_pay_cancle);
		releaseOrder();
	}

	public void payFaild() {
		showPayFaildDialog();
		releaseOrder();
	}

	public void payTimeOut() {
		showTimeOutDialog();
	}

	public void paySuccess() {
		showPaySuccessdDialog();
		// Because the tier constants 101 to 103 are below the product constants 201 to 204, this
		// posts main_buymember only for the silver, golden and extreme tiers.
		if (showType <= TYPE_EXTERME)
			EventBus.getDefault().post(1, "main_buymember");
	}

	private void releaseOrder() {
		if (!StringUtils.isVoid(mOrderCode)) {
			CrmHttpTask task = new CrmHttpTask();
			// The reply is ignored, so a failed cancel is not reported.
			task.gotoCancel(mOrderCode, ucid, new HttpRequestBase.TaskCallBack() {
				@Override
				public <T> void callback(T result) {
				}
			});
		}
	}

	public void paySuccessToNextPage() {

	}

	@Override
	public void update(Observable o, Object data) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each dialog is dismissed before the activity goes away, because a dialog still showing
		// on a destroyed activity leaks its window.
		if (mTipDialog != null && mTipDialog.isShowing()) {
			mTipDialog.dismiss();
		}
		if (mWarningDialog != null && mWarningDialog.isShowing()) {
			mWarningDialog.dismiss();
		}
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * Membership tiers use 101 to 103 and products 201 to 204; paySuccess relies on this numeric
	 * order.
	 */
	public final static int TYPE_SILVER = 101;
	public final static int TYPE_GOLDEN = 102;
	public final static int TYPE_EXTERME = 103;

	public final static int TYPE_TOP = 201;
	public final static int TYPE_SMART = 202;
	public final static int TYPE_CRASH = 203;
	public final static int TYPE_HEGEMON = 204;
}
