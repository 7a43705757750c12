// Stand-in for LeanCloud's com.avos.avoscloud.im.v2.callback.AVIMConversationCallback (not the
// real library): answers whether the in-memory chat service took a message.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMConversationCallback {

    public abstract void done(AVIMException e);
}
