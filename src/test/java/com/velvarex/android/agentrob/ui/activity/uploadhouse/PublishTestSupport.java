/*
 * Shared helpers for the publish tests, built on Robolectric and the StubBackend. They prepare a
 * verified account, a fake media store backed by a cache directory, and a camera that intents can
 * resolve to. They then drive the photo chain (folder list, selection grid, upload page) and the
 * publish form as a user would. Each activity is built from the intent the previous one started,
 * and results are handed back with pass from the innermost page outward. Callers must therefore
 * make the opening click before any helper that reads getNextStartedActivity. Asynchronous work is
 * awaited with StubBackend.waitFor and a condition.
 */
package com.velvarex.android.agentrob.ui.activity.uploadhouse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.bean.uploadhouse.AgentHouse;
import com.velvarex.android.agentrob.bean.uploadhouse.UpSuccessBean;
import com.velvarex.android.agentrob.db.DraftProvider;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.http.ReqMethod;
import com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport;
import com.velvarex.android.agentrob.ui.widget.whell.WheelView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 发布房源测试共用：认证通过的经纪人、手机相册（一个目录的照片）和相机、选照片并上传、填发布表单、等列表。
 */
public final class PublishTestSupport {

    /**
     * Holds static helpers only and is never instantiated.
     */
    private PublishTestSupport() {
    }

    /** 注册并登录；身份和公司认证由平台审核通过（后台的操作，应用里没有这个调用） */
    public static Map<String, Object> verifiedAgent(String mobile) {
        // Registering only when the number is missing lets repeated calls with the same number
        // reuse the existing stub account.
        if (StubBackend.start().getState().findAccount(mobile) == null) {
            StubBackend.register(mobile, MineTestSupport.PASSWORD, "李发布", 1);
        }
        Map<String, Object> agent = MineTestSupport.agent(mobile);
        // Status 3 on both fields is what the publish tests use for an approved agent;
        // PublishHouseActivityTest sets the company status to 0 to get the verify dialog instead.
        agent.put("idcardNumberStatus", 3);
        agent.put("companryInfoStatus", 3);
        MineTestSupport.login(mobile);
        // 草稿库是静态单例，按本测试的应用和账号重建
        ReflectionHelpers.setStaticField(DraftProvider.class, "mInstance", null);
        return agent;
    }

