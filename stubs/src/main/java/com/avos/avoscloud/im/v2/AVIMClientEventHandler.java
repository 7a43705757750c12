// Stand-in for LeanCloud's com.avos.avoscloud.im.v2.AVIMClientEventHandler (not the real
// library). The in-memory chat service reports no connection changes (without a network sends
// just fail), so these are never called.
package com.avos.avoscloud.im.v2;

public abstract class AVIMClientEventHandler {

    public abstract void onConnectionPaused(AVIMClient client);

    public abstract void onConnectionResume(AVIMClient client);
}
