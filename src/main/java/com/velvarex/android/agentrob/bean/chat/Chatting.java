/*
 * Models one chat message with its session, talker and content kind. It can be built from explicit
 * values, copied from another message, or filled from a received sender, body and JSON extension
 * string. On every path, everything from the last '@' is cut off the incoming ID, so sessionId
 * holds the bare ID. parseJson also copies that ID into talkerPhone. Session keeps one of these as
 * its latest message.
 */
package com.velvarex.android.agentrob.bean.chat;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Chatting implements Serializable {

    private static final long serialVersionUID = -7664455852006377737L;

    public static final int INVALID_ID = -1;

    public long id;

    /**
     * 会话ID（不带@xxx.xxx.xxx）
     */
    public String sessionId;

    /**
     * 聊天对象ID
     */
    public String talkerPhone;
    /**
     * 聊天对象昵称
     */
    public String talkerName;
    /**
     * 聊天头像
     */
    public String talkerAvatar;
    /**
     * 消息时间（实际世界的毫秒，1970.1.1到现在）
     */
    public long time;

    public String content;

    public int contentLength;

    /**
     * 消息的状态
     */
    public ChattingState state;

    /**
     * 消息的类别
     */
    public ChattingType type;

    /**
     * 内容类型
     */
    public ChattingContent contentType;

    /**
     * A null sessionId throws NullPointerException at the contains check. Because lastIndexOf is
     * used, "a@b@c" becomes "a@b", and an ID without '@' is kept whole. id and contentLength are
     * not set here and stay 0.
     */
    public Chatting(String sessionId, String talkerPhone, String talkerName,
                    String talkerAvatar, long time, ChattingState state,
                    ChattingType type, String content,
                    ChattingContent contentType) {
        if (sessionId.contains("@")) {
            this.sessionId = sessionId.substring(0, sessionId.lastIndexOf("@"));
        } else {
            this.sessionId = sessionId;
        }
        this.talkerPhone = talkerPhone;
        this.talkerName = talkerName;
        this.talkerAvatar = talkerAvatar;
        this.time = time;
        this.state = state;
        this.type = type;
        this.content = content;
        this.contentType = contentType;
    }

    /**
     * Leaves every field null or 0; Session uses this for its initial latestChatting.
     */
    public Chatting() {
        super();
    }

    /**
     * Copies the nine constructor fields through the main constructor, so the '@' trimming runs
     * again; the source's id and contentLength are not carried over.
     */
    public Chatting(Chatting lastChatting) {
        this(lastChatting.sessionId, lastChatting.talkerPhone,
                lastChatting.talkerName, lastChatting.talkerAvatar,
                lastChatting.time, lastChatting.state, lastChatting.type,
                lastChatting.content, lastChatting.contentType);
    }

    /**
     * 解析收到的Json数据
     *
     * @param from       发送者
     * @param body       消息内容
     * @param jsonstring 扩展字段
     */
    public void parseJson(String from, String body, String jsonstring) {
        if (from.contains("@")) {
            this.sessionId = from.substring(0, from.lastIndexOf("@"));
        } else {
            this.sessionId = from;
        }
        // For a received message the talker is the sender, so talkerPhone mirrors the trimmed
        // sessionId.
        this.talkerPhone = this.sessionId;

        try {
            // A JSONException or an unknown jiwuMsgType is only logged. sessionId and talkerPhone are already set, and
            // fields after the failing step keep their previous values.
            JSONObject jsonObject = new JSONObject(jsonstring);
            this.content = body;
            this.talkerName = jsonObject.getString("name");
            this.talkerAvatar = jsonObject.getString("userPic");
            this.time = jsonObject.getLong("sendTime");  // 以服务端时间为标准
            this.state = ChattingState.STATE_UNREAD;
            this.type = ChattingType.FROM;

            // The type arrives as a numeric string and is used as an enum ordinal: "2" maps to
            // TYPE_IMAGE and "0" to TYPE_NONE.
            int msgtype = Integer.parseInt(jsonObject.getString("jiwuMsgType"));
            this.contentType = ChattingContent.values()[msgtype];
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
