/*
 * Shows the custom_type strings as a dropdown list as wide as the screen and reports which row was
 * tapped. The constructor sets up the window. Each showPopupWindow call builds a new adapter over
 * the array and anchors the window below the given view. A tap passes the row position to the
 * PopupCallBack, when one was given, and then dismisses the window.
 */
package com.velvarex.android.agentrob.ui.activity.customer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.velvarex.android.agentrob.R;
import com.velvarex.lib.utils.WindowUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomerStatusPopupWindow extends PopupWindow{
	private Context mContext;
	private View mContainer;
	private PopupCallBack mCallBack;
	
	public CustomerStatusPopupWindow(Context context,PopupCallBack popupCallBack) {
		super(context);
		
		this.mContext = context;
		this.mCallBack = popupCallBack;
		
		// Focusable and touchable outside, with a transparent background, so a tap outside the
		// window or the back key closes it.
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		
		setWidth(WindowUtils.getScreenWidth(mContext));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		
		mContainer = LayoutInflater.from(mContext).inflate(R.layout.popup_window_view, null);
		setContentView(mContainer);
		
		setBackgroundDrawable(new ColorDrawable(0));
	}
	
	/**
	 * position is the row index, which is also the index into custom_type; when the callback is
	 * null, a tap only dismisses the window.
	 */
	private	AdapterView.OnItemClickListener mItemClickListener  = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (mCallBack != null) {
				mCallBack.callBack(position);
			}
			dismiss();
		}
	};
	
	public void showPopupWindow(View parent){
		ListView hourseLv = (ListView) mContainer.findViewById(R.id.lv_popup);
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
		String[] arrays = mContext.getResources().getStringArray(R.array.custom_type);
		int len = arrays.length;
		for (int index = 0; index < len; index++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The keys name and icon are bound, in that order, to the text view and the image view
			// in the adapter below.
			map.put("name", arrays[index]);
			map.put("icon", null);
			list.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(mContext, list, R.layout.popup_window_item_text, new String[]{"name","icon"}, new int[]{R.id.tv_popup_item_text,R.id.iv_popup_item_icon});
		hourseLv.setAdapter(adapter);
		hourseLv.setOnItemClickListener(mItemClickListener);
		// Negative offsets taken from the popup dimensions move the window left and up from the
		// anchor's lower-left corner.
		showAsDropDown(parent, -mContext.getResources().getDimensionPixelSize(R.dimen.popup_xoffs_costom), -mContext.getResources().getDimensionPixelSize(R.dimen.popup_yoffs_costom));
	}
	
	public interface PopupCallBack{
		public void callBack(int type);
	}
}
