/*
 * Drives the publish flows end to end against the StubBackend. Each test prepares a verified agent
 * and a fake album through PublishTestSupport, then walks from the hint page or the publish dialog
 * into PublishHouseActivity and fills the form. It presses publish and reads the stored house back
 * from the stub's state by account and id. Robolectric does not deliver activity results between
 * separately built activities, so results are handed back explicitly with receiveResult or pass.
 * Each test uses its own mobile number because accounts persist in the stub and are looked up by
 * number.
 */
package com.velvarex.android.agentrob.ui.activity.uploadhouse;

import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.className;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.click;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.text;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.toast;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.waitForFinish;
import static com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishTestSupport.album;
import static com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishTestSupport.fillForm;
import static com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishTestSupport.openAlbum;
import static com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishTestSupport.pickAndUpload;
import static com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishTestSupport.typeAreaPrice;
import static com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishTestSupport.verifiedAgent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bigkoo.pickerview.OptionsTimePickerView;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.member.MemberActivity;
import com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport;
import com.velvarex.android.agentrob.ui.activity.weshop.HouseManagerNewActivity;
import com.velvarex.android.agentrob.ui.widget.dialog.MemberTipDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.PubHouseDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.VerifyDialog;
import com.velvarex.stubserver.ShopApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;

/** 发布二手房：引导页的关卡、表单、照片、发布结果 */
@RunWith(RobolectricTestRunner.class)
public class PublishHouseActivityTest {

    /** 打开发布引导页（“选择房源”页没有房源时打开它），点“发布二手房” */
    static PubHintActivity hint() {
        // The page is built through setup, so its click handlers are live; MineTestSupport.click
        // returns the intent a click started, or null when a gate showed a dialog instead.
        return Robolectric.buildActivity(PubHintActivity.class).setup().get();
    }

    /**
     * The form is built from the exact intent the hint page started, so it receives whatever
     * extras that page adds for a second-hand listing.
     */
    static PublishHouseActivity openForm() {
        Intent intent = click(hint(), R.id.btn_publish_hint_oldhouse);
        return Robolectric.buildActivity(PublishHouseActivity.class, intent).setup().get();
    }

    @Test
    public void publishASecondHandHouse() {
        // verifiedAgent returns the stub's own account map, so later edits to it change what the
        // stub answers.
        Map<String, Object> agent = verifiedAgent("13817000001");
        // Two real photos let pickAndUpload select both and wait until both are uploaded.
        album("a.jpg", "b.jpg");
        PublishHouseActivity form = openForm();
        openAlbum(form);
        pickAndUpload(form, 2, 2);
        assertEquals(form.getString(R.string.add_photo_number, 2), text(form, R.id.tv_publish_photo_num));
        fillForm(form, "望京新城", "320");
        // The title is assembled from the community name, the wheel layout, the area 89 and the
        // price.
        assertEquals("望京新城2室1厅1卫89㎡320万", text(form, R.id.tv_publish_house_title));

        form.findViewById(R.id.rl_publish_pub).performClick();
        // Publishing is asynchronous; waitForFinish returns only once the form has closed after
        // the stub's answer.
        waitForFinish(form);
        assertEquals(form.getString(R.string.publish_success), toast());
        Intent manager = shadowOf(form).getNextStartedActivity();
        assertEquals(HouseManagerNewActivity.class.getName(), className(manager));
        // enterType 2 goes with a second-hand publish; the new-house test below expects 1.
        assertEquals(2, manager.getIntExtra("enterType", 0));
        Map<String, Object> house = ShopApi.findHouse(StubBackend.start().getState().findAccount("13817000001"),
                manager.getIntExtra("successId", 0));
        assertEquals("望京新城", house.get("bname"));
        assertEquals("2室1厅1卫", house.get("houseRoom"));
        assertEquals("320", house.get("price"));
        // The image address points at the stub's upload area, which shows the picked photos were
        // uploaded before publishing.
        assertTrue(((String) house.get("images")).startsWith(StubBackend.start().getBaseUrl() + "upload/"));
        // 剩余可发布数：替身和本机都少了一套
        assertEquals(4, agent.get("restPubNumber"));
        assertEquals(4, AccountPreferenceHelper.newInstance().getRestnum(0));
    }

