// Working replacement for LeanCloud's com.avos.avoscloud.im.v2.AVIMConversationQuery (not the
// real library): finds conversations on the in-memory chat service.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMConversationQuery {

    private AVIMClient mClient;
    private Map<String, Collection<?>> mContainsAll = new HashMap<String, Collection<?>>();

    AVIMConversationQuery(AVIMClient client) {
        mClient = client;
    }

    /**
     * key "m" is the member list.
     */
    public AVIMConversationQuery whereContainsAll(String key, Collection<?> values) {
        mContainsAll.put(key, new ArrayList<Object>(values));
        return this;
    }

    public void findInBackground(final AVIMConversationQueryCallback callback) {
        final List<AVIMConversation> list = new ArrayList<AVIMConversation>();
        for (IMServer.Record record : IMServer.find(mContainsAll)) {
            list.add(new AVIMConversation(mClient, record));
        }
        IMServer.post(new Runnable() {
            @Override
            public void run() {
                // The error is always null here, even offline; the LeanCloud SDK's query passes an
                // exception when its server cannot be reached.
                callback.done(list, null);
            }
        });
    }
}