    /** 经纪人用应用的发布请求发了一套二手房（照片是替身上的图），返回房源 id */
    public static int publishViaApp(String bname, String price) {
        AgentHouse house = new AgentHouse();
        house.flag = AgentHouse.Type.OLD;
        house.housesName = bname;
        house.title = bname + "南北通透";
        house.houseType = "2-1-1-";
        house.floor = "5";
        house.houseNumber = "18";
        house.totalArea = "89";
        house.price = price;
        house.description = "拎包入住";
        house.fitment = "精装修";
        house.orientation = "南";
        house.sign = "满五唯一";
        // The one-element array lets the anonymous callback store its result while this method
        // polls for it in waitFor.
        final UpSuccessBean[] done = new UpSuccessBean[1];
        new CrmHttpTask().updateHouseInfo(AgentHouse.Type.OLD, ReqMethod.PUBLISH_SECOND_HOUSE,
                StubBackend.start().getBaseUrl() + "img/" + bname + ".png", house, new HttpRequestBase.TaskCallBack() {
                    @Override
                    public <T> void callback(T t) {
                        done[0] = (UpSuccessBean) t;
                    }
                });
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0] != null;
            }
        });
        // The house id is read from the UpSuccessBean that the callback received.
        return done[0].houseId;
    }

    /** 手机相册里的一个目录：album/ 下的照片（jpg 是真图片，别的扩展名是坏文件） */
    public static File album(String... names) {
        // The directory sits under the app's cache dir, which is the same place Album.query lists.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album");
        dir.mkdirs();
        for (String name : names) {
            // Only .jpg names get a real image through MineTestSupport.photo; other names become
            // empty files that cannot be read as images.
            if (name.endsWith(".jpg")) {
                MineTestSupport.photo("album/" + name);
            } else {
                try {
                    new File(dir, name).createNewFile();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        // Album is registered under the "media" authority after the files exist, so the app's
        // media queries are answered from this directory.
        Robolectric.buildContentProvider(Album.class).create("media");
        return dir;
    }

    /**
     * 手机有存储卡和相机（相机程序由测试扮演，把照片写到请求里给的位置）。系统启动相机前请媒体库扫描拍照地址。
     */
    public static void camera(Context context) {
        // Storage is marked as mounted, and one activity is made to resolve ACTION_IMAGE_CAPTURE,
        // so a capture intent finds a camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Album is also registered under MediaStore.AUTHORITY so that scan requests made through
        // call reach it.
        Robolectric.buildContentProvider(Album.class).create(MediaStore.AUTHORITY);
    }

    /** 系统媒体库的替身：只有 album/ 一个目录；扫描（arg 是文件路径）的结果就是这个文件的地址 */
    public static class Album extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            File dir = new File(getContext().getCacheDir(), "album");
            File[] files = dir.listFiles();
            if (args == null) {
                MatrixCursor folders = new MatrixCursor(new String[]{"_id", "_data", "bucket_id", "bucket_display_name",
                        "count"});
                folders.addRow(new Object[]{1, files[0].getPath(), 1, dir.getName(), files.length});
                return folders;
            }
            MatrixCursor photos = new MatrixCursor(new String[]{"_id", "_data"});
            // Rows come in the reverse of listFiles order, each with its original index as _id;
            // for example, files [a, b] give rows (1, b) then (0, a).
            for (int i = files.length - 1; i >= 0; i--) {
                photos.addRow(new Object[]{i, files[i].getPath()});
            }
            return photos;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations are unused by these tests and return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** 等列表（不算表头表尾）有 count 行 */
    public static void waitForRows(final AdapterView<?> list, final int count) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A ListView's adapter counts header and footer views, so they are subtracted;
                // with 2 rows and 1 header, getCount is 3 and 3 - 1 = 2. Other AdapterViews
                // subtract nothing.
                int extra = list instanceof ListView
                        ? ((ListView) list).getHeaderViewsCount() + ((ListView) list).getFooterViewsCount() : 0;
                // A null adapter means the list has not loaded yet, so the condition stays false.
                return list.getAdapter() != null && list.getAdapter().getCount() - extra == count;
            }
        });
    }

    public static String text(View root, int id) {
        // The view with this id must be a TextView, or the cast fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void clickItem(AdapterView<?> list, int position) {
        // A fresh item view is built for the click, and the position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * from 刚打开了相册（PhotoFolderListActivity）：进第一个目录，选前 count 张照片，点完成，
     * 在上传页等 uploaded 张传完后点完成，结果一路交回 from。返回上传页。
     */
    public static PhotoUploadActivity pickAndUpload(Activity from, int count, final int uploaded) {
        // The first intent taken is the album opening that from just started, so the caller must
        // have triggered it immediately before.
        Intent folderIntent = shadowOf(from).getNextStartedActivity();
        PhotoFolderListActivity folder = Robolectric.buildActivity(PhotoFolderListActivity.class, folderIntent)
                .setup().get();
        ListView folders = (ListView) folder.findViewById(R.id.lv_photo_folder);
        // Album reports exactly one folder, so the wait is for one row, and that row is clicked.
        waitForRows(folders, 1);
        clickItem(folders, 0);
        Intent gridIntent = shadowOf(folder).getNextStartedActivity();
        PhotoSelectGridActivity grid = Robolectric.buildActivity(PhotoSelectGridActivity.class, gridIntent).setup()
                .get();
        AdapterView<?> cells = (AdapterView<?>) grid.findViewById(R.id.gv_photo_select);
        // The grid fills asynchronously, so selection waits until it has at least one cell.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cells(cells) > 0;
            }
        });
        // The first count cells are picked; because of Album's reverse order, these are the last
        // files listFiles returns.
        for (int i = 0; i < count; i++) {
            clickItem(cells, i);
        }
        grid.findViewById(R.id.tv_photo_ok).performClick();
        Intent uploadIntent = shadowOf(grid).getNextStartedActivity();
        PhotoUploadActivity upload = Robolectric.buildActivity(PhotoUploadActivity.class, uploadIntent).setup().get();
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // sPicHaveUpload is a static field of PhotoSelectGridActivity; its size rising to
                // uploaded means that many uploads completed.
                return PhotoSelectGridActivity.sPicHaveUpload.size() == uploaded;
            }
        });
        // When fewer photos than were selected upload, for example because some files are
        // unreadable, the upload page is returned unconfirmed and no result is passed back.
        if (uploaded < count) {
            return upload;
        }
        upload.findViewById(R.id.tv_photo_upload_ok).performClick();
        // Results travel outward from upload to grid, then to folder, then to from, each with the
        // intent that opened the child.
        pass(upload, grid, uploadIntent);
        pass(grid, folder, gridIntent);
        pass(folder, from, folderIntent);
        return upload;
    }

    private static int cells(AdapterView<?> cells) {
        // A grid without an adapter counts as zero cells.
        return cells.getAdapter() == null ? 0 : cells.getAdapter().getCount();
    }

    /** child 的结果交回打开它的 parent */
    public static void pass(Activity child, Activity parent, Intent request) {
        // Passing the request intent lets Robolectric match the request code that
        // startActivityForResult used for it.
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** 在发布表单上点照片，在对话框里选“相册” */
    public static void openAlbum(PublishHouseActivity form) {
        form.findViewById(R.id.iv_publish_add_photo).performClick();
        // The latest dialog is the photo-source chooser that the add-photo click opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_choose).performClick();
    }

    /** 户型 2室1厅1卫（滚轮）、面积 89、价格 */
    public static void typeAreaPrice(PublishHouseActivity form, String price) {
        form.findViewById(R.id.tv_publish_house_type).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.year)).setCurrentItem(1);
        ((WheelView) wheel.findViewById(R.id.month)).setCurrentItem(1);
        ((WheelView) wheel.findViewById(R.id.day)).setCurrentItem(1);
        wheel.findViewById(R.id.btn_datetime_ok).performClick();
        ((EditText) form.findViewById(R.id.tv_publish_total_area)).setText("89");
        ((EditText) form.findViewById(R.id.tv_publish_price)).setText(price);
    }

    /**
     * 填二手房表单（照片除外）：小区（选择小区页返回）、户型 2室1厅1卫、面积、价格、楼层 5/18、
     * 装修和朝向（列表第一项）、标签、描述（在编辑页输入）
     */
    public static void fillForm(PublishHouseActivity form, String bname, String price) {
        form.findViewById(R.id.tv_publish_village_input).performClick();
        // The community page is never built; its intent is answered directly, with hasArea true so
        // the district row stays hidden.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("bname", bname).putExtra("hasArea", true));
        typeAreaPrice(form, price);
        ((EditText) form.findViewById(R.id.tv_publish_floor_old)).setText("5");
        ((EditText) form.findViewById(R.id.et_publish_floor_old_all)).setText("18");
        // Fitment and orientation each open a list dialog, and the first item is chosen from each.
        for (int id : new int[]{R.id.tv_publish_fitment, R.id.tv_publish_orientation}) {
            form.findViewById(id).performClick();
            clickItem((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_common_dialog), 0);
        }
        form.findViewById(R.id.tv_publish_sign).performClick();
        // The tag page is answered directly with a single tag.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("sign", "满五唯一"));
        form.findViewById(R.id.tv_publish_description).performClick();
        Intent editIntent = shadowOf(form).getNextStartedActivity();
        EditTextActivity edit = Robolectric.buildActivity(EditTextActivity.class, editIntent).setup().get();
        ((EditText) ((ViewGroup) edit.findViewById(R.id.fl_edittext)).getChildAt(0)).setText("南北通透，拎包入住");
        edit.findViewById(R.id.tv_title_right_button).performClick();
        // The description reaches the form through its original request intent, just as in
        // pickAndUpload.
        pass(edit, form, editIntent);
    }
}
