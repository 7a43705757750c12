/*
 * Shows the device's image folders so the user can pick photos, and returns the picked paths to
 * the screen that opened it. onCreate resets the static selection lists shared with
 * PhotoSelectGridActivity. It then seeds them from the intent, including paths already uploaded,
 * and starts an asynchronous gallery query whose result comes back to handleMessage as MSG_PHOTO.
 * Tapping a folder opens PhotoSelectGridActivity on that directory. When it returns OK, the shared
 * selection is copied into this activity's own intent, set as the result, and the activity
 * finishes. onDestroy empties the shared selection list afterwards.
 */
package com.velvarex.android.agentrob.ui.activity.uploadhouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.adapter.uploadhouse.PhotoFolderAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.core.ImageFolderInfo;
import com.velvarex.lib.utils.SDCardUtils;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * 本地相册目录的activity
 */

public class PhotoFolderListActivity extends BaseActivity implements
        Handler.Callback {

	private ListView mListView;
	ArrayList<ImageFolderInfo> mImageFolderList;
	private PhotoFolderAdapter mFloderAdapter;
	private Handler mHandler;
	/**
	 * The message id the gallery query posts its folder list with; handleMessage acts only on this
	 * id.
	 */
	private final int MSG_PHOTO = 10;
	/**
	 * Request code for the folder grid; onActivityResult ignores results with any other code.
	 */
	private final int REQUEST_ADD_OK_CODE = 22;
	public static int sMaxPicNum = 9;
	private boolean mIsSelectSingleImge = false; // 是否选择单张图片

    private boolean isUpload = false; // 是否是上传页面中的图片

	/**
	 * Plain multi-select launch; the picked paths come back to the caller under REQUEST_CODE as
	 * "list_data".
	 */
	public static final void startPhotoFolderListActivity(Activity context,
			int REQUEST_CODE, ArrayList<String> photos) {
		Intent addPhoto = new Intent(context, PhotoFolderListActivity.class);
		addPhoto.putStringArrayListExtra("list_data", photos);
		context.startActivityForResult(addPhoto, REQUEST_CODE);
	}

    /**
     * Upload variant: uploadPaths is a comma-separated list of paths to treat as already uploaded.
     */
    public static final void startPhotoFolderListActivity(Activity context, int REQUEST_CODE, ArrayList<String> photos, String uploadPaths, boolean isUpload) {
        Intent addPhoto = new Intent(context, PhotoFolderListActivity.class);
        addPhoto.putStringArrayListExtra("list_data", photos);
        addPhoto.putExtra("isUpload", isUpload);
        addPhoto.putExtra("uploadPaths", uploadPaths);
        context.startActivityForResult(addPhoto, REQUEST_CODE);
    }

	/**
	 * Single-image launch with no earlier selection.
	 */
	public static final void startSelectSingleImgActivity(Activity context,
			int REQUEST_CODE) {
		Intent addPhoto = new Intent(context, PhotoFolderListActivity.class);
		addPhoto.putExtra("single", true);
		context.startActivityForResult(addPhoto, REQUEST_CODE);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler(this);
		mImageFolderList = new ArrayList<ImageFolderInfo>();
		// 获取已经选择并返回的图片路径
		PhotoSelectGridActivity.sPicSelectpaths.clear();
        // Both shared lists are emptied, so each launch starts only from what its own intent
        // carries.
        PhotoSelectGridActivity.sPicHaveUpload.clear();
		if (getIntent().getStringArrayListExtra("list_data") != null) {
			PhotoSelectGridActivity.sPicSelectpaths.addAll(getIntent()
					.getStringArrayListExtra("list_data"));
		}
        String uploadImagePaths = getIntent().getStringExtra("uploadPaths");

        isUpload = getIntent().getBooleanExtra("isUpload", false);

        // In upload mode, any preselected path with an http or https scheme counts as already
        // uploaded; local file paths do not.
        if(isUpload) {
            for(int i = 0; i < PhotoSelectGridActivity.sPicSelectpaths.size(); i++) {
                String staticUri = PhotoSelectGridActivity.sPicSelectpaths.get(i);

                if(ImageDownloader.Scheme.ofUri(staticUri) == ImageDownloader.Scheme.HTTP || ImageDownloader.Scheme.ofUri(staticUri)  == ImageDownloader.Scheme.HTTPS) {
                    PhotoSelectGridActivity.sPicHaveUpload.add(staticUri);
                }
            }
        }

        // A value such as "p1,p2" adds two entries to the uploaded list.
        if(!StringUtils.isVoid(uploadImagePaths)) {
            PhotoSelectGridActivity.sPicHaveUpload.addAll(Arrays.asList(uploadImagePaths.split(",")));
        }
		mIsSelectSingleImge = getIntent().getBooleanExtra("single", false);
		setContentView(R.layout.photo_folder_main);
		initView();
		// The query answers later through mHandler. The adapter wraps the same mImageFolderList
		// instance, so filling that list in handleMessage updates the folder list shown.
		SDCardUtils.queryGallery(this, mHandler, MSG_PHOTO);
		mFloderAdapter = new PhotoFolderAdapter(this, mImageFolderList);
		mListView.setAdapter(mFloderAdapter);
		mListView.setOnItemClickListener(mOnItemClickListener);
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.lv_photo_folder);
		TitleView titleView = (TitleView) findViewById(R.id.tv_photo_title);
		titleView.setLeftToBack(this);
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(PhotoFolderListActivity.this,
                    PhotoSelectGridActivity.class);
			intent.putExtra(
					"data",
					new File(mImageFolderList.get(position).path).getParentFile()
							.getAbsolutePath());
			intent.putExtra("single", mIsSelectSingleImge);
            if(isUpload) {
                intent.putExtra("isUpload", true);
            }
			startActivityForResult(intent, REQUEST_ADD_OK_CODE);
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The selection is copied into a new list, so the result does not share the static list
		// that onDestroy clears. In upload mode, the grid's "images" and "imageList" extras are
		// passed through unchanged.
		if (resultCode == RESULT_OK && requestCode == REQUEST_ADD_OK_CODE) {
			Intent intent = getIntent();
			ArrayList<String> list = new ArrayList<String>();
			list.addAll(PhotoSelectGridActivity.sPicSelectpaths);
			intent.putStringArrayListExtra("list_data", list);

            if(isUpload) {
                intent.putExtra("images", data.getStringExtra("images"));
                intent.putExtra("imageList", data.getStringArrayListExtra("imageList"));
            }

			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean handleMessage(Message message) {
		// Replaces the whole folder list on each result. Returning false lets the Handler run its
		// own handleMessage as well.
		switch (message.what) {
		case MSG_PHOTO:
			mImageFolderList.clear();
			mImageFolderList.addAll((Collection<ImageFolderInfo>) message.obj);
			mFloderAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Only the selected paths are cleared here; the uploaded list stays until the next
		// onCreate.
		PhotoSelectGridActivity.sPicSelectpaths.clear();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts analytics session tracking for this screen; onPause ends it.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
