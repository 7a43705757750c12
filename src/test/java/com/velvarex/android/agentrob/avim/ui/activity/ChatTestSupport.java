/*
 * Shared helpers that stand in for the phone, the peer and the agent's chat database in the chat
 * tests. A test calls login() first, then conversation() so a peer client creates a two-person
 * conversation and records what peers receive. It then pushes peer messages with send() or text(),
 * starts the chat with open(), and inspects it with shown(), bubble() and count(). Callbacks from
 * the chat client arrive on the main looper, so helpers that wait for one call idle() before
 * returning. sReceived is static and keyed by client id, so it keeps its contents across tests in
 * the same JVM.
 */
package com.velvarex.android.agentrob.avim.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessageHandler;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.FreshInstall;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.avim.db.DBHelper;
import com.velvarex.android.agentrob.avim.enums.AttachEnum;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * 聊天测试共用：登录的经纪人；对方（同一 JVM 里的另一个聊天客户端：像对方的应用那样建两人会话、发消息、收消息）；
 * 手机的网络；经纪人的聊天库。
 */
public final class ChatTestSupport {

    /** 对方收到的消息（按收消息的客户端） */
    private static final Map<String, List<AVIMTypedMessage>> sReceived = new HashMap<String, List<AVIMTypedMessage>>();

    /**
     * The avatar every peer message carries; tests compare intent extras against this value.
     */
    public static final String AVATAR = "http://img.example/zhang.png";

    private ChatTestSupport() {
    }

    /** 从新装开始登录经纪人，返回他的聊天账号 */
    public static String login(String mobile) {
        // Resets the app to a fresh install before logging in, so no earlier test's data remains.
        FreshInstall.apply();
        StubBackend.login(mobile, "123456");
        // The chat id is "agent_" plus CLIENT_ID, and the same CLIENT_ID names the database that
        // count() opens.
        return "agent_" + AgentrobApplicaion.CLIENT_ID;
    }

    /** 对方的应用像它那样建好和经纪人两人的会话；它收到的消息记下 */
    public static AVIMConversation conversation(String peer, String agent) {
        // The recorder files each message under the id of the client that received it, for text,
        // image, audio and location messages.
        AVIMTypedMessageHandler<AVIMTypedMessage> recorder = new AVIMTypedMessageHandler<AVIMTypedMessage>() {
            @Override
            public void onMessage(AVIMTypedMessage message, AVIMConversation conversation, AVIMClient client) {
                received(client.getClientId()).add(message);
            }
        };
        for (Class<? extends AVIMTypedMessage> c : Arrays.asList(AVIMTextMessage.class, AVIMImageMessage.class,
                AVIMAudioMessage.class, AVIMLocationMessage.class)) {
            AVIMMessageManager.registerMessageHandler(c, recorder);
        }
        final AVIMConversation[] conv = new AVIMConversation[1];
        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("type", 0);
        // The peer creates the conversation with the agent as the only other member and a type 0
        // attribute.
        AVIMClient.getInstance(peer).createConversation(Arrays.asList(agent), attrs,
                new AVIMConversationCreatedCallback() {
                    @Override
                    public void done(AVIMConversation conversation, AVIMException e) {
                        conv[0] = conversation;
                    }
                });
        // idle() delivers the creation callback. conv[0] stays null if that callback never ran.
        idle();
        return conv[0];
    }

    /**
     * Creates an empty list on first use and returns the same live list after that, so callers see
     * later arrivals.
     */
    public static synchronized List<AVIMTypedMessage> received(String client) {
        if (!sReceived.containsKey(client)) {
            sReceived.put(client, new ArrayList<AVIMTypedMessage>());
        }
        return sReceived.get(client);
    }

