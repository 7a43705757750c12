/*
 * Handles system notice rows: it inflates the system layout, wraps it in a holder with a single
 * text view, and after the base update writes the message content there. Unlike the sender and
 * receiver managers it extends ViewHolderManager directly, so no avatar or name is bound.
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
import com.velvarex.android.agentrob.ui.adapter.chat.ViewHolderManager;
import com.velvarex.android.agentrob.ui.adapter.chat.ViewHolderType;
import com.velvarex.android.agentrob.ui.adapter.chat.holder.ChattingViewHolder;

public class SysTextViewHolderManager extends ViewHolderManager { //系统文字消息holder管理类

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.chatting_item_system, parent, false);
    }

    @Override
    public ChattingViewHolder createViewHolder(View view, ViewHolderType type) {
        return new SysViewHolder(view, type);
    }

    @Override
    public void updateView(ChattingViewHolder holder, ChattingAdapter adapter, int position, Chatting chatting){
        super.updateView(holder, adapter, position, chatting);
        SysViewHolder sysHolder = (SysViewHolder) holder;

        sysHolder.sysTv.setText(chatting.content);
    }

    @Override
    public ChattingContextMenu.ChattingMenu[] onContextMenuCreated(Chatting chatting) {
        // Returning null means this row type offers no context-menu items.
        return null;
    }

    @Override
    public void registerOnLongClickListener(final ChattingAdapter adapter, final ChattingViewHolder holder, final Chatting chatting) {
    }

    public class SysViewHolder extends ChattingViewHolder{

        public TextView sysTv;

        public SysViewHolder(View view, ViewHolderType type) {
            super(view, type);

            // The text view shares the id chatting_content_tv with the message layouts, but here
            // it is looked up inside the system layout.
            this.sysTv = (TextView)view.findViewById(R.id.chatting_content_tv);
        }
    }

}
