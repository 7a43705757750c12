/*
 * Shows a remote image as the dialog background, loaded by Universal Image Loader. A tap on that
 * image runs the caller's shareClick. The close button dismisses the dialog, and an outside tap
 * cancels it.
 */
package com.velvarex.android.agentrob.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GetPaketDialog extends Dialog implements View.OnClickListener {

    private Button mShareBtn;
    private ImageButton mCloseBtn;
    private RelativeLayout mBackRl;
    private ImageView mBackIv;

    public GetPaketDialog(Context context, String backUrl, View.OnClickListener shareClick) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_get_packet);
        setCanceledOnTouchOutside(true);
        mCloseBtn = (ImageButton) findViewById(R.id.ib_get_packet_close);
        mShareBtn = (Button) findViewById(R.id.btn_get_packet_share);
        mBackRl = (RelativeLayout) findViewById(R.id.rl_get_packet);
        mBackIv = (ImageView) findViewById(R.id.iv_get_packet_back);
        // The caller's listener is set on the background image, not on mShareBtn. It does not
        // dismiss the dialog, so the caller handles closing after a share.
        findViewById(R.id.iv_get_packet_back).setOnClickListener(shareClick);

        // The image loads asynchronously into mBackIv, using the display options from
        // ImageLoaderHelper.buildDisplayImageOptionsPager.
        ImageLoader.getInstance().displayImage(backUrl, mBackIv, ImageLoaderHelper.buildDisplayImageOptionsPager());

        mCloseBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the close button is routed here.
        switch (v.getId()) {
            case R.id.ib_get_packet_close:
                dismiss();
                break;
        }
    }

}
