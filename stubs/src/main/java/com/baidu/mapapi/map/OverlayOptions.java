// Stand-in for the Baidu map SDK's OverlayOptions (not the real library): what is added to a map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
