/*
 * Message direction; Chatting.parseJson marks every received message FROM.
 */
package com.velvarex.android.agentrob.bean.chat;

/**
 * 表示发件箱和收件箱的枚举类
 */
public enum ChattingType {
    FROM,
    TO, SYSTEM
}
