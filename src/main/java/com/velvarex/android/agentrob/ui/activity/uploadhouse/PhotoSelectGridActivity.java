/*
 * Shows the photos of one gallery folder in a three-column grid and records the user's picks in
 * the static list sPicSelectpaths, which the upload page reads directly. The folder query runs
 * through SDCardUtils, and its result arrives on mHandler as MSG_PHOTO, which fills imagePathes
 * before the adapter redraws. In single mode one tap stores the path and returns. In multi mode
 * taps toggle selection up to PhotoFolderListActivity.sMaxPicNum, and the done button either
 * returns or opens PhotoUploadActivity and passes its result back to the caller.
 */
package com.velvarex.android.agentrob.ui.activity.uploadhouse;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.adapter.uploadhouse.PhotoSelectGridadapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.lib.utils.SDCardUtils;
import com.velvarex.lib.utils.WindowUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * 照片选择页面
 *
 */
public class PhotoSelectGridActivity extends BaseActivity implements Handler.Callback, View.OnClickListener  {
    
    private final int REQUEST_PREVIEW_PHOTO = 10;//查看相册预览
    private final int REQUEST_UPLOAD = 11; //点完成
    private final int MSG_PHOTO = 11;
    private GridView mGridview;
    private PhotoSelectGridadapter mAdapter;
    private Handler mHandler;
    private TextView mScanTv;
    private TextView mOkTv;
    /**
     * Paths of the folder's photos, refilled in place from the handler message rather than
     * reassigned, with the adapter notified after each refill.
     */
    private ArrayList<String> imagePathes;
    /** 已选图片 List */
    public static ArrayList<String> sPicSelectpaths = new ArrayList<String>();
    /** 已经上传图片 List */
    public static ArrayList<String> sPicHaveUpload = new ArrayList<String>();
    private boolean mIsSelectSingleImge; // 是否选择单张图片,单选时没有确定按钮
    private boolean isUpload; // 点完成后是否跳转到上传页面
    
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.photo_gridview_main);
        imagePathes = new ArrayList<String>();
        mHandler = new Handler(this);
        // Both flags come from the launching intent and default to false, so a plain launch gives
        // multi-select that returns straight to the caller.
        mIsSelectSingleImge = getIntent().getBooleanExtra("single", false);
        isUpload = getIntent().getBooleanExtra("isUpload", false);
        initView();
        initData();
        // Hidden after initView has wired its listener, so in single mode the only way to finish
        // is tapping a photo.
        if(mIsSelectSingleImge){
            findViewById(R.id.tv_photo_ok).setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onDestroy() {
        // Frees the image loader's memory cache when the grid goes away, before the base class
        // tears down.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }
    
    private void initData() {
        // The "data" extra says what to query; the result comes back later on mHandler with what
        // == MSG_PHOTO and is handled in handleMessage.
        SDCardUtils.queryGalleryPicture(this,getIntent().getStringExtra("data"), mHandler, MSG_PHOTO);
    }

    private void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.tv_photo_title);
        titleView.setLeftToBack(this);
        mGridview = (GridView) findViewById(R.id.gv_photo_select);
        mScanTv = (TextView) findViewById(R.id.tv_photo_scan);
        mOkTv = (TextView) findViewById(R.id.tv_photo_ok);
        
        // The done label shows the current selection count, which can already be non-zero because
        // the selection list is static and outlives this page.
        mOkTv.setText(String.format(getResources().getString(R.string.photo_ok), sPicSelectpaths.size()));
        mScanTv.setOnClickListener(this);
        mOkTv.setOnClickListener(this);
        findViewById(R.id.tv_photo_ok).setOnClickListener(this);
        int screenWidth = WindowUtils.getScreenWidth(this);
        int padding = getResources().getDimensionPixelSize(R.dimen.photo_grid_padding);
        // Three columns with padding at both edges and between columns make four gaps: on a 1080
        // px screen with 10 px padding each cell is (1080 - 40) / 3 = 346 px.
        int picItemWidth = (screenWidth - padding * 4) / 3;
        mGridview.setHorizontalSpacing(padding);
        mGridview.setVerticalSpacing(padding);
        mAdapter = new PhotoSelectGridadapter(this, imagePathes,picItemWidth,mIsSelectSingleImge);
        mGridview.setOnItemClickListener(mGrivdOnItemClickListener);
        mGridview.setAdapter(mAdapter);
    }
    
    private AdapterView.OnItemClickListener mGrivdOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            String path = imagePathes.get(position);
            if(mIsSelectSingleImge){ //单选直接返回
                // The old pick is cleared first so the selection holds only the tapped photo.
                sPicSelectpaths.clear();
                addOrRemovePic(path, true);
                setResult(RESULT_OK);
                finish();
            }else{ //多选
                CheckedTextView checkedTv = (CheckedTextView) v.findViewById(R.id.ctv_check);
                ImageView fosForgound = (ImageView) v.findViewById(R.id.iv_forgound);
                int nums_select = sPicSelectpaths.size(); 
                // A hidden foreground overlay marks an unselected cell, so the overlay's
                // visibility decides whether this tap selects or deselects.
                if (fosForgound != null && fosForgound.getVisibility() == View.GONE) {
                    // The cap is checked before the cell is marked, so when the selection is full
                    // a toast shows and the cell stays unselected.
                    if (nums_select < PhotoFolderListActivity.sMaxPicNum) {
                        checkedTv.setChecked(true);
                        fosForgound.setVisibility(View.VISIBLE);
                        addOrRemovePic(path,true);
                    } else {
                        ToastUtil.showShorMsg(PhotoSelectGridActivity.this,getString(R.string.publish_select_photo_max_2,PhotoFolderListActivity.sMaxPicNum));
                    } 
                }else{
                    checkedTv.setChecked(false);
                    fosForgound.setVisibility(View.GONE);
                    addOrRemovePic(path,false);
                }
                mOkTv.setText(String.format(getResources().getString(R.string.photo_ok), sPicSelectpaths.size()));
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_photo_ok: //完成
            if (sPicSelectpaths.size() > 0) {
                // With isUpload the selection goes on to the upload page under REQUEST_UPLOAD, and
                // this page stays open until that result comes back.
                if(isUpload){
                    PhotoUploadActivity.startPhotoUploadActivity(this, PhotoUploadActivity.SELECT_TYPE, REQUEST_UPLOAD);
                    return;
                }
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtil.showShorMsg(PhotoSelectGridActivity.this, "您还没选择照片");
            }
            break;
        case R.id.tv_photo_scan: //预览
            if (sPicSelectpaths.size() > 0)
                PreviewPhotoActivity.startPreviewPhotoActivityForResult(this, sPicSelectpaths, REQUEST_PREVIEW_PHOTO);
            else
                ToastUtil.showShorMsg(PhotoSelectGridActivity.this, "您还没选择照片");
            break;

        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // After preview the grid redraws and the label count is recomputed from the static
            // selection.
            if (requestCode == REQUEST_PREVIEW_PHOTO) {
                mAdapter.notifyDataSetChanged();
                mOkTv.setText(String.format(getResources().getString(R.string.photo_ok), sPicSelectpaths.size()));
            }else if(requestCode == REQUEST_UPLOAD){
                Intent intent = new Intent();
                intent.putExtra("images", data.getStringExtra("images"));
                if (data.hasExtra("imageList")) {
                    intent.putExtra("imageList", data.getStringArrayListExtra("imageList"));
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_PHOTO: // 图片查询完成
            imagePathes.clear();
            // msg.obj is cast unchecked to a String collection; the list is replaced in place and
            // the adapter told to redraw.
            imagePathes.addAll((Collection<String>) msg.obj);
            mAdapter.notifyDataSetChanged();
            break;
        }
        // Returning false also lets the Handler run its own handleMessage.
        return false;
    }

    /**
     * 添加或去掉添加到选中列表的图片,如果添加的图片存在","，需替换成""
     */
    public static void addOrRemovePic(String path, boolean isAdded) {
        if (sPicSelectpaths == null || path == null)
            return;
        String newFileName = path;
        // A path containing commas is renamed on disk with the commas removed, e.g. /dcim/a,b.jpg
        // becomes /dcim/ab.jpg; if the rename fails while the file still exists, or anything
        // throws, the original path is kept.
        if(path.contains(",")){
            try {
                String[] splitUnits = path.split(",");
                newFileName = "";
                for (String unit : splitUnits) {
                    newFileName += unit;
                }
                File file = new File(path);
                if (!file.renameTo(new File(newFileName)) && file.exists()) {
                    newFileName = path;
                }
            } catch (Exception e) {
                newFileName = path;
                e.printStackTrace();
            }
        }
        
        if (isAdded) {
            // Adding is capped at sMaxPicNum here too, so a call past the cap does nothing.
            if(sPicSelectpaths.size() < PhotoFolderListActivity.sMaxPicNum) {
                sPicSelectpaths.add(newFileName);
            }
        } else {
            // Walks backwards over indices both lists share and removes from sPicHaveUpload the
            // entry at each index where the selection holds this path, keeping the uploaded list
            // aligned by index with the selection. This must run before the path leaves
            // sPicSelectpaths, and going backwards keeps lower indices valid after a removal.
            for (int i = Math.min(sPicHaveUpload.size(), sPicSelectpaths.size()) - 1; i >= 0; i--) {
                if (newFileName.equals(sPicSelectpaths.get(i)))
                    sPicHaveUpload.remove(i);
            }
            sPicSelectpaths.remove(newFileName);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Reports page start to the analytics agent, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
