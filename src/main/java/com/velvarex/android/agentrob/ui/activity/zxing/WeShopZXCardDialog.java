/*
 * Builds a contact-card dialog from the stored account: avatar, true name, weixin id, agent name,
 * and a QR code of a shop URL built from the account's share path. With isSave it animates in and,
 * one second later, saves a PNG snapshot of the card, registers it with the gallery, toasts the
 * folder and dismisses itself. show(SHARE_MEDIA) instead captures the card after layout, writes a
 * 480-px-wide JPEG and hands its path to ShareApi for the chosen platform. Both paths write to
 * SDCardStoragePath.DEFAULT_FOLDER_PATH under an agentName_trueName file name.
 */
package com.velvarex.android.agentrob.ui.activity.zxing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.function.ImageIntentHelper;
import com.velvarex.android.agentrob.function.SDCardStoragePath;
import com.velvarex.android.agentrob.function.ShareApi;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.lib.core.ImageLoaderHelper;
import com.velvarex.lib.utils.BitmapUtils;
import com.velvarex.lib.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Hashtable;

/**
 * 二维码名片dialog
 * 
 */
public class WeShopZXCardDialog extends Dialog implements View.OnLongClickListener {

	private ImageView mHeadIv;
	private TextView mShopnameTv;
	private TextView mWechatTv;
	private TextView mCompanyTv;
	private RelativeLayout mCardLayout;
	private ImageView mIconIv;
	private ImageView mCardIv;
	private static final int IMAGE_HALFWIDTH = 20;
	private Activity mContext;
	private AccountPreferenceHelper mAccountHelper;
	private DisplayImageOptions options;

	private View mContainer;

