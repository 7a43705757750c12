/*
 * Lets the user switch the shop between list and waterfall templates, saving the choice to the
 * server as soon as an option is tapped. onCreate reads the stored template type and highlights
 * it. Each tap sets mListShowType and calls commitWeSHopSetting, which resends the other stored
 * shop settings unchanged along with the new type. On a reply that is not ERROR, setTplSelected
 * repaints both options and stores the type, then the activity finishes with RESULT_OK.
 */
package com.velvarex.android.agentrob.ui.activity.weshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.lib.utils.ToastUtils;

import java.util.Observable;

public class WeShopTplActivity extends BaseActivity implements View.OnClickListener {

	private AccountPreferenceHelper mAccountHelper;
	/**
	 * 1 means list mode and any other value means waterfall. This is the value sent to the server
	 * and stored by setTplSelected.
	 */
	private int mListShowType;
	// 瀑布流和列表模式的两个模板选项
	private LinearLayout mWaterFallLl, mListViewLl;
	private TextView mWaterFallTv, mListTv;

	private LoadingDialog mLoadingDialog;

	public static void startActivityForResult(Activity ac, int requestCode) {
		Intent intent = new Intent(ac, WeShopTplActivity.class);
		ac.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.we_shop_templet);
		// initView must run before setTplSelected, which touches the views. mAccountHelper must
		// also be assigned before it, because setTplSelected writes the template through the
		// helper.
		initView();
		mAccountHelper = AccountPreferenceHelper.newInstance();
		mListShowType = mAccountHelper.getWeShopTemplate();
		// This also writes the value just read back to preferences.
		setTplSelected(mListShowType == 1);
	}

	private void initView() {
		TitleView mTitleView = (TitleView) findViewById(R.id.title_shop_tpl_setting);
		mTitleView.setLeftToBack(this);

		mListViewLl = (LinearLayout) findViewById(R.id.ll_tpl_list);
		mListTv = (TextView) findViewById(R.id.tv_tpl_list);
		mWaterFallLl = (LinearLayout) findViewById(R.id.ll_tpl_waterfall);
		mWaterFallTv = (TextView) findViewById(R.id.tv_tpl_waterfall);

		mListViewLl.setOnClickListener(this);
		mWaterFallLl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_tpl_list:
			// The field changes before the request is sent. After an ERROR reply it keeps the
			// tapped value, while the views and preferences still show the old one. Tapping the
			// option already in use still sends a request.
			mListShowType = 1;
			commitWeSHopSetting();
			break;
		case R.id.ll_tpl_waterfall:
			mListShowType = 0;
			commitWeSHopSetting();
			break;
		default:
			break;
		}
	}

	/**
	 * Exactly one of the two options is drawn as in use. The stored value comes from
	 * mListShowType, not from isListMode, so the field has to be set first.
	 */
	public void setTplSelected(boolean isListMode) {
		setListSelected(isListMode);
		setWaterfallSelected(!isListMode);
		mAccountHelper.setWeShopTemplate(mListShowType);
	}

	/**
	 * Checked draws the filled background, the "using" text in white and the tick icon. Unchecked
	 * draws the outlined background and the "ready" text in the _32a959 colour, with no icon.
	 */
	private void setListSelected(boolean checked) {
		if (checked) {
			mListViewLl.setBackgroundResource(R.drawable.shape_tpl_btn_checked);
			mListTv.setText(R.string.we_shop_tpl_using);
			mListTv.setTextColor(getResources().getColor(R.color.white));
			mListTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tpl_checked, 0, 0, 0);
		} else {
			mListViewLl.setBackgroundResource(R.drawable.shape_tpl_btn_uncheck);
			mListTv.setText(R.string.we_shop_tpl_ready);
			mListTv.setTextColor(getResources().getColor(R.color._32a959));
			mListTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	private void setWaterfallSelected(boolean checked) {
		if (checked) {
			mWaterFallLl.setBackgroundResource(R.drawable.shape_tpl_btn_checked);
			mWaterFallTv.setText(R.string.we_shop_tpl_using);
			mWaterFallTv.setTextColor(getResources().getColor(R.color.white));
			mWaterFallTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tpl_checked, 0, 0, 0);
		} else {
			mWaterFallLl.setBackgroundResource(R.drawable.shape_tpl_btn_uncheck);
			mWaterFallTv.setText(R.string.we_shop_tpl_ready);
			mWaterFallTv.setTextColor(getResources().getColor(R.color._32a959));
			mWaterFallTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	/**
	 * Only the template type comes from this screen. URL suffix, background, plate and Weixin ID
	 * are read from preferences, so the server gets the stored values back.
	 */
	public void commitWeSHopSetting() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this, false);
		}
		mLoadingDialog.show();
		new CrmHttpTask().weShopSetting(mAccountHelper.getRealmShopShareUrl(""), //
				mAccountHelper.getWeShopBg(), mAccountHelper.getWeShopPlate(), //
				mListShowType, mAccountHelper.getWeixin(), new HttpRequestBase.TaskCallBack() {
					@Override
					public <T> void callback(T t) {
						LoadingDialog.dismissDialog(mLoadingDialog);
						HttpRequestBase.Result result = (HttpRequestBase.Result) t;
						// On ERROR the dialog closes and the screen stays as it was.
						if (result != HttpRequestBase.Result.ERROR) {
							ToastUtils.showDefaultMsg(WeShopTplActivity.this,
									getResources().getString(R.string.we_shop_setting_success), true);
							setTplSelected(mListShowType == 1 ? true : false);
							Intent intent = getIntent();
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
					}
				});
	}

	/**
	 * The empty body means Observable notifications are ignored here.
	 */
	@Override
	public void update(Observable observable, Object data) {
	}

}
