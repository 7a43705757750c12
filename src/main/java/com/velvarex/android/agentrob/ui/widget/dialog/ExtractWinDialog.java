/*
 * A win notice that cannot be cancelled by an outside tap. Its address button dismisses the dialog
 * and opens WriteAddressActivity with the stored gid, true and the stored request code.
 */
package com.velvarex.android.agentrob.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.activity.more.WriteAddressActivity;

/**
 * 中拍
 */

public class ExtractWinDialog extends Dialog implements View.OnClickListener {
    private Button addressBtn;
    private ImageView iconIv;

    /**
     * Kept so the address screen can be started from the context the caller passed in.
     */
    private Context mContext;

    private int mgid;

    private int mRequestCode;

    public ExtractWinDialog(Context context,int gid,int requestCode) {
        super(context, R.style.dialog);
        mContext = context;
        mgid = gid;
        mRequestCode = requestCode;
        setContentView(R.layout.dialog_extract_win);
        setCanceledOnTouchOutside(false);
        addressBtn = (Button) findViewById(R.id.btn_dialog_extract_ad);
        iconIv = (ImageView) findViewById(R.id.iv_dialog_extract_win);
        addressBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only addressBtn is wired to this listener, so the reference comparison is enough.
        if (v==addressBtn){
            dismiss();
            WriteAddressActivity.startWriteAddressActivity(mContext,mgid,true,mRequestCode);
        }
    }
}
