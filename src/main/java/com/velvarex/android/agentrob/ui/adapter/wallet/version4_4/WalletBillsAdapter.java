/*
 * Renders wallet bill rows grouped by year and month, reusing recycled views through a tag-held
 * ViewHolder. getView splits each bean's ctime and compares it with the previous row's ctime to
 * decide whether to show the month header. The header shows the month label and an income figure
 * that caculateMoney reads from the first matching type 1 bean in the shared list. Row height,
 * sign, colours and status text come from unfreeStatus and status. A click opens
 * WalletBillDetailActivity, calls stopWalletControl on the hosting GestureControlActivity and logs
 * an analytics event.
 */
package com.velvarex.android.agentrob.ui.adapter.wallet.version4_4;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.wallet.version4_4.WalletBillsBean;
import com.velvarex.android.agentrob.ui.activity.wallet.GestureControlActivity;
import com.velvarex.android.agentrob.ui.activity.wallet.version4_4.WalletBillDetailActivity;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.ui.adapter.AbsListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.List;

public class WalletBillsAdapter extends AbsListAdapter<WalletBillsBean>{

	public WalletBillsAdapter(Context context, List<WalletBillsBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		
		// A new view is inflated only when no recycled view is passed in, and its child lookups
		// are cached in the tag.
		if (convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_wallet_bills, null);
			holder.rl_head = (RelativeLayout) convertView.findViewById(R.id.rl_item_wallet_bills_head);
			holder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_item_wallet_bills_content);
			holder.tv_yuefen = (TextView) convertView.findViewById(R.id.tv_item_wallet_bills_yuefen);
			holder.tv_zongong = (TextView) convertView.findViewById(R.id.tv_item_wallet_bills_zonggong);
			holder.tv_fymc = (TextView) convertView.findViewById(R.id.tv_item_wallet_bills_fymc);
			holder.tv_xmmc = (TextView) convertView.findViewById(R.id.tv_item_wallet_bills_xmmc);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_item_wallet_bills_status);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_item_wallet_bills_money);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_item_wallet_bills_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final WalletBillsBean bean = list.get(position);
		
		// 计算年份与上一条数据相比，若与上一条数据在相同年月，则显示在一起(头部隐藏)，若没有，则头部显示。
		String[] bc = StringUtils.splitSpace(bean.ctime);
		if (bc!=null){
			final String[] s1 = StringUtils.splitMidline(bc[0]);
			// The first row always starts a group, so its header is always shown.
			if (position==0 ){
				holder.rl_head.setVisibility(View.VISIBLE);
			} else {
				WalletBillsBean wb = list.get(position-1);
				String[] wc = StringUtils.splitSpace(wb.ctime);
				if (wc!=null){
					String[] s2 = StringUtils.splitMidline(wc[0]);
					// Grouping depends on list order, because rows from the same month are merged
					// only when they are adjacent.
					if (s1[0].equals(s2[0]) && s1[1].equals(s2[1]))
						holder.rl_head.setVisibility(View.GONE);
					else 
						holder.rl_head.setVisibility(View.VISIBLE);
				} else {
					holder.rl_head.setVisibility(View.VISIBLE);
				}
			}
			// The header text and the monthly total are refreshed on every bind, even when the
			// header is hidden, so recycled rows never show stale values.
			holder.tv_yuefen.setText(context.getString(R.string.wallet_bills_yuefen, s1[0], s1[1]));
			caculateMoney(holder, s1);
		} else {
			// A row with no parsable time never starts a group, and its header texts are cleared.
			holder.rl_head.setVisibility(View.GONE);
			holder.tv_yuefen.setText("");
			holder.tv_zongong.setText("");
		}
		
		// Rows with a project name use the 80dp height, which leaves room for the second line, and
		// others use 68dp; the withdrawal branch below overrides this choice.
		LinearLayout.LayoutParams lp68 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.dp68));
		LinearLayout.LayoutParams lp80 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.dp80));
		holder.rl_content.setLayoutParams(StringUtils.isVoid(bean.bname)?lp68:lp80);
		holder.tv_fymc.setText(bean.feeName);
		holder.tv_xmmc.setText(bean.bname);
		holder.tv_xmmc.setTextColor(Color.parseColor("#999999"));
		// An unfreeStatus of 0 marks money leaving the wallet and gets a "-" prefix, and any other
		// value gets "+".
		holder.tv_money.setText((bean.unfreeStatus==0?"-":"+") +bean.money);
		holder.tv_money.setTextColor(Color.parseColor("#32a959"));
		// For a ctime in yyyy-MM-dd form, substring(5) drops the five-character "yyyy-" prefix,
		// leaving month, day and any time part.
		holder.tv_time.setText(StringUtils.isVoid(bean.ctime)?"":bean.ctime.substring(5, bean.ctime.length()));
			
		// With unfreeStatus 0 the status decides the row: 6 is success, 4 or 5 is failure, and any
		// other value is treated as in progress.
		if (bean.unfreeStatus==0) {
			if (bean.status == 6){
				holder.rl_content.setLayoutParams(lp68);
				holder.tv_xmmc.setText("");
				holder.tv_status.setText(context.getString(R.string.wallet_bills_tixianchenggong));
				holder.tv_status.setTextColor(Color.parseColor("#999999"));
				holder.tv_money.setTextColor(Color.parseColor("#333333"));
			} else if (bean.status == 5 || bean.status == 4) {
				holder.rl_content.setLayoutParams(lp80);
				holder.tv_xmmc.setText(context.getString(R.string.wallet_bills_tixianshibai));
				holder.tv_xmmc.setTextColor(Color.parseColor("#e65674"));
				holder.tv_status.setText(bean.failInfo);
				holder.tv_status.setTextColor(Color.parseColor("#999999"));
				holder.tv_money.setTextColor(Color.parseColor("#e65674"));
			} else {
				holder.rl_content.setLayoutParams(lp68);
				holder.tv_xmmc.setText("");
				holder.tv_status.setText(context.getString(R.string.wallet_bills_tixianzhong));
				holder.tv_status.setTextColor(Color.parseColor("#56b4f0"));
				holder.tv_money.setTextColor(Color.parseColor("#333333"));
			} 
		} else {
			// Deposits keep the height chosen from bname and the green amount.
			holder.tv_status.setText(context.getString(R.string.wallet_bills_yicunru));
			holder.tv_status.setTextColor(Color.parseColor("#999999"));
			holder.tv_money.setTextColor(Color.parseColor("#32a959"));
		}
		
		holder.rl_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both casts require the context to be a GestureControlActivity, which is also an
				// Activity.
				WalletBillDetailActivity.startWalletBillDetailActivity((Activity)context, bean);
				((GestureControlActivity)context).stopWalletControl();
				MobclickAgent.onEvent(context, "wallet_balance_detail_bill");
			}
		});
		
		return convertView;
	}
	
	class ViewHolder {
		RelativeLayout rl_head, rl_content;
		TextView tv_yuefen, tv_zongong, tv_fymc, tv_xmmc, tv_status, tv_money, tv_time;
	}
	
	
	/**
	 * Reads the month total rather than adding amounts: the first bean whose ctime contains
	 * "year-month" and whose type is 1 supplies monthMoney, and the loop stops there. With no
	 * match the sum stays 0.0.
	 */
	private void caculateMoney(ViewHolder holder, String[] time){
		double sum = 0.0;
		String st = time[0]+"-"+time[1];
		for (int i = 0; i < list.size(); i++) {
			WalletBillsBean w = list.get(i);
			if (w.ctime != null && w.ctime.contains(st) && w.type==1){
				sum = w.monthMoney;
				break;
			}
		}
		// The value is rounded half-up to two decimals, so 1234.5678 becomes 1234.57.
		sum = new BigDecimal(sum).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
		// Negative totals are shown as 0 in the header.
		holder.tv_zongong.setText(context.getString(R.string.wallet_bills_shouru, sum>=0?sum:0));
	}

}
