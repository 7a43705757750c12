/*
 * Lets the agent pick a firm and an outlet, attach a business-card photo, and submit them for firm
 * approval. All three fields start from values saved in AccountPreferenceHelper. Picking a new
 * firm through SelectFirmActivity clears the outlet, and the outlet search opens only once a firm
 * name and a positive agentId exist. A photo from the camera helper or from
 * PhotoFolderListActivity ends up in onImageChoosed, which sets postCardPath. The title's right
 * button runs judge, then approve posts through CrmHttpTask; on result "0" the values are saved
 * back to preferences and the screen closes, opening ApproveFinishActivity.
 */
package com.velvarex.android.agentrob.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.agent.ApproveBean;
import com.velvarex.android.agentrob.function.ImageIntentHelper;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.common.SelectFirmActivity;
import com.velvarex.android.agentrob.ui.activity.uploadhouse.PhotoFolderListActivity;
import com.velvarex.android.agentrob.ui.activity.uploadhouse.SearchListActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.BottomDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.ToastUtils;
import com.velvarex.lib.utils.LogUtils;
import com.velvarex.lib.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class FirmApproveActivity extends BaseActivity implements View.OnClickListener,
		ImageIntentHelper.OnImageChooseListener {

	private TitleView mTitleView;
	private RelativeLayout firmRl;
	private RelativeLayout outletRl;
	private TextView firmTv;
	private TextView outletTv;
	private ImageView postCardIv;
	/**
	 * Tag kept in imageName to mark which image slot a chosen photo fills; this screen only has
	 * the business-card slot.
	 */
	private final String UPLOAD_POSTCARD = "post_card";

	public static final String RESULT_EXTRA_TEXT = "text";
	/**
	 * Request codes for the firm and outlet pickers; they differ from 12 to 14 so onActivityResult
	 * can tell these results apart from image results.
	 */
	private static final int SELECT_FIRM = 6;
	private static final int SELECT_OUTLET = 7;
	private String imageName = UPLOAD_POSTCARD;
	/**
	 * agentId is the firm id and agentMid the outlet id; 0 means nothing is chosen.
	 */
	private int agentId, agentMid, districtId;
	/**
	 * Codes handed to ImageIntentHelper; 13 is also used for the gallery picker started from
	 * onClick, so both sources report under the same code.
	 */
	private static final int REQUEST_CODE_TAKE_PHOTO = 12;
	private static final int REQUEST_CODE_PICK_IMAGE = 13;
	private static final int REQUEST_CODE_CROP_IMAGE = 14;
	private ImageIntentHelper mImageIntentHelper;
	private String postCardPath;
	private ImageLoader mImageLoader;
	private BottomDialog mAlertDialog;
	private AccountPreferenceHelper mAccountPreferenceHelper = AccountPreferenceHelper.newInstance();
	/** 提交认证弹出框 */
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_PAN pans the window instead of resizing it when the keyboard appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The activity is both context and listener, so images the helper finishes arrive in
		// onImageChoosed.
		mImageIntentHelper = new ImageIntentHelper(this, this, new ImageIntentHelper.ChooserOptions(REQUEST_CODE_TAKE_PHOTO,
				REQUEST_CODE_PICK_IMAGE).setCropForAvatar(REQUEST_CODE_CROP_IMAGE));
		setContentView(R.layout.activity_firm_approve);
		createView();
	}

	/**
	 * 初始化控件
	 */
	private void createView() {
		mTitleView = (TitleView) findViewById(R.id.tv_firm_approve_title);
		mTitleView.setLeftToBack(this);
		mTitleView.mRightButtonTV.setOnClickListener(this);
		firmTv = (TextView) findViewById(R.id.tv_firm_approve_firm);
		outletTv = (TextView) findViewById(R.id.tv_firm_approve_outlet);
		firmRl = (RelativeLayout) findViewById(R.id.rl_firm_approve_firm);
		outletRl = (RelativeLayout) findViewById(R.id.rl_firm_approve_outlet);
		postCardIv = (ImageView) findViewById(R.id.iv_firm_approve_postcard);
		postCardIv.setOnClickListener(this);
		mImageLoader = ImageLoader.getInstance();
		firmRl.setOnClickListener(this);
		outletRl.setOnClickListener(this);
		findViewById(R.id.tv_firm_approve_kefu).setOnClickListener(this);
		firmTv.setText(mAccountPreferenceHelper.getAgentName(""));
		agentId = mAccountPreferenceHelper.getAgentId(0);
		outletTv.setText(mAccountPreferenceHelper.getOutlet(""));
		agentMid = mAccountPreferenceHelper.getOutletId(0);
		// The saved path may be a remote URL or a local file path, so the next step picks a scheme
		// before loading.
		postCardPath = AccountPreferenceHelper.newInstance().getPostCardPath("");
		String path = postCardPath;
		if ((ImageDownloader.Scheme.ofUri(path) != ImageDownloader.Scheme.HTTP)
				&& (ImageDownloader.Scheme.ofUri(path) != ImageDownloader.Scheme.HTTPS)) {
			path = ImageDownloader.Scheme.FILE.wrap(path);
		}
		mImageLoader.displayImage(path, postCardIv,
				ImageLoaderHelper.buildDisplayImageOptionsDefualt(R.drawable.post_card_icon));
	}

	@Override
	public void onImageChoosed(ImageIntentHelper helper, File imageFile) {
		// A null file is ignored and the previous photo stays.
		if (imageFile != null) {
			String filepath = imageFile.getAbsolutePath();
			LogUtils.d("onImageChoosed", filepath);
			// The new local path replaces any saved URL, so approve uploads the freshly chosen
			// file.
			if (imageName.equals(UPLOAD_POSTCARD)) {
				postCardPath = filepath;
				mImageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(postCardPath), postCardIv,
						ImageLoaderHelper.buildDisplayImageOptionsRound(6));
			}

		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.rl_firm_approve_firm:
			Intent firmIntent = new Intent(this, SelectFirmActivity.class);
			startActivityForResult(firmIntent, SELECT_FIRM);
			break;
		case R.id.rl_firm_approve_outlet:
			// agentId is still 0 if preferences held none at startup, so it is read again before
			// deciding.
			if (agentId <= 0) {
				agentId = mAccountPreferenceHelper.getAgentId(0);
			}
			String firmName = "";
			// Falls back to the saved firm name when the text view is empty.
			if (TextUtils.isEmpty(firmTv.getText().toString())) {
				firmName = mAccountPreferenceHelper.getAgentName("");
			} else {
				firmName = firmTv.getText().toString();
			}
			// The outlet search needs both a firm name and a positive firm id; otherwise a toast
			// asks for the company first.
			if ((!TextUtils.isEmpty(firmName)) && agentId > 0) {
				SearchListActivity.startSearchListActivity(this, SearchListActivity.SearchType.OUTLET, agentId,
						SELECT_OUTLET);
			} else {
				ToastUtils.showDefaultShort(this, R.string.approve_toast_company);
			}
			break;
		case R.id.iv_firm_approve_postcard:
			// The dialog only appears here; the tag and avatar flag are set before the user can
			// tap a dialog button, so they are in place when the image comes back.
			setPhotoDialog();
			this.imageName = UPLOAD_POSTCARD;
			mImageIntentHelper.setIsAvartor(false);
			break;
		case R.id.tv_firm_approve_kefu:
			FeedBackListActivity.startFeedBackListActivity(this);
			break;
		case R.id.btn_dialog_token:
           // Dialog buttons reach onClick because setPhotoDialog registers this activity as their
           // listener, and they exist only after mAlertDialog has been built.
           mAlertDialog.dismiss();
			mImageIntentHelper.tokephoto();
			break;
		case R.id.btn_dialog_choose:
            mAlertDialog.dismiss();
			// The gallery picker bypasses the helper and returns its list under
			// REQUEST_CODE_PICK_IMAGE, which onActivityResult reads.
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
	 * Checks firm, then outlet, then photo, shows a toast for the first one missing and stops
	 * there; approve runs only when all three are present.
	 */
	private void judge() {

		if (TextUtils.isEmpty(firmTv.getText().toString())) {// 公司
			ToastUtils.showDefaultShort(this, R.string.approve_toast_company);
		} else if (TextUtils.isEmpty(outletTv.getText().toString())) {// 店铺
			ToastUtils.showDefaultShort(this, R.string.approve_toast_shop);
		} else if (StringUtils.isVoid(postCardPath)) {// 新名片
			ToastUtils.showDefaultShort(this, R.string.approve_toast_photo);
		} else {
			approve();
		}

	}

	private void approve() {
		// Shown until the callback runs, and dismissed on every callback whether or not the
		// submission succeeded.
		mLoadingDialog = new LoadingDialog(this, true, R.string.dialog_submit);
		mLoadingDialog.show();
		CrmHttpTask crmHttpTask = new CrmHttpTask();
		// Sends the firm name, outlet id, outlet name, firm id and the local or saved card path.
		crmHttpTask.approve(firmTv.getText().toString(), agentMid, outletTv.getText().toString(), agentId, postCardPath,
				new HttpRequestBase.TaskCallBack() {

					@Override
					public <T> void callback(T t) {
						mLoadingDialog.dismiss();
						ApproveBean bean = (ApproveBean) t;
						// Only result "0" counts as success; a null bean or any other result
						// leaves the screen open with the entered values.
						if (bean != null && bean.getResult().equals("0")) {
							AccountPreferenceHelper ap = AccountPreferenceHelper.newInstance();

							// Saving the name and id pairs lets this screen show them the next
							// time it opens.
							ap.setAgentName(firmTv.getText().toString(), agentId);
							ap.setOutlet(outletTv.getText().toString(), agentMid);
							ap.setPostCardPath(postCardPath);
							Intent intent = new Intent();
							// RESULT_OK tells the caller the approval was submitted, and this
							// screen closes before the finish screen is started.
							FirmApproveActivity.this.setResult(RESULT_OK, intent);
							FirmApproveActivity.this.finish();
							ApproveFinishActivity.startApproveFinishActivity(FirmApproveActivity.this,
									getString(R.string.personal_firm_approve));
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
		// The helper gets the first chance at every result; when it returns true the result is
		// consumed and super is not called.
		if (mImageIntentHelper != null && mImageIntentHelper.onActivityResult(requestCode, resultCode, data)) {
		} else {
			if (resultCode == RESULT_OK) {
				if (requestCode == SELECT_FIRM) {
					// A new firm invalidates the old outlet, so the outlet text and agentMid are
					// cleared.
					firmTv.setText(data.getStringExtra("compangName"));
					agentId = data.getIntExtra("compangId", 0);
					outletTv.setText("");
					agentMid = 0;
				} else if (requestCode == SELECT_OUTLET) {
					// agentMid falls back to 0 if the extra is absent.
					outletTv.setText(data.getStringExtra("outlet"));
					agentMid = data.getIntExtra("outletId", 0);

				} else if (requestCode == REQUEST_CODE_PICK_IMAGE) {
					// The picker returns paths under "list_data"; only the first one is used.
					ArrayList<String> photo = data
							.getStringArrayListExtra("list_data");
					if (!photo.isEmpty()) {
						if (imageName.equals(UPLOAD_POSTCARD)) {
							// Card photos get crop options of 3:2 at 300x200, but the picked file
							// itself goes to onImageChoosed directly.
							mImageIntentHelper.mChooserOptions.setCrop(REQUEST_CODE_CROP_IMAGE, 3, 2, 300, 200);
						} else {
							mImageIntentHelper.mChooserOptions.setCropForAvatar(REQUEST_CODE_CROP_IMAGE);
						}
						onImageChoosed(mImageIntentHelper, new File(photo.get(0)));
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
