/*
 * Robolectric tests of incoming chat messages, fed in through ChatTestSupport. A logged-in agent
 * gets a conversation with a peer, and messages are sent into it with a numeric type and optional
 * key/value attributes. Effects are read back from the message table through count, from the
 * notification manager's shadow, and from the chat activity's bubbles. The first test covers
 * storage, notification and direct display while the chat is open. The second opens each received
 * content type and checks the intent it starts.
 */
package com.velvarex.android.agentrob.avim.handler;

import static com.velvarex.android.agentrob.avim.ui.activity.ChatTestSupport.bubble;
import static com.velvarex.android.agentrob.avim.ui.activity.ChatTestSupport.count;
import static com.velvarex.android.agentrob.avim.ui.activity.ChatTestSupport.send;
import static com.velvarex.android.agentrob.avim.ui.activity.ChatTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.avim.ui.activity.ChatAVIMActivity;
import com.velvarex.android.agentrob.avim.ui.activity.ChatAVIMListActivity;
import com.velvarex.android.agentrob.avim.ui.activity.ChatTestSupport;
import com.velvarex.android.agentrob.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ChatMessageHandlerTest {

    /**
     * 聊天没开着时收到的消息存为未读，按对方发一条通知（点开：主界面、聊天列表、这个聊天）；不认识的类型（名片）丢掉。
     * 开着和这个对方的聊天时，新消息直接显示，存为已读，不通知。
     */
    @Test
    public void receivedMessagesAreStoredNotifiedOrShown() {
        String agent = ChatTestSupport.login("13819000006");
        AVIMConversation conv = ChatTestSupport.conversation("user_19006", agent);
        ChatTestSupport.text(conv, "在吗");
        ChatTestSupport.text(conv, "看房");
        send(conv, new AVIMTextMessage(), 3, "company", "某地产");
        // Only the two texts are stored as unread; the type 3 message adds no row, so the count
        // stays at 2.
        assertEquals(2, count("account=? and isReadOrNot=1", "user_19006"));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the peer account as tag and id 0. Its text carries the
        // unread count 2 and the latest message, the second text rather than the first.
        Notification n = shadowOf(nm).getNotification("user_19006", 0);
        assertEquals("[2条] 张客户：看房", shadowOf(n).getContentText().toString());
        // The content intent is a stack of three intents: the main screen, the chat list, then the
        // chat with the extra account set to the peer.
        Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(ChatAVIMListActivity.class.getName(), stack[1].getComponent().getClassName());
        assertEquals("user_19006", stack[2].getStringExtra("account"));

        ChatAVIMActivity chat = Robolectric.buildActivity(ChatAVIMActivity.class, stack[2]).setup().get();
        // A fake running task reports this chat as the top activity, so the app sees the chat with
        // this peer as open.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(chat, ChatAVIMActivity.class);
        ActivityManager am = (ActivityManager) chat.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
        // By this point the peer's notification is gone.
        assertNull(shadowOf(nm).getNotification("user_19006", 0));
        ChatTestSupport.text(conv, "好的");
        // The new message appears as a third bubble beside the two stored texts; the type 3
        // message is not shown.
        assertEquals(3, shown(chat));
        // No row with isReadOrNot=1 is left: the two earlier texts no longer count as unread, and
        // the new one was not stored as unread.
        assertEquals(0, count("isReadOrNot=1"));
        assertNull(shadowOf(nm).getNotification("user_19006", 0));
    }

    /** 收到的图片、语音、位置、房源、楼盘：点开看大图、播放（红点消失）、地图、网页 */
    @Test
    public void receivedContentOpens() throws Exception {
        String agent = ChatTestSupport.login("13819000007");
        AVIMConversation conv = ChatTestSupport.conversation("user_19007", agent);
        send(conv, new AVIMImageMessage(ChatTestSupport.photo("peer.jpg", 40, 30)), 1);
        send(conv, new AVIMAudioMessage(ChatTestSupport.amr(
                RuntimeEnvironment.getApplication().getCacheDir() + "/peer.amr", 100).getPath()), 2);
        AVIMLocationMessage loc = new AVIMLocationMessage();
        loc.setLocation(new AVGeoPoint(39.99, 116.47));
        loc.setText("望京SOHO");
        send(conv, loc, 6);
        // Attributes follow the type as alternating key and value arguments.
        send(conv, new AVIMTextMessage(), 5, "bname", "望京新城", "title", "南北通透两居", "bid", 5001,
                "clickUrl", "http://shop.example/house/1");
        send(conv, new AVIMTextMessage(), 7, "bname", "望京新城", "bid", 5001, "clickUrl", "http://m.example/build/1");

        ChatAVIMActivity chat = ChatTestSupport.open("user_19007");
        // All five messages arrive as bubbles in send order, so index 0 is the image and index 4
        // is the last one sent.
        assertEquals(5, shown(chat));
        Intent next = click(chat, bubble(chat, 0), R.id.iv_item_chatavim_zuo_img_heng);
        assertEquals("file://" + RuntimeEnvironment.getApplication().getCacheDir() + "/peer.jpg",
                next.getStringArrayExtra("imgs")[0]);

        View voice = bubble(chat, 1);
        // Before the click the red dot is visible. After it, the dot is gone and no row with
        // type=2 and isPlay=1 remains in the table.
        assertEquals(View.VISIBLE, voice.findViewById(R.id.v_item_chatavim_zuo_yuyinno_hongdian).getVisibility());
        voice.findViewById(R.id.ll_item_chatavim_zuo_yuyin_yuyin).performClick();
        assertEquals(View.GONE, voice.findViewById(R.id.v_item_chatavim_zuo_yuyinno_hongdian).getVisibility());
        assertEquals(0, count("type=2 and isPlay=1"));

        assertEquals("望京SOHO", click(chat, bubble(chat, 2), R.id.in_item_chatavim_zuo_weizhi)
                .getStringExtra("houseName"));
        assertEquals("http://shop.example/house/1", click(chat, bubble(chat, 3), R.id.in_item_chatavim_zuo_fangyuan)
                .getStringExtra("webUrl"));
        assertEquals("http://m.example/build/1", click(chat, bubble(chat, 4), R.id.in_item_chatavim_zuo_loupan)
                .getStringExtra("webUrl"));
    }

    /**
     * Clicks the view with the given id inside a bubble and returns the intent that click started,
     * read from the activity's shadow, or null if nothing was started.
     */
    static Intent click(ChatAVIMActivity chat, View row, int id) {
        row.findViewById(id).performClick();
        return shadowOf(chat).getNextStartedActivity();
    }
}
