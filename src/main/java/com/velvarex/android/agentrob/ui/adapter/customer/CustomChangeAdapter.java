/*
 * Shows customers open for exchange and starts an exchange from a row's button. getView picks the
 * row state from the item's status: open for exchange, exchanged by the signed-in agent (dial
 * icon), or exchanged by someone else (greyed button and the holder's name). Clicking an open row
 * checks login and a per-type count kept in account preferences. It then either calls exchange,
 * which posts the request and reports through result screens and the host's Handler, or opens a
 * dialog. The host receives message 1 after a successful exchange and message 2 from that dialog.
 */
package com.velvarex.android.agentrob.ui.adapter.customer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.exchange.CustomChangeBean;
import com.velvarex.android.agentrob.bean.exchange.CustomerObject;
import com.velvarex.android.agentrob.bean.home.CommissionItem;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.change.ExchangeFailedActivity;
import com.velvarex.android.agentrob.ui.activity.change.ExchangeSuccessActivity;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.customer.AddCustomerActivity;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.ui.adapter.AbsListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CustomChangeAdapter extends AbsListAdapter<CustomChangeBean> {
	
	/**
	 * Supplies the login id compared in getView and the two counts checked on each click.
	 */
	private AccountPreferenceHelper mAccountPreferenceHelper;
	//用户选中的兑换的实体类
	private CustomChangeBean mCustomChangeBean;
	//佣金传递而来
	private CommissionItem mCommissionItem;
	/**
	 * Owned by the host; it receives what=1 after a successful exchange and an empty message 2
	 * from the dialog button.
	 */
	private Handler mHandler;
	/**
	 * Created once with the adapter and shared by every exchange request; the callback dismisses
	 * it only if it is still showing.
	 */
	private LoadingDialog mLoadingDialog;

	/**
	 * The context must be an Activity, since exchange and the dialog button cast it to start
	 * screens.
	 */
	public CustomChangeAdapter(Context context, List<CustomChangeBean> list, CommissionItem item, Handler handler) {
		super(context, list);
		mLoadingDialog = new LoadingDialog(context, false);
		mCommissionItem = item;
		mHandler = handler;
		mAccountPreferenceHelper = AccountPreferenceHelper.newInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_custom_change, null);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_item_custom_change_head);
			holder.iv_phone = (ImageView) convertView.findViewById(R.id.iv_item_custom_change_phone);
			holder.iv_ren = (ImageView) convertView.findViewById(R.id.iv_item_custom_change_ren);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_item_custom_change_phone);
			holder.tv_where = (TextView) convertView.findViewById(R.id.tv_item_custom_change_where);
			holder.tv_much = (TextView) convertView.findViewById(R.id.tv_item_custom_change_much);
			holder.tv_outline = (TextView) convertView.findViewById(R.id.tv_item_custom_change_outline);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_item_custom_change_time);
			holder.tv_get = (TextView) convertView.findViewById(R.id.tv_item_custom_change_get);
			holder.tv_man = (TextView) convertView.findViewById(R.id.tv_item_custom_change_man);
			holder.tv_look = (TextView) convertView.findViewById(R.id.tv_item_custom_change_look);
			holder.btn_change = (Button) convertView.findViewById(R.id.btn_item_custom_change);
			holder.v_split = convertView.findViewById(R.id.v_item_custom_change);
			holder.tv_yixiangloupan = (TextView) convertView.findViewById(R.id.tv_item_custom_change_yixiangloupan);
			holder.tv_gongsi = (TextView) convertView.findViewById(R.id.tv_item_custom_change_gongsi);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reset on every bind because the view may be recycled from another row.
		holder.v_split.setVisibility(View.VISIBLE);
		final CustomChangeBean bean = list.get(position);
		final int pos = position;
		//加载头像
		ImageLoader.getInstance().displayImage(bean.path, holder.iv_head, ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(2,R.drawable.img_default_icon));
		//按类型显示或隐藏图标
		holder.iv_ren.setVisibility( bean.type == 0 ? View.GONE : View.VISIBLE);
		//设置兑换客户的的手机号码
		holder.tv_phone.setText(bean.mobile.trim());
		//隐藏意向楼盘
		holder.tv_yixiangloupan.setVisibility(View.GONE);
		//设置意向区域
		holder.tv_where.setText(""+bean.purposearea);
		//设置意向价格
		holder.tv_much.setText(""+bean.purposeprice);
		
		//未兑换
		if (bean.status == 0) {
			holder.tv_outline.setVisibility(View.VISIBLE);
			holder.tv_time.setVisibility(View.VISIBLE);
			holder.tv_get.setVisibility(View.GONE);
			holder.tv_man.setVisibility(View.GONE);
			holder.iv_phone.setVisibility(View.GONE);
			//可兑换
			holder.btn_change.setVisibility(View.VISIBLE);
			holder.btn_change.setText(context.getString(R.string.custom_change_change));
			holder.btn_change.setBackgroundResource(R.drawable.background_ff924c);
			//隐藏兑换公司
			holder.tv_gongsi.setVisibility(View.GONE);
			
			holder.tv_time.setText(""+bean.buyPlan);
			if (StringUtils.isVoid(bean.buyPlan)) {
				//没有买房计划,隐藏
				holder.tv_outline.setVisibility(View.GONE);
				holder.tv_time.setVisibility(View.GONE);
			}
			holder.btn_change.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// When this returns true, the click ends here and no count is checked.
					if (LoginActivity.loginIfNotLogined(context, true)) {
						return;
					}
					
					// Type 1 and type 0 read different preference counts, each with 0 as the
					// argument, and at least 1 is needed to exchange; a count of 0 opens the
					// dialog instead. Any other type makes the click do nothing.
					if (bean.type == 1) {
						int denNumterRen = mAccountPreferenceHelper.getExpendNumberRen(0);
						
						if (denNumterRen >= 1) {
							exchange(bean, pos);
						} else {
							hasNoCommit(mCommissionItem.hasHouse);
						}
					} else if (bean.type == 0) {
						int reNumber = mAccountPreferenceHelper.getExpendNumber(0);
						if (reNumber >= 1) {
							exchange(bean, pos);
						} else {
							hasNoCommit(mCommissionItem.hasHouse);
						}
					}
					
				}
			});
		} else if (bean.status == 1 || bean.status == 2) {
			//兑换人的id等于登录者id,显示拨号按钮
			if (mAccountPreferenceHelper.getJid(-1) == bean.jid) {
				//已兑换，隐藏
				holder.tv_outline.setVisibility(View.GONE);
				holder.tv_time.setVisibility(View.GONE);
				holder.tv_get.setVisibility(View.GONE);
				holder.tv_man.setVisibility(View.GONE);
				holder.btn_change.setVisibility(View.GONE);
				holder.iv_phone.setVisibility(View.VISIBLE);
				//隐藏兑换公司
				holder.tv_gongsi.setVisibility(View.GONE);
				// This listener is set only in this branch, and the icon is hidden in every other
				// state, so a recycled row's listener cannot be reached.
				holder.iv_phone.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//直接跳转至拨打电话页面
						Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + bean.mobile));
						// Opens the dialer with the number filled in rather than placing the call.
						context.startActivity(phoneIntent);
					}
				});
			} else {
				holder.tv_outline.setVisibility(View.GONE);
				holder.tv_time.setVisibility(View.GONE);
				holder.tv_get.setVisibility(View.VISIBLE);
				holder.tv_man.setVisibility(View.VISIBLE);
				holder.iv_phone.setVisibility(View.GONE);
				//已被他人兑换，按钮不可点
				holder.btn_change.setVisibility(View.VISIBLE);
				holder.btn_change.setText(context.getString(R.string.custom_change_changed));
				holder.btn_change.setBackgroundResource(R.drawable.background_999999);
				// Clears any exchange listener a recycled status-0 row left behind, so the greyed
				// button does nothing.
				holder.btn_change.setOnClickListener(null);
				//设置被兑换的人的姓名
				if (!StringUtils.isVoid(bean.jname)) {
					holder.tv_man.setText(bean.jname);
					// The agent name is appended only when the holder name exists, giving
					// "jname-agentName". With no holder name the field is cleared, so a recycled
					// row shows nothing.
					if (!StringUtils.isVoid(bean.agentName)) {
						holder.tv_man.setText(bean.jname + "-" + bean.agentName);
					}
				} else {
					holder.tv_man.setText("");
				}
			}
		}

		// A status outside 0, 1 and 2 touches none of the state widgets, so the row keeps whatever
		// the recycled view last showed.
		return convertView;
	}
	
	/**
	 * Shows the loading dialog, then sends the item's id as a string; everything else happens in
	 * the callback.
	 */
	private void exchange(final CustomChangeBean bean, final int position) {
		mLoadingDialog.show();
		CrmHttpTask task = new CrmHttpTask();
		task.exchangeCustomer(new HttpRequestBase.TaskCallBack() {
			@Override
			public <T> void callback(T t) {
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				
				// A null result only dismisses the dialog, and a result other than 0 or -5 is
				// ignored as well.
				if (t != null) {
					CustomerObject obj = (CustomerObject) t;
					if (obj.result == 0) {
						// The success screen opens before the Handler is told. The message carries
						// the row position in arg1, obj.commonNumber in arg2, and the mobile and
						// approveNumber in its data bundle.
						ExchangeSuccessActivity.startExchangeSuccessActivity((Activity) context, bean, mCommissionItem, obj);
						//发送更新信息
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = position;
						msg.arg2 = obj.commonNumber;
						Bundle data = new Bundle();
						data.putString("mobile", obj.mobile);
						data.putInt("approveNumber", obj.approveNumber);
						msg.setData(data);
						mHandler.sendMessage(msg);
					} else if (obj.result == -5) {
						// The failure screen needs the bean given through setCustomChangeBean;
						// without it a -5 result shows nothing. The clicked item's id is passed
						// separately.
						if (mCustomChangeBean != null) {
							ExchangeFailedActivity.startExchangeFailedActivity((Activity) context, mCustomChangeBean, mCommissionItem, obj, bean.id);
						}
					}
				}
			}
		}, bean.id+"");
	}
	
	/**
	 * Builds the dialog shown when the count is too low. Without a house, the three texts and the
	 * button label are swapped for a second set of strings, and the button then signals the host
	 * instead of opening the add-customer screen.
	 */
	private void hasNoCommit(final boolean hasHouse) {
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		View view = inflater.inflate(R.layout.dialog_exchange_notcommit, null);
		//没有楼盘，再次修改一下界面
		if (!hasHouse) {
			((TextView) view.findViewById(R.id.tv_dialog_exchange_duo)).setText(context.getString(R.string.dialog_exchange_yaopeng));
			((TextView) view.findViewById(R.id.tv_dialog_exchange_yong)).setText(context.getString(R.string.dialog_exchange_guangyao));
			((TextView) view.findViewById(R.id.tv_dialog_exchange_ganjin)).setText(context.getString(R.string.dialog_exchange_yaoyue));
			((Button)view.findViewById(R.id.btn_dialog_exchange_bao)).setText(context.getString(R.string.dialog_exchange_woyaoyaoyue));
		}
		build.setView(view);
		// The dialog is created and shown before the button listener is attached, and the listener
		// dismisses it after either action.
		final AlertDialog dia = build.create();
		dia.show();
		view.findViewById(R.id.btn_dialog_exchange_bao).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (hasHouse) {
					AddCustomerActivity.startAddCustomerActivityFromExchange((Activity) context);
				} else {
					mHandler.sendEmptyMessage(2);
				}
				dia.dismiss();
			}
		});
	}

	/**
	 * Must be called before a -5 exchange result for the failure screen to open.
	 */
	public void setCustomChangeBean(CustomChangeBean customChangeBean) {
		mCustomChangeBean = customChangeBean;
	}
	
	/**
	 * Caches the row's views in the tag so findViewById runs only when a row is inflated.
	 */
	class ViewHolder {
		ImageView iv_head;
		TextView tv_phone;
		TextView tv_where;
		TextView tv_much;
		TextView tv_get;
		Button btn_change;
		TextView tv_look;
		TextView tv_outline;
		TextView tv_man;
		TextView tv_time;
		ImageView iv_ren;
		ImageView iv_phone;
		View v_split;
		TextView tv_yixiangloupan;
		TextView tv_gongsi;
	}

	/**
	 * Replaces the item passed to the constructor. Later clicks read its hasHouse flag, and later
	 * exchanges pass it to the result screens.
	 */
	public void setCommissionItem(CommissionItem item) {
		mCommissionItem = item;
	}
}
