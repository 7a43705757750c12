// Working replacement for LeanCloud's com.avos.avoscloud.im.v2.AVIMClient (not the real
// library): one client per id on the in-memory chat service of this JVM; two clients can talk.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AVIMClient {

    private static AVIMClientEventHandler sClientEventHandler;

    private String mClientId;

    AVIMClient(String clientId) {
        mClientId = clientId;
    }

    public static AVIMClient getInstance(String clientId) {
        return IMServer.client(clientId);
    }

    /**
     * The in-memory service reports no connection changes, so the handler is kept but not called.
     */
    public static void setClientEventHandler(AVIMClientEventHandler handler) {
        sClientEventHandler = handler;
    }

    public String getClientId() {
        return mClientId;
    }

    public AVIMConversationQuery getQuery() {
        return new AVIMConversationQuery(this);
    }

    /**
     * Makes a new conversation of the given members (this client is added when missing).
     */
    public void createConversation(List<String> members, Map<String, Object> attributes,
                                   final AVIMConversationCreatedCallback callback) {
        List<String> all = new ArrayList<String>(members);
        if (!all.contains(mClientId)) {
            all.add(mClientId);
        }
        final AVIMConversation conversation = new AVIMConversation(this, IMServer.createConversation(all, attributes));
        IMServer.post(new Runnable() {
            @Override
            public void run() {
                callback.done(conversation, null);
            }
        });
    }
}
