// Working replacement for LeanCloud's com.avos.avoscloud.im.v2.AVIMMessage (not the real
// library): the sender and time are stamped by the in-memory chat service when
// the message is sent.
package com.avos.avoscloud.im.v2;

public class AVIMMessage implements Cloneable {

    String mFrom;
    long mTimestamp;

    public String getFrom() {
        return mFrom;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * The copy a receiving client gets, as if the message had crossed the wire.
     */
    AVIMMessage copyForDelivery() {
        try {
            return (AVIMMessage) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
