// Stand-in for LeanCloud's com.avos.avoscloud.im.v2.AVIMTypedMessageHandler (not the real
// library): registered with AVIMMessageManager, called on the main thread for each message the
// in-memory chat service delivers to a client of this JVM.
package com.avos.avoscloud.im.v2;

public class AVIMTypedMessageHandler<T extends AVIMTypedMessage> {

    public void onMessage(T message, AVIMConversation conversation, AVIMClient client) {
    }

    public void onMessageReceipt(T message, AVIMConversation conversation, AVIMClient client) {
    }
}
