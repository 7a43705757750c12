/*
 * Shows the purchase screen for top placement (置顶) or order grabbing (抢单) of a listing. Callers
 * start it through the startHegemonActivity helpers, which put a CouponsBean under "bean".
 * initView reads that bean, and initData adjusts titles and rows to showType. setHttpData fills
 * the price grid. Picking a price type goes through onItemClick and setSelectPosition, which
 * refreshes the show time and the coupon count. In coupon mode a warning dialog first drops the
 * coupon. Buying and choosing a coupon open other screens whose results return through
 * onActivityResult.
 */
package com.velvarex.android.agentrob.ui.activity.member;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.member.MemberDetailBean;
import com.velvarex.android.agentrob.bean.member.MemberPriceBean;
import com.velvarex.android.agentrob.bean.member.OrderDialogBean;
import com.velvarex.android.agentrob.bean.member.ShowTimeBean;
import com.velvarex.android.agentrob.bean.wallet.CouponsBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.wallet.CouponsActivity;
import com.velvarex.android.agentrob.ui.adapter.member.MemberTypeAdapter;
import com.velvarex.android.agentrob.ui.widget.InnerGridView;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.MemberTipDialog;
import com.velvarex.android.agentrob.utils.ToastUtil;

import java.util.Observable;

/**
 * 置顶或抢单页面
 * 
 */
public class HegemonActivity extends MemberBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{

	/**
	 * Request codes let onActivityResult tell which launched screen is answering; only PAY_BACK
	 * and REQ_COUPONS are handled there.
	 */
	private final int SHOW_EXAMPLE = 100;
	private final int PAY_BACK = 200;
	private final int REQ_COUPONS = 300;
	
	private ImageView mExampleIMG;
	private TextView mApplyHouseTV;
	private TextView mApplyAreaTV;
	private TextView mApplyAreaTitleTV;
	private TextView mApplySP;
	private ImageView mTimeRuleIMG;
	private TextView mPreViewTime;
	private LinearLayout mSelectCouponsLL;
	
	/**
	 * Created lazily by initTimeRuleDialog on the first tap of the rule icon, then reused.
	 */
	private MemberTipDialog mTimeDialog;

	/**
	 * 置顶或抢单页面跳转
	 * 
	 * @param activity
	 *            activity容器
	 * @param subtype
	 *            置顶或抢单类型
	 * @param nhid
	 *            房源id
	 * @param houseType
	 *            房源属性   租、售
	 */
	public static void startHegemonActivity(
			Activity activity, int subtype, int nhid,int houseType) {
		// The bean travels under the "bean" key, which initView reads back with
		// getSerializableExtra, so CouponsBean must stay Serializable.
		Intent intent = new Intent(activity, HegemonActivity.class);
		CouponsBean bean = new CouponsBean();
		bean.subtype = subtype;
		bean.nhid = nhid;
		bean.houseType = houseType;
		intent.putExtra("bean", bean);
		activity.startActivity(intent);
	}
	
	/**
	 * 置顶或抢单页面跳转
	 * 
	 * @param activity
	 *            activity容器
	 * @param bean
	 *           优惠券信息
	 */
	public static void startHegemonActivity(
			Activity activity, CouponsBean bean){
		// Variant for callers that already hold a CouponsBean, for example one carrying a coupon
		// id that initView turns into coupon mode.
		Intent intent = new Intent(activity, HegemonActivity.class);
		intent.putExtra("bean", bean);
		activity.startActivity(intent);
	}

	@Override
	public int getLayoutResid() {
		return R.layout.activity_hegemon;
	}

