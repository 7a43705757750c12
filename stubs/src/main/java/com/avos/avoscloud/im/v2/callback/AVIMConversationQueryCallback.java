// Stand-in for LeanCloud's com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback (not
// the real library): receives the conversations the in-memory chat service found.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;

import java.util.List;

public abstract class AVIMConversationQueryCallback {

    public abstract void done(List<AVIMConversation> conversations, AVIMException e);
}
