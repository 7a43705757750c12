/*
 * Robolectric tests run ChatAVIMActivity end to end against the stub backend. Each test logs an
 * agent in from a fresh install, has a peer client create a two-person conversation and send
 * messages, then opens the chat. It then checks the bubbles on screen, what the peer's recorder
 * received and how many rows the agent's messageInfo table holds. Sends complete through
 * main-looper callbacks, so each send click is followed by idle() before anything is asserted. The
 * network is switched off and on through the shadowed ConnectivityManager to reach the failure
 * paths.
 */
package com.velvarex.android.agentrob.avim.ui.activity;

import static com.velvarex.android.agentrob.avim.ui.activity.ChatTestSupport.bubble;
import static com.velvarex.android.agentrob.avim.ui.activity.ChatTestSupport.count;
import static com.velvarex.android.agentrob.avim.ui.activity.ChatTestSupport.idle;
import static com.velvarex.android.agentrob.avim.ui.activity.ChatTestSupport.network;
import static com.velvarex.android.agentrob.avim.ui.activity.ChatTestSupport.open;
import static com.velvarex.android.agentrob.avim.ui.activity.ChatTestSupport.received;
import static com.velvarex.android.agentrob.avim.ui.activity.ChatTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.activity.mine.MessageSettingActivity;
import com.velvarex.android.agentrob.ui.activity.common.AccountTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatAVIMActivityTest {

    /** 打开聊天：最近 20 条，下拉再取更早的；打开后都算已读，该对方的通知消掉 */
    @Test
    public void historyIn20sMarkedRead() {
        // login starts from a fresh install, so the chat database holds nothing before the peer
        // sends.
        String agent = ChatTestSupport.login("13819000002");
        AVIMConversation conv = ChatTestSupport.conversation("user_19002", agent);
        // send() waits for the clock to pass each message's timestamp, so the 25 messages have
        // strictly increasing times and a fixed order.
        for (int i = 1; i <= 25; i++) {
            ChatTestSupport.text(conv, "消息" + i);
        }
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Before the chat opens, every one of the 25 stored rows is unread, and a notification
        // tagged with the peer's account and id 0 is posted.
        assertEquals(25, count("isReadOrNot=1"));
        assertNotNull(shadowOf(nm).getNotification("user_19002", 0));

        ChatAVIMActivity chat = open("user_19002");
        // Only the newest 20 load. Of 25 that is 消息6 to 消息25, so the first bubble reads 消息6.
        assertEquals(20, shown(chat));
        assertEquals("消息6", text(bubble(chat, 0), R.id.in_item_chatavim_zuo_text));
        assertEquals(0, count("isReadOrNot=1"));
        assertNull(shadowOf(nm).getNotification("user_19002", 0));
        // onRefresh is called directly in place of a pull gesture. It loads the 5 older messages,
        // giving 25 bubbles with 消息1 on top.
        chat.onRefresh();
        assertEquals(25, shown(chat));
        assertEquals("消息1", text(bubble(chat, 0), R.id.in_item_chatavim_zuo_text));
    }

    /** 发文字、快捷回复（快捷列表的表头进设置）；空白不发 */
    @Test
    public void sendTextAndQuickReply() {
        String agent = ChatTestSupport.login("13819000003");
        ChatTestSupport.text(ChatTestSupport.conversation("user_19003", agent), "在吗");
        ChatAVIMActivity chat = open("user_19003");
        EditText input = (EditText) chat.findViewById(R.id.et_chatavim_bottom_input);
        input.setText("您好，在的");
        chat.findViewById(R.id.btn_chatavim_send).performClick();
        idle();
        // received() hands back the live list the peer's handler appends to, so reading its size
        // later also sees later sends.
        List<?> got = received("user_19003");
        AVIMTextMessage last = (AVIMTextMessage) got.get(got.size() - 1);
        assertEquals("您好，在的", last.getText());
        // The outgoing message carries the agent's display name in its attrs under "name".
        assertEquals("测试经纪人", last.getAttrs().get("name"));
        assertEquals(1, count("inputOrOutput=1 and content=?", "您好，在的"));
        // Bubble 0 is the peer's 在吗, so the agent's reply is bubble 1.
        assertEquals("您好，在的", text(bubble(chat, 1), R.id.tv_item_chatavim_you_text_content));

        chat.findViewById(R.id.v_chatavim_bottom_kuaijie).performClick();
        ListView replies = (ListView) chat.findViewById(R.id.lv_chatavim_bottom_kuai);
        // Position 1 is the first quick reply. Position 0 is the header row, which is clicked
        // further down to open the settings screen.
        replies.performItemClick(null, 1, 1);
        assertEquals(chat.getString(R.string.chatting_setting_one), input.getText().toString());
        chat.findViewById(R.id.btn_chatavim_send).performClick();
        idle();
        // got is the same list object as before, now one message longer after idle().
        assertEquals(chat.getString(R.string.chatting_setting_one),
                ((AVIMTextMessage) got.get(got.size() - 1)).getText());
        replies.performItemClick(null, 0, 0);
        assertEquals(MessageSettingActivity.class.getName(),
                shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        // The size is kept so the whitespace-only send can be shown to add nothing.
        int sent = got.size();
        input.setText("   ");
        chat.findViewById(R.id.btn_chatavim_send).performClick();
        idle();
        assertEquals(sent, got.size());
        // The blank text is left in the box as typed.
        assertEquals("   ", input.getText().toString());
    }

    /** 没有会话时建一个两人会话再发；没网时取不到服务器时间，提示连接失败，不发 */
    @Test
    public void noConversationIsCreatedAndNoNetworkSendsNothing() {
        // No conversation is set up for this peer, so the first send has to create one.
        ChatTestSupport.login("13819000004");
        ChatAVIMActivity chat = open("user_19004");
        ((EditText) chat.findViewById(R.id.et_chatavim_bottom_input)).setText("你好");
        chat.findViewById(R.id.btn_chatavim_send).performClick();
        idle();
        assertEquals(1, count("inputOrOutput=1 and content=?", "你好"));
        // The message sent into the new conversation is the only bubble.
        assertEquals(1, shown(chat));
        network(false);
        // With no active network, no server time can be fetched, so this click only shows a toast
        // and adds no bubble.
        chat.findViewById(R.id.btn_chatavim_send).performClick();
        idle();
        assertEquals("连接服务器失败，请稍后重试", AccountTestSupport.toast());
        assertEquals(1, shown(chat));
    }

    /** 发出后马上离开聊天：发送的结果回来时界面已关，不再写已关的库 */
    @Test
    public void leavingBeforeTheSendReturnsDoesNotCrash() {
        String agent = ChatTestSupport.login("13819000013");
        ChatTestSupport.text(ChatTestSupport.conversation("user_19013", agent), "在吗");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatAVIMActivity.class)
                .putExtra("account", "user_19013").putExtra("name", "张客户");
        // The controller is kept so the activity can be torn down while its send is still pending.
        ActivityController<ChatAVIMActivity> controller = Robolectric.buildActivity(ChatAVIMActivity.class, intent).setup();
        idle();
        ChatAVIMActivity chat = controller.get();
        ((EditText) chat.findViewById(R.id.et_chatavim_bottom_input)).setText("先走了");
        chat.findViewById(R.id.btn_chatavim_send).performClick();
        // The activity is destroyed before idle() delivers the send result. The test passes only
        // if that late callback does not crash and the peer still gets the message.
        controller.pause().stop().destroy();
        idle();
        List<?> got = received("user_19013");
        assertEquals("先走了", ((AVIMTextMessage) got.get(got.size() - 1)).getText());
    }

    /**
     * 发送中断网：消息留在界面上带失败标记，不入库；没网时点标记提示未连接，有网再点重发成功并入库。
     * 重发入库的一行带对方头像（otherHeadPhoto），聊天列表点进去仍有对方头像。
     */
    @Test
    public void failedMessageIsResent() {
        String agent = ChatTestSupport.login("13819000005");
        ChatTestSupport.text(ChatTestSupport.conversation("user_19005", agent), "在吗");
        ChatAVIMActivity chat = open("user_19005");
        ((EditText) chat.findViewById(R.id.et_chatavim_bottom_input)).setText("稍等");
        chat.findViewById(R.id.btn_chatavim_send).performClick();
        // The network drops after the click but before idle(), so the pending send fails.
        network(false);
        idle();
        View fail = bubble(chat, 1).findViewById(R.id.v_item_chatavim_you_text_sendfail);
        assertEquals(View.VISIBLE, fail.getVisibility());
        // A failed message is shown but not stored: there are no outgoing rows yet.
        assertEquals(0, count("inputOrOutput=1"));
        // Tapping the failure marker while offline only shows a toast.
        fail.performClick();
        assertEquals("网络未连接，请检查网络设置", AccountTestSupport.toast());

        network(true);
        fail.performClick();
        idle();
        // A new bubble view is built so the marker's visibility reflects the updated message.
        assertEquals(View.GONE, bubble(chat, 1).findViewById(R.id.v_item_chatavim_you_text_sendfail).getVisibility());
        assertEquals(1, count("inputOrOutput=1 and content=?", "稍等"));
        assertEquals("稍等", ((AVIMTextMessage) received("user_19005").get(0)).getText());

        // A list opened afterwards must still pass the peer's avatar to the chat. Position 1 is
        // the first data row.
        ChatAVIMListActivity list = Robolectric.buildActivity(ChatAVIMListActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_fragment_avim);
        lv.performItemClick(null, 1, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatTestSupport.AVATAR, next.getStringExtra("otherHeadPhoto"));
    }

    /**
     * Returns the text of the TextView with this id under root.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