    /** 对方发一条消息：type 与对方的名字、头像随消息带着（extra 是其他键值对） */
    public static void send(AVIMConversation conv, AVIMTypedMessage msg, int type, Object... extra) {
        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("type", type);
        attrs.put("name", "张客户");
        attrs.put("avatar", AVATAR);
        // extra is read as key/value pairs, so ("bname", "望京新城", "title", "南北通透两居") adds two
        // attrs. An odd length throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extra.length; i += 2) {
            attrs.put((String) extra[i], extra[i + 1]);
        }
        msg.setAttrs(attrs);
        conv.sendMessage(msg, 17, new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
            }
        });
        idle();
        // 每条消息的时间不同：等时钟走过这条的时间，下一条（或随后打开的聊天）才比它晚
        try {
            // Spins in 1 ms steps until the clock is past the message's timestamp. An interrupt is
            // rethrown unchecked.
            while (System.currentTimeMillis() <= msg.getTimestamp()) {
                Thread.sleep(1);
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static void text(AVIMConversation conv, String text) {
        AVIMTextMessage msg = new AVIMTextMessage();
        msg.setText(text);
        send(conv, msg, 0);
    }

    /** 手机连上或断开网络 */
    public static void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected installs an active Wi-Fi NetworkInfo in CONNECTED state; disconnected sets the
        // active network to null.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    /** 经纪人聊天库里满足条件的消息条数 */
    public static int count(String where, String... args) {
        // Opens a new helper for each call and closes the cursor and database before returning the
        // matching row count.
        SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication(), AgentrobApplicaion.CLIENT_ID)
                .getReadableDatabase();
        Cursor c = db.query("messageInfo", null, where, args, null, null, null);
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }

    /** 一张 w×h 的照片 */
    public static File photo(String name, int w, int h) {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try {
            // The pixels are never set, so the JPEG is black. Any write failure is rethrown
            // unchecked.
            ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", file);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return file;
    }

    /** 录好的 AMR 语音：frames 帧，每帧 20 毫秒 */
    public static File amr(String path, int frames) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Writes the 6-byte "#!AMR\n" header, then frames of 32 bytes each with only the first
            // byte set. For example, 50 frames give 6 + 1600 bytes.
            out.write("#!AMR\n".getBytes("US-ASCII"));
            for (int i = 0; i < frames; i++) {
                byte[] frame = new byte[32];
                frame[0] = 0x3C;
                out.write(frame);
            }
            out.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return file;
    }

    /** 打开与 peer 的聊天（聊天列表、通知用的 Intent），等它找到会话 */
    public static ChatAVIMActivity open(String peer) {
        // The extras are account, name and otherHeadPhoto, so the chat starts the same way as from
        // the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatAVIMActivity.class)
                .putExtra("account", peer).putExtra("name", "张客户").putExtra("otherHeadPhoto", AVATAR);
        ChatAVIMActivity chat = Robolectric.buildActivity(ChatAVIMActivity.class, intent).setup().get();
        idle();
        return chat;
    }

    /** 聊天界面上的消息条数 */
    public static int shown(ChatAVIMActivity chat) {
        ListView lv = (ListView) chat.findViewById(R.id.lv_chatavim);
        // Counts only message rows, excluding the list's header and footer views.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** 聊天界面上第 i 条消息的一行（新建的，点击都已接好） */
    public static View bubble(ChatAVIMActivity chat, int i) {
        ListView lv = (ListView) chat.findViewById(R.id.lv_chatavim);
        // Offsets by the header count so i = 0 is the first message. A new view is built each call
        // without a convert view, so it reflects the current data.
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    /** 点“+”面板里的一格 */
    public static void attach(ChatAVIMActivity chat, AttachEnum cell) {
        chat.findViewById(R.id.v_chatavim_bottom_add).performClick();
        GridView grid = (GridView) chat.findViewById(R.id.ll_chatavim_bottom_add);
        // The cell's code is used as its grid position and id.
        int pos = cell.getCode();
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
    }

    public static void idle() {
        // Runs every task queued on the main looper, delivering pending callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
