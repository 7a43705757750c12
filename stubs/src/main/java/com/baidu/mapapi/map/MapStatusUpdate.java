// Stand-in for the Baidu map SDK's MapStatusUpdate (not the real library): a change of centre
// and/or zoom (null = unchanged).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    LatLng mTarget;
    Float mZoom;

    MapStatusUpdate(LatLng target, Float zoom) {
        mTarget = target;
        mZoom = zoom;
    }
}
