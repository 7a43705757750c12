/*
 * Runs the camera and crop flows for an activity and reports the final file to an
 * OnImageChooseListener. tokephoto and cropImage remember their output paths on this instance, and
 * the host activity must forward onActivityResult here so those paths can be matched with the
 * returned request codes. After a photo, an avatar with crop enabled goes on to cropImage; any
 * other image, or an avatar with cropReq 0, goes straight to the listener. ChooserOptions carries
 * the request codes and crop settings, with chained setters.
 */
package com.velvarex.android.agentrob.function;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.velvarex.lib.utils.LogUtils;
import com.velvarex.lib.utils.SDCardUtils;

import java.io.File;
import java.io.IOException;

/**
 * 拍照、裁剪图片的帮助类：拍照和裁剪的返回结果由它处理，选好的图片通过 OnImageChooseListener 交给调用者。
 * 相册选图由调用者自己打开（PhotoFolderListActivity）并处理返回，需要裁剪时再调 cropImage。
 */
public class ImageIntentHelper {

    private static final String TAG = "ImageIntentHelper";

    private Activity mActivity;
    private OnImageChooseListener mListener;
    /**
     * Public, so its request codes and crop settings can be changed after construction and take
     * effect on the next call.
     */
    public ChooserOptions mChooserOptions;
    /** 是否是头像：头像拍照后先裁剪，其他图片拍完直接使用 */
    private boolean mIsAvartor;
    /** 拍照图片的保存路径 */
    private String mPhotoPath;
    /** 裁剪后图片的保存路径 */
    private String mCropPath;

    public ImageIntentHelper(Activity activity, OnImageChooseListener listener, ChooserOptions options) {
        this(activity, listener, options, false);
    }

    public ImageIntentHelper(Activity activity, OnImageChooseListener listener, ChooserOptions options,
                             boolean isAvartor) {
        mActivity = activity;
        mListener = listener;
        mChooserOptions = options;
        mIsAvartor = isAvartor;
    }

    public void setIsAvartor(boolean isAvartor) {
        mIsAvartor = isAvartor;
    }

    /**
     * 打开相机拍照，照片存到默认的照相目录
     */
    public void tokephoto() {
        // Depending on SDCardUtils, the path may be null; onActivityResult then ignores a
        // successful result.
        mPhotoPath = SDCardUtils.takePhotoInternal(mActivity, mChooserOptions.takePhotoReq);
    }

    /**
     * 按 mChooserOptions 的裁剪设置裁剪图片，结果在 onActivityResult 中交给监听者
     */
    public void cropImage(Uri uri) {
        File cropDir = new File(SDCardStoragePath.DEFAULT_HEAD_PATH);
        cropDir.mkdirs();
        File cropFile;
        try {
            // On failure nothing is launched and mCropPath keeps its earlier value.
            cropFile = SDCardUtils.createImageFile(cropDir, ".jpeg");
        } catch (IOException e) {
            LogUtils.e(TAG, "Fail to create crop file", e);
            return;
        }
        mCropPath = cropFile.getAbsolutePath();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // With either aspect at 0 (as setCrop with three arguments gives), no ratio is sent and
        // the crop is free-form.
        if (mChooserOptions.aspectX > 0 && mChooserOptions.aspectY > 0) {
            intent.putExtra("aspectX", mChooserOptions.aspectX);
            intent.putExtra("aspectY", mChooserOptions.aspectY);
        }
        intent.putExtra("outputX", mChooserOptions.outputX);
        intent.putExtra("outputY", mChooserOptions.outputY);
        intent.putExtra("scale", true);
        // With return-data false, the result is written to the EXTRA_OUTPUT file rather than sent
        // back as a bitmap in the Intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        mActivity.startActivityForResult(intent, mChooserOptions.cropReq);
    }

    /**
     * 处理拍照和裁剪的返回结果，是这两个请求码时返回 true（已处理），否则返回 false
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == mChooserOptions.takePhotoReq) {
            // A cancelled capture still returns true below, so the caller treats the code as
            // handled and does nothing further.
            if (resultCode == Activity.RESULT_OK && mPhotoPath != null) {
                File photo = new File(mPhotoPath);
                // Example: an avatar helper set up with setCropForAvatar(3) goes on to the crop
                // screen, and the listener only hears about the cropped file when code 3 returns.
                if (mIsAvartor && mChooserOptions.cropReq > 0) {
                    cropImage(Uri.fromFile(photo));
                } else if (mListener != null) {
                    mListener.onImageChoosed(this, photo);
                }
            }
            return true;
        }
        // The cropReq > 0 check keeps request code 0 from being taken as a crop result when
        // cropping is off.
        if (mChooserOptions.cropReq > 0 && requestCode == mChooserOptions.cropReq) {
            if (resultCode == Activity.RESULT_OK && mCropPath != null && mListener != null) {
                mListener.onImageChoosed(this, new File(mCropPath));
            }
            return true;
        }
        return false;
    }

    /**
     * 把图片加入系统相册（通知媒体库扫描）
     */
    public static void galleryAddPic(Context context, String filePath) {
        // The scanner broadcast adds the file to the media store so gallery apps can list it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(new File(filePath)));
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * 图片选择的请求码和裁剪设置
     */
    public static class ChooserOptions {
        public int takePhotoReq;
        /**
         * Only stored here; the album picker that uses it is opened by the caller.
         */
        public int pickImageReq;
        /** 裁剪请求码，0 表示不裁剪 */
        public int cropReq;
        public int aspectX;
        public int aspectY;
        public int outputX;
        public int outputY;

        public ChooserOptions(int takePhotoReq, int pickImageReq) {
            this.takePhotoReq = takePhotoReq;
            this.pickImageReq = pickImageReq;
        }

        /** 头像裁剪：1:1，200x200 */
        public ChooserOptions setCropForAvatar(int cropReq) {
            // Example: setCropForAvatar(7) sets cropReq 7, aspect 1:1 and output 200x200.
            return setCrop(cropReq, 1, 1, 200, 200);
        }

        /** 只定输出大小、不限比例的裁剪 */
        public ChooserOptions setCrop(int cropReq, int outputX, int outputY) {
            return setCrop(cropReq, 0, 0, outputX, outputY);
        }

        public ChooserOptions setCrop(int cropReq, int aspectX, int aspectY, int outputX, int outputY) {
            this.cropReq = cropReq;
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            this.outputX = outputX;
            this.outputY = outputY;
            return this;
        }
    }

    public interface OnImageChooseListener {
        void onImageChoosed(ImageIntentHelper helper, File imageFile);
    }
}
