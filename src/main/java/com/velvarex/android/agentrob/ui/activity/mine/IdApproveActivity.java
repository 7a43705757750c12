/*
 * Collects an ID card number, a photo of the ID card and a portrait, and submits them for identity
 * approval. imageName records which image view was tapped, so onImageChoosed knows whether a file
 * replaces personPath (portrait) or idCardPath (card). A portrait picked from the gallery goes
 * through cropImage, while a card picked from the gallery goes straight to onImageChoosed. judge
 * requires the card photo and the number but not the portrait. On result "0", approve marks
 * verification as pass-waiting, closes, and opens ApproveFinishActivity.
 */
package com.velvarex.android.agentrob.ui.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.agent.ApproveBean;
import com.velvarex.android.agentrob.function.ImageIntentHelper;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.uploadhouse.PhotoFolderListActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.BottomDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.ActivitySaveUtil;
import com.velvarex.android.agentrob.utils.ToastUtils;
import com.velvarex.lib.utils.EditTextUtils;
import com.velvarex.lib.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class IdApproveActivity extends BaseActivity implements View.OnClickListener,
		ImageIntentHelper.OnImageChooseListener {
	private TitleView mTitleView;
	private ImageView iconIv;
	private ImageView messageIv;
	private EditText idCardEt;
	private ImageView idClearIv;
	/**
	 * Values for imageName, set in onClick before the photo dialog opens and compared when an
	 * image returns.
	 */
	private static final String UPLOAD_ICON = "icon";
	private static final String UPLOAD_MESSAGE = "message";
	private final String UPLOAD_POSTCARD = "post_card";
	public static final String RESULT_EXTRA_TEXT = "text";
	private static final int SELECT_AREA = 5;
	private static final int SELECT_FIRM = 6;
	private static final int SELECT_OUTLET = 7;
	private String imageName;
	private static final int REQUEST_CODE_TAKE_PHOTO = 12;
	private static final int REQUEST_CODE_PICK_IMAGE = 13;
	private static final int REQUEST_CODE_CROP_IMAGE = 14;
	private ImageIntentHelper mImageIntentHelper;
	/**
	 * Null until a card photo is chosen; judge blocks submission while it is empty.
	 */
	private String idCardPath = null;
	/**
	 * Starts as the saved portrait path, which may be a URL, and is replaced by a local path once
	 * the user picks a new portrait.
	 */
	private String personPath;
	private ImageLoader mImageLoader;
	private BottomDialog mAlertDialog;
	/** 提交认证弹出框 */
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		mImageIntentHelper = new ImageIntentHelper(this, this, new ImageIntentHelper.ChooserOptions(REQUEST_CODE_TAKE_PHOTO,
				REQUEST_CODE_PICK_IMAGE).setCropForAvatar(REQUEST_CODE_CROP_IMAGE));
		setContentView(R.layout.activity_identity_approve);
		ActivitySaveUtil.putActivity("ApproveActivity", this);
		createView();
	}

	/**
	 * 初始化控件
	 */
	private void createView() {
		mTitleView = (TitleView) findViewById(R.id.tv_identity_approve_title);
		mTitleView.setLeftToBack(this);
		mTitleView.mRightButtonTV.setOnClickListener(this);
		iconIv = (ImageView) findViewById(R.id.iv_identity_approve_icon);
		messageIv = (ImageView) findViewById(R.id.iv_identity_approve_message);
		idCardEt = (EditText) findViewById(R.id.et_identity_approve_idcard);
		idClearIv = (ImageView) findViewById(R.id.iv_identity_approve_idcard_clear);
		iconIv.setOnClickListener(this);
		messageIv.setOnClickListener(this);
		findViewById(R.id.tv_identity_approve_kefu).setOnClickListener(this);
		mImageLoader = ImageLoader.getInstance();
		EditTextUtils.bindCleaner(idCardEt, idClearIv);
		personPath = AccountPreferenceHelper.newInstance().getPersonPath("");
		String path = personPath;
		// Non-http paths are wrapped as file URIs so Universal Image Loader can load a saved local
		// portrait.
		if ((ImageDownloader.Scheme.ofUri(path) != ImageDownloader.Scheme.HTTP)
				&& (ImageDownloader.Scheme.ofUri(path) != ImageDownloader.Scheme.HTTPS)) {
			path = ImageDownloader.Scheme.FILE.wrap(path);
		}
		mImageLoader.displayImage(path, iconIv, ImageLoaderHelper.buildDisplayImageOptionsRound(6));
	}

	@Override
	public void onImageChoosed(ImageIntentHelper helper, File imageFile) {
		if (imageFile != null) {
			String filepath = imageFile.getAbsolutePath();
			LogUtils.d("onImageChoosed", filepath);
			// The tag chosen in onClick decides which path and preview the new file replaces.
			if (imageName.equals(UPLOAD_ICON)) {
				this.personPath = filepath;
				mImageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(personPath), iconIv,
						ImageLoaderHelper.buildDisplayImageOptionsRound(6));
			} else if (imageName.equals(UPLOAD_MESSAGE)) {
				idCardPath = filepath;
				mImageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(idCardPath), messageIv,
						ImageLoaderHelper.buildDisplayImageOptionsRound(6));
			}

		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_identity_approve_icon:
			this.imageName = UPLOAD_ICON;
			setPhotoDialog();
			// Tells the helper whether the coming image is the portrait (true) or the card
			// (false).
			mImageIntentHelper.setIsAvartor(true);
			break;
		case R.id.iv_identity_approve_message:
			this.imageName = UPLOAD_MESSAGE;
			setPhotoDialog();
			mImageIntentHelper.setIsAvartor(false);
			break;
		case R.id.tv_identity_approve_kefu:
			FeedBackListActivity.startFeedBackListActivity(this);
			break;
		// Dialog buttons reach onClick because setPhotoDialog registers this activity as their
		// listener.
		case R.id.btn_dialog_token:
            mAlertDialog.dismiss();
			mImageIntentHelper.tokephoto();
			break;
		case R.id.btn_dialog_choose:
            mAlertDialog.dismiss();
			PhotoFolderListActivity.startSelectSingleImgActivity(this, REQUEST_CODE_PICK_IMAGE);
			break;
		case R.id.btn_dialog_cancel:
            mAlertDialog.dismiss();
			break;
		case R.id.tv_title_right_button:
			judge();
			break;
		}
	}

	/**
	 * Checks the card photo first, then the number; the portrait is not checked, so the saved path
	 * or none is sent.
	 */
	private void judge() {
		if (TextUtils.isEmpty(idCardPath)) {
			ToastUtils.showDefaultShort(this, R.string.approve_toast_idcard);
		} else if (TextUtils.isEmpty(idCardEt.getText().toString())) {
			ToastUtils.showDefaultShort(this, R.string.approve_toast_idnumber);
		} else {
			approve();
		}

	}

	private void approve() {
		mLoadingDialog = new LoadingDialog(this, true, R.string.dialog_submit);
		mLoadingDialog.show();
		CrmHttpTask crmHttpTask = new CrmHttpTask();
		// Sends the typed number, the card photo path and the portrait path.
		crmHttpTask.approveIDCards(idCardEt.getText().toString(), idCardPath, personPath,
				new HttpRequestBase.TaskCallBack() {

			@Override
			public <T> void callback(T t) {
				mLoadingDialog.dismiss();
				ApproveBean bean = (ApproveBean) t;
				// Only result "0" counts as success; otherwise the loading dialog closes and the
				// form stays filled.
				if (bean != null && bean.getResult().equals("0")) {
					AccountPreferenceHelper ap = AccountPreferenceHelper.newInstance();
					// Stores the pending state so the rest of the app sees verification as
					// submitted and waiting.
					ap.setVerify(AccountPreferenceHelper.Verify.VERIFY_PASS_WAITING);
					if (!personPath.equals(ap.getPersonPath(""))) {
					}
					Intent intent = new Intent();
					// RESULT_OK tells the caller the identity data was submitted.
					IdApproveActivity.this.setResult(RESULT_OK, intent);
					IdApproveActivity.this.finish();
					ApproveFinishActivity.startApproveFinishActivity(IdApproveActivity.this,
							getString(R.string.personal_id_approve));
				}
			}
		});
	}

	/**
	 * 设置拍照或选择照片
	 */
	private void setPhotoDialog() {
		// The dialog is built once and reused on later taps.
		if (mAlertDialog == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_photo, null);
			mAlertDialog = new BottomDialog(this, view, true);
			view.findViewById(R.id.btn_dialog_token).setOnClickListener(this);
			view.findViewById(R.id.btn_dialog_choose).setOnClickListener(this);
			view.findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);
		}
		mAlertDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the helper consumes a result, the code here and super are both skipped.
		if (mImageIntentHelper != null && mImageIntentHelper.onActivityResult(requestCode, resultCode, data)) {
		} else {
			if (resultCode == RESULT_OK) {
				if (requestCode == REQUEST_CODE_PICK_IMAGE) {
					ArrayList<String> photo = data
							.getStringArrayListExtra("list_data");
					if (!photo.isEmpty()) {
						// The portrait tag gets the avatar crop; the card gets a 3:2 crop at
						// 300x200.
						if (!imageName.equals(UPLOAD_MESSAGE) && !imageName.equals(UPLOAD_POSTCARD)) {
							mImageIntentHelper.mChooserOptions.setCropForAvatar(REQUEST_CODE_CROP_IMAGE);
						} else {
							mImageIntentHelper.mChooserOptions.setCrop(REQUEST_CODE_CROP_IMAGE, 3, 2, 300, 200);
						}
						// The portrait goes through the helper's cropImage with the options set
						// above; the card file goes straight to onImageChoosed.
						if (imageName.equals(UPLOAD_ICON)) {
							Uri uri = Uri.fromFile(new File(photo.get(0)));
							mImageIntentHelper.cropImage(uri);
						} else {
							onImageChoosed(mImageIntentHelper, new File(photo.get(0)));
						}
					}
				}
			}
			// Reached only when the helper did not consume the result.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics resume and pause calls are paired with the activity lifecycle.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
