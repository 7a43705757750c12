/*
 * Holds ExpandableBean entries in a public list that starts empty.
 */
package com.velvarex.android.agentrob.bean.home;

import com.velvarex.android.agentrob.bean.BaseBean;

import java.util.ArrayList;

public class ExpandableList extends BaseBean {

	public ArrayList<ExpandableBean> list = new ArrayList<ExpandableBean>();

}
