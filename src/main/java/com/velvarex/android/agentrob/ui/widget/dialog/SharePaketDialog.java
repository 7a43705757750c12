/*
 * Shows a red-packet sharing prompt. The close button dismisses it itself, while the share button
 * runs the listener the caller passed in.
 */
package com.velvarex.android.agentrob.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.velvarex.android.agentrob.R;

/**
 * Description:红包分享弹窗
 */
public class SharePaketDialog extends Dialog implements View.OnClickListener {

    private ImageButton mCloseBtn;
    private Button mShareBtn;

    /**
     * This dialog does not dismiss on a share tap. The caller's listener must do that if the
     * dialog should close.
     */
    public SharePaketDialog(Context context, View.OnClickListener shareClick) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_share_get_packet);
        // A tap outside also cancels the dialog, in addition to the close button.
        setCanceledOnTouchOutside(true);
        mCloseBtn = (ImageButton) findViewById(R.id.ib_packet_close);
        mShareBtn = (Button) findViewById(R.id.btn_packet_share);
        mCloseBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(shareClick);
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener, so every other id falls through
        // unchanged.
        switch (v.getId()) {
            case R.id.ib_packet_close:
                dismiss();
                break;
            default:
                break;
        }
    }
}
