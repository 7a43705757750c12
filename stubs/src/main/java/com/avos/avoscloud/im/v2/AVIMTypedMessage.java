// Working replacement for LeanCloud's com.avos.avoscloud.im.v2.AVIMTypedMessage (not the real
// library): a message with a reserved type number and free attributes.
package com.avos.avoscloud.im.v2;

import java.util.HashMap;
import java.util.Map;

public abstract class AVIMTypedMessage extends AVIMMessage {

    private int mMessageType;
    private Map<String, Object> mAttrs;

    protected AVIMTypedMessage(int messageType) {
        mMessageType = messageType;
    }

    public int getMessageType() {
        return mMessageType;
    }

    public Map<String, Object> getAttrs() {
        return mAttrs;
    }

    public void setAttrs(Map<String, Object> attrs) {
        mAttrs = attrs;
    }

    @Override
    AVIMMessage copyForDelivery() {
        AVIMTypedMessage copy = (AVIMTypedMessage) super.copyForDelivery();
        if (mAttrs != null) {
            copy.mAttrs = new HashMap<String, Object>(mAttrs);
        }
        return copy;
    }
}
