/*
 * Holds one building with a selection flag; parseFormJson sets only bname and bid, so on a parsed
 * bean isSelect stays false and top stays 0.
 */
package com.velvarex.android.agentrob.bean.more;

import java.io.Serializable;

import org.json.JSONObject;

public class PlotBean implements Serializable {
    public String bname;
    public int bid;
    public boolean isSelect = false;
    public int top;

    /**
     * Maps rname to bname and rid to bid, and is the only place top is set.
     */
    public PlotBean(String rname, int rid, int top) {
        super();
        this.bname = rname;
        this.bid = rid;
        this.top = top;

    }

    public PlotBean() {
        super();
    }

    public void parseFormJson(JSONObject json) {
        bname = json.optString("bname");
        bid = json.optInt("bid");
    }


}
