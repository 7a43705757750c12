/*
 * Shows the user's avatar and a QR code for their shop link, with buttons that share or save the
 * card. initView loads the avatar through Universal Image Loader, builds the link from the stored
 * shop share URL suffix and draws it with createQRCodeBitmap. A failure there is only logged and
 * leaves the QR image empty. Each share button logs an analytics event and opens
 * WeShopZXCardDialog for one SHARE_MEDIA target, while the title's right button opens the dialog
 * with true and no target.
 */
package com.velvarex.android.agentrob.ui.activity.weshop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.zxing.WeShopZXCardDialog;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.lib.core.ImageLoaderHelper;
import com.velvarex.lib.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Hashtable;
import java.util.Observable;

public class WeShopZxingActivity extends BaseActivity implements View.OnClickListener {

	private AccountPreferenceHelper mAccountHelper;

	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	private ImageView mIconIv, mCardIv;
	private String mLogoUrl;

	public static void startActivityForResult(Activity ac, int requestCode) {
		Intent intent = new Intent(ac, WeShopZxingActivity.class);
		ac.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.we_shop_zxing);
		mImageLoader = ImageLoader.getInstance();
		// default_person is the image shown while the avatar loads or when it fails.
		options = ImageLoaderHelper.buildDisplayImageOptionsDefualt(this, R.drawable.default_person, 3);
		mAccountHelper = AccountPreferenceHelper.newInstance();
		initView();
	}

	private void initView() {
		TitleView mTitleView = (TitleView) findViewById(R.id.title_shop_zxing);
		mTitleView.setLeftToBack(this);
		// This click is handled in onClick under R.id.iv_title_right_button.
		mTitleView.mRightButtonIV.setOnClickListener(this);

		mCardIv = (ImageView) findViewById(R.id.iv_zxing_card);
		mIconIv = (ImageView) findViewById(R.id.iv_zxing_icon);
		mLogoUrl = mAccountHelper.getPersonPath("");
		// The avatar load and the QR build share one try block. An exception in either is logged,
		// and the share buttons below are still wired.
		try {
			mImageLoader.displayImage(mLogoUrl, mIconIv, options);
			String url = "http://m.weshop.example/jjr/" + mAccountHelper.getRealmShopShareUrl("");
			// Each byte of the URL's default-charset encoding becomes one char of the new String.
			// The checked encoding exception is caught below.
			Bitmap icon = createQRCodeBitmap(new String(url.getBytes(), "ISO-8859-1"));
			mCardIv.setImageBitmap(icon);
		} catch (Exception e) {
			LogUtils.e("ZXingCardActivity", "error:" + e.getMessage());
		}
		findViewById(R.id.tv_share_weixin).setOnClickListener(this);
		findViewById(R.id.tv_share_qq).setOnClickListener(this);
		findViewById(R.id.tv_share_friend).setOnClickListener(this);
		findViewById(R.id.tv_share_weibo).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_share_weixin:
			MobclickAgent.onEvent(this, "weshop_set_zxing_weixin");
			new WeShopZXCardDialog(this, false).show(SHARE_MEDIA.WEIXIN);
			break;

		case R.id.tv_share_qq:
			MobclickAgent.onEvent(this, "weshop_set_zxing_qq");
			new WeShopZXCardDialog(this, false).show(SHARE_MEDIA.QQ);
			break;

		case R.id.tv_share_friend:
			MobclickAgent.onEvent(this, "weshop_set_zxing_circle");
			new WeShopZXCardDialog(this, false).show(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;

		case R.id.tv_share_weibo:
			MobclickAgent.onEvent(this, "weshop_set_zxing_sina");
			new WeShopZXCardDialog(this, false).show(SHARE_MEDIA.SINA);
			break;

		case R.id.iv_title_right_button:
			MobclickAgent.onEvent(this, "weshop_set_zxing_sava");
			new WeShopZXCardDialog(this, true).show();
			break;

		default:
			break;
		}
	}

	/**
	 * The square side comes from R.dimen.zxing_width. A WriterException from encode propagates to
	 * initView's catch.
	 */
	private Bitmap createQRCodeBitmap(String content) throws WriterException {
		int zxingPixel = getResources().getDimensionPixelSize(R.dimen.zxing_width);
		// 配置参数
		Hashtable<EncodeHintType, Object> qrParam = new Hashtable<EncodeHintType, Object>();
		qrParam.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		qrParam.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// 容错级别 这里选择最高m
		// 生成二维码
		BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, zxingPixel, zxingPixel,
				qrParam);
		// The bitmap size is taken from the returned matrix rather than from zxingPixel.
		int width = matrix.getWidth();
		int height = matrix.getHeight();

		// 二维矩阵转为一维像素数组（一直横着排）
		int[] pixels = new int[width * height];
		// Pixels are packed row by row, so (x, y) lands at y * width + x. Example: with width 300,
		// (2, 1) goes to index 302. Set modules become opaque black and the rest opaque white.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					pixels[y * width + x] = 0xff000000;
				} else {
					pixels[y * width + x] = 0xffffffff;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A stride of width matches the row-by-row packing above.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * The empty body means Observable notifications are ignored here.
	 */
	@Override
	public void update(Observable observable, Object data) {
	}

}
