/*
 * Lets the user edit the shop URL suffix, plate text and Weixin ID, pick one of five header
 * backgrounds and a wall or list template, then sends everything to the server and stores it
 * locally on success. initView fills the fields from AccountPreferenceHelper and maps the stored
 * background URL back to a BGType index. onClick keeps mCurBgIndex and mListShowType current
 * through resetWeShopBg and resetWeShopListType, and checks the Weixin ID before
 * commitWeSHopSetting sends those values with the edit texts. RESULT_OK is set only after a reply
 * that is not ERROR.
 */
package com.velvarex.android.agentrob.ui.activity.weshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.lib.utils.LogUtils;
import com.velvarex.lib.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class WeShopSettingActivity_bak extends BaseActivity implements View.OnClickListener {

	/**
	 * Ordinal i lines up with mBgRlIds[i], mBgSelectIds[i] and WeShopActivity.sTopHeadBgURL[i], so
	 * the constants must stay in the same order and count as those arrays.
	 */
	protected enum BGType {
		BG_1, BG_2, BG_3, BG_4, BG_VIP
	};

	private AccountPreferenceHelper mAccountHelper;
	// 微店地址后缀 微店板块 微信号
	private EditText mShopUrlSuffixEt, mWeShopPlateEt, mWeixinEt;

	/**
	 * The two id arrays run parallel to the BGType ordinals. mBgsRl and mBgSelectStatusTv are
	 * sized from mBgRlIds, so all four arrays have five entries.
	 */
	private int[] mBgRlIds = new int[] { R.id.rl_we_shop_setting_bg_icon_1, R.id.rl_we_shop_setting_bg_icon_2,
			R.id.rl_we_shop_setting_bg_icon_3, R.id.rl_we_shop_setting_bg_icon_4, R.id.rl_we_shop_setting_bg_icon_vip };
	private int[] mBgSelectIds = new int[] { R.id.iv_we_shop_setting_bg_icon_1, R.id.iv_we_shop_setting_bg_icon_2,
			R.id.iv_we_shop_setting_bg_icon_3, R.id.iv_we_shop_setting_bg_icon_4, R.id.iv_we_shop_setting_bg_icon_vip };
	// 微店大背景选择控件
	private RelativeLayout[] mBgsRl = new RelativeLayout[mBgRlIds.length];
	private ImageView[] mBgSelectStatusTv = new ImageView[mBgRlIds.length];
	/**
	 * This is the index into WeShopActivity.sTopHeadBgURL that is sent on save. It starts at 0 and
	 * only resetWeShopBg changes it, so a refused VIP pick keeps the previous index.
	 */
	private int mCurBgIndex;

	private ImageView mWeShopCardIv;

	private TextView mTemplateWallTv, mTemplateListTv;
	/**
	 * 0 selects the wallpaper template and any other value selects the list template. Only
	 * resetWeShopListType sets it, and it is sent unchanged on save.
	 */
	private int mListShowType;

	private Button mSaveBtn, mCancelBtn;

	private LoadingDialog mLoadingDialog;

	/**
	 * The caller gets the outcome in onActivityResult under requestCode. RESULT_OK comes back only
	 * after a successful save.
	 */
	public final static void startWeShopSettingActivity(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, WeShopSettingActivity_bak.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.we_shop_setting_bak);
		mAccountHelper = AccountPreferenceHelper.newInstance();
		initView();
	}

	private void initView() {
		TitleView titleView = (TitleView) findViewById(R.id.title_we_shop_setting);
		titleView.setLeftToBack(this);
		mShopUrlSuffixEt = (EditText) findViewById(R.id.et_we_shop_url);
		mWeShopPlateEt = (EditText) findViewById(R.id.et_we_shop_plate);
		mWeixinEt = (EditText) findViewById(R.id.et_we_shop_weixin);
		// 微店大背景选择
		for (int i = 0, len = mBgRlIds.length; i < len; i++) {
			mBgsRl[i] = (RelativeLayout) findViewById(mBgRlIds[i]);
			mBgSelectStatusTv[i] = (ImageView) findViewById(mBgSelectIds[i]);
			mBgsRl[i].setOnClickListener(this);
		}
		// 微店二维码名片
		mWeShopCardIv = (ImageView) findViewById(R.id.iv_we_shop_zxing_card);
		mWeShopCardIv.setOnClickListener(this);
		// 微店列表模板
		mTemplateWallTv = (TextView) findViewById(R.id.tv_we_shop_wallpaper);
		mTemplateListTv = (TextView) findViewById(R.id.tv_we_shop_list);
		mTemplateWallTv.setOnClickListener(this);
		mTemplateListTv.setOnClickListener(this);
		// 保存和取消
		mSaveBtn = (Button) findViewById(R.id.btn_we_shop_save);
		mCancelBtn = (Button) findViewById(R.id.btn_we_shop_cancel);
		mSaveBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);

		mShopUrlSuffixEt.setText(mAccountHelper.getRealmShopShareUrl(""));
		LogUtils.d("weidian == " + mAccountHelper.getRealmShopShareUrl(""));
		mWeShopPlateEt.setText(mAccountHelper.getWeShopPlate());
		mWeixinEt.setText(mAccountHelper.getWeixin());

		// The stored background URL is searched for in WeShopActivity.sTopHeadBgURL, and the
		// position found becomes the BGType ordinal. A null or unmatched value never equals an
		// entry, so it falls back to BG_1.
		BGType bgType = BGType.BG_1;
		String curBg = mAccountHelper.getWeShopBg();
		for (int i = 0, length = WeShopActivity.sTopHeadBgURL.length; i < length; i++) {
			if (WeShopActivity.sTopHeadBgURL[i].equals(curBg)) {
				bgType = BGType.values()[i];
				break;
			}
		}
		// If the stored background is BG_VIP and the status reads 0, resetWeShopBg shows the
		// prompt and returns. No indicator is then visible and mCurBgIndex stays 0.
		resetWeShopBg(bgType);
		resetWeShopListType(mAccountHelper.getWeShopTemplate());
	}

	/**
	 * When getCcmcStatus(0) returns 0, BG_VIP is refused with a toast, and the indicators and
	 * mCurBgIndex keep their earlier state. Otherwise the loop shows only the chosen indicator and
	 * stores its ordinal in mCurBgIndex.
	 */
	private void resetWeShopBg(BGType bgType) {
		if (bgType == BGType.BG_VIP
				&& AccountPreferenceHelper.newInstance().getCcmcStatus(0) == 0) {
			ToastUtils.showDefaultMsg(this, R.string.we_shop_not_vip_prompt);
			return;
		}
		for (int i = 0, len = BGType.values().length; i < len; i++) {
			if (bgType == BGType.values()[i]) {
				mBgSelectStatusTv[i].setVisibility(View.VISIBLE);
				mCurBgIndex = i;
			} else {
				mBgSelectStatusTv[i].setVisibility(View.GONE);
			}
		}
	}

	private void resetWeShopListType(int type) {
		int wallId = 0, listId = 0;
		if (type == 0) {
			wallId = R.drawable.we_shop_setting_template_select;
		} else {
			listId = R.drawable.we_shop_setting_template_select;
		}
		// The selection mark is the right compound drawable, and passing 0 clears it on the other
		// view. Example: type 1 leaves wallId at 0 and sets listId to the select drawable, so only
		// the list text shows the mark.
		mTemplateWallTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.we_shop_setting_wall_paper_icon, 0, wallId,
				0);
		mTemplateListTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.we_shop_setting_list_icon, 0, listId, 0);
		mListShowType = type;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_we_shop_setting_bg_icon_1:
			resetWeShopBg(BGType.BG_1);
			// All five background taps log the same event, including a VIP tap that was refused.
			MobclickAgent.onEvent(this, "weshop_set_back");
			break;
		case R.id.rl_we_shop_setting_bg_icon_2:
			resetWeShopBg(BGType.BG_2);
			MobclickAgent.onEvent(this, "weshop_set_back");
			break;
		case R.id.rl_we_shop_setting_bg_icon_3:
			resetWeShopBg(BGType.BG_3);
			MobclickAgent.onEvent(this, "weshop_set_back");
			break;
		case R.id.rl_we_shop_setting_bg_icon_4:
			resetWeShopBg(BGType.BG_4);
			MobclickAgent.onEvent(this, "weshop_set_back");
			break;
		case R.id.rl_we_shop_setting_bg_icon_vip:
			resetWeShopBg(BGType.BG_VIP);
			MobclickAgent.onEvent(this, "weshop_set_back");
			break;

		// A tap on the QR card only logs an analytics event and opens nothing.
		case R.id.iv_we_shop_zxing_card:
			MobclickAgent.onEvent(this, "weshop_set_qrcode");
			break;

		case R.id.tv_we_shop_wallpaper:
			resetWeShopListType(0);
			MobclickAgent.onEvent(this, "weshop_set_shop");
			break;

		case R.id.tv_we_shop_list:
			resetWeShopListType(1);
			MobclickAgent.onEvent(this, "weshop_set_shop");
			break;

		case R.id.btn_we_shop_save:
			// An ID containing Chinese is rejected first. After that, a non-empty ID shorter than
			// five characters is rejected, while an empty ID is allowed and sent empty. Example:
			// "ab1" gets the we_shop_weixin_num message, while "" and "abcde" both go on to the
			// save.
			if (StringUtils.checkStrHasChinese(mWeixinEt.getText().toString())) {
				ToastUtil.showShorMsg(this, getString(R.string.we_shop_weixin_hint));
			} else {
				if (mWeixinEt.getText().toString().length() < 5 && !StringUtils.isVoid(mWeixinEt.getText().toString())) {
					ToastUtil.showShorMsg(this, getString(R.string.we_shop_weixin_num));
				} else
					commitWeSHopSetting();
			}
			break;

		case R.id.btn_we_shop_cancel:
			finish();
			break;

		default:
			break;
		}

	}

	// 修改微店信息
	public void commitWeSHopSetting() {
		// The dialog is created on the first save and reused for later attempts.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this, false);
		}
		mLoadingDialog.show();
		// Arguments go in this order: URL suffix, background URL at mCurBgIndex, plate, template
		// type, Weixin ID.
		new CrmHttpTask().weShopSetting(mShopUrlSuffixEt.getText().toString(), //
				WeShopActivity.sTopHeadBgURL[mCurBgIndex], mWeShopPlateEt.getText().toString(), mListShowType,
				mWeixinEt.getText().toString(), new HttpRequestBase.TaskCallBack() {
					@Override
					public <T> void callback(T t) {
						// The dialog is dismissed before the result is checked, so it closes
						// whatever the outcome.
						LoadingDialog.dismissDialog(mLoadingDialog);
						HttpRequestBase.Result result = (HttpRequestBase.Result) t;
						// On ERROR nothing else happens. The edits stay, nothing is written
						// locally and the screen stays open for another try.
						if (result != HttpRequestBase.Result.ERROR) {
							ToastUtils.showDefaultMsg(WeShopSettingActivity_bak.this,
									getResources().getString(R.string.we_shop_setting_success), true);
							// 保存到本地
							mAccountHelper.setWeShopInfos(mListShowType,
									WeShopActivity.sTopHeadBgURL[mCurBgIndex], //
									mShopUrlSuffixEt.getText().toString(), mWeShopPlateEt.getText().toString());
							mAccountHelper.setWeixin(mWeixinEt.getText().toString());
							// The launching intent is returned unchanged as the result data.
							Intent intent = getIntent();
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
					}
				});
	}

}
