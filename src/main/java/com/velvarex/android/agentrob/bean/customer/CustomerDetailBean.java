/*
 * Holds a project name and a status string, set through the constructor or directly.
 */
package com.velvarex.android.agentrob.bean.customer;

public class CustomerDetailBean {

	public CustomerDetailBean(String projectName, String status) {
		super();
		this.projectName = projectName;
		this.status = status;
	}

	public CustomerDetailBean() {
		super();
	}

	public String projectName;
	public String status;

}
