// Working replacement for LeanCloud's AVIMLocationMessage (not the real library): a location
// with a text, sent through the in-memory chat service.
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

public class AVIMLocationMessage extends AVIMTypedMessage {

    private AVGeoPoint mLocation;
    private String mText;

    public AVIMLocationMessage() {
        super(AVIMReservedMessageType.LocationMessageType.getType());
    }

    public AVGeoPoint getLocation() {
        return mLocation;
    }

    public void setLocation(AVGeoPoint location) {
        mLocation = location;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }
}
