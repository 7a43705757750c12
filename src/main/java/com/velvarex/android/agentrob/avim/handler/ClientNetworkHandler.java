/*
 * AVIMClient network event handler that stores a Context and leaves both connection callbacks
 * empty, so a pause or resume changes nothing in the app.
 */
package com.velvarex.android.agentrob.avim.handler;

import android.content.Context;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMClientEventHandler;

/**
 * 位于ui有需要监听的页面。 因为网络连接的断开，有可能是IM server端的异常，会影响到client端的使用。
 * 这个handler在IMClient创建的时候 可以设置，对网络的具体事件做出响应。
 */
public class ClientNetworkHandler extends AVIMClientEventHandler {

  private Context context;

  public ClientNetworkHandler(Context context) {
    this.context = context;
  }

  /**
   * Empty body: a dropped connection is neither shown to the user nor retried here.
   */
  @Override
  public void onConnectionPaused(AVIMClient avimClient) {
  }

  @Override
  public void onConnectionResume(AVIMClient avimClient) {
  }

}
