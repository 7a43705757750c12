/*
 * Plain holder for five text fields, with an empty constructor and one that sets all five.
 */
package com.velvarex.android.agentrob.bean.home;

import com.velvarex.android.agentrob.bean.BaseBean;

public class Shake extends BaseBean {

	public String type;
	public String fortune;
	public String orientation;
	public String suit;
	public String taboo;

	public Shake() {

	}

	public Shake(String type, String fortune, String orientation, String suit,
			String taboo) {
		super();
		this.type = type;
		this.fortune = fortune;
		this.orientation = orientation;
		this.suit = suit;
		this.taboo = taboo;
	}

}
