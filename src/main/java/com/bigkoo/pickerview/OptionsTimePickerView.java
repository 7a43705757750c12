/*
 * Shows a dialog pinned to the bottom of the window that holds a WheelOptionsTime built from the
 * area data. Setup and preselection calls are forwarded to that wheel object. Both buttons dismiss
 * the dialog. Only the submit button, and only when a listener is set, first reports the current
 * wheel positions and the time.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bigkoo.pickerview.bean.AllAreaBean;
import com.bigkoo.pickerview.view.WheelOptionsTime;

/**
 * 从底部弹出的区域/街道两级选择器，点“确定”后回调选中的位置
 */
public class OptionsTimePickerView extends Dialog implements View.OnClickListener {

	private WheelOptionsTime wheelOptions;
	private OnOptionsSelectListener optionsSelectListener;

	public OptionsTimePickerView(Context context, AllAreaBean bean) {
		super(context, R.style.dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.pickerview_options_time, null);
		setContentView(view);
		Window win = getWindow();
		// Bottom gravity with full width and wrap height makes a sheet across the bottom of the
		// screen, animated with the DialogBottom style.
		win.setGravity(Gravity.BOTTOM);
		win.setWindowAnimations(R.style.DialogBottom);
		win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.findViewById(R.id.btnSubmit).setOnClickListener(this);
		view.findViewById(R.id.btnCancel).setOnClickListener(this);
		wheelOptions = new WheelOptionsTime(view, bean);
	}

	/**
	 * @param linkage 第二级滚动时是否刷新第三级
	 */
	public void setPicker(boolean linkage) {
		wheelOptions.setPicker(linkage);
	}

	public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
		wheelOptions.setCyclic(cyclic1, cyclic2, cyclic3);
	}

	public void setSelectOptions(int option1, int option2, int option3) {
		wheelOptions.setCurrentItems(option1, option2, option3);
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
		this.optionsSelectListener = optionsSelectListener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnSubmit && optionsSelectListener != null) {
			// Read as three positions in the order the listener expects, followed by the wheel's
			// time text.
			int[] optionsCurrentItems = wheelOptions.getCurrentItems();
			optionsSelectListener.onOptionsSelect(optionsCurrentItems[0], optionsCurrentItems[1],
					optionsCurrentItems[2], wheelOptions.getCurrTime());
		}
		// Runs for cancel and submit alike, so the dialog closes even when no listener is set.
		dismiss();
	}

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3, String time);
	}
}
