/*
 * Tests the scan screen with a fake camera. open builds the activity and fires the surface
 * callbacks so it opens its camera. frame paints a ZXing QR code into an NV21 preview buffer, and
 * deliver hands that buffer to the one-shot preview callback the activity registered. scan keeps
 * delivering until the activity starts its next screen. The two tests enter the scanner from the
 * home menu and from the chest page, and check which activity and extras each scan leads to.
 */
package com.velvarex.android.agentrob.ui.activity.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.PopupWindow;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.android.agentrob.ui.activity.distribution.HouseDetailsActivityTest;
import com.velvarex.android.agentrob.ui.activity.home.ChestActivity;
import com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * 扫一扫：相机是设备，由它把预览帧（画面里是 ZXing 画的二维码）交给登记了单次预览回调的界面。
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Before
    public void setUp() {
        // Each test starts with no logged-in user.
        MineTestSupport.loggedOut();
    }

    /** 打开扫一扫，系统建好预览的画面后相机打开 */
    static CaptureActivity open(Intent intent) {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.sv_capture_preview);
        // Robolectric does not create the surface by itself, so each registered callback is told
        // the surface was created; after that, the activity has opened mCamera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        return capture;
    }

    /** 一帧预览（NV21）：画面里是 text 的二维码；text 为 null 时只拍到一片灰 */
    static byte[] frame(Camera camera, String text) throws Exception {
        // NV21 size is a full Y plane plus half as much interleaved chroma. For example, 640x480
        // gives 307200 + 153600 = 460800 bytes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 fills both planes with mid-grey luminance and neutral chroma.
        Arrays.fill(frame, (byte) 128);
        if (text != null) {
            // Encoded at the full preview size and as UTF-8, so Chinese text survives.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            for (int y = 0; y < size.height; y++) {
                for (int x = 0; x < size.width; x++) {
                    // Only the Y plane is written: dark modules become 0 and light ones 255, and
                    // the chroma stays neutral.
                    frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
                }
            }
        }
        return frame;
    }

    /** 相机把一帧交给界面登记的单次回调（交出后回调作废）；没有登记时不交 */
    static boolean deliver(Camera camera, byte[] frame) {
        // Reads the shadow camera's private previewCallback field, which holds whatever callback
        // the activity last registered.
        Camera.PreviewCallback callback = ReflectionHelpers.getField(shadowOf(camera), "previewCallback");
        if (callback == null) {
            return false;
        }
        // Cleared before the call, so a callback that registers itself again for the next frame is
        // kept rather than wiped afterwards.
        camera.setOneShotPreviewCallback(null);
        callback.onPreviewFrame(frame, camera);
        return true;
    }

    /** 对准 text 的二维码，直到界面认出它，返回它打开的界面 */
    static Intent scan(final CaptureActivity capture, String text) throws Exception {
        // The activity's private mCamera field; it is set only once open has fired the surface
        // callbacks.
        final Camera camera = ReflectionHelpers.getField(capture, "mCamera");
        final byte[] frame = frame(camera, text);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Checked before delivering, so no further frames are handed over once the
                // activity has started a screen.
                if (shadowOf(capture).peekNextStartedActivity() != null) {
                    return true;
                }
                // A poll that finds no registered callback delivers nothing, and the next poll
                // tries again.
                deliver(camera, frame);
                return false;
            }
        });
        // A recognised code must also finish the scan screen.
        assertTrue(capture.isFinishing());
        return shadowOf(capture).getNextStartedActivity();
    }

    @Test
    public void scanFromTheHomeMenuOpensAWebAddress() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 第一次使用时的选城市引导不管
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.tv_home_title).findViewById(R.id.iv_title_right_button).performClick();
        // The title button shows a popup menu, taken here as Robolectric's latest popup window.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ll_main_home_sao).performClick();
        CaptureActivity capture = open(shadowOf(main).getNextStartedActivity());
        assertEquals(capture.getString(R.string.capture_hint),
                MineTestSupport.text(capture, R.id.tv_capture_status));

        // 没拍到二维码的一帧：解不出，界面再要下一帧
        Camera camera = ReflectionHelpers.getField(capture, "mCamera");
        // A registered callback still accepts a grey frame. The scan below can only succeed if the
        // activity registers again after failing to decode this frame.
        assertTrue(deliver(camera, frame(camera, null)));
        Intent web = scan(capture, "http://news.example/today.html");
        assertEquals(ZxingWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The decoded address reaches the web view screen under ZxingWebViewActivity.URL.
        assertEquals("http://news.example/today.html", web.getStringExtra(ZxingWebViewActivity.URL));
    }

    @Test
    public void scanFromTheChestOpensTheResult() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HouseDetailsActivityTest.homeList(main);
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.tv_home_chest).performClick();
        ChestActivity chest = Robolectric.buildActivity(ChestActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        chest.findViewById(R.id.tv_chest_scan).performClick();
        CaptureActivity capture = open(shadowOf(chest).getNextStartedActivity());

        // 本应用自己的二维码虽是网址，也交给扫描结果
        String code = CaptureResultActivity.PRE_URL + "?type=0&id=3";
        Intent result = scan(capture, code);
        assertEquals(CaptureResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(code, result.getStringExtra(CaptureResultActivity.ZXING_RESULT));
        assertEquals("QR_CODE", result.getStringExtra(CaptureResultActivity.ZXING_FORMAT));

        // 别的文字（如名片上的中文）照样交给扫描结果
        capture = open(new Intent(chest, CaptureActivity.class));
        result = scan(capture, "会议室A，周三下午");
        assertEquals("会议室A，周三下午", result.getStringExtra(CaptureResultActivity.ZXING_RESULT));
    }
}
