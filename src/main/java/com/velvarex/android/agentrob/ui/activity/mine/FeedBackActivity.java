/*
 * Collects feedback text plus up to three photos and submits them. Tapping the upload text or the
 * add icon opens the photo picker with the current list. onActivityResult replaces mPhotoList with
 * the picked paths, toggles the add icon and redraws thumbnails through addPhotoToContainer. The
 * title bar's right button checks the text, shows a loading dialog and sends the text and
 * mPhotoList to the server; on OK the screen returns RESULT_OK to its caller and closes.
 */
package com.velvarex.android.agentrob.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.uploadhouse.PhotoFolderListActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.android.agentrob.utils.ToastUtils;
import com.velvarex.lib.utils.LogUtils;
import com.velvarex.lib.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;

/**
 * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * 
 * * 说 明: 意见反馈
 * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * 
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Ties the picker's result back to onActivityResult; results with any other request code are
     * ignored there.
     */
    private final int REQUEST_PHOTO_CODE = 10;
    private EditText feedEt;

    /* 标题栏 */
    private TitleView mTitleView;
    private ImageView mAddIv;
    /** 加载提示框 */
    private LoadingDialog dialog;
    /** 增加图片列表LinearLayout */
    private LinearLayout mPhotoAddContainerLL;
    /** 图片List--所有图片 */
    private ArrayList<String> mPhotoList;


    /** 新开页面 */
    public static void startFeedBackActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, FeedBackActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        initView();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.tv_feed_back_title);
        mTitleView.setLeftToBack(this);
        mTitleView.mRightButtonTV.setOnClickListener(this);
        feedEt = (EditText) findViewById(R.id.et_feed_back_input);
        findViewById(R.id.tv_feed_back_upload).setOnClickListener(this);
        // Shared state: the picker receives this list, onActivityResult overwrites it and
        // submission sends it unchanged, so it holds exactly the photos shown as thumbnails.
        mPhotoList = new ArrayList<String>();
        mPhotoAddContainerLL = (LinearLayout) findViewById(R.id.ll_feed_back_add);
        mAddIv = (ImageView) findViewById(R.id.iv_feed_back_add);
        mAddIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_feed_back_upload:
            	// The cap is a static field on the picker, so setting it right before each launch
            	// keeps the limit at three whatever value it held before.
            	PhotoFolderListActivity.sMaxPicNum=3;
                PhotoFolderListActivity.startPhotoFolderListActivity(FeedBackActivity.this, REQUEST_PHOTO_CODE,mPhotoList);
                break;
            case R.id.iv_feed_back_add:
            	PhotoFolderListActivity.sMaxPicNum=3;
                PhotoFolderListActivity.startPhotoFolderListActivity(FeedBackActivity.this, REQUEST_PHOTO_CODE,mPhotoList);
                break;
            case R.id.tv_title_right_button:
                // Trimming runs before the check, so whitespace-only input counts as empty and no
                // request is sent.
                if (StringUtils.isVoid(feedEt.getEditableText().toString().trim())) {
                	ToastUtil.showShorMsg(this, getString(R.string.feed_back_hint_null));
                    return;
                } else {
                	// Kept in a field so the asynchronous callback can dismiss it.
                	dialog = new LoadingDialog(this, true);
                	dialog.show();
					 // The untrimmed text is sent; the trim above only decides whether to send at
					 // all.
					 new CrmHttpTask().feedback(feedEt.getText().toString(), mPhotoList, new HttpRequestBase.TaskCallBack(){

						@Override
						public <T> void callback(T t) {
							 // The payload is cast to the Result enum; only OK leads to success,
							 // and any other result just dismisses the dialog and leaves the
							 // screen open for another try.
							 HttpRequestBase.Result r = (HttpRequestBase.Result) t;
							 if (dialog != null && dialog.isShowing()) {
				                    dialog.dismiss();
				                }
							 if (r == HttpRequestBase.Result.OK) {
	                                 ToastUtils.showDefaultShort(FeedBackActivity.this, R.string.setting_feedback_success);
	                                 setResult(RESULT_OK);
	                                 finish();
	                         } 
							
						}
						 
					 });
                    

                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks do not match RESULT_OK, so the list and thumbnails stay as they were.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PHOTO_CODE) {
            mPhotoList.clear();
            mPhotoList.addAll(data.getStringArrayListExtra("list_data"));
            // The add icon shows only for one or two photos: with three the cap is reached and it
            // hides, and with zero it also hides, leaving the upload text as the way into the
            // picker.
            if (mPhotoList.size() > 0 && mPhotoList.size() < 3){
                mAddIv.setVisibility(View.VISIBLE);
            }else{
                mAddIv.setVisibility(View.GONE);
            }
            addPhotoToContainer();
        }
    }

    /** 把图片加入到添加容器LinearLayout中 */
    private void addPhotoToContainer() {
        // Rebuilds the row from scratch each time, so photos dropped in the picker disappear and
        // no old views are reused.
        mPhotoAddContainerLL.removeAllViews();
        int len = mPhotoList.size();
        for (int i = 0; i < len; i++) {
            View view = getLayoutInflater().inflate(R.layout.item_photo_65, null);
            String uri = mPhotoList.get(i);
            ImageView photoIv = (ImageView) view.findViewById(R.id.iv_photo_65_add);
            LogUtils.i("addPhotoToContainer",""+uri);
            if (ImageDownloader.Scheme.ofUri(uri) != ImageDownloader.Scheme.HTTP && ImageDownloader.Scheme.ofUri(uri) != ImageDownloader.Scheme.HTTPS) {//http开头的互联网图片不用添加‘file://’
                uri = ImageDownloader.Scheme.FILE.wrap(uri);
            }
            ImageLoader.getInstance().displayImage(uri, photoIv, ImageLoaderHelper.buildDisplayImageOptionsDefualt());
            mPhotoAddContainerLL.addView(view);
        }
    }

}
