/*
 * Renders a list of chat messages. For each message it picks a ViewHolderType from the message's
 * direction and content type, and that type's ViewHolderManager builds the row, fills it and
 * installs long-press handling. onShowContextMenuDialog builds a menu from the manager's entries
 * and performs copy, delete or resend. Deleting goes through ChattingControlImpl, adjusts the
 * session's message through SessionControlImpl and drops the item from the list. Resending marks
 * the message as sending, restamps its time and sends it again.
 */
package com.velvarex.android.agentrob.ui.adapter.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.chat.Chatting;
import com.velvarex.android.agentrob.bean.chat.ChattingState;
import com.velvarex.android.agentrob.function.ChattingControlImpl;
import com.velvarex.android.agentrob.function.SessionControlImpl;
import com.velvarex.android.agentrob.ui.adapter.chat.holder.ChattingViewHolder;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.lib.ui.adapter.AbsListAdapter;
import com.velvarex.lib.utils.ClipboardUtils;
import com.velvarex.lib.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class ChattingAdapter extends AbsListAdapter<Chatting> {
  private final String TAG = ChattingAdapter.class.getSimpleName();
  public ImageLoader imageLoader = ImageLoader.getInstance();

  public ChattingAdapter(Context context, List<Chatting> list) {
    super(context, list);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // 1:封装一个ViewHolder，一方面，提类型，另外一方面用来缓存标签
    final Chatting chatting = list.get(position);
    final ViewHolderType viewType = getViewType(chatting);
    ChattingViewHolder viewHolder;
    // A recycled row is reused only when its holder was built for the same type; otherwise a fresh
    // view and holder are made, since each type has its own manager and layout.
    if ((convertView == null) || (viewType != ((ChattingViewHolder) convertView.getTag()).holderType)) {
      convertView = viewType.manager.createView(context, inflater, parent);
      viewHolder = viewType.manager.createViewHolder(convertView, viewType);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ChattingViewHolder) convertView.getTag();
    }
    // Filling and listener registration run on every call, reused row or not, because the holder
    // may last have shown a different message.
    viewType.manager.updateView(viewHolder, this, position, chatting);
    viewType.manager.registerOnLongClickListener(this, viewHolder, chatting);
    return convertView;
  }

  /**
   * 现实对话框中的上下文菜单
   */
  public void onShowContextMenuDialog(ViewHolderManager manager, final Chatting chatting) {
    // The manager decides which entries apply to this message; the menu title is the talker's name
    // and its height wraps its content.
    ChattingContextMenu.ChattingMenu[] chattingMenu = manager.onContextMenuCreated(chatting);
    final ChattingContextMenu contextMenu = new ChattingContextMenu(context, chattingMenu, chatting.talkerName, RelativeLayout.LayoutParams.WRAP_CONTENT);
    contextMenu.setOnDialogItemClickListener(new ChattingContextMenu.OnDialogItemClickListener() {
      @Override
      public void onDialogItemClick(ChattingContextMenu.ChattingMenu item) {
        switch (item) {
          case COPY:
            /* clipboard copy */
            ClipboardUtils.copyToClipboard(context, chatting.content);
            LogUtils.d(TAG, "copy message...");
            break;
          case DELETE:
            /* delete chatting message in db and remove in list */
            ChattingControlImpl.instance().deleteChatting(chatting);

            // The position is read before removal so that the session can be adjusted when the
            // deleted message is the last one in the list.
            int position = list.indexOf(chatting);
            LogUtils.d(TAG, "position:" + position + "last:" + ((position + 1) == list.size()));
            // Only deleting the last list item touches the session. If earlier messages exist, the
            // one just before it is passed to deleteMessage; for example, in a list of 3, deleting
            // index 2 passes index 1. If it was the only message, its content is blanked and it is
            // passed itself.
            if (position == (list.size() - 1)) {
              if (list.size() > 1) {
                /* delete chatting item and update latest chatting item */
                SessionControlImpl.instance().deleteMessage(list.get(position - 1));
              } else {
                /* delete chatting item and set item content empty */
                chatting.content = "";
                SessionControlImpl.instance().deleteMessage(chatting);
              }
            }

            // Removal comes after the session update, which reads list.get(position - 1) from the
            // unchanged list.
            list.remove(chatting);
            notifyDataSetChanged();
            LogUtils.d(TAG, "delete message...");
            break;
          case RESEND:
            resendMessage(chatting);
            LogUtils.d(TAG, "resend message...");
            break;
        }
      }
    });
    contextMenu.show();
  }

  /**
   * Asks for confirmation; any button report other than cancel leads to a resend.
   */
  public void resendDialog(final Chatting chatting) {
    CommonPromptDialog promptDialog = new CommonPromptDialog(context, R.string.chatting_resend_title, R.string.chatting_resend_content,
        new CommonPromptDialog.OnDialogButtonClickListener() {
          @Override
          public void dialogBtnClick(boolean okclick, boolean cancleclick) {
            if (!cancleclick) {
              resendMessage(chatting);
            }
          }
        });
    promptDialog.show();
  }

  private void resendMessage(Chatting chatting) {
    // Changes the same Chatting object held in the list, so the redraw shows the sending state
    // without replacing the item.
    chatting.state = ChattingState.STATE_SENDING;
    notifyDataSetChanged();
    /* Modify message time */
    chatting.time = new Date().getTime();
    SessionControlImpl.instance().sendMessge(chatting);
  }

  // ------------------------------------------- private method
  private ViewHolderType getViewType(Chatting chatting) {
    switch (chatting.type) {
      case FROM:
        switch (chatting.contentType) {
          case TYPE_TEXT:
            return ViewHolderType.TEXT_FROM;
        }
        break;
      case TO:
        switch (chatting.contentType) {
          case TYPE_TEXT:
            return ViewHolderType.TEXT_TO;
        }
        break;
      case SYSTEM:
        switch (chatting.contentType) {
          case TYPE_SYSTEM:
            return ViewHolderType.SYSTEM;
          // 系统消息中的文本按接收的文本显示
          case TYPE_TEXT:
            return ViewHolderType.TEXT_FROM;
        }
        break;
      default:
        break;
    }
    return null;
  }

}
