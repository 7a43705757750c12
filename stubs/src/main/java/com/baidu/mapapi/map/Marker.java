// Stand-in for the Baidu map SDK's Marker (not the real library): a marker kept by its map.
package com.baidu.mapapi.map;

public final class Marker {

    MarkerOptions mOptions;

    Marker(MarkerOptions options) {
        mOptions = options;
    }
}
