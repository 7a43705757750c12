/*
 * A dialog that shows a caller-supplied view pinned to the bottom of the window, with the
 * DialogBottom animation, stretched to the full display width. The width is changed on the view
 * after it has been set as content.
 */
package com.velvarex.android.agentrob.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.velvarex.android.agentrob.R;

/**
 * 标准底部弹出式Dialog
 */

public class BottomDialog extends Dialog{

    /**
     * 传递dialog主体View
     *
     * @param context       上下文
     * @param dialogContent Dialog主体View
     * @param touchable     点击主体内容外是否取消Dialog
     */
    public BottomDialog(Context context, View dialogContent, boolean touchable) {
        super(context, R.style.dialog);
        setContentView(dialogContent);
        setCanceledOnTouchOutside(touchable);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogBottom);

        // If the view has no params, the fallback gives it WRAP_CONTENT height. In either case the
        // width is replaced on the next lines, so only the height comes from this choice.
        ViewGroup.LayoutParams params = dialogContent.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The display width in pixels, for example 1080 on a 1080-pixel-wide screen.
        params.width = window.getWindowManager().getDefaultDisplay().getWidth();
        dialogContent.setLayoutParams(params);
    }

}
