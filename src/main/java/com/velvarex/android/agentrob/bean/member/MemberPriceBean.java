/*
 * Price option filled by MemberDetailBean, which sets gName, price, memberPrice, gid, gtime and
 * gdetail; select, backGroundMode and stime keep their defaults there.
 */
package com.velvarex.android.agentrob.bean.member;

import com.velvarex.android.agentrob.bean.BaseBean;

public class MemberPriceBean extends BaseBean {
    public String gName;
    public double price;
    public int gid;
    public String memberPrice;
    public boolean select = false;
    public String gdetail = "";
    public int gtime = 0;
    public int backGroundMode;
    public String stime = "";
}
