/*
 * Extends the base holder with the sender-name and avatar views used by both incoming and outgoing
 * message rows. The inflated layout must contain chatting_avatar_iv, since the constructor calls a
 * method on that view straight away.
 */
package com.velvarex.android.agentrob.ui.adapter.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.adapter.chat.ViewHolderType;

public class ChattingAvatarViewHolder extends ChattingViewHolder {

    public TextView userNameTv;
    public ImageView avatarIv;

    public ChattingAvatarViewHolder(View view, ViewHolderType type) {
        super(view, type);

        this.userNameTv = (TextView)view.findViewById(R.id.chatting_user_tv);
        this.avatarIv = (ImageView)view.findViewById(R.id.chatting_avatar_iv);
        this.avatarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

}
