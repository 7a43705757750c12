/*
 * Tests each cell of the chat "+" panel: pictures from the camera and the album, a map location, a
 * house and a project chosen in picker screens, and the agent's card, which depends on
 * certification. Each case follows one pattern. attach() clicks the cell, and the started intent
 * is either built into the real picker activity or answered with a prepared result. receiveResult
 * then hands that result back to the chat, and idle() lets the send finish. Outcomes are checked
 * on the peer side with last() and in the agent's database by message type.
 */
package com.velvarex.android.agentrob.avim.ui.activity;

import static com.velvarex.android.agentrob.avim.ui.activity.ChatTestSupport.attach;
import static com.velvarex.android.agentrob.avim.ui.activity.ChatTestSupport.bubble;
import static com.velvarex.android.agentrob.avim.ui.activity.ChatTestSupport.count;
import static com.velvarex.android.agentrob.avim.ui.activity.ChatTestSupport.idle;
import static com.velvarex.android.agentrob.avim.ui.activity.ChatTestSupport.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.avim.bean.SendLocationBean;
import com.velvarex.android.agentrob.avim.enums.AttachEnum;
import com.velvarex.android.agentrob.bean.home.CommissionItem;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishTestSupport;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.VerifyDialog;
import com.velvarex.stubserver.ShopApi;
import com.velvarex.stubserver.StubState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** 聊天“+”面板：图片、位置、房源、楼盘、名片 */
@RunWith(RobolectricTestRunner.class)
public class ChatAttachTest {

    /**
     * A fresh login plus one text from the peer, so the agent's own messages start at bubble 1.
     */
    private static ChatAVIMActivity chatWith(String mobile, String peer) {
        String agent = ChatTestSupport.login(mobile);
        ChatTestSupport.text(ChatTestSupport.conversation(peer, agent), "你好");
        return ChatTestSupport.open(peer);
    }

    /**
     * Returns the newest message the peer's client received; throws if it received none.
     */
    private static AVIMTypedMessage last(String peer) {
        List<AVIMTypedMessage> got = received(peer);
        return got.get(got.size() - 1);
    }

