/*
 * A not-won notice that inflates dialog_unextract; tapping its close icon dismisses it.
 */
package com.velvarex.android.agentrob.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.velvarex.android.agentrob.R;

/**
 * 没有抽中
 */
public class ExtractFailDialog extends Dialog{
    private ImageView mCloseIv;
    public ExtractFailDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_unextract);
        mCloseIv = (ImageView) findViewById(R.id.iv_dialog_unextrat_close);
        // The close icon is the only view this class wires; other dismissal follows the Dialog
        // defaults.
        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
