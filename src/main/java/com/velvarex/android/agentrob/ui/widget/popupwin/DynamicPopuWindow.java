/*
 * A dropdown as wide as the screen that lists a string array, chosen when showPopupWindow is
 * called according to whether the user is logged in. Each call rebuilds the list and adapter from
 * that array. Tapping a row passes its position to PopupCallBack and dismisses the popup.
 */
package com.velvarex.android.agentrob.ui.widget.popupwin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.lib.utils.WindowUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DynamicPopuWindow extends PopupWindow {
	private Context mContext;
	private PopupCallBack mCallBack;
	
	private View mContainer;

	public DynamicPopuWindow(Context context, PopupCallBack popupCallBack) {
		super(context);
		mContext = context;
		mCallBack = popupCallBack;
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setWidth(WindowUtils.getScreenWidth(mContext));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mContainer = LayoutInflater.from(mContext).inflate(R.layout.popup_window_dynamic, null);
		setContentView(mContainer);

		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * The positions reported to the callback index into whichever array was chosen, so the same
	 * position means different entries for logged-in and logged-out users.
	 */
	public void showPopupWindow(View parent) {
		ListView hourseLv = (ListView) mContainer.findViewById(R.id.lv_popup_dynamic);
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		String arrays[] = null;
		AccountPreferenceHelper pHelper = AccountPreferenceHelper.newInstance();
		//登录
		if (pHelper.isUserLogined()) {
			arrays = mContext.getResources().getStringArray(R.array.logined_dynamic_type);
		//未登录
		} else {
			arrays = mContext.getResources().getStringArray(R.array.notLogined_dynamic_type);
		}
		
		int len = arrays.length;
		for (int i = 0; i < len; i++) {
			// Each row map supplies the "name" key bound to the text view and an "icon" key, which
			// is always null here.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", arrays[i]);
			map.put("icon", null);
			list.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(mContext, list, R.layout.popup_window_item_text, 
				new String[] { "name", "icon" },
				new int[] { R.id.tv_popup_item_text, R.id.iv_popup_item_icon });
		hourseLv.setAdapter(adapter);
		hourseLv.setOnItemClickListener(mItemClickListener);

		// Negative offsets move the popup left by popup_xoffs_costom and up by dp7 from the
		// anchor's bottom-left corner.
		this.showAsDropDown(parent, -mContext.getResources().getDimensionPixelSize(R.dimen.popup_xoffs_costom),
				-mContext.getResources().getDimensionPixelSize(R.dimen.dp7));
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(android.widget.AdapterView<?> parent,
				View view, int position, long id) {
			// The callback is optional, and the popup dismisses either way.
			if (mCallBack != null) {
				mCallBack.callBack(position);
			}
			dismiss();
		};
	};

	public static interface PopupCallBack {
		public void callBack(int i);
	}

}
