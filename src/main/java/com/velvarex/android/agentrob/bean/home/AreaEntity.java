/*
 * Serializable area with an id, a name and a selection flag, built either through the constructor
 * or from one JSON object.
 */
package com.velvarex.android.agentrob.bean.home;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 楼盘列表里的区域（homeList.action 的 areaArray 元素）。
 */
public class AreaEntity implements Serializable {
    private int areaId;
    private String areaName;
    private boolean selected;

    public AreaEntity() {
    }

    public AreaEntity(int areaId, String areaName, boolean selected) {
        this.areaId = areaId;
        this.areaName = areaName;
        this.selected = selected;
    }

    public void parseFromJson(JSONObject json) {
        // Missing keys give 0 and empty text; selected is left unchanged.
        areaId = json.optInt("areaId");
        areaName = json.optString("areaName");
    }

    public int getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }
}
