/*
 * Serves as the row holder for the customer list. It shows a bean's mobile, area, price, claim
 * state and badge. refreshView reads the bean the adapter stored through getData. A tap on the row
 * or on the get button passes that bean and its position to one of two OnItemClickListener
 * instances. Listeners come from the constructor and can be replaced through the setters.
 */
package com.velvarex.android.agentrob.ui.activity.change2.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.exchange.CustomChangeBean;

public class CustomerListItem extends AbsHolder<CustomChangeBean> implements View.OnClickListener {

	private ImageView ivHead; private ImageView ivRenzheng; private TextView tv_statusInfo; private TextView tv_mobile;
	private TextView tv_area; private TextView tv_price; private Button bt_get; private LinearLayout ll_statusInfo; private RelativeLayout rl_item;

	private OnItemClickListener onItemClickListener;

	private OnItemClickListener onGetClickListener ;

	public CustomerListItem(Activity context, OnItemClickListener onItemClickListener, OnItemClickListener onGetClickListener) {
		super(context);
		this.onItemClickListener = onItemClickListener;
		this.onGetClickListener = onGetClickListener;
	}

	private View contentView;
	/**
	 * 需要实现的部分。
	 *
	 * @return 实际的子View，由子类处理获得返回对应的具体实例
	 */
	@Override
	public View initView() {
		contentView = View.inflate(context, R.layout.view_songke_view2_item, null);
		rl_item = (RelativeLayout) contentView.findViewById(R.id.rl_item);
		ivHead = (ImageView) contentView.findViewById(R.id.iv_head);
		ivRenzheng = (ImageView) contentView.findViewById(R.id.iv_renzheng);
		ll_statusInfo = (LinearLayout) contentView.findViewById(R.id.ll_statusInfo);
		tv_statusInfo = (TextView) contentView.findViewById(R.id.tv_statusInfo);
		tv_mobile = (TextView) contentView.findViewById(R.id.tv_mobile);
		tv_area = (TextView) contentView.findViewById(R.id.tv_area);
		tv_price = (TextView) contentView.findViewById(R.id.tv_price);
		bt_get = (Button) contentView.findViewById(R.id.bt_get);

		rl_item.setOnClickListener(this);
		bt_get.setOnClickListener(this);
		return contentView;
	}

	public void refreshView() {
		CustomChangeBean data = getData();
		if(data != null) {

			String mobile = data.mobile == null ? "":data.mobile;

			tv_mobile.setText(mobile);

			// Status 1 or 2 disables the button and names the store and agent that claimed the
			// customer. Status 0 re-enables it. Any other status changes nothing, so a recycled
			// row keeps the button and text of the row it last showed.
			if(data.status == 1 || data.status == 2) {
				bt_get.setEnabled(false);
				bt_get.setText(context.getResources().getString(R.string.has_get));
				ll_statusInfo.setVisibility(View.VISIBLE);
				String s = "已被"+data.storeName+"-"+data.jname+"领取";
				tv_statusInfo.setText(s);
			} else if(data.status == 0) {
				bt_get.setEnabled(true);
				bt_get.setText(context.getResources().getString(R.string.get));
				ll_statusInfo.setVisibility(View.GONE);
			}
			
			// As with status, a type other than 0 or 1 leaves the badge as the previous row set
			// it.
			if(data.type == 0) {
				ivRenzheng.setVisibility(View.INVISIBLE);
			} else if(data.type == 1) {
				ivRenzheng.setVisibility(View.VISIBLE);
			}
			
			tv_area.setText(data.purposearea == null ? "":data.purposearea);
			tv_price.setText(data.purposeprice == null ? "":data.purposeprice);
			
		}
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.onItemClickListener = itemClickListener;
	}

	public void setGetClickListtener(OnItemClickListener onGetClickListener) {
		this.onGetClickListener = onGetClickListener;
	}

	/**
	 * Both branches report getData and getPosition as they are at the moment of the tap, which is
	 * the row's current content after recycling. A missing listener makes the tap a no-op.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_item :
			if(onItemClickListener != null) {
				onItemClickListener.onItemClick(getData(), getPosition());
			}
			
			break;
		case R.id.bt_get :
			if(onGetClickListener != null) {
				onGetClickListener.onItemClick(getData(), getPosition());
			}
			break;
		default :
			break; 
		}
		
	}

	/**
	 * The same callback shape is used for row taps, get-button taps here and CustomerDetailView's
	 * claim button.
	 */
	public interface OnItemClickListener {
		public void onItemClick(CustomChangeBean bean, int position);
	}

}
