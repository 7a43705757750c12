/*
 * Holds one conversation: its key, session ID, unread count and the latest message shown for it.
 * The latest message is either replaced, by copy or by reference, or has its text and time patched
 * in place.
 */
package com.velvarex.android.agentrob.bean.chat;

import java.io.Serializable;

public class Session implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     *  主键
     */
    public Long id;
    /**
     * 会话ID
     */
    public String sessionId;
    /**
     * 未读条数
     */
    public int unreadNum;
    /**
     * 最近的聊天记录
     */
    public Chatting latestChatting = new Chatting();

    /**
     * Stores a copy, so later edits to the argument don't reach the session; the copy drops id and
     * contentLength.
     */
    public void updateLastChatting(Chatting lastChatting) {
        this.latestChatting = new Chatting(lastChatting);
    }

    /**
     * Mutates the current latestChatting object; if it came from setChatting, the caller's
     * instance changes too.
     */
    public void updatelatestChatting(String content, long time, String talkerName, String talkerAvatar) {
        this.latestChatting.content = content;
        this.latestChatting.time = time;
        this.latestChatting.talkerName = talkerName;
        this.latestChatting.talkerAvatar = talkerAvatar;
    }

    public void updatelatestChatting(String content, long time) {
        this.latestChatting.content = content;
        this.latestChatting.time = time;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Chatting getChatting() {
        return latestChatting;
    }

    /**
     * Keeps the given reference itself, unlike updateLastChatting.
     */
    public void setChatting(Chatting chatting) {
        this.latestChatting = chatting;
    }

}
