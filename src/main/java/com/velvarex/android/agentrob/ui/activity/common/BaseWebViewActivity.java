/*
 * Hosts a WebView whose pages can upload a photo and save images. When a page asks for a file,
 * MyWebChromeClient stores the page's callback in uriValueCallback or urisValueCallback and shows
 * a bottom dialog. onClick then starts the camera or the gallery picker, onActivityResult
 * compresses the result into a temp file, and handleFileChooserCallBack hands the Uri back and
 * clears both callbacks. A long press on an image records its URL or inline data and shows a save
 * dialog, whose save button runs SaveImageTask to write the image under external storage off the
 * UI thread and then delete the temp files listed in tmpFiles. Subclasses change the layout and
 * add setup through getResLayoutId and onWebViewCreate.
 */
package com.velvarex.android.agentrob.ui.activity.common;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.widget.dialog.BottomDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.FileUtils;
import com.velvarex.lib.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must supply a layout with a WebView whose id is webview, because onCreate looks it up
 * before doing any other setup.
 */
public abstract class BaseWebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Pending file-chooser callbacks from the page. handleFileChooserCallBack answers them and
     * then nulls both, so a later result cannot reach an old request.
     */
    protected ValueCallback<Uri> uriValueCallback;
    protected ValueCallback<Uri[]> urisValueCallback;

    protected WebView mWebView;
    /**
     * Path of the temp file the camera writes to. It is saved in onSaveInstanceState so the photo
     * can still be found if the activity is recreated while the camera app is open.
     */
    private String imagePaths;
    /**
     * File Uri handed back to the page after a camera capture. afterOpenCamera switches it to the
     * compressed copy when that copy exists.
     */
    private Uri cameraUri;
    /**
     * Request codes that onActivityResult uses to tell gallery results from camera results.
     */
    private final int PHOTO_REQUEST_CODE = 110;// 相册
    private final int CAMERA_REQUEST_CODE = 112;// 相机
    //拍完照片，压缩需要修改路径
    private String compressPath;
    private BottomDialog pickPhotoDialog;
    private BottomDialog savePhotoDialog;
    /**
     * After a long press on an image, one of these holds the image URL and the other is null, or
     * the reverse for inline data. onClick picks the save path from whichever one is set.
     */
    private String saveImgUrl;
    private String base64Data;
    /**
     * Type tags passed as the first SaveImageTask parameter; they select decoding or downloading.
     */
    private final String BASE64_PHOTO_TYPE = "base64";
    private final String HTTP_PHOTO_TYPE = "http";
    /**
     * Every path made by createTmpPath, deleted later by cleanTmpFiles. afterOpenCamera removes
     * the camera original from this list once its compressed copy exists.
     */
    private List<String> tmpFiles = new ArrayList<>();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResLayoutId());

        // Restores the camera target path after recreation. cameraUri is rebuilt only if the file
        // is still on disk.
        if (savedInstanceState != null && savedInstanceState.getString("imagePaths") != null) {
            imagePaths = savedInstanceState.getString("imagePaths");
            File mFile = new File(imagePaths);
            if (mFile.exists()) {
                cameraUri = Uri.fromFile(mFile);
            }
        }

        // The WebView must be found before its settings are applied, and subclasses get
        // onWebViewCreate last so they see a fully configured view.
        parseUI();
        onJavascriptSetting();
        onWebViewCreate(savedInstanceState);
    }

    private void parseUI() {
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView webView = (WebView) v;
                WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                int type = hitTestResult.getType();
                // A hit of type 5 is handled as an image. Its extra is kept as saveImgUrl when
                // StringUtils.isUrl accepts it, and otherwise as inline data. Returning true
                // consumes the long press.
                if (5 == type) {
                    if (StringUtils.isUrl(hitTestResult.getExtra())) {
                        saveImgUrl = hitTestResult.getExtra();
                        base64Data = null;
                    } else {
                        saveImgUrl = null;
                        base64Data = hitTestResult.getExtra();
                    }
                    openSavePhotoDialog();
                    return true;
                }
                return false;
            }
        });
    }

    private void onJavascriptSetting() {
        mWebView.getSettings().setJavaScriptEnabled(true);//开启javascript功能
        mWebView.getSettings().setSupportZoom(true);          //支持缩放，默认为true。是下面那个的前提。
        mWebView.getSettings().setBuiltInZoomControls(true);  //设置内置的缩放控件。若为false，则该WebView不可缩放
        mWebView.getSettings().setUseWideViewPort(true);      //将图片调整到适合webview的大小
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
        mWebView.getSettings().setLoadWithOverviewMode(true); //缩放至屏幕的大小
        mWebView.requestFocus();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imagePaths", imagePaths);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 调用Android弹出框：上传图片
     */
    private void openPickPhotoDialog() {
        // The dialog is built once and reused. Cancelling it answers the page with null, so the
        // page's chooser is not left waiting.
        if (pickPhotoDialog == null) {
            View layout = View.inflate(this, R.layout.dialog_select_photo, null);
            Button camera = (Button) layout.findViewById(R.id.btn_dialog_token);
            Button album = (Button) layout.findViewById(R.id.btn_dialog_choose);
            Button cancel = (Button) layout.findViewById(R.id.btn_dialog_cancel);
            camera.setOnClickListener(this);
            album.setOnClickListener(this);
            cancel.setOnClickListener(this);
            pickPhotoDialog = new BottomDialog(this, layout, true);
            pickPhotoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    handleFileChooserCallBack(null);
                }
            });
        }
        pickPhotoDialog.show();

    }

    /**
     * Sends the result to whichever callback the page registered. The array form gets a
     * one-element array, or null when nothing was chosen.
     */
    private void handleFileChooserCallBack(Uri uri) {
        if (uriValueCallback != null) {
            uriValueCallback.onReceiveValue(uri);
        }
        if (urisValueCallback != null) {
            if (uri != null) {
                urisValueCallback.onReceiveValue(new Uri[]{uri});
            } else {
                urisValueCallback.onReceiveValue(null);
            }
        }
        uriValueCallback = null;
        urisValueCallback = null;
    }


    private void openSavePhotoDialog() {
        // Built once on first use; both buttons are handled in onClick.
        if (savePhotoDialog == null) {
            View layout = View.inflate(this, R.layout.dialog_save_photo, null);
            Button save = (Button) layout.findViewById(R.id.btn_dialog_save);
            Button cancel = (Button) layout.findViewById(R.id.btn_dialog_cancel);
            save.setOnClickListener(this);
            cancel.setOnClickListener(this);
            savePhotoDialog = new BottomDialog(this, layout, true);
        }
        savePhotoDialog.show();
    }

    /**
     * 创建存放上传图片的文件
     */
    private String createTmpPath() {
        // Temp files go in a fixed folder under external storage and are named <millis>.jpg from
        // the current time. Each path is also recorded in tmpFiles for later cleanup.
        String dirPath = Environment.getExternalStorageDirectory().getPath() + "/jiwu/temp";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String path = dir + File.separator + System.currentTimeMillis() + ".jpg";
        tmpFiles.add(path);
        return path;
    }

    /**
     * Works like createTmpPath but uses a download folder and does not record the path in
     * tmpFiles, so saved images survive cleanTmpFiles. ext includes the dot, as in ".png".
     */
    private File createSavePath(String ext) {
        String dirPath = Environment.getExternalStorageDirectory().getPath() + "/jiwu/Download";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir + File.separator + System.currentTimeMillis() + ext);
        return file;
    }

    private void choosePic() {
        Intent innerIntent;
        // 4.4及以上系统使用这个方法处理图片
        if (Build.VERSION.SDK_INT >= 19) {
            innerIntent = new Intent(Intent.ACTION_PICK);
        } else {
            innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        }
        String IMAGE_UNSPECIFIED = "image/*";
        innerIntent.setType(IMAGE_UNSPECIFIED); // 查看类型
        // The chooser wrapper lets the user pick which app handles the image request.
        Intent wrapperIntent = Intent.createChooser(innerIntent, null);
        startActivityForResult(wrapperIntent, PHOTO_REQUEST_CODE);
    }

    /**
     * Turns the picker result into a Uri for a compressed temp file. file: URIs are compressed
     * directly; anything else is resolved to a path through MediaStore's DATA column and accepted
     * only with a listed extension. The extension check is exact-case: .jpg and .JPG pass, but
     * .Jpg does not. When no path is found or the extension is rejected, it shows a toast and
     * returns null.
     */
    private Uri afterChoosePic(Intent data) {
        Uri uri = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Uri dataUri = data.getData();// 获得图片的uri
        if (dataUri != null) {
            String scheme = dataUri.getScheme();
            if ("file".equals(scheme)) {
                compressPath = createTmpPath();
                File newFile = FileUtils.compressFile(dataUri.getPath(), compressPath);
                return Uri.fromFile(newFile);
            }
        }

        // Reached for content: and other non-file schemes. The cursor is closed before compression
        // starts.
        Cursor cursor = getContentResolver().query(dataUri, proj, null, null, null);
        if (cursor == null) {
            Toast.makeText(this, R.string.format_error, Toast.LENGTH_SHORT).show();
        } else {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            String path = cursor.moveToFirst() ? cursor.getString(column_index) : null;
            cursor.close();
            if (path != null && (path.endsWith(".png") || path.endsWith(".PNG") || path.endsWith(".jpg")
                    || path.endsWith(".JPG") || path.endsWith(".jpeg") || path.endsWith(".JPEG")
                    || path.endsWith(".bmp") || path.endsWith(".BMP") || path.endsWith(".gif")
                    || path.endsWith(".GIF"))) {
                compressPath = createTmpPath();
                File newFile = FileUtils.compressFile(path, compressPath);
                uri = Uri.fromFile(newFile);
            } else {
                Toast.makeText(this, R.string.format_error, Toast.LENGTH_SHORT).show();
            }
        }
        return uri;
    }

    /**
     * Starts the camera writing to a new temp file. The parent folder is created, or an existing
     * file at that path is deleted, so the camera app gets an empty target.
     */
    private void openCarcme() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imagePaths = createTmpPath();
        File vFile = new File(imagePaths);
        if (!vFile.exists()) {
            File vDirPath = vFile.getParentFile();
            vDirPath.mkdirs();
        } else {
            if (vFile.exists()) {
                vFile.delete();
            }
        }
        cameraUri = Uri.fromFile(vFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    /**
     * Compresses the captured photo into a second temp file.
     * The original is deleted and cameraUri switched to the copy only if the copy exists;
     * otherwise the original is registered with MediaStore and cameraUri still points at it.
     */
    private void afterOpenCamera() {
        File imageFile = new File(imagePaths);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        compressPath = createTmpPath();
        FileUtils.compressFile(imageFile.getPath(), compressPath);

        File newFile = new File(compressPath);
        if (newFile.exists()) {
            FileUtils.delFile(imagePaths);
            tmpFiles.remove(imagePaths);
            cameraUri = Uri.fromFile(newFile);
        } else {
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /**
     * Deletes every tracked temp path. The list itself is not cleared, so a later call goes over
     * the same paths again. SaveImageTask calls this on its worker thread.
     */
    protected void cleanTmpFiles() {
        for (String path : tmpFiles) {
            FileUtils.delFile(path);
        }
    }

    @Override
    public void onClick(View v) {
        // The camera and album buttons belong to the pick dialog. Cancel is shared by both
        // dialogs, so it dismisses whichever one is showing and answers any pending chooser with
        // null.
        switch (v.getId()) {
            case R.id.btn_dialog_token:
                openCarcme();
                pickPhotoDialog.dismiss();
                break;
            case R.id.btn_dialog_choose:
                choosePic();
                pickPhotoDialog.dismiss();
                break;
            case R.id.btn_dialog_cancel:
                if (pickPhotoDialog != null && pickPhotoDialog.isShowing()) {
                    pickPhotoDialog.dismiss();
                }
                if (savePhotoDialog != null && savePhotoDialog.isShowing()) {
                    savePhotoDialog.dismiss();
                }
                handleFileChooserCallBack(null);
                break;
            case R.id.btn_dialog_save:
                if (saveImgUrl != null) {
                    new SaveImageTask().execute(HTTP_PHOTO_TYPE, saveImgUrl);
                } else if (base64Data != null) {
                    // Only the second comma-separated field is passed on, which is the encoded
                    // payload after a data-URI style header.
                    String[] data = base64Data.split(",");
                    new SaveImageTask().execute(BASE64_PHOTO_TYPE, data[1]);
                }
                savePhotoDialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every branch here ends in handleFileChooserCallBack, so the page is answered even on
        // cancellation or for a request code this class does not use; in those cases it receives
        // null.
        if (resultCode == RESULT_OK) {
            Uri uri = null;
            if (requestCode == CAMERA_REQUEST_CODE) {
                // Compression may replace cameraUri, so cameraUri is read only after
                // afterOpenCamera returns.
                afterOpenCamera();
                uri = cameraUri;
            } else if (requestCode == PHOTO_REQUEST_CODE && intent != null) {
                uri = afterChoosePic(intent);
            }
            handleFileChooserCallBack(uri);
        } else {
            handleFileChooserCallBack(null);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * The three openFileChooser overloads are not annotated as overrides; they all lead to the
     * single-Uri callback, while onShowFileChooser takes the array form.
     */
    private class MyWebChromeClient extends WebChromeClient {


        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            uriValueCallback = valueCallback;
            openPickPhotoDialog();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            urisValueCallback = filePathCallback;
            openPickPhotoDialog();
            // Returning true tells WebView that the app will answer filePathCallback itself, which
            // happens later through handleFileChooserCallBack.
            return true;
        }
    }

    /**
     * Decodes the base64 payload, re-encodes it as PNG at quality 100 into the download folder,
     * and returns a user-facing message: the saved path on success and the error string otherwise.
     * It runs on SaveImageTask's worker thread.
     */
    public String saveBase64Bitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        File file = createSavePath(".png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return getString(R.string.img_save_error);
        }
        String result;
        boolean isTu = bitmap
                .compress(Bitmap.CompressFormat.PNG, 100, fos);

        // The media scan is requested only after the stream has been flushed and closed.
        if (isTu) {
            try {
                fos.flush();
                fos.close();
                result = getString(R.string.img_save_to) + file.getAbsolutePath();
                refreshAlbum(file);
            } catch (IOException e) {
                e.printStackTrace();
                result = getString(R.string.img_save_error);
            }
        } else {
            try {
                fos.close();
                result = getString(R.string.img_save_error);
            } catch (IOException e) {
                e.printStackTrace();
                result = getString(R.string.img_save_error);
            }
        }
        return result;
    }

    /**
     * Downloads the image at imgurl into the download folder, keeping the extension from the URL,
     * so a URL ending in /a.jpg is saved as <millis>.jpg. Any exception becomes the error message.
     */
    protected String saveHttpBitmap(String imgurl) {
        String result;
        if (imgurl == null || !StringUtils.isUrl(imgurl)) {
            result = getString(R.string.img_save_error) + getString(R.string.img_url_error);
        } else {
            try {
                int idx = imgurl.lastIndexOf(".");
                String ext = imgurl.substring(idx);
                if (ext.indexOf('/') >= 0 || ext.indexOf('\\') >= 0) {
                    throw new IOException("invalid image extension: " + ext);
                }

                File file = createSavePath(ext);
                InputStream inputStream = null;
                URL url = new URL(imgurl);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                FileOutputStream outStream = null;
                try {
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(20 * 1000);

                    if (conn.getResponseCode() == 200) {
                        inputStream = conn.getInputStream();
                    }
                    byte[] buffer = new byte[4096];
                    int len = 0;
                    outStream = new FileOutputStream(file);
                    while ((len = inputStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                    }
                    // Setting outStream to null after a clean close tells the finally block that
                    // the copy finished. If the copy threw partway, outStream is still set and the
                    // partial file is deleted.
                    outStream.close();
                    outStream = null;
                } finally {
                    if (outStream != null) {
                        file.delete();
                        outStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    conn.disconnect();
                }
                refreshAlbum(file);
                result = getString(R.string.img_save_to) + file.getAbsolutePath();
            } catch (Exception e) {
                result = getString(R.string.img_save_error);
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Asks the media scanner to index the saved file so gallery apps can show it.
     */
    private void refreshAlbum(File file) throws FileNotFoundException {
        //保存图片后发送广播通知更新数据库
        Uri uri = Uri.fromFile(file);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * Subclasses may return a different layout, but it still needs a WebView with the id webview.
     */
    protected int getResLayoutId() {
        return R.layout.activity_webview_base;
    }

    /**
     * Hook for subclasses, called at the end of onCreate once the WebView is configured.
     */
    protected void onWebViewCreate(Bundle savedInstanceState) {

    }

    /**
     * Performs a save off the UI thread. The parameters are a type tag and its payload, a loading
     * dialog is shown during the work, and the resulting message appears as a long toast.
     */
    private class SaveImageTask extends AsyncTask<String, Void, String> {
        LoadingDialog mLoadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadingDialog = new LoadingDialog(BaseWebViewActivity.this, false);
            mLoadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Fallback message for a type tag that matches neither branch.
            String result = "图片保存失败";
            if (params[0] != null && params[0].equals(BASE64_PHOTO_TYPE)) {
                result = saveBase64Bitmap(params[1]);
            } else if (params[0] != null && params[0].equals(HTTP_PHOTO_TYPE)) {
                result = saveHttpBitmap(params[1]);
            }
            //清除临时文件
            cleanTmpFiles();
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            Toast.makeText(BaseWebViewActivity.this, result, Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        }

    }
}
