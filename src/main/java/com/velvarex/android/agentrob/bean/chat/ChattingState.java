package com.velvarex.android.agentrob.bean.chat;

/**
 * 表示整个对话状态的枚举类
 */
public enum ChattingState {
    STATE_DOWNLOADING, // 正在下载
    /**
     * Chatting.parseJson assigns this state to every received message.
     */
    STATE_UNREAD, // 这是一条新的来自好友的消息
    STATE_READED, // 读过的消息
    STATE_SENDING, // 还在发着的消息
    STATE_SENDED, // 发出去的消息
    STATE_SEND_FAILED, // 发送失败的短信
    STATE_UNKNOWN
}
