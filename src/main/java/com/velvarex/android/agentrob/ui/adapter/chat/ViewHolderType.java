/*
 * Ties each chat row kind to one manager instance created with the enum, so every row of that kind
 * shares the same ViewHolderManager.
 */
package com.velvarex.android.agentrob.ui.adapter.chat;

import com.velvarex.android.agentrob.ui.adapter.chat.from.FromTextViewHolderManager;
import com.velvarex.android.agentrob.ui.adapter.chat.from.SysTextViewHolderManager;
import com.velvarex.android.agentrob.ui.adapter.chat.to.ToTextViewHolderManager;

public enum ViewHolderType {
  SYSTEM(new SysTextViewHolderManager()),
  TEXT_FROM(new FromTextViewHolderManager()),
  TEXT_TO(new ToTextViewHolderManager());

  public ViewHolderManager manager;

  ViewHolderType(ViewHolderManager manager) {
    this.manager = manager;
  }

}
