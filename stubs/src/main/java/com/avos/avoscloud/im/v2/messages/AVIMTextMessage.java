// Working replacement for LeanCloud's AVIMTextMessage (not the real library): a text message of
// the in-memory chat service.
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

public class AVIMTextMessage extends AVIMTypedMessage {

    private String mText;

    public AVIMTextMessage() {
        super(AVIMReservedMessageType.TextMessageType.getType());
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }
}
