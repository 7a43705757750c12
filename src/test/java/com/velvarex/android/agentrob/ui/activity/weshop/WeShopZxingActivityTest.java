/*
 * Tests the shop QR card. After the agent changes the shop suffix, the card image on the QR screen
 * and the image in the save dialog are decoded with ZXing and compared with the expected
 * addresses. The saved PNG and the shared JPG are then checked on storage. Each test starts from a
 * fresh install, so the expected file names begin with an underscore.
 */
package com.velvarex.android.agentrob.ui.activity.weshop;

import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.agent;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.click;
import static com.velvarex.android.agentrob.ui.activity.weshop.WeShopSettingActivityTest.edit;
import static com.velvarex.android.agentrob.ui.activity.weshop.WeShopSettingActivityTest.openSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velvarex.android.agentrob.FreshInstall;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.function.SDCardStoragePath;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WeShopZxingActivityTest {

    @Before
    public void setUp() {
        StubBackend.start();
        // 名片文件名是“公司_姓名”：不能带着前面测试的经纪人存下的公司
        FreshInstall.apply();
    }

    /** 读出图片里二维码的内容 */
    private static String qrCode(View root) throws Exception {
        // The ImageView must hold a BitmapDrawable; any other drawable throws a
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) root.findViewById(R.id.iv_zxing_card)).getDrawable())
                .getBitmap();
        // Copies one ARGB int per pixel, with the row stride equal to the width, in the layout
        // RGBLuminanceSource takes.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns luminance into black and white for QRCodeReader. An image with no
        // readable code throws NotFoundException, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void qrCardCarriesTheShopAddressAndIsSavedAndShared() throws Exception {
        agent("13816000401", true);
        WeShopSettingActivity settings = openSettings("13816000401");
        // 刚改的网店地址就是二维码里的地址
        edit(settings, R.id.rl_setting_ynmae, "wangqr");
        WeShopZxingActivity zxing = Robolectric.buildActivity(WeShopZxingActivity.class,
                click(settings, R.id.rl_setting_zxing)).setup().get();
        // The screen's code and the dialog's code (checked below) have different hosts, and both
        // end in the new suffix.
        assertEquals("http://m.weshop.example/jjr/wangqr", qrCode(zxing.getWindow().getDecorView()));

        // Deleted first, so the length check below proves this click wrote the file; deleting a
        // file that does not exist just returns false.
        File card = new File(SDCardStoragePath.DEFAULT_FOLDER_PATH, "_王微店.png");
        card.delete();
        zxing.findViewById(R.id.iv_title_right_button).performClick();
        assertEquals("http://shop.example/jjr/wangqr", qrCode(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        // Advances the main looper clock by one second, so tasks posted with a delay up to then
        // run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(card.length() > 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        File shared = new File(SDCardStoragePath.DEFAULT_FOLDER_PATH, "_王微店.jpg");
        shared.delete();
        zxing.findViewById(R.id.tv_share_weixin).performClick();
        // idle runs only tasks that are already due, with no clock advance this time.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shared.length() > 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
