/*
 * Binds a list of MyBbsListBean posts to list rows. Each row gets a time header, which is hidden
 * when the time matches the row above, and a content area. getView reuses row views through
 * ViewHolder, then hands the content area to loadText or loadImg depending on whether the post has
 * image paths. Both helpers clear the area and inflate a fresh child on every bind, so recycled
 * rows never keep another post's content. All thumbnails load through one shared ImageLoader with
 * one set of display options.
 */
package com.velvarex.android.agentrob.ui.adapter.dynamic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.dynamic.MyBbsListBean;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.ui.adapter.AbsListAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 代理发帖适配器
 */
public class AgentSendAdapter extends AbsListAdapter<MyBbsListBean> {
	
	/**
	 * Shared loader singleton; every thumbnail in every row goes through it.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public AgentSendAdapter(Context context, List<MyBbsListBean> list) {
		super(context, list);
		// Built once per adapter from the img_default_icon drawable and reused for every
		// displayImage call.
		options = ImageLoaderHelper.buildDisplayImageOptionsDefualt(R.drawable.img_default_icon);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; the holder, stored as the tag,
		// saves repeated findViewById lookups on reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_dynamic_fatie, null);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_item_dynamic_fatie_time);
			holder.ll_content = (LinearLayout) convertView
					.findViewById(R.id.ll_item_dynamic_fatie_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyBbsListBean bean = list.get(position);
		// The time label works as a group header. The first row always shows it; later rows make
		// it INVISIBLE, keeping its space, when yuanTime equals the previous row's. For example,
		// times A, A, B give show, hide, show.
		if (position == 0) {
			holder.tv_time.setVisibility(View.VISIBLE);
		} else {
			holder.tv_time.setVisibility(bean.yuanTime.equals(list.get((position - 1)).yuanTime) ? View.INVISIBLE
					: View.VISIBLE);
		}
		holder.tv_time.setText(bean.yuanTime);
		
		// 若有图片
		if (bean.paths != null && !bean.paths.trim().equals("")) {
			loadImg(holder, bean);
		} else {
			loadText(holder, bean);
		}
		return convertView;
	}
	
	private void loadText(ViewHolder holder, MyBbsListBean bean){
		// Cleared first because a recycled container still holds the previous row's child.
		holder.ll_content.removeAllViews();
		TextView tv = (TextView) inflater.inflate(R.layout.item_dynamic_fatie_text, null);
		tv.setText(bean.content);
		tv.setSingleLine();
		holder.ll_content.addView(tv);
	}
	
	private void loadImg(ViewHolder holder, MyBbsListBean bean){
		// Same clearing as loadText, for the same recycling reason.
		holder.ll_content.removeAllViews();
		View view = inflater.inflate(R.layout.item_dynamic_fatie_img, null);
		ImageView iv1 = (ImageView) view.findViewById(R.id.iv_item_dynamic_fatie_1);
		ImageView iv2 = (ImageView) view.findViewById(R.id.iv_item_dynamic_fatie_2);
		ImageView iv3 = (ImageView) view.findViewById(R.id.iv_item_dynamic_fatie_3);
		ImageView iv4 = (ImageView) view.findViewById(R.id.iv_item_dynamic_fatie_4);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_item_dynamic_fatie_img_title);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_item_dynamic_fatie_img_content);
		TextView tv_zong = (TextView) view.findViewById(R.id.tv_item_dynamic_fatie_img_zong);
		
		// The thumbnail count is capped at 4. For example, six paths give num 4 while the total
		// shown below still counts 6.
		String[] img = StringUtils.splitComma(bean.paths);
		int num = img != null ? (img.length > 4 ? 4 : img.length) : 4;
		
		// The third image goes into iv4, and iv3 is shown only for four images, so three images
		// fill iv1, iv2 and iv4.
		iv4.setVisibility(num >= 3 ? View.VISIBLE : View.GONE);
		iv3.setVisibility(num == 4 ? View.VISIBLE : View.GONE);
		iv2.setVisibility(num >= 2 ? View.VISIBLE : View.GONE);
		iv1.setVisibility(num >= 1 ? View.VISIBLE : View.GONE);

		// The casts require these image views to sit directly in a RelativeLayout in
		// item_dynamic_fatie_img; otherwise a ClassCastException is thrown.
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) iv1.getLayoutParams();
		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) iv2.getLayoutParams();
		RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) iv3.getLayoutParams();
		RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) iv4.getLayoutParams();
		// Sizes per count: one image is a dp76 square. Two are dp37_5 wide by dp76 tall, side by
		// side. Three use a tall iv1 beside dp37_5 squares in iv2 and iv4. Four are all dp37_5
		// squares.
		switch (num) {
		case 1:
			lp1.width = context.getResources().getDimensionPixelSize(R.dimen.dp76);
			lp1.height = context.getResources().getDimensionPixelSize(R.dimen.dp76);
			iv1.setLayoutParams(lp1);

			imageLoader.displayImage(img[0], iv1, options);
			break;
		case 2:
			lp1.width = context.getResources().getDimensionPixelSize(R.dimen.dp37_5);
			lp1.height = context.getResources().getDimensionPixelSize(R.dimen.dp76);
			iv1.setLayoutParams(lp1);
			lp2.width = context.getResources().getDimensionPixelSize(R.dimen.dp37_5);
			lp2.height = context.getResources().getDimensionPixelSize(R.dimen.dp76);
			iv2.setLayoutParams(lp2);

			imageLoader.displayImage(img[0], iv1, options);
			imageLoader.displayImage(img[1], iv2, options);
			break;
		case 3:
			lp1.width = context.getResources().getDimensionPixelSize(R.dimen.dp37_5);
			lp1.height = context.getResources().getDimensionPixelSize(R.dimen.dp76);
			iv1.setLayoutParams(lp1);
			
			lp2.width = context.getResources().getDimensionPixelSize(R.dimen.dp37_5);
			lp2.height = context.getResources().getDimensionPixelSize(R.dimen.dp37_5);
			iv2.setLayoutParams(lp2);
			lp4.width = context.getResources().getDimensionPixelSize(R.dimen.dp37_5);
			lp4.height = context.getResources().getDimensionPixelSize(R.dimen.dp37_5);
			iv4.setLayoutParams(lp4);

			imageLoader.displayImage(img[0], iv1, options);
			imageLoader.displayImage(img[1], iv2, options);
			imageLoader.displayImage(img[2], iv4, options);
			break;
		case 4:
			lp1.width = context.getResources().getDimensionPixelSize(R.dimen.dp37_5);
			lp1.height = context.getResources().getDimensionPixelSize(R.dimen.dp37_5);
			iv1.setLayoutParams(lp1);
			lp2.width = context.getResources().getDimensionPixelSize(R.dimen.dp37_5);
			lp2.height = context.getResources().getDimensionPixelSize(R.dimen.dp37_5);
			iv2.setLayoutParams(lp2);
			lp3.width = context.getResources().getDimensionPixelSize(R.dimen.dp37_5);
			lp3.height = context.getResources().getDimensionPixelSize(R.dimen.dp37_5);
			iv3.setLayoutParams(lp3);
			lp4.width = context.getResources().getDimensionPixelSize(R.dimen.dp37_5);
			lp4.height = context.getResources().getDimensionPixelSize(R.dimen.dp37_5);
			iv4.setLayoutParams(lp4);

			imageLoader.displayImage(img[0], iv1, options);
			imageLoader.displayImage(img[1], iv2, options);
			imageLoader.displayImage(img[2], iv3, options);
			imageLoader.displayImage(img[3], iv4, options);
			break;

		// Any other count sets no sizes and loads no images.
		default:
			break;
		}
		tv_title.setText("");
		tv_content.setText(bean.content);
		// The total uses img.length, not the capped num, so it reports every path.
		tv_zong.setText(context.getString(R.string.dynamic_fatie_gong, img.length));

		// Added only after all children are filled and sized.
		holder.ll_content.addView(view);
	}

	/**
	 * Holds only the two views that survive recycling; the views inside the content area are
	 * re-inflated on every bind.
	 */
	class ViewHolder {
		TextView tv_time;
		LinearLayout ll_content;
	}
}
