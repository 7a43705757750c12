/*
 * Builds each row of a list of frozen wallet entries from a WalletFreezeBean, reusing recycled row
 * views through a ViewHolder kept in the view's tag. getView first splits on validOrInvalid: 0
 * gives a coloured row with customer details and an optional click into WalletWebActivity, while
 * any other value gives a grey row marked with the invalid icon and no click. Within a valid row,
 * unfreeStatus 2 picks a blue theme and the daikanfei icon, and other values pick a red theme and
 * the hongbao icon. A server-supplied hex colour can replace either theme's default.
 */
package com.velvarex.android.agentrob.ui.adapter.wallet.version4_4;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.wallet.version4_4.WalletFreezeBean;
import com.velvarex.android.agentrob.ui.activity.wallet.version4_4.WalletWebActivity;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.ui.adapter.AbsListAdapter;

import java.util.List;

public class FreezeAdapter extends AbsListAdapter<WalletFreezeBean>{

	
	public FreezeAdapter(Context context, List<WalletFreezeBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;

		// On the first call the layout is inflated and its lookups are cached in a ViewHolder
		// stored as the tag, so a recycled convertView skips the findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_freeze_v4_4, null);
			holder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_item_freeze_content);
			holder.rl_bottom = (RelativeLayout) convertView.findViewById(R.id.rl_item_freeze_bottom_true);
			holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_item_freeze_type);
			holder.iv_invalid = (ImageView) convertView.findViewById(R.id.iv_item_freeze_invalid);
			holder.tv_fymc = (TextView) convertView.findViewById(R.id.tv_item_freeze_fymc);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_item_freeze_money);
			holder.tv_xiangmu = (TextView) convertView.findViewById(R.id.tv_item_freeze_valid_xmmc);
			holder.tv_kehu = (TextView) convertView.findViewById(R.id.tv_item_freeze_valid_kehu);
			holder.tv_dianhua = (TextView) convertView.findViewById(R.id.tv_item_freeze_valid_dianhua);
			holder.tv_shuoming = (TextView) convertView.findViewById(R.id.tv_item_freeze_valid_shuoming);
			holder.tv_xianzhi = (TextView) convertView.findViewById(R.id.tv_item_freeze_xianzhi);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_item_freeze_time);
			holder.v_kong = convertView.findViewById(R.id.v_item_freeze_kong);
			holder.iv_next = (ImageView) convertView.findViewById(R.id.iv_item_freeze_next);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final WalletFreezeBean bean = list.get(position);
		
		// Shows the spacer view only under the final row, so it appears once at the end of the
		// list.
		holder.v_kong.setVisibility(position == list.size() - 1 ? View.VISIBLE : View.GONE);	
		// Because rows are recycled, each branch resets the visibility, text and listener state
		// that the other branch changes.
		if (bean.validOrInvalid == 0){
			holder.tv_fymc.setText(bean.feeName);
			holder.tv_money.setText(""+bean.money);
			holder.tv_xiangmu.setText(bean.bname);
			holder.tv_kehu.setVisibility(View.VISIBLE);
			holder.tv_kehu.setText(bean.cusName);
			holder.tv_dianhua.setVisibility(View.VISIBLE);
			holder.tv_dianhua.setText(bean.cusMobile);
			holder.tv_shuoming.setText(bean.successInfo);
			// The invalid branch writes successInfo here, so a recycled row must be cleared in the
			// valid branch.
			holder.tv_xianzhi.setText("");
			holder.tv_time.setText(bean.ctime);
			holder.iv_invalid.setVisibility(View.GONE);
			// hasColor is true when StringUtils.isVoid rejects bean.color, and in that case the
			// theme's default hex is used instead of the bean's colour.
			boolean hasColor = StringUtils.isVoid(bean.color);
			if (bean.unfreeStatus == 2){
				try {
					// With color "1a2b3c" the content gets "#1a2b3c", which is opaque, and the
					// bottom bar gets "#CC1a2b3c", the same colour at alpha 0xCC (204 of 255).
					holder.rl_content.setBackgroundColor(Color.parseColor(hasColor?"#56b4f0":"#"+bean.color));
					holder.rl_bottom.setBackgroundColor(Color.parseColor(hasColor?"#CC56b4f0":"#CC"+bean.color));
				} catch (Exception e) {
					holder.rl_content.setBackgroundColor(Color.parseColor("#56b4f0"));
					holder.rl_bottom.setBackgroundColor(Color.parseColor("#CC56b4f0"));
				}
				holder.iv_type.setImageResource(R.drawable.icon_daikanfei_bg);
				holder.iv_next.setVisibility(View.GONE);
				holder.tv_dianhua.setTextColor(Color.parseColor("#99000000"));
			} else {
				try {
					holder.rl_content.setBackgroundColor(Color.parseColor(hasColor?"#e65d41":"#"+bean.color));					
					holder.rl_bottom.setBackgroundColor(Color.parseColor(hasColor?"#CCe65d41":"#CC"+bean.color));
				} catch (Exception e) {
					holder.rl_content.setBackgroundColor(Color.parseColor("#e65d41"));					
					holder.rl_bottom.setBackgroundColor(Color.parseColor("#CCe65d41"));
				}
				holder.iv_type.setImageResource(R.drawable.icon_hongbao_bg);
				holder.iv_next.setVisibility(View.VISIBLE);
				holder.tv_dianhua.setTextColor(Color.parseColor("#ffffff"));
				// For non-2 statuses this replaces the customer mobile written earlier with the
				// fee remark, shown in white.
				holder.tv_dianhua.setText(bean.feeRemark);
			}
			// The row opens the detail page only when a URL is present.
			if (!StringUtils.isVoid(bean.url)){
				holder.rl_content.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The cast means this adapter must be built with an Activity as its
						// context.
						WalletWebActivity.startWalletWebActivityForHongbao((Activity)context, context.getString(R.string.red_detail), bean.url);
					}
				});
			} else {
				// The listener is cleared so that a recycled row cannot keep a previous bean's
				// URL, and the arrow shown earlier is hidden again.
				holder.rl_content.setOnClickListener(null);
				holder.iv_next.setVisibility(View.GONE);
			}
		} else {
			// 失效
			holder.rl_content.setOnClickListener(null);
			holder.rl_content.setBackgroundColor(Color.parseColor("#bbbbbb"));
			holder.rl_bottom.setBackgroundColor(Color.parseColor("#CCbbbbbb"));
			if (bean.unfreeStatus == 2){
				holder.iv_type.setImageResource(R.drawable.icon_daikanfei_bg);
			} else {
				holder.iv_type.setImageResource(R.drawable.icon_hongbao_bg);
			}
			holder.tv_fymc.setText(bean.feeName);
			holder.tv_money.setText(""+bean.money);
			// Invalid rows show the wallet_freeze_yishixiao string in place of the project name
			// bname.
			holder.tv_xiangmu.setText(context.getString(R.string.wallet_freeze_yishixiao));
			holder.tv_kehu.setVisibility(View.GONE);
			holder.tv_dianhua.setVisibility(View.GONE);
			holder.tv_shuoming.setText(bean.failInfo);
			// Invalid rows show the failure text in tv_shuoming and move successInfo down into
			// tv_xianzhi.
			holder.tv_xianzhi.setText(bean.successInfo);
			holder.tv_time.setText(bean.ctime);
			// The invalid marker is shown here and hidden in the valid branch, keeping recycled
			// rows consistent.
			holder.iv_invalid.setVisibility(View.VISIBLE);
			holder.iv_next.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Caches the child views of one inflated item_freeze_v4_4 row.
	 */
	class ViewHolder {
		RelativeLayout rl_content, rl_bottom;
		ImageView iv_type, iv_invalid, iv_next;
		TextView tv_fymc, tv_money, tv_xiangmu, tv_kehu, tv_dianhua, tv_shuoming, tv_xianzhi, tv_time;
		View v_kong;
	}

}
