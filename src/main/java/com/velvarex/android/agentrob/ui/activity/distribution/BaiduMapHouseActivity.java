/*
 * Shows one house as a draggable custom marker on a Baidu map, centred at zoom level 16, with a
 * bubble holding the house name. Tapping the marker shows the bubble and hides it again after 1.5
 * seconds. The static starter packs the coordinates and name into the intent. onCreate unpacks
 * them into one LatLng that the marker, the bubble and the centring update all share, and the
 * lifecycle overrides pass resume, pause and destroy on to the MapView.
 */
package com.velvarex.android.agentrob.ui.activity.distribution;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.lib.utils.LogUtils;

public class BaiduMapHouseActivity extends BaseActivity {

    private MapView mapView;
    private BaiduMap baiduMap;
    private InfoWindow infoWindow;
    private String houseName;
    private Marker marker;
    private LatLng latLng;
    /**
     * Both coordinates go into the intent, then both are overwritten with a fixed fallback pair
     * when either value is exactly 0. A house with only one missing coordinate is therefore shown
     * at the fallback point, not at a half-valid point. The name may be null.
     */
    public static void startBaiduMapHouseActivity(Context context, double longtitude, double latitude,
                                                  String name) {
        Intent intent = new Intent(context, BaiduMapHouseActivity.class);
        LogUtils.d("mydebug---", "经纬度 ： " + longtitude + " , " + latitude);
        intent.putExtra("longtitude", longtitude);
        intent.putExtra("latitude", latitude);
        if (longtitude == 0 || latitude == 0) {
            intent.putExtra("latitude", 39.92235);
            intent.putExtra("longtitude", 116.380338);
        }
        intent.putExtra("houseName", name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_baidu_activity);
        TitleView tvHousesMap = (TitleView) findViewById(R.id.tv_houses_map);
        tvHousesMap.setLeftToBack(this);
        mapView = (MapView) findViewById(R.id.mv_house_baidu);
        //获取地图
        baiduMap = mapView.getMap();
        houseName = getIntent().getStringExtra("houseName");
        // LatLng takes latitude first, so the extras are read in the reverse order of the
        // starter's parameters. The defaults match the starter's fallback pair and apply only if
        // the activity is started without these extras.
        latLng = new LatLng(getIntent().getDoubleExtra("latitude", 39.92235),getIntent().getDoubleExtra("longtitude", 116.380338));
        //显示平面自定义view
        final View view = LayoutInflater.from(this).inflate(R.layout.map_textview, null);
        TextView tvMapLoc = (TextView) view.findViewById(R.id.tv_map_loc);
        tvMapLoc.setText(houseName);
        // The bubble is anchored at the same point as the marker and moved by a fixed vertical
        // offset.
        infoWindow = new InfoWindow(view, latLng, -47);
        /**
         * 自定义图标
         */
        OverlayOptions options = new MarkerOptions()
                .position(latLng)  //设置marker的位置
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_baidu_loc))  //设置marker的图标
                .zIndex(9)  //设置marker所在层级
                .draggable(true);  //设置手势拖拽
        //将marker添加到地图上
        marker = (Marker) (baiduMap.addOverlay(options));
        //改变地图中心点
        final MapStatusUpdate statusUpdate= MapStatusUpdateFactory.newLatLng(latLng);
        // The zoom is set first and the centre second; the second update moves only the centre, so
        // the view ends at level 16 over the house.
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16f));//设置缩放级别
        baiduMap.setMapStatus(statusUpdate);
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker clickMarker) {
                // Only the house marker reacts, yet the method returns true for every marker
                // click, consuming it either way.
                if(clickMarker==marker){
                    baiduMap.showInfoWindow(infoWindow);
                    baiduMap.setMapStatus(statusUpdate);
                        // A background thread waits 1.5 seconds and then hides the bubble. If the
                        // sleep is interrupted, the stack trace is printed and the bubble is
                        // hidden at once.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                //在子线程中修改ui需要使用runOnUiThread
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        baiduMap.hideInfoWindow();
                                    }
                                });
                            };}.start();
                }
                return true;
            }
        });
    }

    /**
     * Each lifecycle override forwards to the MapView so the map pauses, resumes and releases its
     * resources together with the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
