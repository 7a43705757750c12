/*
 * Holds eight public integer counters on top of BaseBean; nothing here parses or reads them, so
 * callers set them directly.
 */
package com.velvarex.android.agentrob.bean.change2;

import com.velvarex.android.agentrob.bean.BaseBean;

public class PushDataBean extends BaseBean {

	public int commonNumber;

	public int approveNumber;

	public int expendNumber;

	public int number;

	public int gen_convert_cus;

	public int auth_total_cus;

	public int auth_convert_cus;

	public int gen_total_cus;

}
