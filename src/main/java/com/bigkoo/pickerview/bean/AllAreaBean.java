/*
 * Adds a list of area entries to the inherited result and message fields; the list starts empty
 * rather than null.
 */
package com.bigkoo.pickerview.bean;

import java.util.ArrayList;
import java.util.List;

public class AllAreaBean extends BaseBean {
    private List<AreaBean> Districttable = new ArrayList<AreaBean>();

    public List<AreaBean> getDistricttable() {
        return Districttable;
    }

    public void setDistricttable(List<AreaBean> districttable) {
        Districttable = districttable;
    }
}
