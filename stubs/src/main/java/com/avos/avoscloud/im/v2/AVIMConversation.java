// Working replacement for LeanCloud's com.avos.avoscloud.im.v2.AVIMConversation (not the real
// library): one client's view of a conversation stored by the in-memory chat service.
package com.avos.avoscloud.im.v2;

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
     * nothing here: members without a client in this JVM are offline and miss the message, and
     * no receipts are sent back.
     */
    public void sendMessage(AVIMMessage message, int flag, final AVIMConversationCallback callback) {
        IMServer.send(mClient, mRecord, message);
        IMServer.post(new Runnable() {
            @Override
            public void run() {
                callback.done(null);
            }
        });
    }
}
