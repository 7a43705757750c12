/*
 * Plain title and content pair with no parsing of its own.
 */
package com.velvarex.android.agentrob.bean.home;

import com.velvarex.android.agentrob.bean.BaseBean;

public class ExpandableBean extends BaseBean {
	public String title;
	public String content;
}
