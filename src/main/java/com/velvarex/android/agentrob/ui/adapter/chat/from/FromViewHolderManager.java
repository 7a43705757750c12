/*
 * Shared binding for incoming rows: after the base update it loads the sender's avatar through the
 * adapter's image loader and shows the sender's name. Subclasses must supply holders that are
 * ChattingAvatarViewHolder, or the cast in updateView fails.
 */
package com.velvarex.android.agentrob.ui.adapter.chat.from;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.chat.Chatting;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.ui.adapter.chat.ChattingAdapter;
import com.velvarex.android.agentrob.ui.adapter.chat.ViewHolderManager;
import com.velvarex.android.agentrob.ui.adapter.chat.holder.ChattingAvatarViewHolder;
import com.velvarex.android.agentrob.ui.adapter.chat.holder.ChattingViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public abstract class FromViewHolderManager extends ViewHolderManager {

    /**
     * user avatar icon loading options
     */
    private final DisplayImageOptions avatarOptions = ImageLoaderHelper.buildDisplayImageOptionsForChattingAvatar(R.drawable.person_icon);


    @Override
    public void updateView(ChattingViewHolder holder, ChattingAdapter adapter, int position, Chatting chatting) {
        super.updateView(holder, adapter, position, chatting);
        // talkerAvatar is passed to the loader as it stands, unlike the outgoing side, which
        // prefixes non-web values with a file scheme.
        ChattingAvatarViewHolder avatarHolder = (ChattingAvatarViewHolder)holder;

        //加载头像
        adapter.imageLoader.displayImage(chatting.talkerAvatar, avatarHolder.avatarIv,
                avatarOptions);

        avatarHolder.userNameTv.setText(chatting.talkerName);
    }

}
