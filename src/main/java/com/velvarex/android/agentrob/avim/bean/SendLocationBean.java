/*
 * Plain holder for a place's name and address, with a selection flag that starts false.
 */
package com.velvarex.android.agentrob.avim.bean;

import com.velvarex.android.agentrob.bean.BaseBean;

public class SendLocationBean extends BaseBean {

	public String name;
	
	public String address;
	
	public boolean isChoose = false;
}
