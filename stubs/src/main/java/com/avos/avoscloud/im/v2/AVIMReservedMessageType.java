// Stand-in for LeanCloud's com.avos.avoscloud.im.v2.AVIMReservedMessageType (not the real
// library): the type numbers of the message kinds the in-memory chat service carries.
package com.avos.avoscloud.im.v2;

public enum AVIMReservedMessageType {
    TextMessageType(-1),
    ImageMessageType(-2),
    AudioMessageType(-3),
    LocationMessageType(-5);

    private int mType;

    AVIMReservedMessageType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public static AVIMReservedMessageType getAVIMReservedMessageType(int type) {
        for (AVIMReservedMessageType t : values()) {
            if (t.mType == type) {
                return t;
            }
        }
        return null;
    }
}
