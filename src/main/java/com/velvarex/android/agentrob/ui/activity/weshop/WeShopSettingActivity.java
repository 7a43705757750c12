/*
 * Shows the shop's settings, read from AccountPreferenceHelper, and opens an editor or picker
 * screen for each row. Each row opens only when getIdcardStatus() is 3; otherwise it shows a
 * toast. Each screen returns through onActivityResult under its own request code, where text rows
 * are shown and saved to preferences, and the background and template rows are reread from
 * preferences. The title's right button opens WeShopPreviewActivity on the shop's inner URL.
 */
package com.velvarex.android.agentrob.ui.activity.weshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.uploadhouse.EditTextActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.lib.core.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.Observable;

/**
 * 微店的设置页面.
 */
public class WeShopSettingActivity extends BaseActivity implements
		 View.OnClickListener {

	private AccountPreferenceHelper mAccountHelper;
	private TextView mYname;
	private TextView mServiceTv;
	private TextView mDistrictTv;
	private TextView mWechatTv;
	private ImageView mZxingIv;
	private ImageView mShopbgIv;
	private TextView mShopTplTv;
	private DisplayImageOptions options;

	/**
	 * Seven consecutive codes from 1000 to 1006, each matched by a case in onActivityResult.
	 */
	private final int REALM_REQUEST_CODE = 1000;
	private final int SERVICE_REQUEST_CODE = REALM_REQUEST_CODE + 1;
	private final int DISTRICT_REQUEST_CODE = REALM_REQUEST_CODE + 2;
	private final int WECHAT_REQUEST_CODE = REALM_REQUEST_CODE + 3;
	private final int ZXING_REQUEST_CODE = REALM_REQUEST_CODE + 4;
	private final int BG_REQUEST_CODE = REALM_REQUEST_CODE + 5;
	private final int TPL_REQUEST_CODE = REALM_REQUEST_CODE + 6;


	public static final void startWeShopSettingActivity(Activity activity,
                                                        int requestCode) {
		Intent intent = new Intent(activity, WeShopSettingActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.we_shop_setting);
		mAccountHelper = AccountPreferenceHelper.newInstance();
		// Uses the default shop background drawable as the image placeholder; the 3 is passed
		// through as given.
		options = ImageLoaderHelper.buildDisplayImageOptionsDefualt(this,
				R.drawable.we_shop_defualt_bg, 3);
		initView();
		initData();
	}

	private void initView() {
		TitleView mTitleView = (TitleView) findViewById(R.id.title_we_shop_setting);
		mTitleView.setLeftToBack(this);

		mTitleView.mRightButtonIV.setOnClickListener(this);

		mYname = (TextView) findViewById(R.id.tv_setting_yname);

		mServiceTv = (TextView) findViewById(R.id.tv_setting_service);
		mDistrictTv = (TextView) findViewById(R.id.tv_setting_district);

		mWechatTv = (TextView) findViewById(R.id.tv_setting_wechat);
		mZxingIv = (ImageView) findViewById(R.id.iv_setting_zxing);
		mShopbgIv = (ImageView) findViewById(R.id.iv_setting_shopbg);
		mShopTplTv = (TextView) findViewById(R.id.tv_setting_shoptpl);
	}

	/**
	 * Fills every row from saved preferences, with the shop name prefixed by the we_shop_url_pre
	 * string.
	 */
	private void initData() {
		mYname.setText(getString(R.string.we_shop_url_pre)
				+ mAccountHelper.getRealmShopShareUrl(""));
		mServiceTv.setText(mAccountHelper.getWeShopArea());
		mDistrictTv.setText(mAccountHelper.getWeShopPlate());
		mWechatTv.setText(mAccountHelper.getWeixin());
		setShopBackground();
		setTpl();
	}

	private void setShopBackground() {
		// Reads the background URL fresh from preferences each time, so it also shows a background
		// changed by WeShopBgActivity.
		ImageLoader.getInstance().displayImage(
				AccountPreferenceHelper.newInstance().getWeShopBg(),
				mShopbgIv, options);
	}
	
	private void setTpl() {
		// Template 0 shows the wallpaper label; any other value shows the list label.
		if (mAccountHelper.getWeShopTemplate() == 0) {
			mShopTplTv.setText(R.string.we_shop_wallpaper_pre);
		} else {
			mShopTplTv.setText(R.string.we_shop_list_pre);
		}
	}
	
	/**
	 * Dispatches a settings row by its view id. Every row repeats the same idcard-status check
	 * before opening its screen.
	 */
	public void onPerformClick(View v) {
		switch (v.getId()) {
		case R.id.rl_setting_ynmae:
			if (mAccountHelper.getIdcardStatus() == 3) {
				// Prefills the current realm URL. The last argument differs per row: 1 here, and
				// 2, 3 and 4 for the service, district and WeChat rows.
				EditTextActivity
						.startEdit(
								this,
								REALM_REQUEST_CODE,
								getResources()
										.getString(R.string.weshop_set_yname),
								 mAccountHelper.getRealmShopShareUrl(""),
								"", 1, -1, 1,
								5, false, "", 1);
			} else {
				ToastUtil
						.showShorMsg(this, getString(R.string.weshop_set_prove));
			}
			break;
		case R.id.rl_setting_service:
			if (mAccountHelper.getIdcardStatus() == 3) {
				EditTextActivity
						.startEdit(
								this,
								SERVICE_REQUEST_CODE,
								getResources()
										.getString(R.string.weshop_set_area),
								mServiceTv.getText().toString(),
								getResources().getString(
										R.string.weshop_set_area_hint), 1, -1,
								1, 5, false, getResources().getString(
												R.string.publish_house_title_hint), 2);
			} else {
				ToastUtil
					.showShorMsg(this, getString(R.string.weshop_set_prove));
			}
			break;
		case R.id.rl_setting_district:
			MobclickAgent.onEvent(this, "weshop_set_district");
			if (mAccountHelper.getIdcardStatus() == 3) {
				EditTextActivity
						.startEdit(
								this,
								DISTRICT_REQUEST_CODE,
								getResources().getString(
										R.string.weshop_set_estate),
								mDistrictTv.getText().toString(),
								getResources().getString(
										R.string.weshop_set_estate_hint), 1,
								-1, 1, 5, false, getResources().getString(
												R.string.publish_house_title_hint), 3);
			} else {
				ToastUtil
					.showShorMsg(this, getString(R.string.weshop_set_prove));
			}
			break;
		case R.id.rl_setting_wechat:
			MobclickAgent.onEvent(this, "weshop_set_weixin");
			if (mAccountHelper.getIdcardStatus() == 3) {
				EditTextActivity
						.startEdit(
								this,
								WECHAT_REQUEST_CODE,
								getResources().getString(
										R.string.weshop_set_weixin),
								mWechatTv.getText().toString(),
								getResources().getString(
										R.string.weshop_set_weixin_hint), 1,
								-1, 1, 5, false, getResources().getString(
												R.string.publish_house_title_hint), 4);
			} else {
				ToastUtil
					.showShorMsg(this, getString(R.string.weshop_set_prove));
			}
			break;
		case R.id.rl_setting_zxing:
			if (mAccountHelper.getIdcardStatus() == 3) {
				WeShopZxingActivity.startActivityForResult(this,
						ZXING_REQUEST_CODE);
				MobclickAgent.onEvent(this, "weshop_set_qrcode");
			} else {
				ToastUtil
					.showShorMsg(this, getString(R.string.weshop_set_prove));
			}
			break;
		case R.id.rl_setting_shopbg:
			if (mAccountHelper.getIdcardStatus() == 3) {
				WeShopBgActivity.startActivityForResult(this, BG_REQUEST_CODE);
				MobclickAgent.onEvent(this, "weshop_set_background");
			} else {
				ToastUtil
					.showShorMsg(this, getString(R.string.weshop_set_prove));
			}
			break;
		case R.id.rl_setting_shoptpl:
			if (mAccountHelper.getIdcardStatus() == 3) {
				WeShopTplActivity.startActivityForResult(this, TPL_REQUEST_CODE);
				MobclickAgent.onEvent(this, "weshop_set_template");
			} else {
				ToastUtil
					.showShorMsg(this, getString(R.string.weshop_set_prove));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_right_button:
			// Previews the shop's inner URL, not the public share URL.
			String webUrl = mAccountHelper.getSmallShopInnerUrl("");
			WeShopPreviewActivity.startWeShopPreviewActivity(WeShopSettingActivity.this,
                    webUrl, getResources().getString(R.string.we_shop_title));
			MobclickAgent.onEvent(this, "weshop_preview");
			break;
		default:
			break;
		}
	}

	/**
	 * Overrides update from the supertype; notifications need no action on this screen.
	 */
	@Override
	public void update(Observable observable, Object data) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, and each expects an Intent carrying a "text" extra.
		if (resultCode == Activity.RESULT_OK) {
			String result = data.getStringExtra("text");
			switch (requestCode) {
			case REALM_REQUEST_CODE:
				// Rebuilds the name from preferences rather than from the returned text.
				mYname.setText(getString(R.string.we_shop_url_pre)
						+ mAccountHelper.getRealmShopShareUrl(""));
				break;
			case SERVICE_REQUEST_CODE:
				mServiceTv.setText(result);
				// The service area is stored as typed, while district and WeChat are trimmed, so "
				// abc " is saved as "abc".
				mAccountHelper.setWeShopAera(result);
				break;
			case DISTRICT_REQUEST_CODE:
				mDistrictTv.setText(data.getStringExtra("text").trim());
				mAccountHelper.setWeShopPlate(result.trim());
				break;
			case WECHAT_REQUEST_CODE:
				mWechatTv.setText(data.getStringExtra("text").trim());
				mAccountHelper.setWeixin(result.trim());
				break;
			case ZXING_REQUEST_CODE:
				// The QR code is not shown on this screen, so there is nothing to refresh.
				break;
			case BG_REQUEST_CODE:
				setShopBackground();
				break;
			case TPL_REQUEST_CODE:
				setTpl();
				break;
			default:
				break;
			}
		}
		// Calls super only after the rows are updated.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
