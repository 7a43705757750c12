/*
 * Shows one centered toast at a time with a custom layout inflated from the application context,
 * cancelling any earlier toast through cancelToast first.
 */
package com.velvarex.android.agentrob.utils;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.R;

/**
 * 
 * 功能：自定义 Toast 布局
 */
public class ShareToast {

	private static Toast mToast;

	public static void showToast(final String msg, final boolean isLong) {
		// When StringUtils.isVoid reports the message void, the method returns without cancelling
		// the toast already shown.
		if (!StringUtils.isVoid(msg)) {
			// Cancelling before replacing mToast keeps a new message from waiting behind the
			// previous toast.
			ShareToast.cancelToast();
			View v = LayoutInflater.from(AgentrobApplicaion.getInstance()).inflate(R.layout.dialog_share_success, null);
			TextView tv = (TextView) v.findViewById(R.id.tv_share_success);
			tv.setText(msg);
			mToast = new Toast(AgentrobApplicaion.getInstance());
			mToast.setView(v);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			if (isLong) {
				mToast.setDuration(Toast.LENGTH_LONG);
			} else {
				mToast.setDuration(Toast.LENGTH_SHORT);
			}
			mToast.show();
		}
	}

	public static void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}

	public enum ToastStatus {
		OK, ERROR
	}
}
