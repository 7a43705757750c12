// Part of the working replacement for LeanCloud's IM SDK (not the real library): the chat
// service itself, in memory in this JVM. It holds the clients and the conversations and hands
// each sent message to the other members' clients.
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class IMServer {

    /** A conversation as the service stores it; each client sees it through its own AVIMConversation. */
    static class Record {
        String mId;
        List<String> mMembers;
        Map<String, Object> mAttributes;
    }

    private static final Map<String, AVIMClient> sClients = new HashMap<String, AVIMClient>();
    private static final List<Record> sConversations = new ArrayList<Record>();
    private static int sNextId = 1;

    static synchronized AVIMClient client(String clientId) {
        AVIMClient client = sClients.get(clientId);
        if (client == null) {
            client = new AVIMClient(clientId);
            sClients.put(clientId, client);
        }
        return client;
    }

    static synchronized Record createConversation(List<String> members, Map<String, Object> attributes) {
        Record record = new Record();
        record.mId = "conv_" + (sNextId++);
        record.mMembers = new ArrayList<String>(members);
        record.mAttributes = attributes == null ? new HashMap<String, Object>()
                : new HashMap<String, Object>(attributes);
        sConversations.add(record);
        return record;
    }

    /**
     * The conversations whose field key ("m" = members, otherwise an attribute) holds all of the
     * given values for every condition.
     */
    static synchronized List<Record> find(Map<String, Collection<?>> containsAll) {
        List<Record> found = new ArrayList<Record>();
        for (Record record : sConversations) {
            boolean match = true;
            for (Map.Entry<String, Collection<?>> condition : containsAll.entrySet()) {
                Object field = "m".equals(condition.getKey()) ? record.mMembers
                        : record.mAttributes.get(condition.getKey());
                if (!(field instanceof Collection) || !((Collection<?>) field).containsAll(condition.getValue())) {
                    match = false;
                    break;
                }
            }
            if (match) {
                found.add(record);
            }
        }
        return found;
    }

    /**
     * Stamps the message and hands a copy to every other member, through the registered handlers
     * on the main thread. A member's client is made when first needed: the service pushes to a
     * member's device whether or not the app there has asked for its client yet.
     */
    static void send(AVIMClient from, Record record, AVIMMessage message) {
        message.mFrom = from.getClientId();
        message.mTimestamp = System.currentTimeMillis();
        List<AVIMClient> receivers = new ArrayList<AVIMClient>();
        synchronized (IMServer.class) {
            for (String member : record.mMembers) {
                AVIMClient client = client(member);
                if (client != from) {
                    receivers.add(client);
                }
            }
        }
        for (final AVIMClient client : receivers) {
            final AVIMTypedMessage copy = (AVIMTypedMessage) message.copyForDelivery();
            final AVIMConversation conversation = new AVIMConversation(client, record);
            post(new Runnable() {
                @Override
                public void run() {
                    AVIMMessageManager.dispatch(copy, conversation, client);
                }
            });
        }
    }

    /** Callbacks and deliveries reach the app on the main thread, as the SDK's do. */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
