/*
 * Builds and binds the row for a received text message: createView inflates the incoming-message
 * layout, createViewHolder wraps it in a holder that also finds the text view, and updateView lets
 * the parent fill avatar and name before setting the message text. Long-pressing the text hands
 * this manager and the message to the adapter's context-menu dialog, and onContextMenuCreated
 * offers copy and delete for every received text.
 */
package com.velvarex.android.agentrob.ui.adapter.chat.from;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.chat.Chatting;
import com.velvarex.android.agentrob.ui.adapter.chat.ChattingAdapter;
import com.velvarex.android.agentrob.ui.adapter.chat.ChattingContextMenu;
import com.velvarex.android.agentrob.ui.adapter.chat.ViewHolderType;
import com.velvarex.android.agentrob.ui.adapter.chat.holder.ChattingAvatarViewHolder;
import com.velvarex.android.agentrob.ui.adapter.chat.holder.ChattingViewHolder;

public class FromTextViewHolderManager extends FromViewHolderManager { //文字消息（接收）holder管理类

    @Override
    public View createView(Context mContext, LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false, so the row comes back unattached for the list to add itself,
        // while parent still supplies its layout parameters.
        return inflater.inflate(R.layout.chatting_item_from_message, parent, false);
    }


    @Override
    public ChattingViewHolder createViewHolder(View view, ViewHolderType mType) {
        return new TextViewHolder(view, mType);
    }


    @Override
    public void updateView(ChattingViewHolder holder, ChattingAdapter adapter, int position, Chatting chatting){
        super.updateView(holder, adapter, position, chatting);
        // The cast holds only for holders made by createViewHolder in this class; a holder from
        // another manager would throw ClassCastException.
        TextViewHolder textHolder = (TextViewHolder)holder;

        textHolder.contentTv.setText(chatting.content);
    }

    @Override
    public ChattingContextMenu.ChattingMenu[] onContextMenuCreated(Chatting chatting) {
        return new ChattingContextMenu.ChattingMenu[]{ChattingContextMenu.ChattingMenu.COPY,
                ChattingContextMenu.ChattingMenu.DELETE};
    }

    @Override
    public void registerOnLongClickListener(final ChattingAdapter adapter, final ChattingViewHolder holder, final Chatting chatting) {
        TextViewHolder textHolder = (TextViewHolder) holder;
        // A new listener is attached on each call and captures the current chatting, so a recycled
        // view opens the menu for the message it now shows.
        textHolder.contentTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                adapter.onShowContextMenuDialog(FromTextViewHolderManager.this, chatting);
                return false;
            }
        });
    }

    final class TextViewHolder extends ChattingAvatarViewHolder{
        public TextView contentTv;

        public TextViewHolder(View view, ViewHolderType type) {
            super(view, type);

            this.contentTv = (TextView)view.findViewById(R.id.chatting_content_tv);

            // Registering a listener, even one with an empty body, makes the text view clickable.
            this.contentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

}
