/*
 * Base for per-type chat row builders. Subclasses create the view and holder, register long-press
 * handling and supply the context menu entries for a message. The shared updateView decides from
 * neighbouring messages whether a row shows its timestamp.
 */
package com.velvarex.android.agentrob.ui.adapter.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvarex.android.agentrob.bean.chat.Chatting;
import com.velvarex.android.agentrob.ui.adapter.chat.holder.ChattingViewHolder;
import com.velvarex.lib.utils.StringUtils;

public abstract class ViewHolderManager {


  public abstract View createView(Context context, LayoutInflater inflater, ViewGroup viewGroup);

  public abstract ChattingViewHolder createViewHolder(View itemView, ViewHolderType holderType);

  public void updateView(ChattingViewHolder viewHolder, ChattingAdapter adapter, int position, Chatting chatting) {
    // 显示时间
    boolean isTimeVisiable = false;
    // The first row always shows its time. A later row shows it when its gap to the previous
    // message is at least 3 * 60 * 1000 = 180000 ms in either direction. For example, 10:00:00
    // followed by 10:02:59 hides the second label, while 10:03:00 shows it.
    if (position == 0) {
      isTimeVisiable = true;
    } else {
      long preChattingTime = ((Chatting) adapter.getItem(position - 1)).time;
      long currentChattingTime = chatting.time;
      if (currentChattingTime - preChattingTime >= 3 * 60 * 1000) {
        isTimeVisiable = true;
      } else if (preChattingTime - currentChattingTime >= 3 * 60 * 1000) {
        isTimeVisiable = true;
      }
    }

    if (isTimeVisiable) {
      viewHolder.timeTv.setVisibility(View.VISIBLE);
      viewHolder.timeTv.setText(StringUtils.formatChattingTime(adapter.context, chatting.time));
    } else {
      viewHolder.timeTv.setVisibility(View.GONE);
    }
  }


  /**
   * 注册长按监听
   */
  public abstract void registerOnLongClickListener(ChattingAdapter adapter, ChattingViewHolder viewHolder, Chatting chatting);

  public abstract ChattingContextMenu.ChattingMenu[] onContextMenuCreated(Chatting chatting);

}
