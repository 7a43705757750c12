/*
 * Tests the draft box end to end. saveDraft fills the publish form and saves it into the local
 * DraftProvider store. openDrafts reaches the draft list the way PubHouseDialog does, and the
 * tests then edit, publish or delete a draft. Results are checked against both the draft count and
 * the StubBackend house and agent records. Draft writes and list reloads run off the main thread,
 * so every step polls before it reads.
 */
package com.velvarex.android.agentrob.ui.activity.uploadhouse;

import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.className;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.text;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.toast;
import static com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishTestSupport.album;
import static com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishTestSupport.fillForm;
import static com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishTestSupport.openAlbum;
import static com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishTestSupport.pass;
import static com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishTestSupport.pickAndUpload;
import static com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishTestSupport.text;
import static com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishTestSupport.verifiedAgent;
import static com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.bean.uploadhouse.AgentHouse;
import com.velvarex.android.agentrob.db.DraftProvider;
import com.velvarex.android.agentrob.ui.activity.member.MemberActivity;
import com.velvarex.android.agentrob.ui.activity.weshop.HouseManagerNewActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.MemberTipDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.PubHouseDialog;
import com.velvarex.stubserver.ShopApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/** 草稿箱：从表单存草稿、列表、编辑、从列表发布、删除（草稿存在手机的 SQLite 里） */
@RunWith(RobolectricTestRunner.class)
public class DraftHousesActivityTest {

