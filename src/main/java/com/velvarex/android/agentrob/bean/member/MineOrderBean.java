/*
 * Serializable order row built by OrderListBean; status holds the collapsed group 0, 1 or 2, not
 * the raw value.
 */
package com.velvarex.android.agentrob.bean.member;

import java.io.Serializable;

public class MineOrderBean implements Serializable{
    public String ordercode = "";
    public String name = "";
    public String payTime = "";
    public int status = 0;
    public int subType = 0;
    public int nid = 0;
    public int htype = 0;
    public int ucid = 0;
}
