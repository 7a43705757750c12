/*
 * Drives the post composer HouseSpeakActivity through the app's own screens against the stub
 * backend. Each test logs an account in through ForumCalls and opens the composer, either from the
 * main screen's forum tab or from a bare host activity. It then fills the composer in and checks
 * the outcome in one of two ways: by reading posts back from the backend, or by rebuilding the
 * composer from the same launch intent to see which draft it restores.
 */
package com.velvarex.android.agentrob.ui.activity.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.bean.dynamic.DynamicItem;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.android.agentrob.ui.activity.MainTab;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.dynamic.ForumCalls;
import com.velvarex.android.agentrob.ui.widget.dialog.VerifyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HouseSpeakActivityTest {

    /**
     * Mobile numbers of the two accounts this class uses; ForumCalls.login registers each on first
     * use, and UNVERIFIED is only ever logged in with verified false.
     */
    private static final String ME = "13810200001";
    private static final String UNVERIFIED = "13810200002";

    /** 主界面切到动态标签，点标题栏的发帖按钮 */
    private static MainActivity clickPublishOnForumTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_main_tab_dynamic).performClick();
        // Idling the main looper runs what the tab click posted, so the forum tab's fragment
        // exists by the time it is looked up by its "main_tab_" tag.
        shadowOf(main.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentByTag("main_tab_" + MainTab.DYNAMIC.getIdx()).getView()
                .findViewById(R.id.iv_title_right_button).performClick();
        return main;
    }

    /**
     * Writes a blank 40 by 30 bitmap as a JPEG at quality 90 into the cache dir under name and
     * returns its absolute path; reusing a name overwrites the file, and the only caller runs in
     * native graphics mode.
     */
    private static String photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getAbsolutePath();
    }

    /** 按启动命令的画法（NATIVE）运行：读照片文件压缩上传 */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void publishFromTheForumTabWithPhotosAndAProject() throws Exception {
        // verified true marks the account as identity-checked; publishingNeedsLoginAndVerification
        // covers the unverified and logged-out outcomes of the same button.
        ForumCalls.login(ME, true);
        MainActivity main = clickPublishOnForumTab();
        // The composer is started for a result, and publish is kept so that one intent both builds
        // the composer and later delivers its result back to the main screen.
        ShadowActivity.IntentForResult publish = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(HouseSpeakActivity.class.getName(), publish.intent.getComponent().getClassName());
        HouseSpeakActivity speak = Robolectric.buildActivity(HouseSpeakActivity.class, publish.intent)
                .setup().get();

        ((EditText) speak.findViewById(R.id.et_house_speak)).setText("望京新城本周六开放样板间");
        // The counter shows what is left: the 12 characters typed leave 188, so the limit asserted
        // here is 200.
        assertEquals("还可以输入188字", ((TextView) speak.findViewById(R.id.tv_house_speak_count)).getText().toString());

        // 选两张相册照片
        ((GridView) speak.findViewById(R.id.gv_house_speak)).performItemClick(null, 0, 0);
        // The first grid cell opens a dialog whose choose button starts the album for a result;
        // the album's answer is faked as two real JPEG paths under "list_data".
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_choose).performClick();
        Intent album = shadowOf(speak).getNextStartedActivityForResult().intent;
        ArrayList<String> photos = new ArrayList<String>();
        photos.add(photo("a.jpg"));
        photos.add(photo("b.jpg"));
        shadowOf(speak).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("list_data", photos));
        // 关联楼盘
        speak.findViewById(R.id.rl_add_custom_project).performClick();
        Intent project = shadowOf(speak).getNextStartedActivityForResult().intent;
        // The project picker answers with id 1001 and bid 5001, and the post's fid must come out
        // as 5001, so the bid, not the id, becomes fid.
        shadowOf(speak).receiveResult(project, Activity.RESULT_OK,
                new Intent().putExtra("name", "望京新城").putExtra("id", 1001).putExtra("bid", 5001));

        speak.findViewById(R.id.tv_title_right_button).performClick();
        // Publishing is asynchronous: wait for the composer to finish, then read ME's newest post
        // back from the backend.
        ForumCalls.waitForFinish(speak);
        DynamicItem post = ForumCalls.latestPostOf(ForumCalls.jid(ME));
        assertEquals("望京新城本周六开放样板间", post.content);
        assertEquals(5001, post.fid);
        assertEquals("望京新城", post.fname);
        // imgPaths is comma-separated, so splitting into 2 shows both photos were uploaded.
        assertEquals(2, post.imgPaths.split(",").length);

        // 回到动态标签，列表刷新出新帖
        shadowOf(main).receiveResult(publish.intent, Activity.RESULT_OK, shadowOf(speak).getResultIntent());
        // The composer's result intent is handed to the main screen as the answer to its request,
        // after which the forum tab's first data row, past any header views, must become the new
        // post.
        final ListView list = (ListView) main.getSupportFragmentManager()
                .findFragmentByTag("main_tab_" + MainTab.DYNAMIC.getIdx()).getView().findViewById(R.id.listView);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Object first = list.getAdapter().getItem(list.getHeaderViewsCount());
                return first instanceof DynamicItem && "望京新城本周六开放样板间".equals(((DynamicItem) first).content);
            }
        });
    }

    @Test
    public void publishingNeedsLoginAndVerification() {
        // Order matters: the unverified login gets a VerifyDialog with no activity started, and
        // only after logging out does the same button start LoginActivity.
        ForumCalls.login(UNVERIFIED, false);
        MainActivity main = clickPublishOnForumTab();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VerifyDialog);
        assertNull(shadowOf(main).getNextStartedActivity());

        AccountPreferenceHelper.newInstance().loginOut(main);
        main = clickPublishOnForumTab();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyTextIsRefusedAndLeavingKeepsTheDraft() {
        ForumCalls.login(ME, true);
        Activity forum = ForumCalls.host();
        // Launched from a bare host activity with request code 100; the launch intent is kept so a
        // fresh composer can be built exactly as this one was.
        HouseSpeakActivity.startHouseSpeakActivityForResult(forum, 100);
        HouseSpeakActivity speak = ForumCalls.next(forum, HouseSpeakActivity.class);
        Intent intent = speak.getIntent();
        speak.findViewById(R.id.tv_title_right_button).performClick();
        assertEquals("内容不能为空~~", ForumCalls.lastToast());

        ((EditText) speak.findViewById(R.id.et_house_speak)).setText("还没写完的帖子");
        // Leaving with text asks for confirmation; confirming finishes the composer and keeps the
        // text as a draft, which the next composer built from the same intent shows again.
        speak.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(speak.isFinishing());
        speak = Robolectric.buildActivity(HouseSpeakActivity.class, intent).setup().get();
        assertEquals("还没写完的帖子", ((EditText) speak.findViewById(R.id.et_house_speak)).getText().toString());
    }

    @Test
    public void aPublishedDraftIsNotRestored() {
        ForumCalls.login(ME, true);
        Activity forum = ForumCalls.host();
        HouseSpeakActivity.startHouseSpeakActivityForResult(forum, 100);
        HouseSpeakActivity speak = ForumCalls.next(forum, HouseSpeakActivity.class);
        Intent intent = speak.getIntent();
        ((EditText) speak.findViewById(R.id.et_house_speak)).setText("周末带看安排");
        speak.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

        // 草稿回到编辑框，发出去以后再打开是空的
        speak = Robolectric.buildActivity(HouseSpeakActivity.class, intent).setup().get();
        assertEquals("周末带看安排", ((EditText) speak.findViewById(R.id.et_house_speak)).getText().toString());
        // Publishing the restored draft clears it, so the composer built afterwards from the same
        // intent starts with an empty box.
        speak.findViewById(R.id.tv_title_right_button).performClick();
        ForumCalls.waitForFinish(speak);
        assertEquals("周末带看安排", ForumCalls.latestPostOf(ForumCalls.jid(ME)).content);
        speak = Robolectric.buildActivity(HouseSpeakActivity.class, intent).setup().get();
        assertEquals("", ((EditText) speak.findViewById(R.id.et_house_speak)).getText().toString());
    }
}