	@Override
	public void initView() {
		// Assumes the activity was started through a startHegemonActivity helper; without the
		// "bean" extra mCouponsBean is null and the next line throws.
		mCouponsBean = (CouponsBean) getIntent().getSerializableExtra("bean");
		showType = mCouponsBean.subtype;
		nhid = mCouponsBean.nhid;
		houseType = mCouponsBean.houseType;
		ucid = mCouponsBean.ucid;
		// A positive coupon id puts the screen in coupon mode: setHttpData fetches the show time
		// at once, and changing the type first needs the warning dialog.
		isCouponsMode = (mCouponsBean.ucid > 0)?true:false;
		
		mTitleView = (TitleView) findViewById(R.id.tiv_member_hegemon);
		mTitleView.setLeftToBack(this);
		
		mHotInnerGridView = (InnerGridView) findViewById(R.id.igv_member_select);
		mAdapter = new MemberTypeAdapter(this, mList);
		// The adapter uses background mode 1 while a coupon id is present; onWarningDialogClosed
		// switches it back to 0.
		if(mCouponsBean.ucid != 0){
			mAdapter.setBackGroundMode(1, false);
		}
		mHotInnerGridView.setAdapter(mAdapter);
		mHotInnerGridView.setOnItemClickListener(this);
        mHotInnerGridView.setFocusable(false);

		mExampleIMG = (ImageView) findViewById(R.id.img_hegemon_position_show);
		mApplyHouseTV = (TextView) findViewById(R.id.tv_apply_house_content);
		mApplyAreaTV = (TextView) findViewById(R.id.tv_apply_area_content);
		mApplyAreaTitleTV = (TextView) findViewById(R.id.tv_apply_area);
		mApplySP = (TextView) findViewById(R.id.sp_3);
		mTimeRuleIMG = (ImageView) findViewById(R.id.img_rule_tip);
		mPreViewTime = (TextView) findViewById(R.id.tv_show_content);
		
		//抢单/置顶页面 selectCouponsLL
		mSelectCouponsLL = (LinearLayout) findViewById(R.id.ll_select_coupons);
		mCouponsTV = (TextView) findViewById(R.id.tv_member_coupons_numb);
		mBuyNowBTN = (TextView) findViewById(R.id.tv_member_buy_now);
		
		mExampleIMG.setOnClickListener(this);
		mTimeRuleIMG.setOnClickListener(this);
		mSelectCouponsLL.setOnClickListener(this);
		mBuyNowBTN.setOnClickListener(this);
		
		
		// preShowTime never requests for the top type either, so the show-time row only matters
		// for the other types.
		if(showType == TYPE_TOP){
			findViewById(R.id.rl_show_time).setVisibility(View.GONE);
			findViewById(R.id.sp_8).setVisibility(View.GONE);
		}else{
			findViewById(R.id.tv_member_tip).setVisibility(View.GONE);
			findViewById(R.id.sp_11).setVisibility(View.GONE);
		}
		
	}

