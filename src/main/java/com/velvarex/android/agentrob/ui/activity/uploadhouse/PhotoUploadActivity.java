/*
 * Uploads the photos in PhotoSelectGridActivity.sPicSelectpaths and returns the server paths to
 * the caller. getImagesData copies the selection into imagePathes and works out which positions
 * still lack an uploaded path. uploadImage then starts one CrmHttpTask per such position; progress
 * reaches grid cells through getViewByPosition, and each success appends its path to mImageList.
 * Uploading counts as done when imagePathes and mImageList have the same size, which the done
 * button, back navigation and deletion all test. New photos come from the camera or the folder
 * picker through a bottom dialog, after which getImagesData runs again.
 */
package com.velvarex.android.agentrob.ui.activity.uploadhouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.FileUpload;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.adapter.uploadhouse.PhotoUploadadapter;
import com.velvarex.android.agentrob.ui.widget.ProcessImageView;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.BottomDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.android.agentrob.utils.ToastUtils;
import com.velvarex.lib.utils.LogUtils;
import com.velvarex.lib.utils.SDCardUtils;
import com.velvarex.lib.utils.WindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片上传页面
 * 
 */
public class PhotoUploadActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * SELECT_TYPE makes getImagesData use PhotoSelectGridActivity.sPicHaveUpload as the uploaded
     * list; any other type keeps this page's own list.
     */
    public static final int SELECT_TYPE = 0; //选择型，从选择页面获取已上传的图片
    public static final int PHOTO_TYPE = 1; //照片型
    private final int REQUEST_PHOTO_CODE = 10;//选择
    private final int REQUEST_PHOTO_TOKEN = 11;//拍照
    private final int REQUEST_PHOTO_COMMIT = 12;//查看大图
    private int mCurrentType = SELECT_TYPE;
    private TitleView mTitleView;
    private GridView mGridview;
    private PhotoUploadadapter mAdapter;
    private ArrayList<String> imagePathes;
    private BottomDialog mAlertDialog;

    /** 已上传完成的图片 List */
    private List<String> mImageList = new ArrayList<String>();
    /**
     * Comma-joined uploaded paths built by setBackImages, sent back as "images" and also handed to
     * the folder picker.
     */
    private String images;
    private StringBuilder fileSB;
    /**
     * Camera output path saved when the camera is launched and read back when REQUEST_PHOTO_TOKEN
     * returns.
     */
    private String mTokenFilePath;
    /**
     * Grid positions whose photo has no uploaded path yet; handed to the adapter and consulted by
     * uploadImage.
     */
    private ArrayList<Integer> mNeedUploadPosition = new ArrayList<Integer>();
    /** 正在上传中的本地图片路径 */
    private ArrayList<String> mUploadingPaths = new ArrayList<String>();
    /** 还没有回调的上传数 */
    private int mUploadingCount;

    /**
     * @param type 照片类型
     * @param requestCode 请求码
     */
    public static void startPhotoUploadActivity(Activity activity, int type, int requestCode) {
    	// Launches for a result; initView reads "type" and falls back to SELECT_TYPE when it is
    	// missing.
    	Intent intent = new Intent(activity, PhotoUploadActivity.class);
    	intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }
    
    public static void startPhotoUploadActivity(Activity activity, ArrayList<String> list) {
    	// Launches without expecting a result and with no "type" extra, so the page runs as
    	// SELECT_TYPE.
    	Intent intent = new Intent(activity, PhotoUploadActivity.class);
    	intent.putExtra("list", list);
        activity.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_upload);
        setSwipeBackEnable(false);
        initView();
    }

    private void initView() {
        imagePathes = new ArrayList<String>();
        fileSB = new StringBuilder("");
        mCurrentType = getIntent().getIntExtra("type", SELECT_TYPE);
        mTitleView = (TitleView) findViewById(R.id.tv_photo_upload_title);
        mTitleView.setLeftToBack(this);
        // Replaces the title's default back action with the same check as onBackPressed: return
        // results when all uploads are done, otherwise ask before discarding.
        mTitleView.mLeftButtonIV.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(imagePathes.size() == mImageList.size()){
					setResultDate();
				}else{
					CommonPromptDialog commonPromptDialog = new CommonPromptDialog(PhotoUploadActivity.this, "", PhotoUploadActivity.this.getString(R.string.publish_pic_uploading), new CommonPromptDialog.OnDialogButtonClickListener(){

						@Override
						public void dialogBtnClick(boolean isOk,
								boolean isCancel) {
							// Confirming discards everything: the caller still gets RESULT_OK, but
							// with an empty images string and an empty list.
							if(isOk){
								Intent intent = new Intent();
					            intent.putExtra("images", "");
					            intent.putExtra("imageList", new ArrayList<String>());
					            setResult(RESULT_OK, intent);
								finish();
							}
						}
						
					});
					commonPromptDialog.setTitleGone();
					commonPromptDialog.show();
				}
				
			}
        	
        });
        mGridview = (GridView) findViewById(R.id.gv_photo_select_upload);
        int screenWidth = WindowUtils.getScreenWidth(this);
        int padding = getResources().getDimensionPixelSize(R.dimen.photo_grid_padding);
        int picItemWidth = (screenWidth - padding * 4) / 3;
        mGridview.setHorizontalSpacing(padding);
        mGridview.setVerticalSpacing(padding);
        mAdapter = new PhotoUploadadapter(this, imagePathes, picItemWidth,deleteListener);
        mGridview.setAdapter(mAdapter);
        mGridview.setOnItemClickListener(this);
        findViewById(R.id.tv_photo_upload_ok).setOnClickListener(this);
        // The dialog is built once per activity, and its three buttons route to onClick.
        if (mAlertDialog == null) {
            View view = getLayoutInflater().inflate(R.layout.alert_dialog_photo, null);
            mAlertDialog = new BottomDialog(this, view, true);
            view.findViewById(R.id.btn_dialog_token).setOnClickListener(this);
            view.findViewById(R.id.btn_dialog_choose).setOnClickListener(this);
            view.findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);
        }
        getImagesData();
    }

    /**
     * 获取数据
     */
    private void getImagesData() {
        if(mCurrentType==SELECT_TYPE){ //如果是选择型，需要从selectphoto中获取已上传的图片
            // Assignment makes mImageList the static list itself, so paths added by the upload
            // callback and removed by delete also change sPicHaveUpload.
            mImageList = PhotoSelectGridActivity.sPicHaveUpload;
        }
        int size = PhotoSelectGridActivity.sPicSelectpaths.size();
        // 需要上传的位置
        mNeedUploadPosition.clear();
        // Positions at or beyond the uploaded count need uploading, which assumes the uploaded
        // list matches the selection by index from the front. Each index is added, then removed
        // again if it is below mImageList.size(): with 5 selected and 2 uploaded the list becomes
        // [4, 3, 2].
        for (int i = size - 1; i >= 0; i--) {
            mNeedUploadPosition.add(i);
            if (i < mImageList.size()) {
                mNeedUploadPosition.remove(mNeedUploadPosition.size() - 1);
            }
        }
        mAdapter.setUploadPosition(mNeedUploadPosition);
        imagePathes.clear();
        imagePathes.addAll(PhotoSelectGridActivity.sPicSelectpaths);
        mTitleView.setTitle(imagePathes.size() + "张");
        mAdapter.notifyDataSetChanged();
        uploadImage();
    }

    /**
     * 上传要上传的照片
     */
    private void uploadImage() {
        int len = imagePathes.size();
        for (int i = 0; i < len; i++) {
            // A path already in flight is skipped so a rerun of getImagesData does not start it
            // twice; the grid index i is passed with the request, and the progress callback finds
            // cells by the position it receives.
            if (mNeedUploadPosition.contains(i) && !mUploadingPaths.contains(imagePathes.get(i))) {
                mUploadingPaths.add(imagePathes.get(i));
                mUploadingCount++;
                new CrmHttpTask().uploadImageWithProgres(uploadImageCallBack, imagePathes.get(i), 0, i, uploadImageProgCallBack);
            }
        }
    }

    /**
     * 图片上传完成回调
     */
    private HttpRequestBase.TaskCallBack uploadImageCallBack = new HttpRequestBase.TaskCallBack() {

        @Override
        public <T> void callback(T t) {
            // Once every started upload has answered, a failed photo may be sent again.
            if (--mUploadingCount == 0)
                mUploadingPaths.clear();
            if (t != null) {
                FileUpload fileUpload = (FileUpload) t;
                // Only result 0 with a non-empty path counts as uploaded; a failure adds nothing,
                // so the sizes stay unequal and the page keeps reporting upload in progress.
                if (fileUpload.result == 0) {
                    String path = fileUpload.path;
                    if (!StringUtils.isVoid(path))
                        mImageList.add(path);
                }
            }
        }
    };

    /**
     * 删除图片回掉接口
     */
	private PhotoUploadadapter.DeleteListener deleteListener = new PhotoUploadadapter.DeleteListener(){

		@Override
		public void deleteListener(int position) {
			// Deletion is allowed only when every photo is uploaded. It removes the same index
			// from both lists so they stay aligned, and clears the pending positions since none
			// remain.
			if(imagePathes.size()==mImageList.size()){
				mNeedUploadPosition.clear();
				imagePathes.remove(position);
				mImageList.remove(position);
				mAdapter.notifyDataSetChanged();
			}else{
				ToastUtil.showShorMsg(PhotoUploadActivity.this, "照片上传未完成，不可删除");
			}
		}
	};

    /**
     * 获取上传进度
     */
    private HttpRequestBase.ProgressCallBack uploadImageProgCallBack = new HttpRequestBase.ProgressCallBack() {

        @Override
        public <T> void callback(int progress, int postion) {
            // Draws the progress on the ProcessImageView of the cell at that position.
            View view = getViewByPosition(postion, mGridview);
            ProcessImageView mProcessImage = (ProcessImageView) view.findViewById(R.id.iv_pic_upload);
            mProcessImage.setProgress(progress);
        }
    };

    /**
     * Returns the live child for a visible position, or a freshly built adapter view for one off
     * screen: with first visible 6 and 6 children the visible range is 6 to 11, so position 3 gets
     * a new view that is not on screen.
     */
    public View getViewByPosition(int pos, GridView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no photos any tap opens the add dialog; with fewer than 9, only taps past the last
        // photo do, and at 9 taps do nothing.
        if (imagePathes.size() == 0) {
            mAlertDialog.show();
        } else if (imagePathes.size() < 9) {
            if (position >= imagePathes.size()) {
                mAlertDialog.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_dialog_cancel: // 取消
            mAlertDialog.dismiss();
            break;

        case R.id.btn_dialog_token: // 拍照
        	// The 9-photo limit is checked again here; takePhotoInternal returns the file path the
        	// camera will write, kept for onActivityResult.
        	if (imagePathes.size() >= 9) {
        		ToastUtils.showDefaultMsg(R.string.publish_select_photo_max);
        	} else {
        		mTokenFilePath = SDCardUtils.takePhotoInternal(this, REQUEST_PHOTO_TOKEN);
        	}
            mAlertDialog.dismiss();
            break;
        case R.id.btn_dialog_choose: // 选择
            mAlertDialog.dismiss();
            // Caps the picker at 9 and rebuilds images before launching, so the picker gets the
            // current paths and the uploaded list.
            PhotoFolderListActivity.sMaxPicNum = 9;
            setBackImages();
            PhotoFolderListActivity.startPhotoFolderListActivity(this, REQUEST_PHOTO_CODE, imagePathes, images,false);
            break;
        case R.id.tv_photo_upload_ok: // 完成
            // Done returns only once every photo has an uploaded path.
            if (imagePathes.size() == mImageList.size()) {
            	setResultDate();
            } else {
                ToastUtil.showShorMsg(PhotoUploadActivity.this, "图片上传中，请稍后");
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * 将已上传图片路径拼接成逗号分隔的字符串
     */
    private void setBackImages() {
        // Joining ["a", "b"] gives "a,b," and the trim makes it "a,b"; an empty list gives "".
        images = "";
        fileSB = new StringBuilder();
        for (int i = 0; i < mImageList.size(); i++) {
            fileSB.append(mImageList.get(i));
            fileSB.append(",");
        }
        images = fileSB.toString();
        if (images.endsWith(",")) {
            images = images.substring(0, fileSB.lastIndexOf(","));
        }
    }
    
    /**
     * 设置返回数据并关闭页面
     */
    private void setResultDate(){
    	setBackImages();
    	Intent intent = new Intent();
        intent.putExtra("images", images);
        // images carries the uploaded server paths and imageList the local paths;
        // PhotoSelectGridActivity forwards both to its own caller.
        intent.putExtra("imageList", imagePathes);
        LogUtils.d("upload -images == " + images);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled camera or picker leaves the
        // page as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_PHOTO_CODE: //选择图片之后
                getImagesData();
                break;
            case REQUEST_PHOTO_TOKEN: //拍照之后
                ArrayList<String> list = new ArrayList<String>();
                // A camera shot goes to preview as a one-item list under REQUEST_PHOTO_COMMIT and
                // is added to the media gallery; getImagesData reruns when that preview returns
                // OK.
                list.add(mTokenFilePath);
                PreviewPhotoActivity.startPreviewPhotoActivity(this, list, true, REQUEST_PHOTO_COMMIT);
                SDCardUtils.galleryAddPic(this, mTokenFilePath);
                break;
            case REQUEST_PHOTO_COMMIT: //查看预览回来后
                getImagesData();
                break;

            default:
                break;
            }
        }
    }
    
    @Override
    public void onBackPressed() {
    	// Same check as the title back button: return at once when all uploads are done, otherwise
    	// ask before discarding.
    	if(imagePathes.size() == mImageList.size()){
    		setResultDate();
		}else{
			CommonPromptDialog commonPromptDialog = new CommonPromptDialog(PhotoUploadActivity.this, "",PhotoUploadActivity.this.getString(R.string.publish_pic_uploading), new CommonPromptDialog.OnDialogButtonClickListener(){

				@Override
				public void dialogBtnClick(boolean isOk,
						boolean isCancel) {
					if(isOk){
						Intent intent = new Intent();
			            intent.putExtra("images", "");
			            intent.putExtra("imageList", new ArrayList<String>());
			            setResult(RESULT_OK, intent);
						PhotoUploadActivity.this.finish();
					}
				}
				
			});
			commonPromptDialog.setTitleGone();
			commonPromptDialog.show();
		}
    }
}
