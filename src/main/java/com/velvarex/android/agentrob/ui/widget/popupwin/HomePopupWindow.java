/*
 * A four-item menu dropped below an anchor: scan, publish a new house, publish an old house and
 * drafts, each item a quarter of the screen wide. Scan opens the capture screen without needing a
 * login. The other three need a login first, then pass VerifyDialog.isVerifyPassed before starting
 * their activity and logging an analytics event through MobclickAgent. The popup dismisses after
 * every handled click, except when one of the repeated login checks inside the switch returns
 * true.
 */
package com.velvarex.android.agentrob.ui.widget.popupwin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.uploadhouse.AgentHouse;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.uploadhouse.DraftHousesActivity;
import com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishHouseActivity;
import com.velvarex.android.agentrob.ui.activity.zxing.CaptureActivity;
import com.velvarex.android.agentrob.ui.adapter.ExpandCollapseAdapter;
import com.velvarex.android.agentrob.ui.widget.dialog.VerifyDialog;
import com.velvarex.lib.utils.WindowUtils;
import com.umeng.analytics.MobclickAgent;

public class HomePopupWindow extends PopupWindow implements View.OnClickListener {
	private Context mContext;
	private View mContainer;

	private LinearLayout mSaoLl;
	private LinearLayout mNewHouseLl;
	private LinearLayout mOldHouseLl;
	private LinearLayout mCaoGaoLl;

	private int width;

	public HomePopupWindow(Context context) {
		super(context);
		mContext = context;
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		mContainer = LayoutInflater.from(mContext).inflate(R.layout.window_main_home_more, null);
		setContentView(mContainer);

		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		width = WindowUtils.getScreenWidth(context);

		mSaoLl = (LinearLayout) mContainer.findViewById(R.id.ll_main_home_sao);
		// One LayoutParams object is shared by all four items. On a 1080-pixel-wide screen each
		// item gets 1080 / 4 = 270 pixels, and changing p later would resize all four items.
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mSaoLl.getLayoutParams();
		if (p == null) {
			// This fallback applies when the layout supplies no params; its WRAP_CONTENT width is
			// replaced on the next line.
			p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		}
		p.width = width / 4;
		mSaoLl.setLayoutParams(p);

		mNewHouseLl = (LinearLayout) mContainer.findViewById(R.id.ll_main_home_newhouse);
		mNewHouseLl.setLayoutParams(p);

		mOldHouseLl = (LinearLayout) mContainer.findViewById(R.id.ll_main_home_oldhouse);
		mOldHouseLl.setLayoutParams(p);

		mCaoGaoLl = (LinearLayout) mContainer.findViewById(R.id.ll_main_home_caogao);
		mCaoGaoLl.setLayoutParams(p);

		mSaoLl.setOnClickListener(this);
		mNewHouseLl.setOnClickListener(this);
		mOldHouseLl.setOnClickListener(this);
		mCaoGaoLl.setOnClickListener(this);
	}

	public void showPopupWindow(View parent) {
		this.showAsDropDown(parent, 0, -mContext.getResources().getDimensionPixelSize(R.dimen.dp1));
	}

	@Override
	public void onClick(View v) {
		// 除扫一扫外都需要登录，未登录时关闭窗口
		if (v.getId() != R.id.ll_main_home_sao && LoginActivity.loginIfNotLogined(mContext, true)) {
			this.dismiss();
			return;
		}
		switch (v.getId()) {
		case R.id.ll_main_home_sao:
			Intent intent = new Intent(mContext, CaptureActivity.class);
			mContext.startActivity(intent);
			MobclickAgent.onEvent(mContext, "home_sweep");
			break;
		case R.id.ll_main_home_newhouse:
			// This repeats the check above; returning here skips the dismiss at the end.
			if (LoginActivity.loginIfNotLogined(mContext, true))
				return;
			// If verification fails, nothing is launched, but the break still leads to the
			// dismiss.
			if (VerifyDialog.isVerifyPassed(mContext)) {
				// The house type is picked by position in AgentHouse.Type, so reordering that enum
				// changes which type is published here and on the old-house branch.
				PublishHouseActivity.startPublishHourseActivity(mContext, AgentHouse.Type.values()[0], ExpandCollapseAdapter.HousesType.DRAFT);
				MobclickAgent.onEvent(mContext, "home_pub_new_house");
			}
			break;
		case R.id.ll_main_home_oldhouse:
			if (LoginActivity.loginIfNotLogined(mContext, true))
				return;
			if (VerifyDialog.isVerifyPassed(mContext)) {
				PublishHouseActivity.startPublishHourseActivity(mContext, AgentHouse.Type.values()[1], ExpandCollapseAdapter.HousesType.DRAFT);
				MobclickAgent.onEvent(mContext, "home_pub_old_house");
			}
			break;
		case R.id.ll_main_home_caogao:
			if (LoginActivity.loginIfNotLogined(mContext, true))
				return;
			if (VerifyDialog.isVerifyPassed(mContext)) {
				// Drafts always opens with Type.NEW and the DRAFT list.
				DraftHousesActivity.startDraftHousesActivity(mContext, AgentHouse.Type.NEW, ExpandCollapseAdapter.HousesType.DRAFT);
				MobclickAgent.onEvent(mContext, "home_draft");
			}
			break;
		}
		// This is reached for all four handled items and for any other id.
		this.dismiss();
	}
}