    /** 拍照或从相册选一张发出；点开看大图 */
    @Test
    public void sendPictureByCameraOrAlbum() {
        ChatAVIMActivity chat = chatWith("13819000008", "user_19008");
        PublishTestSupport.camera(chat);

        attach(chat, AttachEnum.TuPian);
        // The token button leads to the camera intent. A real 40×30 JPEG is moved to its
        // EXTRA_OUTPUT path before the result is returned, the way a camera app would write it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_token).performClick();
        Intent shot = shadowOf(chat).getNextStartedActivity();
        File out = new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(ChatTestSupport.photo("shot.jpg", 40, 30).renameTo(out));
        shadowOf(chat).receiveResult(shot, Activity.RESULT_OK, null);
        idle();
        attach(chat, AttachEnum.TuPian);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_choose).performClick();
        Intent album = shadowOf(chat).getNextStartedActivity();
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(ChatTestSupport.photo("album.jpg", 40, 30).getPath());
        // The album result passes the picked file paths under list_data.
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("list_data", picked));
        idle();

        // Each picture is stored as an outgoing type 1 row.
        assertEquals(2, count("type=1 and inputOrOutput=1"));
        assertTrue(last("user_19008") instanceof AVIMImageMessage);
        // Bubble 0 is the peer's text, bubble 1 the camera shot and bubble 2 the album picture.
        // The viewer opens at position 1 of the chat's images, where album.jpg is second.
        bubble(chat, 2).findViewById(R.id.iv_item_chatavim_you_img_heng).performClick();
        Intent look = shadowOf(chat).getNextStartedActivity();
        assertEquals(LookManyPhotosActivity.class.getName(), look.getComponent().getClassName());
        assertEquals(1, look.getIntExtra("position", -1));
        assertTrue(look.getStringArrayExtra("imgs")[1].endsWith("album.jpg"));
    }

    /** 位置：地图中心的地点列出并已选中，发送交给聊天发出；点开是地图 */
    @Test
    public void sendLocation() {
        ChatAVIMActivity chat = chatWith("13819000009", "user_19009");
        attach(chat, AttachEnum.WeiZhi);
        Intent pick = shadowOf(chat).getNextStartedActivity();
        SendLocationActivity map = Robolectric.buildActivity(SendLocationActivity.class, pick).setup().get();
        // idle() lets the place lookup finish, so the loading view is hidden.
        idle();
        assertEquals(View.GONE, map.findViewById(R.id.rl_sendloc_load).getVisibility());
        ListView places = (ListView) map.findViewById(R.id.lv_sendloc);
        // The stub returns a single place, already selected.
        assertEquals(1, places.getCount());
        String place = ((SendLocationBean) places.getItemAtPosition(0)).address;
        // The title's right button returns the selection as the result and finishes the picker.
        map.findViewById(R.id.tv_title_right_button).performClick();
        assertTrue(map.isFinishing());

        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        idle();
        AVIMLocationMessage got = (AVIMLocationMessage) last("user_19009");
        assertEquals(place, got.getText());
        // The text the peer receives is the place's address, and that address equals the
        // coordinates joined as "latitude,longitude".
        assertEquals(place, got.getLocation().getLatitude() + "," + got.getLocation().getLongitude());
        // The location is stored as a type 6 row with the address in its own column.
        assertEquals(1, count("type=6 and address=?", place));
        bubble(chat, 1).findViewById(R.id.in_item_chatavim_you_weizhi).performClick();
        // Tapping the location bubble passes the place to the next screen as houseName.
        assertEquals(place, shadowOf(chat).getNextStartedActivity().getStringExtra("houseName"));
    }

    /** 房源（新房没有时不发，切到二手房选一套）、楼盘：发出，点开是网页 */
    @Test
    public void sendHouseAndProject() {
        String mobile = "13819000010";
        ChatTestSupport.login(mobile);
        Map<String, Object> house = new HashMap<String, Object>();
        house.put("bname", "望京新城");
        house.put("title", "南北通透两居");
        house.put("houseRoom", "2室1厅1卫");
        house.put("buildArea", "89");
        house.put("price", "320");
        StubState.Account account = StubBackend.start().getState().findAccount(mobile);
        // A house is first added to the agent's shop on the stub server. Its returned url is what
        // the house bubble must open later.
        String url = (String) ShopApi.addHouse(account, house).get("url");
        ChatAVIMActivity chat = chatWith(mobile, "user_19010");

        attach(chat, AttachEnum.FangYuan);
        Intent pick = shadowOf(chat).getNextStartedActivity();
        final ChooseHouseActivity houses = Robolectric.buildActivity(ChooseHouseActivity.class, pick).setup().get();
        // Waits until the new-house tab shows its empty view, meaning that list has loaded with no
        // houses.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return houses.findViewById(R.id.ev_choosehouse).getVisibility() == View.VISIBLE;
            }
        });
        // Pressing send with no house leaves the picker open.
        houses.findViewById(R.id.btn_choosehouse_send).performClick();
        assertFalse(houses.isFinishing());
        houses.findViewById(R.id.tv_choosehouse_oldhouse).performClick();
        // Once the old-house list has rows, send is pressed without clicking an item, and the
        // result still carries the added house.
        rows((ListView) houses.findViewById(R.id.lv_choosehouse_old));
        houses.findViewById(R.id.btn_choosehouse_send).performClick();
        shadowOf(chat).receiveResult(pick, shadowOf(houses).getResultCode(), shadowOf(houses).getResultIntent());
        idle();
        Map<String, Object> attrs = last("user_19010").getAttrs();
        // The attrs join the layout and area with a space and ㎡, and add 万 to the price. For
        // example 2室1厅1卫 and 89 give "2室1厅1卫 89㎡", and 320 gives "320万".
        assertEquals("2室1厅1卫 89㎡", attrs.get("house"));
        assertEquals("320万", attrs.get("price"));
        assertEquals(1, count("type=5"));
        bubble(chat, 1).findViewById(R.id.in_item_chatavim_you_fangyuan).performClick();
        assertEquals(url, shadowOf(chat).getNextStartedActivity().getStringExtra("url"));

        attach(chat, AttachEnum.LouPan);
        pick = shadowOf(chat).getNextStartedActivity();
        ChooseLoupanActivity projects = Robolectric.buildActivity(ChooseLoupanActivity.class, pick).setup().get();
        ListView lv = (ListView) projects.findViewById(R.id.lv_chooseloupan);
        rows(lv);
        // Position 1 is clicked, and the same adapter position is read back as the expected
        // project.
        lv.performItemClick(null, 1, 1);
        CommissionItem chosen = (CommissionItem) lv.getAdapter().getItem(1);
        projects.findViewById(R.id.btn_choosehouse_send).performClick();
        shadowOf(chat).receiveResult(pick, shadowOf(projects).getResultCode(), shadowOf(projects).getResultIntent());
        idle();
        attrs = last("user_19010").getAttrs();
        assertEquals(chosen.bname, attrs.get("bname"));
        assertEquals(1, count("type=7"));
        bubble(chat, 2).findViewById(R.id.in_item_chatavim_you_loupan).performClick();
        // The project bubble passes the project's fxUrl to the next screen as webUrl.
        assertEquals(chosen.fxUrl, shadowOf(chat).getNextStartedActivity().getStringExtra("webUrl"));
    }

    /**
     * 名片只在公司认证通过（3）后发：未认证弹认证框，审核中（1）弹提示。点开自己的名片要身份认证通过，
     * 否则弹认证框；通过后打开微店。
     */
    @Test
    public void sendCardOnlyWhenCompanyVerified() {
        String mobile = "13819000011";
        ChatAVIMActivity chat = chatWith(mobile, "user_19011");
        attach(chat, AttachEnum.MingPian);
        // Without any company certification, the card cell only opens the verification dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof VerifyDialog);

        final Object[] done = new Object[1];
        // Submits company certification through the app's own HTTP task. done is set when the stub
        // answers, and the wait below blocks until then.
        new CrmHttpTask().approve("某某地产", 0, "某某门店", 0, ChatTestSupport.photo("card.jpg", 40, 30).getPath(),
                new HttpRequestBase.TaskCallBack() {
                    @Override
                    public <T> void callback(T data) {
                        done[0] = Boolean.TRUE;
                    }
                });
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0] != null;
            }
        });
        // Logging in again reloads the agent's statuses, which are now in review.
        StubBackend.login(mobile, "123456");
        attach(chat, AttachEnum.MingPian);
        // While certification is in review, a prompt dialog shows and no card is sent, so the
        // single peer bubble remains.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonPromptDialog);
        assertEquals(1, ChatTestSupport.shown(chat));

        // 平台审核通过公司认证（后台的操作，应用里没有这个调用）
        Map<String, Object> agent = StubBackend.start().getState().findAccount(mobile).mAgent;
        // The stub account's status is set to 3 directly, under the key the stub uses, then
        // reloaded by logging in.
        agent.put("companryInfoStatus", 3);
        StubBackend.login(mobile, "123456");
        attach(chat, AttachEnum.MingPian);
        idle();
        // The card carries the company name from the certification.
        assertEquals("某某地产", last("user_19011").getAttrs().get("company"));
        assertEquals(1, count("type=3"));
        View card = bubble(chat, 1).findViewById(R.id.in_item_chatavim_you_mingpian);
        card.performClick();
        // Without identity verification, tapping the agent's own card starts no activity and opens
        // the verification dialog.
        assertNull(shadowOf(chat).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof VerifyDialog);

        // Once the identity status is 3 and the agent logs in again, the same tap opens the shop
        // page titled we_mingpian_title.
        agent.put("idcardNumberStatus", 3);
        StubBackend.login(mobile, "123456");
        card.performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.we_mingpian_title),
                shadowOf(chat).getNextStartedActivity().getStringExtra("title"));
    }

    /**
     * Waits until the adapter holds at least one row beyond its header and footer views.
     */
    private static void rows(final ListView lv) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount();
            }
        });
    }
}
