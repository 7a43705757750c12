/*
 * Binds commission listings for houses to rows showing a cover image, badges, location, up to four
 * building-type tags, a formatted commission, award lines and a favorable note. Every view whose
 * visibility depends on the item is set on each bind, because rows are recycled. Tapping the house
 * block or the reward block opens the house details screen for that item. Award rows are rebuilt
 * by addJiangli on each bind.
 */
package com.velvarex.android.agentrob.ui.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.home.AwardArray;
import com.velvarex.android.agentrob.bean.home.CommissionItem;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.distribution.HouseDetailsActivity;
import com.velvarex.android.agentrob.ui.widget.AutoNextLineLinearlayout;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.ui.adapter.AbsListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DistributionHouseAdapter extends AbsListAdapter<CommissionItem> {

	public DistributionHouseAdapter(Context context, List<CommissionItem> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_distribution_house,
					null);
			holder.rl_house = (RelativeLayout) convertView
					.findViewById(R.id.rl_item_distribution_house2_build);
			holder.tv_soldHouse = (TextView) convertView
					.findViewById(R.id.tv_home_listview_head_sale_hint);
			holder.iv_house = (ImageView) convertView
					.findViewById(R.id.iv_item_distribution_house2_house);
			holder.tv_buildname = (TextView) convertView
					.findViewById(R.id.tv_item_distribution_house2_buildname);
			holder.iv_redwallet = (ImageView) convertView
					.findViewById(R.id.iv_item_distribution_house2_red);
			holder.tv_hot = (TextView) convertView
					.findViewById(R.id.tv_item_distribution_house2_hot);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_item_distribution_house2_price);
			holder.tv_area = (TextView) convertView
					.findViewById(R.id.tv_item_distribution_house2_area);
			holder.tv_h1 = (TextView) convertView
					.findViewById(R.id.tv_item_distribution2_h1);
			holder.tv_h2 = (TextView) convertView
					.findViewById(R.id.tv_item_distribution2_h2);
			holder.tv_h3 = (TextView) convertView
					.findViewById(R.id.tv_item_distribution2_h3);
			holder.tv_h4 = (TextView) convertView
					.findViewById(R.id.tv_item_distribution2_h4);
			holder.tv_yongjin = (TextView) convertView
					.findViewById(R.id.tv_item_distribution_house2_yongjin);
			holder.ll_jiangli = convertView
					.findViewById(R.id.ll_item_distribution_house2_jiangli);
			holder.ll_jiang = (AutoNextLineLinearlayout) convertView
					.findViewById(R.id.ll_item_distribution_house2_jiang);
			holder.tv_dynamic = (TextView) convertView
					.findViewById(R.id.tv_item_distribution_dynamic);
			holder.ll_reward = (LinearLayout) convertView
					.findViewById(R.id.ll_item_distribution_reward);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The sale hint works as a list heading, shown only above the first row.
		if (position == 0) {
			holder.tv_soldHouse.setVisibility(View.VISIBLE);
		} else {
			holder.tv_soldHouse.setVisibility(View.GONE);
		}
		final CommissionItem item = list.get(position);
		ImageLoader.getInstance().displayImage(
				item.buildPath,
				holder.iv_house,
				ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(
						2, R.drawable.empty_house_manager));
		// The badge is reset first so a recycled row loses any earlier badge. isHot is applied
		// after isNew, so an item flagged as both shows the hot badge.
		holder.tv_hot.setVisibility(View.GONE);
		if (item.isNew == 1) {
			holder.tv_hot.setVisibility(View.VISIBLE);
			holder.tv_hot.setBackgroundResource(R.drawable.ico_house_new);
		}
		if (item.isHot == 1) {
			holder.tv_hot.setVisibility(View.VISIBLE);
			holder.tv_hot.setBackgroundResource(R.drawable.ico_house_hot);
		}
		// For a logged-in user, the red-wallet icon replaces any new/hot badge.
		if (item.isshareRed == 1
				&& AccountPreferenceHelper.newInstance().isUserLogined()) {
			// 抢红包
			holder.tv_hot.setVisibility(View.GONE);
			holder.iv_redwallet.setVisibility(View.VISIBLE);
		} else {
			// 不抢红包
			holder.iv_redwallet.setVisibility(View.GONE);
		}
		holder.tv_price
				.setText(item.priceRemark != null ? item.priceRemark : "");
		// With one part blank only the other is shown: city "A" and blank district gives "A";
		// blank city gives just the district.
		holder.tv_area.setText(item.cityName + "-" + item.districtName);
		if ("".equals(item.districtName.trim())) {
			holder.tv_area.setText(item.cityName);
		}
		if ("".equals(item.cityName.trim())) {
			holder.tv_area.setText(item.districtName);
		}
		// All four tag views are hidden before filling, so a row with fewer tags than its previous
		// item shows no leftovers.
		holder.tv_h1.setVisibility(View.GONE);
		holder.tv_h2.setVisibility(View.GONE);
		holder.tv_h3.setVisibility(View.GONE);
		holder.tv_h4.setVisibility(View.GONE);
		String[] s = StringUtils.splitComma(item.buildType);
		if (null != s) {
			// Extra types beyond four are dropped; for example "a,b,c,d,e" fills tv_h1 to tv_h4
			// with a to d.
			switch (s.length > 4 ? 4 : s.length) {
			case 0:
				break;
			case 1:
				holder.tv_h1.setText("" + s[0].trim());
				holder.tv_h1.setVisibility(View.VISIBLE);
				break;
			case 2:
				holder.tv_h1.setText("" + s[0].trim());
				holder.tv_h1.setVisibility(View.VISIBLE);

				holder.tv_h2.setText("" + s[1].trim());
				holder.tv_h2.setVisibility(View.VISIBLE);
				break;
			case 3:
				holder.tv_h1.setText("" + s[0].trim());
				holder.tv_h1.setVisibility(View.VISIBLE);

				holder.tv_h2.setText("" + s[1].trim());
				holder.tv_h2.setVisibility(View.VISIBLE);

				holder.tv_h3.setText("" + s[2].trim());
				holder.tv_h3.setVisibility(View.VISIBLE);
				break;
			case 4:
				holder.tv_h1.setText("" + s[0].trim());
				holder.tv_h1.setVisibility(View.VISIBLE);

				holder.tv_h2.setText("" + s[1].trim());
				holder.tv_h2.setVisibility(View.VISIBLE);

				holder.tv_h3.setText("" + s[2].trim());
				holder.tv_h3.setVisibility(View.VISIBLE);

				holder.tv_h4.setText("" + s[3].trim());
				holder.tv_h4.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
		holder.tv_buildname.setText(item.bname);

		String yongjin = "";
		// Formatting rules: "2.5" becomes "2.5%"; an all-digit value below 100, such as "3",
		// becomes "3%"; "5000" becomes 5000 followed by the unit_yuan_tao string; anything else,
		// such as "3%", is shown unchanged.
		if (item.commission.contains(".") && !item.commission.contains("%")) {
			yongjin = item.commission + "%";
		} else {
			if (StringUtils.isAllFigure(item.commission)) {
				if (Integer.valueOf(item.commission) < 100) {
					yongjin = item.commission + "%";
				} else {
					yongjin = item.commission
							+ context.getString(R.string.unit_yuan_tao);
				}
			} else {
				yongjin = item.commission;
			}
		}
		holder.tv_yongjin.setText(context.getString(
				R.string.distributioin_house_yongjin2, yongjin));
		if (item.awardArray.isEmpty()) {
			holder.ll_jiangli.setVisibility(View.GONE);
		} else {
			holder.ll_jiangli.setVisibility(View.VISIBLE);
			addJiangli(holder, item);
		}

		if (StringUtils.isVoid(item.favorable)) {
			holder.ll_reward.setVisibility(View.GONE);
		} else {
			holder.ll_reward.setVisibility(View.VISIBLE);
			holder.tv_dynamic.setText(item.favorable);
		}

		// Listeners are set on every bind and capture the final item, so a recycled row opens the
		// item it currently shows. The context is cast to Activity, so the adapter must be built
		// with an Activity.
		holder.rl_house.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HouseDetailsActivity.startHouseDetailsActivityFromReceiver(
						(Activity) context, item.fid, item.priceRemark,
						item.bname, item.type, item.commission);
			}
		});
		holder.ll_reward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HouseDetailsActivity.startHouseDetailsActivityFromReceiver(
						(Activity) context, item.fid, item.priceRemark,
						item.bname, item.type, item.commission);
			}
		});
		return convertView;
	}

	class ViewHolder {
		RelativeLayout rl_house;
		TextView tv_soldHouse;
		ImageView iv_house;
		TextView tv_buildname;
		ImageView iv_redwallet;
		TextView tv_hot;
		TextView tv_price;
		TextView tv_area;
		TextView tv_h1;
		TextView tv_h2;
		TextView tv_h3;
		TextView tv_h4;
		TextView tv_yongjin;
		View ll_jiangli;
		AutoNextLineLinearlayout ll_jiang;
		LinearLayout ll_reward;
		TextView tv_dynamic;
	}

	/**
	 * Clears the award container, then adds one "name: money" line per award; for example, an
	 * award named Bonus with money 500 shows "Bonus: 500".
	 */
	private void addJiangli(ViewHolder holder, CommissionItem item) {
		holder.ll_jiang.removeAllViews();
		int size = item.awardArray.size();
		for (int i = 0; i < size; i++) {
			AwardArray awardArray = item.awardArray.get(i);
			TextView textView = (TextView) inflater.inflate(
					R.layout.item_house_jiang, null);
			textView.setText(awardArray.awardName + ": "
					+ awardArray.awardMoney);
			holder.ll_jiang.addView(textView);
		}
	}

}
