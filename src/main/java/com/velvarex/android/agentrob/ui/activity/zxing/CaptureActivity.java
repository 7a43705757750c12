/*
 * QR and barcode scanner built on the camera preview. The camera opens only once the preview
 * surface exists and the activity is resumed. The camera is closed in onPause. Frames are
 * requested one at a time with a one-shot preview callback. A frame is decoded on the thread pool,
 * and while a decode is running, further frames are ignored. A failed decode asks for the next
 * frame. A successful one opens the matching result screen and finishes this activity.
 */
package com.velvarex.android.agentrob.ui.activity.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.zxing.camera.FrontLightMode;
import com.velvarex.android.agentrob.ui.activity.zxing.common.executor.AsyncTaskExecInterface;
import com.velvarex.android.agentrob.ui.widget.TitleView;

import java.io.IOException;

/**
 * 扫一扫：相机预览帧交给 ZXing 解码，解出后网址（非 PRE_URL 的 http/https）交给 ZxingWebViewActivity，
 * 其余内容交给 CaptureResultActivity（ZXING_RESULT、ZXING_FORMAT）。打不开相机时只提示，不出结果。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
        Camera.PreviewCallback {

    private Camera mCamera;
    private SurfaceHolder mHolder;
    /**
     * Set while the preview surface exists; the camera can only be opened when this is true.
     */
    private boolean mHasSurface;
    /**
     * Guards against starting a second decode; it is set when a frame is handed off and cleared in
     * onPostExecute, so at most one decode uses the reader at a time.
     */
    private boolean mDecoding;
    private TextView mStatusTv;
    /**
     * One reader is shared by all decode tasks, and the guard above keeps them from overlapping.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();

    private final AsyncTaskExecInterface mTaskExec = new AsyncTaskExecInterface() {
        @Override
        public <T> void execute(AsyncTask<T, ?, ?> task, T... args) {
            // Runs tasks on the thread pool executor instead of the serial default.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        TitleView titleView = (TitleView) findViewById(R.id.tv_capture_title);
        titleView.setLeftToBack(this);
        mStatusTv = (TextView) findViewById(R.id.tv_capture_status);
        mHolder = ((SurfaceView) findViewById(R.id.sv_capture_preview)).getHolder();
        mHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When resuming with the surface still alive, surfaceCreated will not fire again, so the
        // camera is opened here.
        if (mHasSurface) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // The camera is released before super.onPause() so another app can take it while this one
        // is paused.
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The first surfaceCreated opens the camera; repeated calls while the flag is set do
        // nothing.
        if (!mHasSurface) {
            mHasSurface = true;
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared here; the camera itself is closed in onPause.
        mHasSurface = false;
    }

    private void openCamera() {
        // Makes openCamera safe to call from both onResume and surfaceCreated without opening
        // twice.
        if (mCamera != null) return;
        try {
            // Camera.open() opens the first back-facing camera; it returns null if there is none
            // and throws if the camera cannot be opened.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            // 没有相机或没有相机权限
            mStatusTv.setText(R.string.capture_camera_error);
            return;
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
        } catch (IOException e) {
            // A preview that cannot be attached to the surface releases the camera and shows the
            // error text.
            closeCamera();
            mStatusTv.setText(R.string.capture_camera_error);
            return;
        }
        // The torch is switched on only when the saved front-light setting is ON and the device
        // lists torch mode.
        if (FrontLightMode.readPref(PreferenceManager.getDefaultSharedPreferences(this)) == FrontLightMode.ON) {
            Camera.Parameters parameters = mCamera.getParameters();
            if (parameters.getSupportedFlashModes() != null
                    && parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(parameters);
            }
        }
        mCamera.startPreview();
        mStatusTv.setText(R.string.capture_hint);
        // Preview must start before the one-shot callback is set; it delivers exactly one frame to
        // onPreviewFrame.
        mCamera.setOneShotPreviewCallback(this);
    }

    private void closeCamera() {
        if (mCamera != null) {
            // Clears the pending callback before release so no frame arrives for a released
            // camera.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames arriving during a decode or with no data are dropped.
        if (mDecoding || data == null) return;
        mDecoding = true;
        // The preview size is read now and passed to the task, because the frame bytes carry no
        // dimensions.
        Camera.Size size = camera.getParameters().getPreviewSize();
        mTaskExec.execute(new DecodeTask(size.width, size.height), data);
    }

    /**
     * 解一帧预览（YUV，只用亮度）；解不出时再要下一帧。
     */
    private class DecodeTask extends AsyncTask<byte[], Void, Result> {
        private final int mWidth;
        private final int mHeight;

        DecodeTask(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        @Override
        protected Result doInBackground(byte[]... params) {
            // The whole frame is used, with no crop or mirroring; a 1280x720 preview gives a
            // 1280x720 luminance source starting at 0,0.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(params[0], mWidth, mHeight,
                    0, 0, mWidth, mHeight, false);
            try {
                return mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                return null;
            } finally {
                // The reader is reset after every attempt, whether it succeeded or not, so each
                // frame decodes with fresh state.
                mReader.reset();
            }
        }

        @Override
        protected void onPostExecute(Result result) {
            // Clearing the guard here on the main thread lets the next frame be decoded.
            mDecoding = false;
            if (result != null) {
                handleDecode(result);
            } else if (mCamera != null) {
                // After a failed decode, the next frame is requested only if the camera is still
                // open; after onPause the chain stops.
                mCamera.setOneShotPreviewCallback(CaptureActivity.this);
            }
        }
    }

    private void handleDecode(Result result) {
        String text = result.getText();
        Intent intent;
        // http or https text not starting with PRE_URL opens the web view; everything else,
        // including PRE_URL links, goes to the result screen with its format.
        if ((text.startsWith("http://") || text.startsWith("https://"))
                && !text.startsWith(CaptureResultActivity.PRE_URL)) {
            intent = new Intent(this, ZxingWebViewActivity.class);
            intent.putExtra(ZxingWebViewActivity.URL, text);
        } else {
            intent = new Intent(this, CaptureResultActivity.class);
            intent.putExtra(CaptureResultActivity.ZXING_RESULT, text);
            intent.putExtra(CaptureResultActivity.ZXING_FORMAT, result.getBarcodeFormat().toString());
        }
        startActivity(intent);
        // Finishing after one result means a new scan starts a new scanner screen.
        finish();
    }
}
