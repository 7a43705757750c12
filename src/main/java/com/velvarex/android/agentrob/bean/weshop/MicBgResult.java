/*
 * Holds a list of MicBgBean items behind a getter and setter; it parses nothing, and the list
 * stays null until set.
 */
package com.velvarex.android.agentrob.bean.weshop;

import com.velvarex.android.agentrob.bean.BaseBean;

import java.util.ArrayList;

public class MicBgResult extends BaseBean{

	ArrayList<MicBgBean> MicBackground;

	public ArrayList<MicBgBean> getMicBackground() {
		return MicBackground;
	}

	public void setMicBackground(ArrayList<MicBgBean> MicBackground) {
		this.MicBackground = MicBackground;
	}
	
}
