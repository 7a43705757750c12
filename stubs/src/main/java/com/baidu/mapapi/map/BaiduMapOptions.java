// Stand-in for the Baidu map SDK's BaiduMapOptions (not the real library): keeps the switches
// given; the stand-in map draws no controls either way.
package com.baidu.mapapi.map;

public class BaiduMapOptions {

    boolean mZoomControlsEnabled = true;
    boolean mScaleControlEnabled = true;

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
        return this;
    }

    public BaiduMapOptions scaleControlEnabled(boolean enabled) {
        mScaleControlEnabled = enabled;
        return this;
    }
}