	public WeShopZXCardDialog(Activity context, boolean isSave) {
		super(context, R.style.dialog);
		mContext = context;
		mAccountHelper = AccountPreferenceHelper.newInstance();
		options = ImageLoaderHelper.buildDisplayImageOptionsDefualt(mContext,
				R.drawable.default_person, 3);
		setCanceledOnTouchOutside(true);
		if (isSave) {
			getWindow().setWindowAnimations(R.style.AnimZxing);
		}

		initView();

		if (isSave) {

			// Runs 1000 ms later on the constructing thread's looper, giving the caller time to
			// show the dialog so the container is laid out when it is captured.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// The name depends only on the account, so each save overwrites the previous
					// PNG for that account.
					String fileName = mAccountHelper.getAgentName("") + "_"
							+ mAccountHelper.getTrueName("");
					String filePath = SDCardStoragePath.DEFAULT_FOLDER_PATH
							+ "/" + fileName + ".png";

					BitmapUtils.bitmapSave(
							filePath,
							BitmapUtils
									.getBitmapFromView(mContainer, false));
					ImageIntentHelper.galleryAddPic(mContext, filePath);
					Toast.makeText(
							mContext,
							String.format(mContext.getResources().getString(
									R.string.qrcode_image_save_path),
									SDCardStoragePath.DEFAULT_FOLDER_PATH),
							Toast.LENGTH_SHORT).show();
					dismiss();
				}
			}, 1000);
		}
	}

	/**
	 * Skips initView and sets no context or account helper, so show(SHARE_MEDIA), which reads
	 * mContainer, needs the other constructor.
	 */
	public WeShopZXCardDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Reads mContext, mAccountHelper and options, so it must run after the first constructor has
	 * set them.
	 */
	public void initView() {
		// 将自定义Layout设置到Dialog中
		setContentView(R.layout.zxing_card);
		// layout_container
		mContainer = findViewById(R.id.ll_zxing_card_layout);
		mHeadIv = (ImageView) findViewById(R.id.iv_zxing_head);
		mShopnameTv = (TextView) findViewById(R.id.tv_zxing_shopname);
		mWechatTv = (TextView) findViewById(R.id.tv_zxing_wechat);
		mCompanyTv = (TextView) findViewById(R.id.tv_zxing_company);

		mCardLayout = (RelativeLayout) findViewById(R.id.rl_zxing_card);
		mIconIv = (ImageView) findViewById(R.id.iv_zxing_icon);
		mCardIv = (ImageView) findViewById(R.id.iv_zxing_card);
		mCardIv.setOnLongClickListener(this);

		ImageLoader.getInstance().displayImage(mAccountHelper.getPersonPath(""),
				mHeadIv, options);
		mShopnameTv.setText(mContext.getString(R.string.we_shop_zxing_name,
				mAccountHelper.getTrueName("")));
		mWechatTv.setText(mContext.getString(R.string.we_shop_weixin_s,
				mAccountHelper.getWeixin()));
		mCompanyTv.setText(mContext.getString(R.string.we_shop_company_s,
				mAccountHelper.getAgentName("")));
		ImageLoader.getInstance().displayImage(mAccountHelper.getPersonPath(""),
				mIconIv, options);

		// An encoding failure is logged and leaves the QR image empty while the rest of the card
		// still shows.
		try {
			String url2 = "http://shop.example/jjr/"
					+ mAccountHelper.getRealmShopShareUrl("");
			Bitmap qrcodeBitmap = createQRCodeBitmap(new String(url2.getBytes(),
					"ISO-8859-1"));
			mCardIv.setImageBitmap(qrcodeBitmap);
		} catch (Exception e) {
			LogUtils.e("ZXingCardActivity", "error:" + e.getMessage());
		}
	}

	public void show(final SHARE_MEDIA shareType) {
		show();
		// post defers the capture until the dialog just shown has laid out its container.
		mContainer.post(new Runnable() {

			@Override
			public void run() {
				String fileName = mAccountHelper.getAgentName("") + "_"
						+ mAccountHelper.getTrueName("");
				String filePath = SDCardStoragePath.DEFAULT_FOLDER_PATH + "/"
						+ fileName + ".jpg";
				Bitmap capcture = BitmapUtils
						.getBitmapFromView(mContainer, false);
				// Keeps the aspect ratio: a 720x1080 capture gives a rate of 1.5 and a 480x720
				// JPEG at quality 75.
				int resultWidth = 480;
				float rate = 1.0f
						* capcture.getHeight()
						/ capcture.getWidth();
				int resultHeight = (int) (resultWidth * rate);
				BitmapUtils.transImage(capcture, filePath,
						resultWidth, resultHeight, 75);

				// A medium matching none of these branches is not shared, and the dialog just
				// closes.
				if (shareType.ordinal() == SHARE_MEDIA.QQ.ordinal()) {
					ShareApi.configSso(mContext).shareToQQForLocal(
							mContext, "", "", filePath, "");
				} else if (shareType.ordinal() == SHARE_MEDIA.WEIXIN.ordinal()) {
					ShareApi.configSso(mContext).shareToWeixinForLocal(
							mContext, "", "", filePath, "");
				} else if (shareType.ordinal() == SHARE_MEDIA.WEIXIN_CIRCLE
						.ordinal()) {
					ShareApi.configSso(mContext).shareToWxCircleForLocal(
							mContext, "", "", filePath, "");
				} else if (shareType.ordinal() == SHARE_MEDIA.SINA.ordinal()) {
					ShareApi.configSso(mContext).shareToSinaForLocal("",
							filePath, "");
				}
				dismiss();
			}
		});
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.iv_zxing_card:
			break;
		default:
			break;
		}
		// Returning false leaves the long click unconsumed for any other handler.
		return false;
	}

	private Bitmap createQRCodeBitmap(String content) throws WriterException {
		int zxingPixel = mContext.getResources().getDimensionPixelSize(
				R.dimen.zxing_width);
		Hashtable<EncodeHintType, Object> qrParam = new Hashtable<EncodeHintType, Object>();
		// Level H lets the code still scan with part of it covered or damaged.
		qrParam.put(EncodeHintType.ERROR_CORRECTION,
				ErrorCorrectionLevel.H);
		qrParam.put(EncodeHintType.CHARACTER_SET, "UTF-8");

		BitMatrix matrix = new MultiFormatWriter().encode(content,
				BarcodeFormat.QR_CODE, zxingPixel, zxingPixel, qrParam);
		
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] data = new int[w * h];
		// Fills a row-major ARGB array, opaque black for set modules and white otherwise; with a
		// width of 300, x=5, y=2 lands at data[605].
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				if (matrix.get(x, y)){

					data[y * w + x] = 0xff000000;
				}else {
					data[y * w + x] = 0xffffffff;
				}
			}
		}
		
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(data, 0, w, 0, 0, w, h);
		return bitmap;
	}

	int[] pixels = new int[1600];
}
