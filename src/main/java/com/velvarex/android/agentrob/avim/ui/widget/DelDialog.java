/*
 * A dialog using the dialog style that offers a single delete action. Tapping tv_dialog_del calls
 * onDel(true) on the listener passed to the constructor, and touching outside the dialog cancels
 * it.
 */
package com.velvarex.android.agentrob.avim.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.velvarex.android.agentrob.R;

public class DelDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private OnDelListener onDelListener;
    public DelDialog(Context context, OnDelListener onDelListener) {
        super(context, R.style.dialog);
        this.context = context;
        this.onDelListener = onDelListener;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_del, null);
        // Only this view gets the click listener, so onClick handles just this id.
        view.findViewById(R.id.tv_dialog_del).setOnClickListener(this);
        setContentView(view);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_del:
                // With a null listener the tap does nothing.
                if (onDelListener != null) {
                    onDelListener.onDel(true);
                }
                break;
        }
    }

    /**
     * Receives the delete choice. This dialog always passes true.
     */
    public interface OnDelListener {
        void onDel(boolean isDel);
    }

}
