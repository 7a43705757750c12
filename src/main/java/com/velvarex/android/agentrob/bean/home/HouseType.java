/*
 * One unit type of a project, filled by CommissionDetail.getHouseType from "area", "price",
 * "name", "path" and "remark".
 */
package com.velvarex.android.agentrob.bean.home;

import com.velvarex.android.agentrob.bean.BaseBean;

public class HouseType extends BaseBean {
	private static final long serialVersionUID = -2111255184478961717L;
	public String area;
	public String price;
	public String name;
	public String path;
	public String remark;
}
