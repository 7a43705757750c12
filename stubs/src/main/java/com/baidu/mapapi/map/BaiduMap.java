// Stand-in for the Baidu map SDK's BaiduMap (not the real library): keeps the map status and
// the markers added; it draws no map. A shown info window's view is put on the MapView.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private MapView mMapView;
    private MapStatus mMapStatus = new MapStatus(new LatLng(39.92235, 116.380338), 12);
    private List<Marker> mMarkers = new ArrayList<Marker>();
    private OnMarkerClickListener mOnMarkerClickListener;
    private InfoWindow mInfoWindow;

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mMapStatus = new MapStatus(update.mTarget != null ? update.mTarget : mMapStatus.target,
                update.mZoom != null ? update.mZoom : mMapStatus.zoom);
    }

    public MapStatus getMapStatus() {
        return mMapStatus;
    }

    /** Only marker options exist here, so the overlay made is a Marker. */
    public Marker addOverlay(OverlayOptions options) {
        Marker marker = new Marker((MarkerOptions) options);
        mMarkers.add(marker);
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        hideInfoWindow();
        mInfoWindow = infoWindow;
        mMapView.addView(infoWindow.mView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void hideInfoWindow() {
        if (mInfoWindow != null) {
            mMapView.removeView(mInfoWindow.mView);
            mInfoWindow = null;
        }
    }
}
