/*
 * Receives typed instant messages from the AVIM instant-messaging SDK for the agent client and
 * stores each recognised one as a row in the local messageInfo table. onMessage reads the numeric
 * "type" attribute of a text, image, location or audio message. It builds ContentValues for the
 * row and a matching MsgInfo, and marks the row read only when isInChat finds the chat screen
 * showing that sender. Messages that stay unread also raise a system notification through
 * noticeMsgCome, using the sender's current unread count. After the insert, tagged EventBus events
 * refresh the chat list and main screen, and a local broadcast carries the MsgInfo to a chat
 * already open with that sender.
 */
package com.velvarex.android.agentrob.avim.handler;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessageHandler;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.avim.bean.MsgInfo;
import com.velvarex.android.agentrob.avim.db.DBHelper;
import com.velvarex.android.agentrob.avim.ui.activity.ChatAVIMActivity;
import com.velvarex.android.agentrob.avim.ui.activity.ChatAVIMListActivity;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.utils.LogUtils;

import java.util.List;
import java.util.Map;
import java.util.Random;

import org.simple.eventbus.EventBus;

/**
 * 消息接收处理类 当 SDK 建立连接以后，有消息会实时通知到这里
 */
public class ChatMessageHandler extends AVIMTypedMessageHandler<AVIMTypedMessage> {

    /**
     * Per-sender avatar cache; onMessage overwrites the stored avatar whenever an incoming message
     * carries a different one.
     */
    private AccountPreferenceHelper mAccountPreferenceHelper;
    /**
     * Obtained once in the constructor and used only by noticeMsgCome for a short buzz with each
     * notification.
     */
    private Vibrator mVibrator;

