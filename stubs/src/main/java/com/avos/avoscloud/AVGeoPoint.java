// Stand-in for LeanCloud's com.avos.avoscloud.AVGeoPoint (not the real library): a latitude /
// longitude pair carried by location messages of the in-memory chat service.
package com.avos.avoscloud;

public class AVGeoPoint {

    private double mLatitude;
    private double mLongitude;

    public AVGeoPoint(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
