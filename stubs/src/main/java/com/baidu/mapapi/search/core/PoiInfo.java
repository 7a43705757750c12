// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.core.PoiInfo (not the real library):
// a place found near a point.
package com.baidu.mapapi.search.core;

public class PoiInfo {

    public String name;
    public String address;
}
