/*
 * Binds a list of CustomerBean rows to item views, each showing a name, optional phone and remark,
 * a five-stage progress chart chosen by the bean's status code, and a collapsible container of
 * status-history rows. The first tap on a row's switch fetches that customer's history over the
 * network, stores it on the bean and redraws; later taps only flip bean.isShow. The look button is
 * enabled only for status 2 with ysNumber 1 and sends a request keyed by bean.kid. The repeat
 * button hands the bean to the RepeatAddListener given at construction. All per-row state is kept
 * on the beans, so getView can rebuild a recycled view from them alone.
 */
package com.velvarex.android.agentrob.ui.adapter.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.customer.CusmentBean;
import com.velvarex.android.agentrob.bean.customer.CusmentListBean;
import com.velvarex.android.agentrob.bean.customer.CustomerBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.ui.adapter.AbsListAdapter;
import com.velvarex.lib.utils.LogUtils;

import java.util.List;

public class CustomerDetailAdapter extends AbsListAdapter<CustomerBean>{
	/**
	 * Called with no null check when a repeat button is clicked, so it must be non-null whenever
	 * any bean has isShowBaobei equal to 1.
	 */
	private RepeatAddListener repeatAddListener;
	/**
	 * Replaced by a new dialog on every history request; the callback dismisses whichever instance
	 * the field holds at that moment.
	 */
	private LoadingDialog mLoadingDialog;
	/**
	 * Created lazily on the first look click and reused for every later one.
	 */
	private LoadingDialog mDkLoadingDialog;
	public CustomerDetailAdapter(
			 Context c, List<CustomerBean> l,RepeatAddListener listener) {
		super(c, l);
		repeatAddListener = listener;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_customer_detail, null);
			mHolder = new ViewHolder();
			mHolder.projectNameTv = (TextView) convertView
					.findViewById(R.id.tv_item_customer_detail_project);
			mHolder.lookBtn = (Button) convertView
					.findViewById(R.id.btn_item_customer_detail_status);
			// The untouched background is saved when the row is inflated, because the disabled
			// branch below replaces it and a recycled view that becomes enabled again needs it
			// restored.
			mHolder.lookBg = mHolder.lookBtn.getBackground();
			mHolder.repeatAddBtn = (Button) convertView
					.findViewById(R.id.btn_item_customer_detail_repeat);
			mHolder.decideIv = (ImageView) convertView.findViewById(R.id.iv_custom_detail_renchou);
			mHolder.lookIv = (ImageView) convertView.findViewById(R.id.iv_custom_detail_look);
			mHolder.reportIv = (ImageView) convertView.findViewById(R.id.iv_custom_detail_report);
			mHolder.dealIv = (ImageView) convertView.findViewById(R.id.iv_custom_detail_deal);
			mHolder.commissionIv = (ImageView) convertView.findViewById(R.id.iv_custom_detail_commission);
			mHolder.mOtherTv = (TextView) convertView.findViewById(R.id.tv_customer_detail_phone);
			mHolder.mOtherLl = (LinearLayout) convertView.findViewById(R.id.ll_item_customer_detail_phone);
			mHolder.mRemarkLl = (LinearLayout) convertView.findViewById(R.id.ll_item_customer_detail_remark);
			mHolder.mRemarkTv = (TextView) convertView.findViewById(R.id.tv_item_customer_detail_remark);
			mHolder.decideTv = (TextView) convertView.findViewById(R.id.tv_custom_detail_renchou);
			mHolder.lookTv = (TextView) convertView.findViewById(R.id.tv_custom_detail_look);
			mHolder.reportTv = (TextView) convertView.findViewById(R.id.tv_custom_detail_report);
			mHolder.dealTv = (TextView) convertView.findViewById(R.id.tv_custom_detail_deal);
			mHolder.commissionTv = (TextView) convertView.findViewById(R.id.tv_custom_detail_commission);
			mHolder.lookView = convertView.findViewById(R.id.view_custom_look);
			mHolder.reportView = convertView.findViewById(R.id.view_custom_report);
			mHolder.dealView = convertView.findViewById(R.id.view_custom_deal);
			mHolder.commissionView = convertView.findViewById(R.id.view_custom_commission);
			mHolder.onoffIv = (ImageView) convertView.findViewById(R.id.iv_item_customer_detail_switch);
			mHolder.switchLl = (LinearLayout) convertView.findViewById(R.id.ll_item_customer_detail_switch);
			mHolder.statusContainerLL = (LinearLayout) convertView.findViewById(R.id.ll_customer_detail_status);
			mHolder.mRestTimeTv = (TextView) convertView.findViewById(R.id.tv_item_customer_detail_time);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Each setting below has both a shown and a hidden branch, because convertView may still
		// carry the state of a different row.
		final CustomerBean bean = list.get(position);
		mHolder.projectNameTv.setText(bean.bname);
		if(!StringUtils.isVoid(bean.telphone)){
			mHolder.mOtherTv.setText(bean.telphone);
			mHolder.mOtherLl.setVisibility(View.VISIBLE);
		}else{
			mHolder.mOtherLl.setVisibility(View.GONE);
		}
		if(StringUtils.isVoid(bean.remark)){
			mHolder.mRemarkLl.setVisibility(View.GONE);
		}else{
			mHolder.mRemarkLl.setVisibility(View.VISIBLE);
			mHolder.mRemarkTv.setText(bean.remark);
		}
		mHolder.switchLl.setOnClickListener(setSwitchClickListener(mHolder, bean,position)); 
		// Example: status 2 with ysNumber 1 enables the button with its saved background; status 2
		// with ysNumber 0 disables it with the dark background.
		if(bean.status == 2
				&& bean.ysNumber == 1){
			mHolder.lookBtn.setOnClickListener(setLookClickListener(bean));
			mHolder.lookBtn.setEnabled(true);
			mHolder.lookBtn.setBackgroundDrawable(mHolder.lookBg);
		}else{
			mHolder.lookBtn.setEnabled(false);
			mHolder.lookBtn.setBackgroundResource(R.drawable.background_dark_with_cornor);
		}
		if(bean.isShowBaobei == 1){
			mHolder.repeatAddBtn.setVisibility(View.VISIBLE);
		}else{
			mHolder.repeatAddBtn.setVisibility(View.GONE);
		}
		//刷新列表之类改变的状态
		autoAddStatus(mHolder,bean);
		mHolder.statusContainerLL.setVisibility(bean.isShow?View.VISIBLE:View.GONE);
		// The time text shows only when expiredDayString is non-empty and expiredDay is 0; for
		// example, expiredDay 3 hides it even when the string has text.
		if(StringUtils.isVoid(bean.expiredDayString)){
			mHolder.mRestTimeTv.setVisibility(View.GONE);
		}else{
			if(bean.expiredDay == 0){
				mHolder.mRestTimeTv.setVisibility(View.VISIBLE);
				mHolder.mRestTimeTv.setText(""+bean.expiredDayString);
			}else{
				mHolder.mRestTimeTv.setVisibility(View.GONE);
			}
		}
		// Each status code selects five flags for updateView (report, look, decide, deal,
		// commission). Example: status 5 lights report and look; 11 and 15 light none; a code not
		// listed, such as 19, lights all five.
		switch (bean.status) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 18:
			updateView(mHolder, true, false, false, false, false);
			break;
		case 4:
		case 5:
		case 6:
		case 7:
		case 16:
			updateView(mHolder, true, true, false, false, false);
			break;
		case 8:
		case 9:
			updateView(mHolder, true, true, true, true, false);
			break;
		case 10:
			updateView(mHolder, true, true, true, true, true);
			break;
		case 11:
		case 15:
			updateView(mHolder, false, false, false, false, false);
			break;
		case 12:
		case 13:
		case 17:
			updateView(mHolder, true, true, true, false, false);
			break;
		case 14:
			updateView(mHolder, true, true, true, true, false);
			break;
		default:
			updateView(mHolder, true, true, true, true, true);
			break;
		}
		mHolder.onoffIv.setBackgroundResource(bean.isShow?R.drawable.close_2x:R.drawable.open_2x);
		mHolder.statusContainerLL.setVisibility(bean.isShow?View.VISIBLE:View.GONE);
		// A new listener is set on each bind, so the click always reports the bean currently bound
		// to this view.
		mHolder.repeatAddBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				repeatAddListener.repeatAddListener(bean);
			}
		});
		return convertView;
	}
	
	/**
	 * Shows the shared loading dialog and requests dkCusment for bean.kid. The callback dismisses
	 * the dialog; only an OK result shows the centred prompt with an OK button and refreshes the
	 * list, and any other result just closes the dialog.
	 */
	private View.OnClickListener setLookClickListener(final CustomerBean bean) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mDkLoadingDialog == null){
					mDkLoadingDialog = new LoadingDialog(context,true,R.string.dk_faqi);
				}
				mDkLoadingDialog.show();
				new CrmHttpTask().dkCusment(new HttpRequestBase.TaskCallBack() {
					@Override
					public <T> void callback(T result) {
						if(mDkLoadingDialog != null && mDkLoadingDialog.isShowing()){
							mDkLoadingDialog.dismiss();
						}
						// Assumes the callback delivers a HttpRequestBase.Result value.
						HttpRequestBase.Result res = (HttpRequestBase.Result) result;
						if (res == HttpRequestBase.Result.OK) {
							LogUtils.d("dkCusment detail","success");
							CommonPromptDialog dkDialog = new CommonPromptDialog(context, R.string.dialog_dk_title, R.string.dialog_dk_content, null);
							dkDialog.setTextviewCenter();
							dkDialog.displayOkBtn();
							dkDialog.show();
							notifyDataSetChanged();
						}
					}
				},bean.kid);
			}
		};
	}

	/**
	 * On the first tap, history is requested and isRequested is set so the request is not sent
	 * again; setIcon then flips isShow on every tap. Example: with isShow false, the first tap
	 * makes it true and shows the container, which stays empty until the response arrives.
	 */
	private View.OnClickListener setSwitchClickListener(final ViewHolder mHolder,final CustomerBean bean,final int position) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!bean.isRequested){
					requestCusStatusData(bean.kid, mHolder, bean);
					bean.isRequested = true;
					mHolder.onoffIv.setBackgroundResource(bean.isShow?R.drawable.close_2x:R.drawable.open_2x);
				}
				setIcon(bean,mHolder);
			}
		};
	}

	/**
	 * Inverts bean.isShow and updates both the switch icon and the container from the new value,
	 * so the bean and the view stay in step.
	 */
	private void setIcon(final CustomerBean bean,final ViewHolder mHolder) {
		bean.isShow = !bean.isShow;
		mHolder.onoffIv.setBackgroundResource(bean.isShow?R.drawable.close_2x:R.drawable.open_2x);
		mHolder.statusContainerLL.setVisibility(bean.isShow?View.VISIBLE:View.GONE);
	}

	/**
	 * Empties the container, then inflates one row for each history entry in order; a null or
	 * empty list leaves it empty.
	 */
	private void autoAddStatus(ViewHolder mHolder,final CustomerBean bean) {
		List<CusmentBean> statusList = bean.statusList;
		mHolder.statusContainerLL.removeAllViews();
		// 删除当前正在显示的所有状态，重新批量添加一次新数据
		if (statusList != null && !statusList.isEmpty()) {
			int len = statusList.size();
			for (int i = 0; i < len; i++) {
				setStatusDatas(mHolder,statusList.get(i));
			}
		}
	}

	/**
	 * Inflates a single history row and appends it to the holder's container.
	 */
	private void setStatusDatas(ViewHolder mHolder,CusmentBean status) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_customer_detail_status, null, false);
		TextView disNameTv = (TextView) view.findViewById(R.id.tv_dis_name);
		TextView disTimeTv = (TextView) view.findViewById(R.id.tv_dis_time);
		// The unknown label is set first and kept for codes with no case, such as 11 or any code
		// above 18.
		disNameTv.setText(context.getResources().getString(R.string.customer_status_unknown));
		// String concatenation turns ctime into text whatever its type; a null value becomes the
		// text "null".
		disTimeTv.setText(""+status.ctime);
		switch (status.status) {
		case 0:
			disNameTv.setText(R.string.house_status_0);
			break;
		case 1:
			disNameTv.setText(R.string.house_status_1);
			break;
		case 2:
			// Status 2 has two labels: type 1 uses the variant string and any other type uses the
			// plain one.
			if(status.type == 1){
				disNameTv.setText(R.string.house_status_2_1);
			}else{
				disNameTv.setText(R.string.house_status_2);
			}
			break;
		case 3:
			disNameTv.setText(R.string.house_status_3);
			break;
		case 4:
			disNameTv.setText(R.string.house_status_4);
			break;
		case 5:
			disNameTv.setText(R.string.house_status_5);
			break;
		case 6:
			disNameTv.setText(R.string.house_status_6);
			break;
		case 7:
			disNameTv.setText(R.string.house_status_7);
			break;
		case 8:
			disNameTv.setText(R.string.house_status_8);
			break;
		case 9:
			disNameTv.setText(R.string.house_status_9);
			break;
		case 10:
			disNameTv.setText(R.string.house_status_10);
			break;
		case 12:
			disNameTv.setText(R.string.house_status_12);
			break;
		case 13:
			disNameTv.setText(R.string.house_status_13);
			break;
		case 14:
			disNameTv.setText(R.string.house_status_14);
			break;
		case 15:
			disNameTv.setText(R.string.house_status_15);
			break;
		case 16:
			disNameTv.setText(R.string.house_status_16);
			break;
		case 17:
			disNameTv.setText(R.string.house_status_17);
			break;
		case 18:
			disNameTv.setText(R.string.house_status_18);
			break;
		default:
			break;
		}
		mHolder.statusContainerLL.addView(view);
	}

	/**
	 * Holds the views looked up once per inflated row, so rebinding a recycled row skips
	 * findViewById.
	 */
	private class ViewHolder {
		private TextView projectNameTv;
		private Button lookBtn;
		private Drawable lookBg;
		private Button repeatAddBtn;
		
		private ImageView onoffIv;
		private ImageView decideIv;//认筹 认定
		private ImageView lookIv;//看房
		private ImageView reportIv;//带看
		private ImageView dealIv;// 成交
		private ImageView commissionIv;//申请佣金
		
		private TextView decideTv;//认筹 认定
		private TextView lookTv;//看房
		private TextView reportTv;//带看：提交报备，已拉深，预约到场
		private TextView dealTv;// 成交:收取定金,收取全款
		private TextView commissionTv;//申请佣金
		private LinearLayout switchLl;
		
		private View lookView;
		private View reportView;
		private View dealView;
		private View commissionView;
		private LinearLayout statusContainerLL;
		private LinearLayout mOtherLl;
		private LinearLayout mRemarkLl;
		private TextView mOtherTv;
		private TextView mRemarkTv;
		private TextView mRestTimeTv;
	}

	/**
	 * Sets the ListView's height to the sum of all item heights plus the dividers between them.
	 * Each item is built by a fresh getView call and measured unconstrained. Example: 3 items of
	 * 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
	 */
	public void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
			return;
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
	/**
	 * Receives the bean whose repeat button was clicked.
	 */
	public interface RepeatAddListener{
		/**
		 * 点击重复报备时回调
		 * @param bean
		 */
		public void repeatAddListener(CustomerBean bean);
	}
	
	/**
	 * Icons and labels follow their own flags, but each connector follows the flag of the next
	 * stage: reportView follows look and lookView follows dicide, while dealView and
	 * commissionView follow their own flags. Example: report and look true light the report and
	 * look icons and colour reportView orange.
	 */
	public void updateView(ViewHolder mHolder,boolean report, boolean look,
			boolean dicide, boolean deal,boolean commission) {
		setImageBackground(mHolder.reportIv, report);
		setImageBackground(mHolder.lookIv, look);
		setImageBackground(mHolder.decideIv, dicide);
		setImageBackground(mHolder.dealIv, deal);
		setImageBackground(mHolder.commissionIv, commission);

		setTextColor(mHolder.reportTv, report);
		setTextColor(mHolder.lookTv, look);
		setTextColor(mHolder.decideTv, dicide);
		setTextColor(mHolder.dealTv, deal);
		setTextColor(mHolder.commissionTv, commission);

		setViewBackground(mHolder.reportView, look);
		setViewBackground(mHolder.lookView, dicide);
		setViewBackground(mHolder.dealView, deal);
		setViewBackground(mHolder.commissionView, commission);
	}

	/**
	 * Orange icon background for a reached stage, gray otherwise.
	 */
	private void setImageBackground(ImageView v, boolean orange) {
		if (orange) {
			v.setBackgroundResource(R.drawable.follow_chart_orange);
		} else {
			v.setBackgroundResource(R.drawable.follow_chart_gray);
		}
	}

	/**
	 * Orange connector colour for a reached stage, otherwise the light gray colour resource.
	 */
	private void setViewBackground(View v, boolean orange) {
		if (orange) {
			v.setBackgroundColor(context.getResources().getColor(
					R.color.rule_button_orange));
		} else {
			v.setBackgroundColor(context.getResources().getColor(
					R.color.eeeeee));
		}

	}

	/**
	 * A reached stage gets black label text, any other stage gray.
	 */
	private void setTextColor(TextView tv, boolean orange) {
		if (orange) {
			tv.setTextColor(context.getResources().getColor(
					R.color.rule_text_black));
		} else {
			tv.setTextColor(context.getResources().getColor(
					R.color.rule_text_gray));
		}
	}
	/**
	 * Shows a new loading dialog and fetches the history for cusid. A null result or a null
	 * Cusmentactive list returns right after the dialog closes; the caller has already set
	 * isRequested, so later taps will not retry. On success the list and its size are stored on
	 * the bean, the holder's rows are rebuilt, and the list is refreshed.
	 */
	private void requestCusStatusData(final int cusid,final ViewHolder holder,final CustomerBean bean) {
		mLoadingDialog = new LoadingDialog(context,true);
		mLoadingDialog.show();
		new CrmHttpTask().getCustomerDetail(cusid,new HttpRequestBase.TaskCallBack() {
			@Override
			public <T> void callback(T result) {
				if(mLoadingDialog != null && mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
				// Assumes the callback delivers a CusmentListBean or null.
				CusmentListBean clBean = (CusmentListBean)result;
				if(clBean == null || clBean.Cusmentactive == null){
					return;
				}
				bean.statusList = clBean.Cusmentactive;
				bean.statusCount = clBean.Cusmentactive.size();
				autoAddStatus(holder, bean);
				notifyDataSetChanged();
			}
		});
	}
}
