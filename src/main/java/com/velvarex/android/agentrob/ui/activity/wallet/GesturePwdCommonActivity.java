/*
 * Shared base for the gesture-password screens. It inflates activity_gesture_pwd and exposes the
 * title, head text, gesture view and bottom text as protected fields for subclasses to fill in. It
 * also disables swipe-back, and it inherits the screen-off lock behaviour from
 * GestureControlActivity.
 */
package com.velvarex.android.agentrob.ui.activity.wallet;

import android.os.Bundle;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.widget.GesturePwdView;
import com.velvarex.android.agentrob.ui.widget.TitleView;

public class GesturePwdCommonActivity extends GestureControlActivity{
	protected TitleView mTitleView;
	protected TextView mHeadTv,mBottomTv;
	protected GesturePwdView mGesturePwdView;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_pwd);
		// Must follow setContentView, because the lookups in initView return null until the layout
		// is inflated.
		initView();
		// 取消右滑屏幕退出功能
		this.setSwipeBackEnable(false);
	}

	private void initView(){
		mTitleView = (TitleView)findViewById(R.id.tv_gesturepwd_title);
		mHeadTv = (TextView)findViewById(R.id.tv_gesturepwd_head);
		mGesturePwdView = (GesturePwdView)findViewById(R.id.gv_gesturepwd);
		mBottomTv = (TextView)findViewById(R.id.tv_gesturepwd_bottom);
	}
}
