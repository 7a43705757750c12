// Stand-in for the Baidu map SDK's GeoCoder (not the real library). Baidu's geocoding service
// cannot be reached here and no place data is invented: a reverse lookup answers, on the main
// thread, with one place at the point asked about, named and addressed by its coordinates.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.Collections;

public class GeoCoder {

    private OnGetGeoCoderResultListener mListener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        PoiInfo place = new PoiInfo();
        place.name = option.mLocation.latitude + "," + option.mLocation.longitude;
        place.address = place.name;
        result.mAddress = place.address;
        result.mPoiList = Collections.singletonList(place);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** Drops the listener: a destroyed coder answers no more lookups. */
    public void destroy() {
        mListener = null;
    }
}