	@Override
	public void initData() {
		// Depends on showType from initView. Types other than top and grab, such as TYPE_HEGEMON,
		// leave the layout untouched.
		switch (showType) {
		case TYPE_TOP:
			// 置顶
			mTitleView.setTitle(R.string.top_titile);
			mExampleIMG.setImageResource(R.drawable.icon_top_show);
			findViewById(R.id.sp_2).setVisibility(View.GONE);
			findViewById(R.id.tv_top_title_tip).setVisibility(View.VISIBLE);
			mApplyAreaTV.setVisibility(View.GONE);
			mApplyAreaTitleTV.setVisibility(View.GONE);
			break;
		case TYPE_CRASH:
			// 抢单
			mTitleView.setTitle(R.string.crash_title);
			mExampleIMG.setImageResource(R.drawable.icon_crash_show);
			findViewById(R.id.sp_2).setVisibility(View.GONE);
			mApplyAreaTV.setVisibility(View.GONE);
			mApplyAreaTitleTV.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void setHttpData(MemberDetailBean bean) {
		mApplyHouseTV.setText(bean.resources);
		mApplyAreaTV.setText(bean.area);
		// The list is refilled in place rather than replaced, because mAdapter holds this same
		// mList reference.
		mList.clear();
		mList.addAll(bean.priceArray);
		mAdapter.notifyDataSetChanged();
		// Outside coupon mode the show time is fetched only once the user picks a type in
		// setSelectPosition.
		if(isCouponsMode){
			preShowTime();
		}
		changePayButtonStyle();
	}
	
	private void preShowTime(){
		// Asks the server for the expected show time of the selected price item. The text is shown
		// only when the reply has result 0; otherwise the view keeps its previous state.
		if(showType != TYPE_TOP){
			//预计上镜时间
			CrmHttpTask task = new CrmHttpTask();
			task.showTime(mList.get(mCurrentType).gid, nhid, new HttpRequestBase.TaskCallBack() {
				@Override
				public <T> void callback(T t) {
					if (t != null) {
						ShowTimeBean bean = (ShowTimeBean) t;
						if (bean.result == 0) {
							mPreViewTime.setVisibility(View.VISIBLE);
							mPreViewTime.setText(bean.showTime);
						}
					}
				}
			});
		}
	}
	
	@Override
	public void refreshShowTime() {
		preShowTime();
		// Re-requests the show time and then closes the tip dialog.
		mTipDialog.dismiss();
	}
	
	@Override
	public void update(Observable observable, Object data) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping the already selected item does nothing. In coupon mode the switch is deferred:
		// the dialog stores the position and later hands it to onWarningDialogClosed. A null or
		// already showing dialog swallows the tap.
		if (mCurrentType != position) {
			if (isCouponsMode) {
				if (mWarningDialog != null && !mWarningDialog.isShowing()) {
					mWarningDialog.setPosition(position);
					mWarningDialog.show();
				}
			} else {
				setSelectPosition(position);
			}
		}
	}

	@Override
	public void onWarningDialogClosed(int position) {
		// Leaves coupon mode for good. Clearing ucid drops the coupon from the order, and with the
		// dialog nulled and the flag false, later taps go straight to setSelectPosition.
		mAdapter.setBackGroundMode(0, false);
		ucid = 0;
		setSelectPosition(position);
		mWarningDialog = null;
		isCouponsMode = false;
	}
	
	private void setSelectPosition(int position){
		// With nothing selected yet, the old index is set to the new one so the next line never
		// reads index -1. For example, a first tap on 2 deselects and then selects item 2; a later
		// tap on 4 clears item 2 and marks item 4.
		if (mCurrentType == -1) {
			mCurrentType = position;
		}
		mList.get(mCurrentType).select = false;
		mList.get(position).select = true;
		mCurrentType = position;
		mAdapter.notifyDataSetChanged();
		changePayButtonStyle();
		preShowTime();
		// The coupon count depends on the goods id, so it is refreshed for every new selection.
		getCouponsNumber(showType, mList.get(mCurrentType).gid);
	}

	@Override
	public boolean canToPay() {
		// A value of -1 means no price type has been chosen yet.
		return mCurrentType != -1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_member_buy_now:
			// 立即购买
			if (canToPay()) {
				OrderDialogBean bean = getOrderDialogBean();
				// The order screen answers under PAY_BACK, and its payment outcome is handled in
				// onActivityResult.
				OrderCreateActivity.startOrderCreateActivity(this,
						bean,
						PAY_BACK);
			} else {
				ToastUtil.showShorMsg(this,
						R.string.member_select_type_error);
			}
			break;
		case R.id.img_hegemon_position_show:
			// 上镜位置
			ShowPositionActivity.startShowPositionActivity(this, showType, SHOW_EXAMPLE);
			break;
		case R.id.img_rule_tip:
			initTimeRuleDialog();
			if(mTimeDialog != null && !mTimeDialog.isShowing()){
				mTimeDialog.show();
			}
			break;
		case R.id.ll_select_coupons:
			if(mCurrentType == -1){
				ToastUtil.showShorMsg(this, R.string.member_select_type_error);
			}else{
				// Passes the current ucid so the coupon screen can mark it; the choice comes back
				// under REQ_COUPONS.
				CouponsActivity.startCouponsActivity(this, showType, mList.get(mCurrentType).gid, ucid, true, REQ_COUPONS);
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Only called after canToPay, so mCurrentType is a valid index. Top and grab build the same
	 * fields; TYPE_HEGEMON puts the area and name in different slots. An unknown type returns a
	 * bare bean without ids.
	 */
	private OrderDialogBean getOrderDialogBean() {
		MemberPriceBean bean = mList.get(mCurrentType);
		String name = getOption();

		OrderDialogBean orderBean = null;
		switch (showType) {
		case TYPE_TOP:
			orderBean = getOrderData(bean.gdetail,
					name,
					getResources().getString(R.string.member_show), " ", "", "");
			break;
		case TYPE_CRASH:
			orderBean = getOrderData(bean.gdetail,
					name,
					getResources().getString(R.string.member_show), " ", "", "");
			break;
		case TYPE_HEGEMON:
			orderBean = getOrderData(bean.gdetail,
					mDetailBean.area,
					name,
					"", getResources().getString(R.string.member_show), " ");
			break;
		default:
			orderBean = new OrderDialogBean();
			return orderBean;
		}
		orderBean.fid = nhid;
		orderBean.gid = bean.gid;
		orderBean.ucid = ucid;
		orderBean.houseType = houseType;
		orderBean.cTime = bean.gdetail;
		orderBean.gname = name;
		orderBean.pageMode = 2;
		return orderBean;
	}


	private void initTimeRuleDialog(){
		// Only the first call builds and configures the dialog.
		if(mTimeDialog == null){
			mTimeDialog = new MemberTipDialog(this,false);
			mTimeDialog.initData(R.drawable.icon_time_rule, getResources().getString(R.string.member_pre_rule_title), 
					getResources().getString(R.string.member_pre_rule_content), getResources().getString(R.string.member_ikonw));
			mTimeDialog.setOnMemberDialogClickListener(new MemberTipDialog.OnMemberDialogClickListener() {
				
				@Override
				public void onKnowClick() {
					mTimeDialog.dismiss();
				}
				
				@Override
				public void onCancleImgClick() {
					
				}
			});
		}
	}
	
	@Override
	public void paySuccessToNextPage() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results are ignored. A payment reply without wx_pay_result reaches wxPayResult
		// as 100, and a coupon reply without ucid sets ucid to 0.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PAY_BACK:
				// 支付返回
				mOrderCode = data.getStringExtra("wx_pay_order_code");
				mErrorMsg = data.getStringExtra("wx_pay_order_error_message");
				wxPayResult(data.getIntExtra("wx_pay_result", 100));
				break;
			case REQ_COUPONS:
				String back = data.getStringExtra("selectResult");
				ucid = data.getIntExtra("ucid", 0);
				mCouponsTV.setText(back);
				break;
			default:
				break;
			}
		}
	}

}
