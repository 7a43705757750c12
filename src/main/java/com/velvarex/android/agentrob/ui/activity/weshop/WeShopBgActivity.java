/*
 * Lets the user pick the background of their shop page, either from presets downloaded at start-up
 * or from a photo taken with the camera or picked from the album. A preset tap goes straight to
 * commitWeSHopSetting with its grid position. A photo goes through ImageIntentHelper: a picked
 * image is first cropped, then onImageChoosed uploads the file, and the uploaded URL is committed
 * with position -1. On success the selection marks on the shared list, the stored shop background
 * and the album or camera slot are updated. The same loading dialog covers each request. Back and
 * the title button both close the screen with RESULT_OK.
 */
package com.velvarex.android.agentrob.ui.activity.weshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.weshop.MicBgBean;
import com.velvarex.android.agentrob.bean.weshop.MicBgResult;
import com.velvarex.android.agentrob.function.ImageIntentHelper;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.uploadhouse.PhotoFolderListActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.DensityUtil;
import com.velvarex.lib.core.ImageLoaderHelper;
import com.velvarex.lib.utils.LogUtils;
import com.velvarex.lib.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * 
 * 微猎场背景设置
 * 
 */
public class WeShopBgActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ImageIntentHelper.OnImageChooseListener{

	private ImageIntentHelper mIntentHelper;
	private ImageView mAlbumIv, mCameraIv;// 相册、相机背景
	private GridView mBgGridview;
	private List<MicBgBean> mImgBgList = new ArrayList<MicBgBean>();
	private ShopBgAdapter mBgAdapter;
	private AccountPreferenceHelper mAccountHelper;
	private LoadingDialog mLoadingDialog;
	private DisplayImageOptions uploadOptions;//上传背景DisplayImageOptions
	
	private int mScreenWidth;
	/**
	 * Set just before the album or camera flow starts; it decides which slot displays the uploaded
	 * image once the commit succeeds.
	 */
	private boolean isFromAlbum = false;
    private static final int REQUEST_CODE_TAKE_PHOTO = 18;//拍照
    private static final int REQUEST_CODE_PICK_IMAGE = 19;//调用系统相册
    private static final int REQUEST_CODE_CROP_IMAGE = 20;//裁剪
    
	public static void startActivityForResult(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, WeShopBgActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.we_shop_background);
		
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// Width in pixels, used by the adapter to size grid cells.
		mScreenWidth = wm.getDefaultDisplay().getWidth();
		
		//上传图片选项
		uploadOptions = ImageLoaderHelper.buildDisplayImageOptionsDefualt(this, R.drawable.we_shop_defualt_bg, 3);
		
		mAccountHelper = AccountPreferenceHelper.newInstance();

		// Request codes 18 and 19 go to the helper, so onActivityResult lets it consume those
		// results before handling them itself.
		mIntentHelper = new ImageIntentHelper(this, this, new ImageIntentHelper.ChooserOptions(
				REQUEST_CODE_TAKE_PHOTO, REQUEST_CODE_PICK_IMAGE).setCropForAvatar(REQUEST_CODE_CROP_IMAGE), true);
		initView();
		
