// Stand-in for the Baidu map SDK's BitmapDescriptor (not the real library): names a marker icon.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }
}
