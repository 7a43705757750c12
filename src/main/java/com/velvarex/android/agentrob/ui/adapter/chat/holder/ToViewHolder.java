/*
 * Adds the upload progress bar and send-state icon to outgoing rows; ToViewHolderManager sets
 * their visibility from the message state, showing the progress bar while sending and the icon
 * after a failure.
 */
package com.velvarex.android.agentrob.ui.adapter.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.adapter.chat.ViewHolderType;

public class ToViewHolder extends ChattingAvatarViewHolder{ //信息发送方的View管理类

    public ProgressBar progressBar;
    public ImageView stateIv;  //标识当前消息的发送状态

    public ToViewHolder(View view, ViewHolderType type) {
        super(view, type);

        this.progressBar = (ProgressBar)view.findViewById(R.id.uploading_pb);
        this.stateIv = (ImageView)view.findViewById(R.id.chatting_state_iv);
    }

}
