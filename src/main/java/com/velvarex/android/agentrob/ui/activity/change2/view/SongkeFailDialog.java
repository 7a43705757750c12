/*
 * A centred tip dialog using the dialog_songke_tip layout, with an optional title and button text,
 * that is closed by touching outside it. The button runs the caller's listener, and the code shown
 * never dismisses the dialog itself.
 */
package com.velvarex.android.agentrob.ui.activity.change2.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.utils.StringUtils;

public class SongkeFailDialog extends Dialog {
	private View.OnClickListener onClickListener;
	public SongkeFailDialog(Context context, String title, String btnHint,View.OnClickListener onClickListener) {

		super(context, R.style.dialog);

		this.onClickListener = onClickListener;

		setCanceledOnTouchOutside(true);

		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		setContentView(R.layout.dialog_songke_tip);

		// When StringUtils.isVoid reports a value as void, the layout's own text stays.
		if (!StringUtils.isVoid(title)) {
			((TextView) findViewById(R.id.tv_title)).setText(title);
		}

		if (!StringUtils.isVoid(btnHint)) {
			((Button) findViewById(R.id.bt_rule)).setText(btnHint);
		}
		// Must follow setContentView, because findViewById searches the content that call
		// installs.
		initView();
	}

	private Button btRule;

	private void initView() {
		btRule = (Button) findViewById(R.id.bt_rule);
		btRule.setOnClickListener(onClickListener);
	}

}
