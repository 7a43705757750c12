/*
 * Binds SelectCouponsBean items to rows with an image, a name, a description and a CheckView for
 * choosing. It extends AbsImageAdapter, so remote images load through Universal Image Loader with
 * the inherited options. Rows are recycled through a Holder stored in the view tag.
 */
package com.velvarex.android.agentrob.ui.adapter.wallet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.wallet.SelectCouponsBean;
import com.velvarex.android.agentrob.ui.widget.check.CheckView;
import com.velvarex.android.agentrob.ui.widget.roundimage.RoundedImageView;
import com.velvarex.lib.ui.adapter.AbsImageAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SelectHouseCouponsAdapter extends
		AbsImageAdapter<SelectCouponsBean> {
	/**
	 * Holds the holder of the row being bound, and each getView call reassigns it before using it.
	 */
	private Holder mHolder;

	/**
	 * loadDrawble is handed to AbsImageAdapter unchanged.
	 */
	public SelectHouseCouponsAdapter(Context context,
			List<SelectCouponsBean> list, int loadDrawble) {
		super(context, list, loadDrawble);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			mHolder = new Holder();

			view = View.inflate(context, R.layout.adapter_select_house_coupons,
					null);

			mHolder.mIconIMG = (RoundedImageView) view
					.findViewById(R.id.riv_house_image);
			mHolder.mHouseNameTV = (TextView) view
					.findViewById(R.id.tv_house_name);
			mHolder.mHouseDescTV = (TextView) view
					.findViewById(R.id.tv_house_dec);
			mHolder.mCheckCV = (CheckView) view
					.findViewById(R.id.cv_check_view);

			view.setTag(mHolder);
		} else {
			mHolder = (Holder) view.getTag();
		}

		SelectCouponsBean couponsBean = list.get(position);

		// A nonzero locaImage is shown as a local resource. Otherwise the images URL is loaded
		// into the same view.
		if (couponsBean.locaImage != 0) {
			mHolder.mIconIMG.setImageResource(couponsBean.locaImage);
		} else {
			ImageLoader.getInstance().displayImage(couponsBean.images,
					mHolder.mIconIMG, options);
		}

		mHolder.mHouseNameTV.setText(couponsBean.bname);
		mHolder.mHouseDescTV.setText(couponsBean.title);

		// 选择状态
		if (couponsBean.isSelect || mHolder.mCheckCV.isChecked()) {
			// The first argument is always isSelect. The second is true when the bean is selected
			// or the recycled CheckView was still checked, and false only when both are unchecked.
			mHolder.mCheckCV.setChecked(couponsBean.isSelect, true);
		} else {
			mHolder.mCheckCV.setChecked(couponsBean.isSelect, false);
		}
		return view;
	}

	private class Holder {
		/**
		 * 楼盘图片
		 */
		private RoundedImageView mIconIMG;
		/**
		 * 楼盘名称
		 */
		private TextView mHouseNameTV;
		/**
		 * 楼盘描述
		 */
		private TextView mHouseDescTV;
		/**
		 * 选择状态图片
		 */
		private CheckView mCheckCV;

	}

}
