/*
 * Tests the web page hooks on the poster screen: the file chooser the page uses to ask for a
 * photo, and the long-press save of an image. Each request is simulated through the shadow
 * WebView, either the chrome client's onShowFileChooser or the long-click listener with a faked
 * hit-test result. The dialog it opens is then driven by clicking its buttons. mChosen records
 * what the screen passes back to the page, so each test reads it after the dialog choice.
 */
package com.velvarex.android.agentrob.ui.activity.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.ui.activity.common.AccountTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GeneratorPosterActivityTest {

    /**
     * Last answer the screen gave the page's chooser callback; it is null when the page was
     * answered with nothing.
     */
    private Uri[] mChosen;

    @Before
    public void setUp() {
        // The stub backend starts before each test and the account is signed out, so both tests
        // begin signed out.
        StubBackend.start();
        AccountTestSupport.loggedOut();
    }

    /** 网页请求上传文件，返回它收到的回答 */
    private void pageAsksForPhoto(WebView web) {
        // Calls the chooser hook directly as the page would, with null params; the callback only
        // stores the answer in mChosen.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                mChosen = value;
            }
        }, null);
    }

    @Test
    public void makePosterWithPhotoAndSaveImage() throws Exception {
        // Reaches the poster screen as a user would: home list, then project detail, then the
        // poster button's intent.
        HouseDetailsActivity detail = HouseDetailsActivityTest.open(HouseDetailsActivityTest.openFromHome("望京新城"));
        final GeneratorPosterActivity poster = Robolectric.buildActivity(GeneratorPosterActivity.class,
                HouseDetailsActivityTest.click(detail, R.id.tv_house_details_haibao)).setup().get();
        WebView web = (WebView) poster.findViewById(R.id.webview);
        assertEquals("http://busapi.estate-portal.example/html/staff/poster/entrance.html",
                shadowOf(web).getLastLoadedUrl());

        // 网页要上传照片：从相册选一张，网页拿到压缩后的临时文件
        pageAsksForPhoto(web);
        // The album choice starts a chooser for a result, not a picker directly.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_choose).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(poster).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        // A real 40x30 JPEG is written to the cache, so the screen gets a decodable image to work
        // on.
        File photo = new File(poster.getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // receiveResult feeds the picked file's Uri into the screen's onActivityResult for that
        // chooser request.
        shadowOf(poster).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(1, mChosen.length);
        // The page gets exactly one Uri, and it points into the temp directory rather than at the
        // picked file.
        assertTrue(mChosen[0].getPath().contains("/jiwu/temp/"));

        // 长按网页上的图片保存到相册
        String image = StubBackend.start().getBaseUrl() + "img/poster_1001.png";
        // The image URL is on the stub server, so the save downloads real bytes; the hit-test
        // result marks the long-pressed spot as that image.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        // The long-click listener reads the hit-test result and offers the save dialog.
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_save).performClick();
        // The save completes later than the click, so the test polls for its toast.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        String saved = ShadowToast.getTextOfLatestToast();
        assertTrue(saved, saved.startsWith(poster.getString(R.string.img_save_to)));
        // The toast is the save-to prefix followed by the file path; stripping the prefix gives
        // the path, and that file must be non-empty.
        assertTrue(new File(saved.substring(poster.getString(R.string.img_save_to).length())).length() > 0);
    }

    @Test
    public void cancelledPickAnswersPageWithNothing() {
        // Built with no intent, since only the chooser flow is exercised.
        GeneratorPosterActivity poster = Robolectric.buildActivity(GeneratorPosterActivity.class).setup().get();
        // mChosen is set non-null first, so null afterwards shows cancel answered the page with
        // null instead of leaving the callback unanswered.
        mChosen = new Uri[0];
        pageAsksForPhoto((WebView) poster.findViewById(R.id.webview));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
        assertNull(mChosen);
    }
}