    /**
     * Keeps the given context, which every later database, system-service and broadcast call
     * depends on, and fetches the preference helper and vibrator once, so no per-message lookups
     * are needed for them.
     */
    public ChatMessageHandler(Context context) {
        this.context = context;
        mAccountPreferenceHelper = AccountPreferenceHelper.newInstance();
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Shared by every method: isInChat and noticeMsgCome use it for system services, and onMessage
     * uses it for DBHelper and LocalBroadcastManager.
     */
    private Context context;

    /**
     * Delivery receipts are ignored; only onMessage does any work.
     */
    @Override
    public void onMessageReceipt(AVIMTypedMessage message, AVIMConversation conversation, AVIMClient client) {
    }

    /**
     * Handles one incoming message per call. Each case casts to the SDK subtype, parses the custom
     * "type" attribute and, only for the one value it accepts (0, 5 or 7 for text, 1 for image, 6
     * for location, 2 for audio), stores, notifies and posts events in the same order: decide read
     * state, insert the row, refresh the avatar cache, then notify the list and either the open
     * chat or the main screen.
     */
    @Override
    public void onMessage(AVIMTypedMessage message, AVIMConversation conversation, AVIMClient client) {

        // Only runs when this handler's client is the agent client and the sender is not that same
        // agent id, so messages sent by the agent itself are neither stored nor notified.
        if (client.getClientId().equals("agent_" + AgentrobApplicaion.CLIENT_ID) && !message.getFrom().equals
                ("agent_" + AgentrobApplicaion.CLIENT_ID)) {
            // One DBHelper connection is opened per message for the inserts; the unread lookups
            // below open their own separate DBHelper instead of reusing this one.
            DBHelper dbhelper = new DBHelper(context, AgentrobApplicaion.CLIENT_ID);
            SQLiteDatabase db = dbhelper.getWritableDatabase();

            // Maps the SDK's integer message type to the reserved enum; any type outside the four
            // handled cases falls to default, and nothing is stored.
            AVIMReservedMessageType messageType = AVIMReservedMessageType.getAVIMReservedMessageType(message
                    .getMessageType());
            // Computed once before the switch so every branch judges read state from the same
            // foreground check.
            final boolean isInChat = isInChat();
            switch (messageType) {
                case TextMessageType:
                    AVIMTextMessage txt = (AVIMTextMessage) message;

                    Map<String, Object> map = txt.getAttrs();
                    // Starts at -1 so a missing or non-numeric "type" attribute matches no branch:
                    // "" + null gives "null", Integer.valueOf throws, the exception is swallowed,
                    // and the message is dropped without storage or notification.
                    int type = -1;
                    try {
                        type = Integer.valueOf("" + map.get("type"));
                    } catch (Exception e) {
                    }

                    // Debug trace of the parsed type and the raw attributes; absent attributes
                    // print as null.
                    LogUtils.i("mydebug---", "消息类型 ： " + type + "\n来自 : " + message.getFrom() + "\n姓名 ： " + map.get
                            ("name") + "\n头像 ： " + map.get("avatar") + "\n内容 ： " + txt.getText() + "\n时间 ： " + txt
                            .getTimestamp());

                    // Plain text: the row keeps the message text in content under type 0.
                    if (type == 0) {// 普通文本信息

                        ContentValues values = new ContentValues();
                        values.put("account", message.getFrom());
                        values.put("inputOrOutput", 0);// 0:文字在左边 , 1:我的发到右边
                        // Marked read only when the chat screen is in front and its current
                        // partner, ChatAVIMActivity.CHATTAG, is this sender. Every other case
                        // counts as unread and raises a notification.
                        if (isInChat && message.getFrom().equals(ChatAVIMActivity.CHATTAG)) {
                            values.put("isReadOrNot", 0);// 0:已经读取，1:没有读取
                        } else {
                            values.put("isReadOrNot", 1);// 0:已经读取，1:没有读取
                            // Counts this sender's rows still flagged unread, before the new row
                            // is inserted. noticeMsgCome adds one for the message being handled,
                            // so 2 earlier unread rows are shown as "[3条]".
                            Cursor c = new DBHelper(context, AgentrobApplicaion.CLIENT_ID).getWritableDatabase()
                                    .query
                                    ("messageInfo", new String[]{"isReadOrNot"}, "account=? and " +
                                                    "isReadOrNot=?", new
                                                    String[]{message.getFrom(), "1"}, null,
                                            null, null);
                            // Any exception while building or posting the notification is
                            // swallowed, so the row is still inserted below.
                            try {
                                noticeMsgCome(true, map.get("name") + "", "", txt.getTimestamp(), txt
                                        .getText(), c.getCount(), message.getFrom(), map.get("avatar") + "");
                            } catch (Exception e) {
                            }
                            // The cursor is closed right after its count has been read.
                            c.close();
                        }
                        // Attributes are concatenated with "", so a missing name or avatar is
                        // stored as the string "null" rather than as SQL NULL.
                        values.put("name", map.get("name") + "");
                        values.put("otherHeadPhoto", map.get("avatar") + "");
                        values.put("type", 0);
                        values.put("content", txt.getText());
                        // Stored as the timestamp's decimal string here, while the other branches
                        // put the long value directly.
                        values.put("msgtime", txt.getTimestamp() + "");
                        db.insert
                                ("messageInfo", null, values);

                        // MsgInfo mirrors the row for the live chat screen. isLocOrLeanCloud is
                        // set to 1 for every received message, and the raw SDK message travels
                        // along in msg.message.
                        MsgInfo msg = new MsgInfo();
                        msg.account = message.getFrom();
                        msg.otherHeadPhoto = map.get("avatar") + "";
                        msg.inputOrOutput = 0;
                        msg.type = 0;
                        msg.name = map.get("name") + "";
                        msg.time = txt.getTimestamp();
                        msg.isLocOrLeanCloud = 1;
                        msg.message = txt;

                        // Writes the avatar for this sender only when it differs from the cached
                        // one; "" is the default for a sender never seen, so a first message
                        // always writes.
                        if (!(map.get("avatar") + "").equals(mAccountPreferenceHelper.getIMAccountHeadPhoto(message
                                .getFrom(), ""))) {
                            mAccountPreferenceHelper.putIMAccountHeadPhoto(message.getFrom(), ""
                                    + map.get("avatar"));
                        }

                        // 返回到主页面聊天列表
                        EventBus.getDefault().post(Integer.valueOf(type), "ChatAVIMListActivity");
                        // If a chat is open with this sender, the MsgInfo goes by local broadcast
                        // with action "ChatAVIMDetail" and extra "msg". Otherwise the main screen
                        // gets the type on the "mainactivity" tag. The "ChatAVIMListActivity"
                        // refresh is posted in both cases.
                        if (AgentrobApplicaion.isOpenChat && message.getFrom().equals(ChatAVIMActivity.CHATTAG)) {
                            Intent msgIntent = new Intent("ChatAVIMDetail");
                            msgIntent.putExtra("msg", msg);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
                        } else {
                            EventBus.getDefault().post(Integer.valueOf(type), "mainactivity");
                        }

                    } else if (type == 7) {// 开盘广播

                        // Property broadcast. Same flow as plain text, but the row also carries
                        // phone, a serialised property description in content, and the building
                        // image URL in img.
                        ContentValues values = new ContentValues();
                        values.put("account", message.getFrom());
                        values.put("inputOrOutput", 0);// 0:文字在左边 , 1:我的发到右边
                        if (isInChat && message.getFrom().equals(ChatAVIMActivity.CHATTAG)) {
                            values.put("isReadOrNot", 0);// 0:已经读取，1:没有读取
                        } else {
                            values.put("isReadOrNot", 1);// 0:已经读取，1:没有读取
                            Cursor c = new DBHelper(context, AgentrobApplicaion.CLIENT_ID).getWritableDatabase()
                                    .query
                                            ("messageInfo", new String[]{"isReadOrNot"}, "account=? and " +
                                                            "isReadOrNot=?", new
                                                            String[]{message.getFrom(), "1"}, null,
                                                    null, null);
                            // Posts the type on the "mainactivity" tag as soon as the message
                            // counts as unread, before the notification is built.
                            EventBus.getDefault().post(Integer.valueOf(type), "mainactivity");
                            try {
                                // isText is true, so the notification shows the message text, and
                                // the "[楼盘]" label passed as typeName is not displayed.
                                noticeMsgCome(true, map.get("name") + "", "[楼盘]", txt.getTimestamp(), txt
                                        .getText(), c.getCount(), message.getFrom(), map.get("avatar") + "");
                            } catch (Exception e) {
                            }
                            c.close();
                        }
                        values.put("name", map.get("name") + "");
                        values.put("phone", map.get("phone") + "");
                        values.put("otherHeadPhoto", map.get("avatar") + "");// 消息来自
                        values.put("type", 7);
                        // The long timestamp is put directly, unlike the string form in the
                        // plain-text branch.
                        values.put("msgtime", txt.getTimestamp());
                        // Serialises the property attributes into a JSON-like string with
                        // single-quoted keys and values, inserted as given. An absent key becomes
                        // 'null'; for bid 12 and bname A the string starts
                        // {'bid':'12','bname':'A',.
                        String content = "{'bid':'" + map.get("bid") + "','bname':'" + map.get("bname") + "','area':'"
                                + map.get("area") + "','plate':'" + map.get
                                ("plate") + "','price':'" + map.get("price") + "'," +
                                "'clickUrl':'" + map.get("clickUrl") + "','title':'" + map.get
                                ("title") + "','buildUrl':'" + map.get("buildUrl") + "'}";
                        values.put("content", content);
                        // The building image URL is kept in img as well as inside content.
                        values.put("img", map.get("buildUrl") + "");

                        db.insert
                                ("messageInfo", null, values);

                        MsgInfo msg = new MsgInfo();
                        msg.account = message.getFrom();
                        msg.phone = map.get("phone") + "";
                        msg.otherHeadPhoto = map.get("avatar") + "";
                        msg.inputOrOutput = 0;
                        msg.type = 7;
                        msg.name = map.get("name") + "";
                        msg.time = txt.getTimestamp();
                        msg.isLocOrLeanCloud = 1;
                        msg.content = content;
                        msg.img = map.get("buildUrl") + "";
                        msg.message = txt;

                        // 返回到主页面聊天列表
                        if (!(map.get("avatar") + "").equals(mAccountPreferenceHelper.getIMAccountHeadPhoto(message
                                .getFrom(), ""))) {
                            mAccountPreferenceHelper.putIMAccountHeadPhoto(message.getFrom(), ""
                                    + map.get("avatar"));
                        }
                        EventBus.getDefault().post(Integer.valueOf(type), "ChatAVIMListActivity");
                        if (AgentrobApplicaion.isOpenChat && message.getFrom().equals(ChatAVIMActivity.CHATTAG)) {
                            Intent msgIntent = new Intent("ChatAVIMDetail");
                            msgIntent.putExtra("msg", msg);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
                        } else {
                            EventBus.getDefault().post(Integer.valueOf(type), "mainactivity");
                        }
                        db.close();
                    } else if (type == 5) {// 房源信息

                        // House listing. Same flow as the property broadcast, with extra
                        // houseType, hid and house fields; the row and MsgInfo are stored with
                        // type 8, while the EventBus events carry 5.
                        ContentValues values = new ContentValues();
                        values.put("account", message.getFrom());
                        values.put("inputOrOutput", 0);// 0:文字在左边 , 1:我的发到右边
                        if (isInChat && message.getFrom().equals(ChatAVIMActivity.CHATTAG)) {
                            values.put("isReadOrNot", 0);// 0:已经读取，1:没有读取
                        } else {
                            values.put("isReadOrNot", 1);// 0:已经读取，1:没有读取
                            Cursor c = new DBHelper(context, AgentrobApplicaion.CLIENT_ID).getWritableDatabase()
                                    .query
                                            ("messageInfo", new String[]{"isReadOrNot"}, "account=? and " +
                                                            "isReadOrNot=?", new
                                                            String[]{message.getFrom(), "1"}, null,
                                                    null, null);
                            // As in the property branch, the main screen is told before the
                            // notification whenever the message counts as unread.
                            EventBus.getDefault().post(Integer.valueOf(type), "mainactivity");
                            try {
                                // isText is true here as well, so the "[房源]" label is not shown
                                // and the ticker reads name：text.
                                noticeMsgCome(true, map.get("name") + "", "[房源]", txt.getTimestamp(), txt
                                        .getText(), c.getCount(), message.getFrom(), map.get("avatar") + "");
                            } catch (Exception e) {
                            }
                            c.close();
                        }
                        values.put("name", map.get("name") + "");
                        values.put("phone", map.get("phone") + "");
                        values.put("otherHeadPhoto", map.get("avatar") + "");// 消息来自
                        values.put("type", 8);
                        values.put("msgtime", txt.getTimestamp());
                        // Same single-quoted layout as the property content, with houseType, hid
                        // and house added; for example hid 9 yields 'hid':'9' in the string.
                        String content = "{'bid':'" + map.get("bid") + "'," +
                                "'houseType':'" + map.get("houseType") + "','hid':'" + map.get("hid") + "','bname':'" +
                                map.get("bname") + "','area':" +
                                "'" + map.get("area") + "','house':'" + map.get("house") + "','plate':'" + map.get
                                ("plate") + "','price':'" + map.get("price") + "'," +
                                "'clickUrl':'" + map.get("clickUrl") + "','title':'" + map.get
                                ("title") + "','buildUrl':'" + map.get("buildUrl") + "'}";
                        values.put("content", content);
                        // Building image URL is duplicated into img, matching the property branch.
                        values.put("img", map.get("buildUrl") + "");

                        db.insert
                                ("messageInfo", null, values);

                        MsgInfo msg = new MsgInfo();
                        msg.account = message.getFrom();
                        msg.phone = map.get("phone") + "";
                        msg.otherHeadPhoto = map.get("avatar") + "";
                        msg.inputOrOutput = 0;
                        msg.type = 8;
                        msg.name = map.get("name") + "";
                        msg.time = txt.getTimestamp();
                        msg.isLocOrLeanCloud = 1;
                        msg.content = content;
                        msg.img = map.get("buildUrl") + "";
                        msg.message = txt;

                        // 返回到主页面聊天列表
                        if (!(map.get("avatar") + "").equals(mAccountPreferenceHelper.getIMAccountHeadPhoto(message
                                .getFrom(), ""))) {
                            mAccountPreferenceHelper.putIMAccountHeadPhoto(message.getFrom(), ""
                                    + map.get("avatar"));
                        }
                        EventBus.getDefault().post(Integer.valueOf(type), "ChatAVIMListActivity");
                        if (AgentrobApplicaion.isOpenChat && message.getFrom().equals(ChatAVIMActivity.CHATTAG)) {
                            Intent msgIntent = new Intent("ChatAVIMDetail");
                            msgIntent.putExtra("msg", msg);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
                        } else {
                            EventBus.getDefault().post(Integer.valueOf(type), "mainactivity");
                        }

                        db.close();
                    }

                    break;

                case ImageMessageType:
                    // Image message. Only a custom type of 1 is handled; the -1 default drops
                    // images without a numeric type.
                    AVIMImageMessage img = (AVIMImageMessage) message;
                    Map<String, Object> imgMap = img.getAttrs();
                    int imgType = -1;
                    try {
                        imgType = Integer.valueOf("" + imgMap.get("type"));
                    } catch (Exception e) {
                    }
                    if (imgType == 1) {
                        ContentValues values = new ContentValues();
                        values.put("account", message.getFrom());
                        values.put("inputOrOutput", 0);// 0:文字在左边 , 1:我的发到右边
                        if (isInChat && message.getFrom().equals(ChatAVIMActivity.CHATTAG)) {
                            values.put("isReadOrNot", 0);// 0:已经读取，1:没有读取
                        } else {
                            values.put("isReadOrNot", 1);// 0:已经读取，1:没有读取
                            Cursor c = new DBHelper(context, AgentrobApplicaion.CLIENT_ID).getWritableDatabase()
                                    .query
                                    ("messageInfo", new String[]{"isReadOrNot"}, "account=? and " +
                                                    "isReadOrNot=?", new
                                                    String[]{message.getFrom(), "1"}, null,
                                            null, null);
                            try {
                                // isText is false, so the ticker and body read name:[图片], and the
                                // empty text argument is unused.
                                noticeMsgCome(false, imgMap.get("name") + "", "[图片]", img.getTimestamp(), "",
                                        c.getCount(), message.getFrom(), imgMap.get
                                                ("avatar") + "");
                            } catch (Exception e) {
                            }
                            c.close();
                        }
                        values.put("name", imgMap.get("name") + "");
                        values.put("otherHeadPhoto", imgMap.get("avatar") + "");// 消息来自
                        values.put("type", 1);
                        // Stores only the remote file URL; nothing is downloaded here.
                        values.put("img", img.getFileUrl());
                        // Width greater than height gives 0, and a square or tall image gives 1:
                        // 800×600 gives 0, and 600×600 gives 1.
                        values.put("isHeng", (img.getWidth() > img.getHeight()) ? 0 : 1);// 0:横屏，1:竖屏
                        values.put("msgtime", img.getTimestamp());

                        db.insert
                                ("messageInfo", null, values);

                        MsgInfo msg = new MsgInfo();
                        msg.account = message.getFrom();
                        msg.otherHeadPhoto = imgMap.get("avatar") + "";
                        msg.inputOrOutput = 0;
                        msg.type = 1;
                        // Same orientation rule as the stored row, so the live chat and the
                        // reloaded history agree.
                        msg.imgHeng = (img.getWidth() > img.getHeight()) ? 0 : 1;
                        msg.name = imgMap.get("name") + "";
                        msg.time = img.getTimestamp();
                        msg.isLocOrLeanCloud = 1;
                        msg.message = img;

                        if (!(imgMap.get("avatar") + "").equals(mAccountPreferenceHelper.getIMAccountHeadPhoto
                                (message.getFrom(), ""))) {
                            mAccountPreferenceHelper.putIMAccountHeadPhoto(message.getFrom(), ""
                                    + imgMap.get("avatar"));
                        }
                        // 返回到主页面聊天列表
                        EventBus.getDefault().post(Integer.valueOf(imgType), "ChatAVIMListActivity");
                        if (AgentrobApplicaion.isOpenChat && message.getFrom().equals(ChatAVIMActivity.CHATTAG)) {
                            Intent msgIntent = new Intent("ChatAVIMDetail");
                            msgIntent.putExtra("msg", msg);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
                        } else {
                            EventBus.getDefault().post(Integer.valueOf(imgType), "mainactivity");
                        }

                    }

                    break;
                case LocationMessageType:
                    // Location message. Only a custom type of 6 is stored.
                    AVIMLocationMessage loc = (AVIMLocationMessage) message;
                    Map<String, Object> locMap = loc.getAttrs();
                    int locType = -1;
                    try {
                        locType = Integer.valueOf("" + locMap.get("type"));
                    } catch (Exception e) {
                    }
                    if (locType == 6) {
                        ContentValues values = new ContentValues();
                        values.put("account", message.getFrom());
                        values.put("inputOrOutput", 0);// 0:文字在左边 , 1:我的发到右边
                        if (isInChat && message.getFrom().equals(ChatAVIMActivity.CHATTAG)) {
                            values.put("isReadOrNot", 0);// 0:已经读取，1:没有读取
                        } else {
                            values.put("isReadOrNot", 1);// 0:已经读取，1:没有读取
                            Cursor c = new DBHelper(context, AgentrobApplicaion.CLIENT_ID).getWritableDatabase()
                                    .query
                                            ("messageInfo", new String[]{"isReadOrNot"}, "account=? and " +
                                                            "isReadOrNot=?", new
                                                            String[]{message.getFrom(), "1"}, null,
                                                    null, null);
                            try {
                                // Non-text notification; its ticker reads name:[位置].
                                noticeMsgCome(false, locMap.get("name") + "", "[位置]", loc.getTimestamp(), "",
                                        c.getCount(), message.getFrom(), locMap
                                                .get("avatar") + "");
                            } catch (Exception e) {
                            }
                            c.close();
                        }
                        values.put("name", locMap.get("name") + "");
                        values.put("otherHeadPhoto", locMap.get("avatar") + "");// 消息来自
                        values.put("type", 6);
                        // Coordinates are stored as decimal strings, and the SDK message text is
                        // kept as the address.
                        values.put("longitude", loc.getLocation().getLongitude() + "");
                        values.put("latitude", loc.getLocation().getLatitude() + "");
                        values.put("address", loc.getText());
                        values.put("msgtime", loc.getTimestamp());

                        // The new row id, or -1 if SQLite rejects the insert, is copied into
                        // msg._id for the live chat screen.
                        long id = db.insert
                                ("messageInfo", null, values);

                        MsgInfo msg = new MsgInfo();
                        msg._id = id;
                        msg.account = message.getFrom();
                        msg.otherHeadPhoto = locMap.get("avatar") + "";
                        msg.inputOrOutput = 0;
                        msg.type = 6;
                        msg.name = locMap.get("name") + "";
                        msg.time = loc.getTimestamp();
                        msg.isLocOrLeanCloud = 1;
                        msg.message = loc;

                        if (!(locMap.get("avatar") + "").equals(mAccountPreferenceHelper.getIMAccountHeadPhoto
                                (message.getFrom(), ""))) {
                            mAccountPreferenceHelper.putIMAccountHeadPhoto(message.getFrom(), ""
                                    + locMap.get("avatar"));
                        }
                        // 返回到主页面聊天列表
                        EventBus.getDefault().post(Integer.valueOf(locType), "ChatAVIMListActivity");
                        if (AgentrobApplicaion.isOpenChat && message.getFrom().equals(ChatAVIMActivity.CHATTAG)) {
                            Intent msgIntent = new Intent("ChatAVIMDetail");
                            msgIntent.putExtra("msg", msg);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
                        } else {
                            EventBus.getDefault().post(Integer.valueOf(locType), "mainactivity");
                        }

                    }

                    break;
                case AudioMessageType:
                    // Audio message. Only a custom type of 2 is stored.
                    AVIMAudioMessage audio = (AVIMAudioMessage) message;
                    Map<String, Object> audioMap = audio.getAttrs();
                    int audioType = -1;
                    try {
                        audioType = Integer.valueOf("" + audioMap.get("type"));
                    } catch (Exception e) {
                    }
                    if (audioType == 2) {
                        ContentValues values = new ContentValues();
                        values.put("account", message.getFrom());
                        values.put("inputOrOutput", 0);// 0:文字在左边 , 1:我的发到右边
                        if (isInChat && message.getFrom().equals(ChatAVIMActivity.CHATTAG)) {
                            values.put("isReadOrNot", 0);// 0:已经读取，1:没有读取
                        } else {
                            values.put("isReadOrNot", 1);// 0:已经读取，1:没有读取
                            Cursor c = new DBHelper(context, AgentrobApplicaion.CLIENT_ID).getWritableDatabase()
                                    .query
                                            ("messageInfo", new String[]{"isReadOrNot"}, "account=? and " +
                                                            "isReadOrNot=?", new
                                                            String[]{message.getFrom(), "1"}, null,
                                                    null, null);
                            try {
                                // Non-text notification; its ticker reads name:[语音].
                                noticeMsgCome(false, audioMap.get("name") + "", "[语音]", audio.getTimestamp(),
                                        "", c.getCount(), message.getFrom(), audioMap
                                                .get("avatar") + "");
                            } catch (Exception e) {
                            }
                            c.close();
                        }
                        values.put("name", audioMap.get("name") + "");
                        values.put("otherHeadPhoto", audioMap.get("avatar") + "");// 消息来自
                        values.put("type", 2);
                        values.put("isPlay", 1);// 0:已播放，1:没有播放
                        values.put("audio", audio.getFileUrl());

                        // 处理时间部分
                        if (audioMap.containsKey("duration")) {
                            String duration = "" + audioMap.get("duration");
                            // When the attribute is not all digits, element 0 of
                            // StringUtils.splitPoint's result is parsed and increased by one; if
                            // that element is "3", "4" is stored. An all-digit value is stored
                            // unchanged.
                            if (!StringUtils.isAllFigure(duration)) {
                                duration = (Integer.valueOf((StringUtils.splitPoint(duration))[0]) + 1) + "";
                            }
                            values.put("audioTime", duration + "");
                        } else {
                            // Without the attribute, the SDK duration is truncated to int and
                            // increased by one: 2.4 gives 3, and 0 gives 1.
                            values.put("audioTime", ((int) audio.getDuration() + 1) + "");
                        }
                        values.put("msgtime", audio.getTimestamp());

                        long id = db.insert
                                ("messageInfo", null, values);

                        MsgInfo msg = new MsgInfo();
                        // Keeps the inserted row id so the chat screen can match this message to
                        // its stored row.
                        msg._id = id;
                        msg.account = message.getFrom();
                        msg.otherHeadPhoto = audioMap.get("avatar") + "";
                        msg.inputOrOutput = 0;
                        msg.type = 2;
                        msg.isPlay = 1;
                        // The MsgInfo takes the truncated SDK duration without the added one,
                        // independent of the attribute used for the row.
                        msg.audioTime = ((int) audio.getDuration()) + "";
                        msg.name = audioMap.get("name") + "";
                        msg.time = audio.getTimestamp();
                        msg.isLocOrLeanCloud = 1;
                        msg.message = audio;

                        if (!(audioMap.get("avatar") + "").equals(mAccountPreferenceHelper.getIMAccountHeadPhoto
                                (message.getFrom(), ""))) {
                            mAccountPreferenceHelper.putIMAccountHeadPhoto(message.getFrom(), ""
                                    + audioMap.get("avatar"));
                        }
                        // 返回到主页面聊天列表
                        EventBus.getDefault().post(Integer.valueOf(audioType), "ChatAVIMListActivity");
                        if (AgentrobApplicaion.isOpenChat && message.getFrom().equals(ChatAVIMActivity.CHATTAG)) {
                            Intent msgIntent = new Intent("ChatAVIMDetail");
                            msgIntent.putExtra("msg", msg);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
                        } else {
                            EventBus.getDefault().post(Integer.valueOf(audioType), "mainactivity");
                        }

                    }

                    break;
                default:
                    break;
            }
            // Closes the per-message connection opened before the switch.
            db.close();
        }


    }

    /**
     * 应用是否在聊天界面
     */
    private boolean isInChat() {
        // Asks for the single most recent task and checks whether the component string of its top
        // activity contains ChatAVIMActivity's simple name. A null or empty list counts as not in
        // chat. On newer Android versions getRunningTasks reports only the caller's own tasks.
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context
                .ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);

        if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
            final String s = runningTaskInfos.get(0).topActivity.toString();
            if (s.contains(ChatAVIMActivity.class.getSimpleName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通知消息到来
     *
     * @param isText   ：是否为文字
     * @param name     ：名字
     * @param typeName ：消息类型
     * @param time     ：时间
     * @param text     ：文字内容
     */
    @TargetApi(16)
    private void noticeMsgCome(boolean isText, String name, String typeName, long time, String text, int unRead,
                               String account, String otherHeadPhoto) {
        // Builds and posts one notification per unread message, vibrating first. The tap opens a
        // three-screen back stack ending in the chat with the sender.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);

        // The small icon comes from the notification mipmap, and the large icon is decoded from
        // the launcher drawable on every call.
        builder.setSmallIcon(R.mipmap.log_notification);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
        // Text messages read name：text with a full-width colon; the others read name:typeName with
        // an ASCII colon, such as name:[语音].
        builder.setTicker(isText ? name + "：" + text : name + ":" + typeName);
        // Shows the message timestamp rather than the time the notification is posted.
        builder.setWhen(time);
        builder.setContentTitle(name);

        // With unRead 0 the body is just the text, or name:typeName; with unRead 2 it becomes
        // "[3条] name：text", the +1 counting the message being notified.
        builder.setContentText((unRead > 0) ? ("[" + (unRead + 1) + "条] " + (isText ? name + "：" + text :
                name + ":" + typeName)) : (isText ? text : name + ":" + typeName));
        // Tapping dismisses the notification.
        builder.setAutoCancel(true);

        // The three intents form the stack opened from the notification: main screen at the
        // bottom, then the chat list, then the chat with this sender on top, so Back from the chat
        // passes through the list to main.
        Intent backIntent = new Intent(context, MainActivity.class);
        Intent listIntent = new Intent(context, ChatAVIMListActivity.class);
        Intent chatIntent = new Intent(context, ChatAVIMActivity.class);
        // The chat screen receives the sender's account, name and avatar, so it can open without a
        // lookup.
        chatIntent.putExtra("account", account);
        chatIntent.putExtra("name", name);
        chatIntent.putExtra("otherHeadPhoto", otherHeadPhoto);

        Intent[] intents = new Intent[3];
        intents[0] = backIntent;
        intents[1] = listIntent;
        intents[2] = chatIntent;

        // A random request code from 0 to 99999 keeps the PendingIntents of different
        // notifications apart; with FLAG_UPDATE_CURRENT, a matching code would overwrite the
        // extras of the earlier PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivities(context, new Random().nextInt(100000), intents,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();

        // Vibrates for 50 ms on every notification.
        mVibrator.vibrate(50);// 震动
        // The tag is the sender account and the id is always 0, so each sender keeps a single
        // notification that each new unread message from them replaces.
        manager.notify(account, 0, notification);

    }

}
