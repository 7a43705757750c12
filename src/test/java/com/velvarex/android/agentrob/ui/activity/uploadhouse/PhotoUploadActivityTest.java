/*
 * Follows photos through the chain from form to folder list, selection grid, preview and upload
 * page, and back. Each activity is built from the intent the previous one started, and results are
 * handed back with pass in reverse order. Upload completion is observed through the static
 * PhotoSelectGridActivity.sPicHaveUpload collection and a progress field read by reflection. The
 * last test holds AsyncTask work in a list so the uploads stay unfinished until it releases them.
 */
package com.velvarex.android.agentrob.ui.activity.uploadhouse;

import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.text;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.toast;
import static com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishTestSupport.album;
import static com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishTestSupport.camera;
import static com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishTestSupport.clickItem;
import static com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishTestSupport.openAlbum;
import static com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishTestSupport.pass;
import static com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishTestSupport.pickAndUpload;
import static com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishTestSupport.verifiedAgent;
import static com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport;
import com.velvarex.android.agentrob.ui.widget.TitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/** 房源照片：从相册选（最多 9 张）、预览、带进度上传；拍照后预览上传；没传完时不能删、不能完成 */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadActivityTest {

    @Test
    public void pickPreviewAndUploadAtMostNine() {
        verifiedAgent("13817000101");
        // Ten pictures are one more than the selection limit.
        album("1.jpg", "2.jpg", "3.jpg", "4.jpg", "5.jpg", "6.jpg", "7.jpg", "8.jpg", "9.jpg", "10.jpg");
        PublishHouseActivity form = PublishHouseActivityTest.openForm();
        openAlbum(form);
        Intent folderIntent = shadowOf(form).getNextStartedActivity();
        PhotoFolderListActivity folder = Robolectric.buildActivity(PhotoFolderListActivity.class, folderIntent)
                .setup().get();
        ListView folders = (ListView) folder.findViewById(R.id.lv_photo_folder);
        // All the album pictures are in one folder, so the folder list has a single row.
        waitForRows(folders, 1);
        clickItem(folders, 0);
        Intent gridIntent = shadowOf(folder).getNextStartedActivity();
        PhotoSelectGridActivity grid = Robolectric.buildActivity(PhotoSelectGridActivity.class, gridIntent).setup()
                .get();
        AdapterView<?> cells = (AdapterView<?>) grid.findViewById(R.id.gv_photo_select);
        waitForRows(cells, 10);
        // Ten picks are attempted; the tenth is refused with a toast and the counter stays at 9.
        for (int i = 0; i < 10; i++) {
            clickItem(cells, i);
        }
        assertEquals("最多选择9张图片", toast());
        assertEquals("完成(9)", text(grid, R.id.tv_photo_ok));

        // 预览：去掉第一张，第一张没选就不能确定；翻到第二张确定
        grid.findViewById(R.id.tv_photo_scan).performClick();
        Intent previewIntent = shadowOf(grid).getNextStartedActivity();
        PreviewPhotoActivity preview = Robolectric.buildActivity(PreviewPhotoActivity.class, previewIntent).setup()
                .get();
        // On the first page the check toggles that photo off, so the confirm below is refused with
        // common_photo_none_select.
        preview.findViewById(R.id.ctv_check).performClick();
        preview.findViewById(R.id.tv_title_right_button).performClick();
        assertEquals(preview.getString(R.string.common_photo_none_select), toast());
        ((ViewPager) preview.findViewById(R.id.vp_preview)).setCurrentItem(1);
        preview.findViewById(R.id.tv_title_right_button).performClick();
        pass(preview, grid, previewIntent);
        assertEquals("完成(8)", text(grid, R.id.tv_photo_ok));

        grid.findViewById(R.id.tv_photo_ok).performClick();
        Intent uploadIntent = shadowOf(grid).getNextStartedActivity();
        final PhotoUploadActivity upload = Robolectric.buildActivity(PhotoUploadActivity.class, uploadIntent)
                .setup().get();
        // The upload page's title shows the photo count, here 8张.
        assertEquals("8张", ((TitleView) upload.findViewById(R.id.tv_photo_upload_title)).mTitleCenterTV.getText()
                .toString());
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // sPicHaveUpload is static, so the grid's collection reflects work done on the
                // upload page; the wait is for all 8 entries.
                return PhotoSelectGridActivity.sPicHaveUpload.size() == 8;
            }
        });
        // 上传进度画在照片上：传完是 100
        AdapterView<?> uploading = (AdapterView<?>) upload.findViewById(R.id.gv_photo_select_upload);
        // mProgress on the first cell's upload image reads 100 once that photo is uploaded.
        assertEquals(100, (int) (Integer) ReflectionHelpers.getField(
                uploading.getChildAt(0).findViewById(R.id.iv_pic_upload), "mProgress"));
        upload.findViewById(R.id.tv_photo_upload_ok).performClick();
        // Results travel back in reverse order of the starts: upload to grid, grid to folder list,
        // folder list to form.
        pass(upload, grid, uploadIntent);
        pass(grid, folder, gridIntent);
        pass(folder, form, folderIntent);
        assertEquals(form.getString(R.string.add_photo_number, 8), text(form, R.id.tv_publish_photo_num));
    }

    @Test
    public void takeAPhotoPreviewAndUpload() throws Exception {
        verifiedAgent("13817000102");
        camera(RuntimeEnvironment.getApplication());
        PublishHouseActivity form = PublishHouseActivityTest.openForm();
        // Adding a photo shows a chooser dialog; btn_dialog_token leads to a capture intent
        // carrying EXTRA_OUTPUT.
        form.findViewById(R.id.iv_publish_add_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_token).performClick();
        Intent shot = shadowOf(form).getNextStartedActivity();
        // 相机把照片写到给它的地址
        File photo = new File(((android.net.Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Renaming a sample picture into that path plays the camera's part; if renameTo returns
        // false the assertion fails.
        assertTrue(new File(MineTestSupport.photo("shot.jpg")).renameTo(photo));
        // The result carries no data, because with EXTRA_OUTPUT the photo is read from the file.
        shadowOf(form).receiveResult(shot, Activity.RESULT_OK, null);

        Intent previewIntent = shadowOf(form).getNextStartedActivity();
        PreviewPhotoActivity preview = Robolectric.buildActivity(PreviewPhotoActivity.class, previewIntent).setup()
                .get();
        // In this flow the check click followed by confirm starts the upload page instead of being
        // refused.
        preview.findViewById(R.id.ctv_check).performClick();
        preview.findViewById(R.id.tv_title_right_button).performClick();
        Intent uploadIntent = shadowOf(preview).getNextStartedActivity();
        PhotoUploadActivity upload = Robolectric.buildActivity(PhotoUploadActivity.class, uploadIntent).setup().get();
        waitForUploadOk(upload);
        pass(upload, preview, uploadIntent);
        pass(preview, form, previewIntent);
        assertEquals(form.getString(R.string.add_photo_number, 1), text(form, R.id.tv_publish_photo_num));
    }

    @Test
    public void unfinishedUploadsHoldThePage() {
        verifiedAgent("13817000103");
        album("a.jpg", "b.jpg");
        PublishHouseActivity form = PublishHouseActivityTest.openForm();
        openAlbum(form);
        // 上传的后台任务先排着不跑（上传还没完）
        final List<Runnable> held = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                held.add(command);
            }
        });
        PhotoUploadActivity upload = pickAndUpload(form, 2, 0);
        upload.findViewById(R.id.tv_photo_upload_ok).performClick();
        // While uploads are pending, finishing, deleting and going back are each refused, with a
        // toast or a tip dialog.
        assertEquals("图片上传中，请稍后", toast());
        upload.findViewById(R.id.ctv_upload_delete).performClick();
        assertEquals("照片上传未完成，不可删除", toast());
        upload.onBackPressed();
        assertEquals(upload.getString(R.string.publish_pic_uploading),
                text(ShadowDialog.getLatestDialog(), R.id.tv_tips));
        // Cancel closes the tip dialog and keeps the upload page open.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();

        // 传完以后可以删一张，带回另一张
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        for (Runnable command : held) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(command);
        }
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both uploads are finished when the static collection holds 2 entries.
                return PhotoSelectGridActivity.sPicHaveUpload.size() == 2;
            }
        });
        // With uploads finished, deletion is allowed, so one of the two photos is returned.
        upload.findViewById(R.id.ctv_upload_delete).performClick();
        upload.findViewById(R.id.tv_photo_upload_ok).performClick();
        assertTrue(upload.isFinishing());
        assertEquals(1, shadowOf(upload).getResultIntent().getStringArrayListExtra("imageList").size());
        assertTrue(shadowOf(upload).getResultIntent().getStringExtra("images").startsWith("http://"));
    }

    /** 等上传页传完（点完成能离开） */
    private static void waitForUploadOk(final PhotoUploadActivity upload) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll presses finish; while uploads are pending this only shows a toast, and
                // once they are done the page finishes and the loop ends.
                upload.findViewById(R.id.tv_photo_upload_ok).performClick();
                return upload.isFinishing();
            }
        });
    }
}
