/*
 * Base holder for every chat row type: it keeps the time text view found in the row and the holder
 * type it was created for.
 */
package com.velvarex.android.agentrob.ui.adapter.chat.holder;

import android.view.View;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.adapter.chat.ViewHolderType;

public class ChattingViewHolder { //聊天ListView的item管理器

    public TextView timeTv;
    public ViewHolderType holderType;

    public ChattingViewHolder(View view, ViewHolderType type){
        this.timeTv = (TextView)view.findViewById(R.id.chatting_time_tv);
        this.holderType = type;
    }

}
