// Stand-in for the Baidu map SDK's InfoWindow (not the real library): a view shown at a point
// of the map.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    View mView;
    LatLng mPosition;
    int mYOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        mView = view;
        mPosition = position;
        mYOffset = yOffset;
    }
}
