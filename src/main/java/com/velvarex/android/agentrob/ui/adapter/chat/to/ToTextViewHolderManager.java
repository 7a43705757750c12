/*
 * Builds and binds the row for a sent text message, following the incoming text manager but with
 * the outgoing layout and a holder based on ToViewHolder. updateView relies on ToViewHolderManager
 * for the avatar, name and send-state views, then sets the text. A long press on the text opens
 * the adapter's context-menu dialog for this message, and onContextMenuCreated adds a resend
 * choice only when sending failed.
 */
package com.velvarex.android.agentrob.ui.adapter.chat.to;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.chat.Chatting;
import com.velvarex.android.agentrob.bean.chat.ChattingState;
import com.velvarex.android.agentrob.ui.adapter.chat.ChattingAdapter;
import com.velvarex.android.agentrob.ui.adapter.chat.ChattingContextMenu;
import com.velvarex.android.agentrob.ui.adapter.chat.ViewHolderType;
import com.velvarex.android.agentrob.ui.adapter.chat.holder.ChattingViewHolder;
import com.velvarex.android.agentrob.ui.adapter.chat.holder.ToViewHolder;

public class ToTextViewHolderManager extends ToViewHolderManager {

    @Override
    public View createView(Context mContext, LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.chatting_item_to_message, parent, false);
    }


    @Override
    public ChattingViewHolder createViewHolder(View view, ViewHolderType mType) {
        return new TextViewHolder(view, mType);
    }


    @Override
    public void updateView(ChattingViewHolder holder, ChattingAdapter adapter, int position, Chatting chatting){
        super.updateView(holder, adapter, position, chatting);
        // The cast requires a holder built by createViewHolder in this class.
        TextViewHolder textHolder = (TextViewHolder)holder;

        textHolder.contentTv.setText(chatting.content);
    }

    @Override
    public ChattingContextMenu.ChattingMenu[] onContextMenuCreated(Chatting chatting) {
        // Example: a message in STATE_SEND_FAILED gets COPY, DELETE and RESEND; any other state
        // gets only COPY and DELETE.
        if (chatting.state == ChattingState.STATE_SEND_FAILED) {
            return new ChattingContextMenu.ChattingMenu[]{ChattingContextMenu.ChattingMenu.COPY,
                    ChattingContextMenu.ChattingMenu.DELETE, ChattingContextMenu.ChattingMenu.RESEND};
        } else {
            return new ChattingContextMenu.ChattingMenu[]{ChattingContextMenu.ChattingMenu.COPY,
                    ChattingContextMenu.ChattingMenu.DELETE};
        }
    }

    @Override
    public void registerOnLongClickListener(final ChattingAdapter adapter, final ChattingViewHolder holder, final Chatting chatting) {
        TextViewHolder textHolder = (TextViewHolder) holder;
        // Rebinding replaces the listener, so the captured chatting matches the row's current
        // message.
        textHolder.contentTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                adapter.onShowContextMenuDialog(ToTextViewHolderManager.this, chatting);
                return false;
            }
        });
    }

    final class TextViewHolder extends ToViewHolder {
        public TextView contentTv;

        public TextViewHolder(View view, ViewHolderType holderType) {
            super(view, holderType);
            // Unlike the incoming text holder, no click listener is set on the text view here.
            this.contentTv = (TextView)view.findViewById(R.id.chatting_content_tv);
        }
    }

}
