// Working replacement for LeanCloud's com.avos.avoscloud.im.v2.AVIMMessageManager (not the real
// library): keeps the message handlers that the in-memory chat service calls.
package com.avos.avoscloud.im.v2;

import java.util.ArrayList;
import java.util.List;

public class AVIMMessageManager {

    private static final List<Class<? extends AVIMMessage>> sClasses = new ArrayList<Class<? extends AVIMMessage>>();
    private static final List<AVIMTypedMessageHandler<?>> sHandlers = new ArrayList<AVIMTypedMessageHandler<?>>();

    /**
     * The handler gets every delivered message that is an instance of clazz. One handler per
     * class: a later registration replaces the earlier one, since a real process has one
     * Application (each new Application in this JVM registers its own).
     */
    public static synchronized void registerMessageHandler(Class<? extends AVIMMessage> clazz,
                                                           AVIMTypedMessageHandler<?> handler) {
        int i = sClasses.indexOf(clazz);
        if (i >= 0) {
            sClasses.remove(i);
            sHandlers.remove(i);
        }
        sClasses.add(clazz);
        sHandlers.add(handler);
    }

    @SuppressWarnings("unchecked")
    static void dispatch(AVIMTypedMessage message, AVIMConversation conversation, AVIMClient client) {
        List<AVIMTypedMessageHandler<AVIMTypedMessage>> handlers = new ArrayList<AVIMTypedMessageHandler<AVIMTypedMessage>>();
        synchronized (AVIMMessageManager.class) {
            for (int i = 0; i < sClasses.size(); i++) {
                if (sClasses.get(i).isInstance(message)) {
                    handlers.add((AVIMTypedMessageHandler<AVIMTypedMessage>) sHandlers.get(i));
                }
            }
        }
        for (AVIMTypedMessageHandler<AVIMTypedMessage> handler : handlers) {
            handler.onMessage(message, conversation, client);
        }
    }
}
