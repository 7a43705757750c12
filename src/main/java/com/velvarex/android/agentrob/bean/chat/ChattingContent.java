/*
 * Message content kinds; the order matters, since Chatting.parseJson indexes them by ordinal.
 */
package com.velvarex.android.agentrob.bean.chat;

public enum ChattingContent {
    TYPE_NONE, TYPE_TEXT, TYPE_IMAGE, TYPE_APP, TYPE_WEB,
    TYPE_MUSIC, TYPE_VIDEO, TYPE_EMOTION, TYPE_OTHER, TYPE_SYSTEM
}
