/*
 * Shared binding for outgoing rows: after the base update it adjusts the avatar path, loads it,
 * hides the sender name, sets the progress bar and state icon from the message state, and makes
 * the state icon open the adapter's resend dialog. Holders passed in must be ToViewHolder
 * instances.
 */
package com.velvarex.android.agentrob.ui.adapter.chat.to;

import android.view.View;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.chat.Chatting;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.ui.adapter.chat.ChattingAdapter;
import com.velvarex.android.agentrob.ui.adapter.chat.ViewHolderManager;
import com.velvarex.android.agentrob.ui.adapter.chat.holder.ChattingViewHolder;
import com.velvarex.android.agentrob.ui.adapter.chat.holder.ToViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public abstract class ToViewHolderManager extends ViewHolderManager{ //信息发送方的View管理类

    /**
     * user avatar icon loading options
     */
    private final DisplayImageOptions avatarOptions = ImageLoaderHelper.buildDisplayImageOptionsForChattingAvatar(R.drawable.person_icon);

    @Override
    public void updateView(ChattingViewHolder holder, final ChattingAdapter adapter, int position, final Chatting chatting) {
        super.updateView(holder, adapter, position, chatting);

        ToViewHolder toHolder = (ToViewHolder)holder;

        //判断图片是不是本地文件路径（本地路径没有协议标识）
        String headIcon = chatting.talkerAvatar;
        if ((ImageDownloader.Scheme.ofUri(headIcon) != ImageDownloader.Scheme.HTTP && ImageDownloader.Scheme.ofUri(headIcon) != ImageDownloader.Scheme.HTTPS)) {
            headIcon = ImageDownloader.Scheme.FILE.wrap(headIcon);
        }

        //加载头像
        adapter.imageLoader.displayImage(headIcon,
                toHolder.avatarIv, avatarOptions);

        // The name is hidden on outgoing rows, though its text is still set.
        toHolder.userNameTv.setVisibility(View.GONE);
        toHolder.userNameTv.setText(chatting.talkerName);
        // Each case sets both views because a recycled holder may still show the previous
        // message's state.
        switch (chatting.state) {
            case STATE_SENDING:
                toHolder.progressBar.setVisibility(View.VISIBLE);
                toHolder.stateIv.setVisibility(View.GONE);
                break;
            case STATE_SENDED:
                toHolder.progressBar.setVisibility(View.GONE);
                toHolder.stateIv.setVisibility(View.GONE);
                break;
            case STATE_SEND_FAILED:
                toHolder.progressBar.setVisibility(View.GONE);
                toHolder.stateIv.setVisibility(View.VISIBLE);
                break;
        }

         // A new listener on every bind captures this chatting, so tapping the icon of a reused
         // row targets the message it now shows.
         toHolder.stateIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.resendDialog(chatting);
            }
        });
    }

}