		requestData();
	}
	
	private void initView() {
		TitleView titleView = (TitleView) findViewById(R.id.title_shop_bg_setting);
		titleView.setLeftToBack(this);
    	titleView.findViewById(R.id.iv_title_left_button).setOnClickListener(this);
    	
    	mAlbumIv = (ImageView) this.findViewById(R.id.iv_shopbg_album);
    	mCameraIv = (ImageView) this.findViewById(R.id.iv_shopbg_camera);
    	mBgAdapter = new ShopBgAdapter(this, mImgBgList);
    	mBgGridview = (GridView) this.findViewById(R.id.gv_bg);
    	mBgGridview.setAdapter(mBgAdapter);
    	mBgGridview.setOnItemClickListener(this);
		    	
	}
	
	/**
	 * 获取背景列表
	 */
	private void requestData() {
		showLoadingDialog();
		CrmHttpTask httpTask = new CrmHttpTask();
		httpTask.getShopBackgroundList(new HttpRequestBase.TaskCallBack() {
			@Override
			public <T> void callback(T res) {
				if (res != null) {
					MicBgResult bgResult = (MicBgResult) res;
					// Only a result code of 0 with a non-null list replaces the presets; any other
					// reply leaves the grid as it was and just hides the dialog.
					if (bgResult.getResult() == 0 && bgResult.getMicBackground() != null) {
						mImgBgList.clear();
						mImgBgList.addAll(bgResult.getMicBackground());
						mBgAdapter.notifyDataSetChanged();
					}
				}
				hideLoadingDialog();
			}
		});
	}
	
	/**
	 * 微铺设置
	 * 
	 * @param position
	 *            选中的背景位置
	 */
	public void commitWeSHopSetting(final int position, final String bgUrl) {
		showLoadingDialog();
		CrmHttpTask httpTask = new CrmHttpTask();
		// The shop URL, plate, template and WeChat fields are re-sent unchanged from preferences,
		// so only the background changes.
		httpTask.weShopSetting(mAccountHelper.getRealmShopShareUrl(""), bgUrl,
				mAccountHelper.getWeShopPlate(), mAccountHelper.getWeShopTemplate(),
				mAccountHelper.getWeixin(), new HttpRequestBase.TaskCallBack() {
					@Override
					public <T> void callback(T res) {
						hideLoadingDialog();
						HttpRequestBase.Result result = (HttpRequestBase.Result) res;
						// Any reply other than ERROR takes the success path.
						if (result == HttpRequestBase.Result.ERROR) {
							ToastUtils.showDefaultMsg(WeShopBgActivity.this, getResources()
									.getString(R.string.we_shop_bg_setting_failure),
									true);
						} else {
							ToastUtils.showDefaultMsg(WeShopBgActivity.this, getResources()
									.getString(R.string.we_shop_bg_setting_success),
									true);
							// A position of -1 from an upload matches no index, so every preset
							// loses its mark.
							setBackgroundSelected(position);
							mAccountHelper.setWeShopBG(bgUrl);
							// For uploads the image is shown in one slot and the other slot is
							// cleared, so at most one of the two shows a custom background.
							if(position < 0) {
								if(isFromAlbum) {
									ImageLoader.getInstance().displayImage(bgUrl, mAlbumIv, uploadOptions);
									mCameraIv.setImageBitmap(null);
								}else {
									ImageLoader.getInstance().displayImage(bgUrl, mCameraIv, uploadOptions);
									mAlbumIv.setImageBitmap(null);
								}
							}
						}
					}
				});
	}
	
	/***
	 * 上传背景
	 * @param path  
	 */
	private void uploadPhoto(String path, int pos)
	{
		showLoadingDialog();
		CrmHttpTask httpTask = new CrmHttpTask();
		httpTask.uploadImage(new HttpRequestBase.TaskCallBack() {
			@Override
            public <T> void callback(T res) {
			   if(res != null && !"".equals(res.toString())) {
				   // The dialog stays up here; the commit shows the same instance again and hides
				   // it when its reply arrives.
				   commitWeSHopSetting(-1, res.toString());
			   }
	           else {
	        	   hideLoadingDialog();
	        	   ToastUtils.showDefaultMsg(WeShopBgActivity.this, getResources()
		        	.getString(R.string.we_shop_bg_setting_failure), true);
	           }
			}
		}, path, pos);
	}
	
	/**
	 * 显示加载Dialog
	 */
	private void showLoadingDialog() {
		// The dialog is created once and reused; checking isShowing stops a second show while an
		// upload hands over to the commit.
		if(mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this, false);
		}
		if(!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}
	
	/**
	 * 隐藏加载Dialog
	 */
	private void hideLoadingDialog() {
		if(mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}
	
	/**
	 * 设置背景选中状态
	 * @param position
	 */
	private void setBackgroundSelected(int position) {
		// Exactly one entry gets mark 1 when position is in range; the adapter draws the check
		// icon from this mark.
		for(int i = 0; i < mImgBgList.size(); i++) {
			if(position == i) {
				mImgBgList.get(i).setMark(1);
			}else {
				mImgBgList.get(i).setMark(0);
			}
		}
		mBgAdapter.notifyDataSetChanged();
	}

	@Override
	public void update(Observable observable, Object data) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Guards against positions beyond the list, which could occur if the grid reports more
		// rows than the list holds.
		if(position < mImgBgList.size()) {
			commitWeSHopSetting(position, mImgBgList.get(position).getUrl());
		}
	}
	
	@Override
	public void onClick(View view) {
		// The only view registered with this listener is the title's left button.
		onMyFinish();
	}
	
	public void onPerformClick(View v) {
		// Dispatches on view id to start the album or camera flow and records which one was used.
		switch(v.getId()){
		  case R.id.rl_shopbg_album://相册
			  isFromAlbum = true;
			  PhotoFolderListActivity.startSelectSingleImgActivity(WeShopBgActivity.this, REQUEST_CODE_PICK_IMAGE);
			  break;
		  case R.id.rl_shopbg_camera://相机
			  isFromAlbum = false;
			  mIntentHelper.tokephoto();
			  break;
		}
	}
	
	/**
	 * The caller always gets RESULT_OK with the original intent; the chosen background is saved to
	 * preferences, not returned.
	 */
	private void onMyFinish() {
		Intent intent = getIntent();
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onMyFinish();
			return true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The helper gets first chance at every result; returning here skips the code below when
		// it has consumed one.
		if (mIntentHelper != null && mIntentHelper.onActivityResult(requestCode, resultCode, data)) {
			return;
		}
		
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_PICK_IMAGE: {// 相册返回裁剪图片
				// The album picker returns file paths under "list_data"; only the first path is
				// cropped.
				ArrayList<String> list_data = data
						.getStringArrayListExtra("list_data");
				if (!list_data.isEmpty()) {
					// Sets the crop request code and an 800 by 600 output on the helper before
					// cropping, so the cropped file comes back through onImageChoosed.
					mIntentHelper.mChooserOptions.setCrop(
							REQUEST_CODE_CROP_IMAGE, 800, 600);
					mIntentHelper.cropImage(Uri.fromFile(new File(list_data
							.get(0))));
				}
			} break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onImageChoosed(ImageIntentHelper helper, File image_file) {
		if (image_file != null) {
            String iconPath = image_file.getAbsolutePath();
			LogUtils.d("iconPath---->" + iconPath);
			// The upload slot index is always 0 here.
			uploadPhoto(iconPath, 0);
		}
	}
	
	
	/**
	 * 背景图片列表适配器
	 */
	class ShopBgAdapter extends BaseAdapter {

		/* 上下文 */
		private Context mContext;
		/* 数据列表 */
		private List<MicBgBean> mImgBgList;
		private DisplayImageOptions options;
		
		public ShopBgAdapter(Context context, List<MicBgBean> dataList) {
			mContext = context;
			mImgBgList = dataList;
			//展示图片选项
			options = ImageLoaderHelper.buildDisplayImageOptionsDefualt(mContext, R.drawable.we_shop_defualt_bg, 3);
		}

		@Override
		public int getCount() {
			return mImgBgList.size();
		}

		@Override
		public Object getItem(int position) {
			return mImgBgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_shop_bg, null);
				holder.image = (ImageView) convertView.findViewById(R.id.iv_shop_bg_item);
				holder.checked = (ImageView) convertView
						.findViewById(R.id.iv_shop_bg_checked);
				// Example: on a 1080 px screen where 40dp converts to 120 px, each cell is (1080 -
				// 120) / 3 = 320 px wide and 320 × 0.75 = 240 px high, a 4:3 shape.
				int leftRightMargin = DensityUtil.dip2px(mContext, 40f);//三张图宽度总共减去的值
				int singleWidth = (mScreenWidth - leftRightMargin)/3;//单张宽度
				int singleHeight = (int) (singleWidth*0.75);//单张高度
				// Size is applied only when a cell is inflated; recycled cells keep it, so a width
				// change would not resize existing cells.
				RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(singleWidth, singleHeight);
				holder.image.setLayoutParams(lParams);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MicBgBean bgBean = mImgBgList.get(position);
			// The check icon is set on every bind, so a recycled cell never keeps the previous
			// item's state.
			if (bgBean.getMark() == 1) {
				holder.checked.setVisibility(View.VISIBLE);
			} else {
				holder.checked.setVisibility(View.GONE);
			}
			ImageLoader.getInstance().displayImage(bgBean.getUrl(), holder.image, options);
			return convertView;
		}

		class ViewHolder {
			ImageView image;
			ImageView checked;// 选中效果
		}

	}
}
