/*
 * Pairs a sign name with whether it is checked, both set by the constructor.
 */
package com.velvarex.android.agentrob.bean.uploadhouse;

public class HouseSignBean {

    public String name;
    public boolean isChecked;

    public HouseSignBean(String name, boolean isChecked) {
        this.name = name;
        this.isChecked = isChecked;
    }
}
