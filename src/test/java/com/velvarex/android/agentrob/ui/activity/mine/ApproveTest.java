/*
 * Tests the identity and company verification screens. Submit is first pressed with a required
 * field missing, and the helper checks the toast for that field and that the screen stays open.
 * This pins the order of the checks: photo, number, then number format for identity; company,
 * outlet, photo, then outlet-belongs-to-company for company. A full submit then finishes the
 * screen. The test checks the backend agent's fields, MyCenterActivity's status once the result is
 * returned, and the follow-up ApproveFinishActivity.
 */
package com.velvarex.android.agentrob.ui.activity.mine;

import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.agent;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.click;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.text;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.common.SelectFirmActivity;
import com.velvarex.android.agentrob.ui.activity.uploadhouse.SearchListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** 身份认证、公司认证，提交后关注公众号的提示 */
@RunWith(RobolectricTestRunner.class)
public class ApproveTest {

    private static final String MOBILE = "13811000003";
    /**
     * A separate agent for the resubmit test, so the data it seeds stays off MOBILE's account.
     */
    private static final String RESUBMIT = "13811000015";

    /** 点图片位，在拍照/相册对话框里选相册，相册返回一张照片 */
    private static void choosePhoto(Activity activity, int imageId, String name) {
        activity.findViewById(imageId).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_choose).performClick();
        MineTestSupport.pickPhotos(activity, MineTestSupport.photo(name));
    }

    private static void submit(Activity activity, String expectedToast) {
        click(activity, R.id.tv_title_right_button);
        MineTestSupport.waitForToast(expectedToast);
        // A screen still open shows the submit was refused with that toast, not sent.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void idCardApprovalThenFollowThePublicAccount() {
        MineTestSupport.login(MOBILE);
        MyCenterActivity center = MineTestSupport.openProfile();
        Intent open = click(center, R.id.rl_my_center_auth);
        IdApproveActivity approve = Robolectric.buildActivity(IdApproveActivity.class, open).setup().get();
        // With nothing filled in, the photo check comes first.
        submit(approve, approve.getString(R.string.approve_toast_idcard));
        choosePhoto(approve, R.id.iv_identity_approve_message, "idcard.jpg");
        submit(approve, approve.getString(R.string.approve_toast_idnumber));
        EditText number = (EditText) approve.findViewById(R.id.et_identity_approve_idcard);
        // A 14-character number passes the empty check but fails the format check.
        number.setText("11010119900307");
        submit(approve, "身份证号码格式不正确");

        // An 18-character number ending in X passes the format check.
        number.setText("11010119900307123X");
        click(approve, R.id.tv_title_right_button);
        // Success finishes the screen, and the backend then holds status 1 and the number.
        MineTestSupport.waitForFinish(approve);
        Map<String, Object> agent = agent(MOBILE);
        assertEquals(1, agent.get("idcardNumberStatus"));
        assertEquals("11010119900307123X", agent.get("idCard"));
        // 头像还是原来的（没有设过），不是身份证照片
        assertEquals("", AccountPreferenceHelper.newInstance().getPersonPath(""));
        // Returns the result against the intent center started, so its status text turns to
        // waiting and the row stops being clickable.
        shadowOf(center).receiveResult(open, Activity.RESULT_OK, new Intent());
        assertEquals(center.getString(R.string.mine_verify_waiting), text(center, R.id.tv_my_center_status));
        assertFalse(center.findViewById(R.id.rl_my_center_auth).isClickable());

        Intent next = shadowOf(approve).getNextStartedActivity();
        Activity finish = Robolectric.buildActivity(ApproveFinishActivity.class, next).setup().get();
        // The hint is the finish string formatted with the personal ID label.
        assertEquals(finish.getString(R.string.approve_finish_titile, finish.getString(R.string.personal_id_approve)),
                text(finish, R.id.tv_approve_finish_hint));
        // The finish button copies the account name to the clipboard and opens a dialog.
        // Confirming that dialog starts an external app's launcher by component name.
        click(finish, R.id.btn_approve_finish);
        ClipboardManager clipboard = (ClipboardManager) finish.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("demo_public_account", clipboard.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(finish).getNextStartedActivity().getComponent().getClassName());
        // 审核中：房源管理只提示等待审核
        assertNull(click(MineTestSupport.mineTab(), R.id.tv_mine_new_house));
        assertEquals(center.getString(R.string.dialog_waiting_prompt), text(ShadowDialog.getLatestDialog(), R.id.tv_tips));
    }

    @Test
    public void companyApprovalWithOutletAndBusinessCard() {
        MineTestSupport.login(MOBILE);
        MyCenterActivity center = MineTestSupport.openProfile();
        Intent open = click(center, R.id.rl_my_center_firm_auth);
        FirmApproveActivity approve = Robolectric.buildActivity(FirmApproveActivity.class, open).setup().get();
        submit(approve, approve.getString(R.string.approve_toast_company));
        // Before a company is chosen, the outlet row only repeats the company toast.
        click(approve, R.id.rl_firm_approve_outlet);
        assertEquals(approve.getString(R.string.approve_toast_company), toast());

        Intent firms = click(approve, R.id.rl_firm_approve_firm);
        assertEquals(SelectFirmActivity.class.getName(), MineTestSupport.className(firms));
        // Returns a company with id 1 through the compangName and compangId extras.
        shadowOf(approve).receiveResult(firms, Activity.RESULT_OK,
                new Intent().putExtra("compangName", "链家地产").putExtra("compangId", 1));
        submit(approve, approve.getString(R.string.approve_toast_shop));
        // 另一家公司的门店
        Intent outlets = click(approve, R.id.rl_firm_approve_outlet);
        assertEquals(SearchListActivity.class.getName(), MineTestSupport.className(outlets));
        // The outlet list is opened with the chosen company's id.
        assertEquals(1, outlets.getIntExtra("firmId", 0));
        shadowOf(approve).receiveResult(outlets, Activity.RESULT_OK,
                new Intent().putExtra("outlet", "我爱我家国贸店").putExtra("outletId", 31));
        submit(approve, approve.getString(R.string.approve_toast_photo));
        choosePhoto(approve, R.id.iv_firm_approve_postcard, "card.jpg");
        // With the photo now set, the earlier outlet 31 is refused as not belonging to company 1.
        submit(approve, "请选择该公司的门店");

        // Outlet 11 belongs to the company, so the next full submit succeeds.
        shadowOf(approve).receiveResult(click(approve, R.id.rl_firm_approve_outlet), Activity.RESULT_OK,
                new Intent().putExtra("outlet", "链家朝阳望京店").putExtra("outletId", 11));
        click(approve, R.id.tv_title_right_button);
        MineTestSupport.waitForFinish(approve);
        Map<String, Object> agent = agent(MOBILE);
        assertEquals(1, agent.get("companryInfoStatus"));
        assertEquals("链家地产", agent.get("agentName"));
        assertEquals(11, agent.get("agentmid"));
        assertEquals(ApproveFinishActivity.class.getName(), MineTestSupport.className(shadowOf(approve).getNextStartedActivity()));
        shadowOf(center).receiveResult(open, Activity.RESULT_OK, new Intent());
        assertEquals(center.getString(R.string.mine_verify_waiting), text(center, R.id.tv_my_center_firm_auth_status));
    }

    @Test
    public void resubmitWithOnlyANewBusinessCardKeepsFirmAndOutlet() {
        // 上次的公司认证没通过：登录时带回原来的公司和门店
        Map<String, Object> agent = MineTestSupport.login(RESUBMIT);
        agent.put("agentName", "链家地产");
        agent.put("agentId", 1);
        agent.put("agentmname", "链家朝阳望京店");
        agent.put("agentmid", 11);
        agent.put("companryInfoStatus", 2);
        // Logging in again makes the app load the seeded values into its stored account.
        MineTestSupport.login(RESUBMIT);

        // Built with no intent, so the outlet label can only come from the stored account.
        FirmApproveActivity approve = Robolectric.buildActivity(FirmApproveActivity.class).setup().get();
        assertEquals("链家朝阳望京店", text(approve, R.id.tv_firm_approve_outlet));
        choosePhoto(approve, R.id.iv_firm_approve_postcard, "card2.jpg");
        click(approve, R.id.tv_title_right_button);
        MineTestSupport.waitForFinish(approve);
        assertEquals(1, agent(RESUBMIT).get("agentId"));
        assertEquals(11, agent(RESUBMIT).get("agentmid"));
        // Sending only a new card keeps the company and outlet ids, both in the backend and in
        // preferences.
        assertEquals(1, AccountPreferenceHelper.newInstance().getAgentId(0));
        assertEquals(11, AccountPreferenceHelper.newInstance().getOutletId(0));
    }
}
