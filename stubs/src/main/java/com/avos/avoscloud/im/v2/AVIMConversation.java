// Working replacement for LeanCloud's com.avos.avoscloud.im.v2.AVIMConversation (not the real
// library): one client's view of a conversation stored by the in-memory chat service.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;

public class AVIMConversation {

    private AVIMClient mClient;
    private IMServer.Record mRecord;

    AVIMConversation(AVIMClient client, IMServer.Record record) {
        mClient = client;
        mRecord = record;
    }

    /**
     * Sends from this view's client to the other members. The flag (transient / receipt) changes
     * nothing here: every other member gets the message, and no receipts are sent back. Without
     * a network connection the message is not sent and the callback gets an error.
     */
    public void sendMessage(AVIMMessage message, int flag, final AVIMConversationCallback callback) {
        final boolean connected = AVOSCloud.isConnected();
        if (connected) {
            IMServer.send(mClient, mRecord, message);
        }
        IMServer.post(new Runnable() {
            @Override
            public void run() {
                callback.done(connected ? null : new AVIMException(AVException.CONNECTION_FAILED, "Connection lost"));
            }
        });
    }
}