    @Test
    public void publishANewHouseInTheDistrictPicked() {
        verifiedAgent("13817000003");
        album("a.jpg");
        // 微店标签的“发布房源”对话框里点“新房”
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PubHouseDialog dialog = new PubHouseDialog(host);
        dialog.show();
        dialog.findViewById(R.id.tv_dialog_pub_new).performClick();
        final PublishHouseActivity form = Robolectric.buildActivity(PublishHouseActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        openAlbum(form);
        pickAndUpload(form, 1, 1);
        // 楼盘没有所在区域：选区域和街道（本城市的）
        form.findViewById(R.id.tv_publish_village_input).performClick();
        // With hasArea false the community has no district, which is what makes the district row
        // appear.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("bname", "远洋新干线").putExtra("hasArea", false));
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_publish_district).getVisibility());
        // The district options load asynchronously, so the click is repeated inside waitFor until
        // the picker is the latest dialog.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                form.findViewById(R.id.ll_publish_district).performClick();
                return ShadowDialog.getLatestDialog() instanceof OptionsTimePickerView;
            }
        });
        // Submitting without scrolling accepts the picker's current options, which the next line
        // expects to be that district and street.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        assertEquals("朝阳区/望京", text(form, R.id.tv_publish_district));
        // A new-house form has its own floor field and a house-number field instead of the floor
        // and total pair used by fillForm.
        typeAreaPrice(form, "650");
        ((EditText) form.findViewById(R.id.tv_publish_floor_new)).setText("12");
        ((EditText) form.findViewById(R.id.tv_publish_house_number)).setText("3");

        form.findViewById(R.id.rl_publish_pub).performClick();
        waitForFinish(form);
        Intent manager = shadowOf(form).getNextStartedActivity();
        assertEquals(1, manager.getIntExtra("enterType", 0));
        Map<String, Object> house = ShopApi.findHouse(StubBackend.start().getState().findAccount("13817000003"),
                manager.getIntExtra("successId", 0));
        // A new house is stored with type 0, while the intent to the manager page carried
        // enterType 1.
        assertEquals(0, house.get("type"));
        assertEquals("朝阳区", house.get("districtName"));
        assertEquals("望京", house.get("streetName"));
    }

    @Test
    public void descriptionWithABlankLineCanBeEditedAgain() {
        verifiedAgent("13817000004");
        PublishHouseActivity form = openForm();
        form.findViewById(R.id.tv_publish_description).performClick();
        Intent editIntent = shadowOf(form).getNextStartedActivity();
        // The edit page is built from the form's intent, so any existing description must reach it
        // through that intent.
        EditTextActivity edit = Robolectric.buildActivity(EditTextActivity.class, editIntent).setup().get();
        ((EditText) ((ViewGroup) edit.findViewById(R.id.fl_edittext)).getChildAt(0)).setText("南北通透\n\n拎包入住");
        edit.findViewById(R.id.tv_title_right_button).performClick();
        // The result goes back with the original request intent so the form sees the request code
        // it used.
        PublishTestSupport.pass(edit, form, editIntent);

        // 再打开描述编辑页，原来的描述还在
        form.findViewById(R.id.tv_publish_description).performClick();
        // A fresh edit page built from the second started intent can only show the old text if the
        // form sent it again.
        edit = Robolectric.buildActivity(EditTextActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        assertEquals("南北通透\n\n拎包入住",
                ((EditText) ((ViewGroup) edit.findViewById(R.id.fl_edittext)).getChildAt(0)).getText().toString());
    }

    @Test
    public void gatesChecksAndThePublishLimit() {
        // 公司未认证：只提示去认证
        Map<String, Object> agent = verifiedAgent("13817000002");
        // Setting the company status to 0 and logging in again means the hint page sees an
        // unverified company.
        agent.put("companryInfoStatus", 0);
        MineTestSupport.login("13817000002");
        // A null intent means the button opened nothing; the verify dialog was shown instead.
        assertNull(click(hint(), R.id.btn_publish_hint_oldhouse));
        assertEquals(VerifyDialog.class, ShadowDialog.getLatestDialog().getClass());
        // 发布数用完：提示开通会员
        agent.put("companryInfoStatus", 3);
        agent.put("restPubNumber", 0);
        MineTestSupport.login("13817000002");
        PubHintActivity hint = hint();
        assertNull(click(hint, R.id.btn_publish_hint_oldhouse));
        // The member tip dialog's button starts MemberActivity from the hint page.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_member_know).performClick();
        assertEquals(MemberActivity.class.getName(), className(shadowOf(hint).getNextStartedActivity()));

        // 表单的检查：没有照片；所在楼层高于总楼层
        agent.put("restPubNumber", 1);
        MineTestSupport.login("13817000002");
        album("a.jpg");
        PublishHouseActivity form = openForm();
        // Pressing publish with no photo is rejected with a toast before anything else is checked.
        form.findViewById(R.id.rl_publish_pub).performClick();
        assertEquals(form.getString(R.string.add_photo_pormpt), toast());
        openAlbum(form);
        pickAndUpload(form, 1, 1);
        fillForm(form, "国贸天阶", "500");
        ((EditText) form.findViewById(R.id.tv_publish_floor_old)).setText("20");
        form.findViewById(R.id.rl_publish_pub).performClick();
        assertEquals(form.getString(R.string.publish_floor_big), toast());

        // 别处用掉了最后一套：替身答 -4，提示开通会员，表单留着
        ((EditText) form.findViewById(R.id.tv_publish_floor_old)).setText("5");
        // Only the stub's map changes here, not the app's logged-in data, so the refusal has to
        // come from the server's answer.
        agent.put("restPubNumber", 0);
        form.findViewById(R.id.rl_publish_pub).performClick();
        // The member dialog appears only after the asynchronous answer, so the wait requires it to
        // be both latest and showing.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof MemberTipDialog
                        && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals(form.getString(R.string.house_manager_limit2),
                text(ShadowDialog.getLatestDialog(), R.id.tv_tip_title));
        // The form stays open, so the entered data is kept for another try.
        assertTrue(!form.isFinishing());
    }
}