    /** 填好表单存进草稿箱，等草稿写进库（后台线程） */
    private static void saveDraft(String bname) {
        // The album holds one picture, which pickAndUpload then selects.
        album("a.jpg");
        PublishHouseActivity form = PublishHouseActivityTest.openForm();
        openAlbum(form);
        pickAndUpload(form, 1, 1);
        fillForm(form, bname, "320");
        ((TitleView) form.findViewById(R.id.tv_publish_title)).mRightButtonTV.performClick();
        assertTrue(form.isFinishing());
        assertEquals(DraftHousesActivity.class.getName(), className(shadowOf(form).getNextStartedActivity()));
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait is for exactly one old-house draft, so the helper expects no old-house
                // drafts to exist before it is called.
                return DraftProvider.instance().queryCount(AgentHouse.Type.OLD) == 1;
            }
        });
    }

    /** 像微店标签的“发布房源”对话框那样打开草稿箱，等列表有 rows 条 */
    private static DraftHousesActivity openDrafts(int rows) {
        // A bare Activity hosts the dialog only so that the intent the dialog starts can be
        // captured from it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PubHouseDialog dialog = new PubHouseDialog(host);
        dialog.show();
        dialog.findViewById(R.id.tv_dialog_pub_draft).performClick();
        // The draft box is built from the intent the dialog actually started, so it gets the
        // dialog's extras.
        DraftHousesActivity drafts = Robolectric.buildActivity(DraftHousesActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        waitForRows(list(drafts), rows);
        return drafts;
    }

    private static ListView list(DraftHousesActivity drafts) {
        return (ListView) drafts.findViewById(R.id.lv_draft_old);
    }

    private static View row(DraftHousesActivity drafts, int i) {
        ListView list = list(drafts);
        // The adapter is not unwrapped here, so the header count is added to turn draft index i
        // into a list position.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    @Test
    public void saveEditAndPublishADraft() {
        Map<String, Object> agent = verifiedAgent("13817000201");
        saveDraft("望京新城");
        DraftHousesActivity drafts = openDrafts(1);
        // The title joins community, layout, area and price in 万; the price 320 comes from
        // fillForm.
        assertEquals("望京新城2室1厅1卫89㎡320万", text(row(drafts, 0), R.id.tv_draft_title));

        // 编辑：草稿里没有总楼层和标签，重填；改价后存回草稿
        row(drafts, 0).findViewById(R.id.v_draft_edit).performClick();
        Intent editIntent = shadowOf(drafts).getNextStartedActivity();
        PublishHouseActivity form = Robolectric.buildActivity(PublishHouseActivity.class, editIntent).setup().get();
        assertEquals("望京新城", text(form, R.id.tv_publish_village_input));
        ((EditText) form.findViewById(R.id.tv_publish_price)).setText("300");
        ((EditText) form.findViewById(R.id.et_publish_floor_old_all)).setText("18");
        // The sign picker is opened and its result is answered with the tag "学区房".
        form.findViewById(R.id.tv_publish_sign).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("sign", "学区房"));
        ((TitleView) form.findViewById(R.id.tv_publish_title)).mRightButtonTV.performClick();
        // 草稿在后台线程写进库；写好后再交回草稿箱
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The poll checks the first draft's price rather than the count, because editing
                // overwrites the same draft and the count stays 1.
                return DraftProvider.instance().queryDrafts(AgentHouse.Type.OLD).get(0).price.equals("300");
            }
        });
        // 草稿箱收到结果后在后台任务里清空并重读列表：让这个任务当场跑完，再读列表
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                // Running the command on the calling thread makes every AsyncTask finish
                // synchronously, so the list is reloaded before pass returns.
                command.run();
            }
        });
        pass(form, drafts, editIntent);
        // Passing null restores the default executor for the rest of the run.
        ShadowPausedAsyncTask.overrideExecutor(null);
        assertEquals("望京新城2室1厅1卫89㎡300万", text(row(drafts, 0), R.id.tv_draft_title));

        // 从列表发布：照片先上传，发布后草稿删掉，去房源管理
        row(drafts, 0).findViewById(R.id.v_draft_publish).performClick();
        // The list emptying shows that the publish reply arrived and the draft was removed.
        waitForRows(list(drafts), 0);
        assertEquals(drafts.getString(R.string.publish_success), toast());
        assertEquals(0, DraftProvider.instance().queryCount(AgentHouse.Type.OLD));
        Intent manager = shadowOf(drafts).getNextStartedActivity();
        assertEquals(HouseManagerNewActivity.class.getName(), className(manager));
        // successId on the started intent is the id of the newly published house on the server.
        Map<String, Object> house = ShopApi.findHouse(StubBackend.start().getState().findAccount("13817000201"),
                manager.getIntExtra("successId", 0));
        assertEquals("300", house.get("price"));
        // The server decrements restPubNumber in the agent map that verifiedAgent returned, so one
        // publish leaves 4.
        assertEquals(4, agent.get("restPubNumber"));
    }

    @Test
    public void aDraftOverThePublishLimitStaysAndCanBeDeleted() {
        Map<String, Object> agent = verifiedAgent("13817000202");
        saveDraft("国贸天阶");
        // The limit is set to zero only after saving, so saving still works and publishing from
        // the list then hits the limit.
        agent.put("restPubNumber", 0);
        DraftHousesActivity drafts = openDrafts(1);
        row(drafts, 0).findViewById(R.id.v_draft_publish).performClick();
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The membership tip appears only after the server answers, so the test polls for
                // it.
                return ShadowDialog.getLatestDialog() instanceof MemberTipDialog;
            }
        });
        // Acknowledging the tip opens the membership page, and the draft stays in the store.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_member_know).performClick();
        assertEquals(MemberActivity.class.getName(), className(shadowOf(drafts).getNextStartedActivity()));
        assertEquals(1, DraftProvider.instance().queryCount(AgentHouse.Type.OLD));

        row(drafts, 0).findViewById(R.id.v_draft_delete).performClick();
        waitForRows(list(drafts), 0);
        assertEquals(0, DraftProvider.instance().queryCount(AgentHouse.Type.OLD));
        // The tab title formats the draft count, so with no drafts left it reads publish_old_house
        // with 0.
        assertEquals(drafts.getString(R.string.publish_old_house, 0), pageTitle(drafts));
    }

    private static String pageTitle(DraftHousesActivity drafts) {
        // Page 0 of the pager is the old-house tab.
        return String.valueOf(((android.support.v4.view.ViewPager) drafts.findViewById(R.id.vp_draft_slid_tab))
                .getAdapter().getPageTitle(0));
    }
}
