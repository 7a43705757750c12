/*
 * Lets the user pick a place to send by dragging a map and choosing among nearby points of
 * interest, found by reverse geocoding the map centre. initView adds the map view, centres it on
 * the stored location at zoom 14 and runs the first lookup. After that, each finger lift on the
 * map records the new centre in latLng, log and lat and schedules locRunnable 500 ms later, while
 * a new touch cancels any pending run. Each lookup rebuilds mList and preselects its first entry
 * as mCurBean, and the title's right button returns the chosen address with the centre
 * coordinates. The activity forwards resume, pause and destroy to the map view.
 */
package com.velvarex.android.agentrob.avim.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.avim.bean.SendLocationBean;
import com.velvarex.android.agentrob.avim.ui.adapter.SendLocationAdapter;
import com.velvarex.android.agentrob.preference.LocPreferenceHelper;
import com.velvarex.android.agentrob.ui.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

public class SendLocationActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private TitleView mTitleView;
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    private LocPreferenceHelper mLocPreferenceHelper;
    private LatLng latLng;
    private ListView mListView;
    private ArrayList<SendLocationBean> mList;
    private SendLocationAdapter mAdapter;
    /**
     * Created on the main thread in field initialisation, so the delayed lookup runs there and can
     * touch views.
     */
    private Handler mHandler = new Handler();
    private double log ;//经度
    private double lat ;//纬度

    private RelativeLayout mLoadRl;
    /**
     * The entry that will be sent; it is null until a lookup returns at least one point of
     * interest, and it is reset to null at the start of each result.
     */
    private SendLocationBean mCurBean;

    public static void startSendLocationActivity(Activity activity,int request_code){
        Intent intent = new Intent(activity,SendLocationActivity.class);
        activity.startActivityForResult(intent,request_code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendloc);
        initView();
    }

    private void initView(){
        mLocPreferenceHelper = LocPreferenceHelper.newInstance();
        mTitleView = (TitleView) findViewById(R.id.tv_sendloc_title);
        mTitleView.setLeftToBack(this);
        mTitleView.mRightButtonTV.setOnClickListener(this);
        BaiduMapOptions options = new BaiduMapOptions();
        options.zoomControlsEnabled(false);
        options.scaleControlEnabled(false);
        // Built in code with zoom and scale controls off, and inserted at index 0 so the layout's
        // other children draw above the map.
        mMapView = new MapView(this,options);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_sendloc_content);
        rl.addView(mMapView,0);
        mBaiduMap = mMapView.getMap();
        // Stored coordinates are strings; an empty one is replaced by a fixed fallback before
        // parsing, so a missing location still gives the map a centre.
        log = Double.valueOf(mLocPreferenceHelper.getLongtitude().equals("")?"116.380338":mLocPreferenceHelper.getLongtitude());
        lat = Double.valueOf(mLocPreferenceHelper.getLatitude().equals("")?"39.92235":mLocPreferenceHelper.getLatitude());
        latLng = new LatLng(lat,log);
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
        // Zoom is applied first and the centre second, as two separate status changes.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14));
        mBaiduMap.setMapStatus(update);
        geoLoc(log, lat);
        mLoadRl = (RelativeLayout) findViewById(R.id.rl_sendloc_load);
        mListView =(ListView) findViewById(R.id.lv_sendloc);

        mList = new ArrayList<SendLocationBean>();
        mAdapter = new SendLocationAdapter(this,mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        setMapTouchListener();
    }

    private void setMapTouchListener(){
        // The listener sits on the map's first child view and returns false, so the map still
        // receives every event and keeps panning.
        mMapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // A new touch cancels a lookup queued by the previous lift, so several
                        // drags within 500 ms of each other lead to only one geocode, after the
                        // last lift.
                        mHandler.removeCallbacks(locRunnable);
                        break;
                    case MotionEvent.ACTION_UP:
                        // The centre at lift time becomes the point that both the next lookup and
                        // the send button use.
                        latLng = mBaiduMap.getMapStatus().target;
                        log = latLng.longitude;
                        lat = latLng.latitude;
                        mHandler.postDelayed(locRunnable,500);
                        break;
                }
                return false;
            }
        });
    }

    private Runnable locRunnable = new Runnable() {
        @Override
        public void run() {
            // Hides the list behind the loading layout until the geocode result comes back.
            mLoadRl.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            geoLoc(log,lat);
        }
    };

    /**
     * Takes longitude first, but LatLng takes latitude first, hence the swapped order below.
     */
    private void geoLoc(double log,double lat){
        LatLng latLng = new LatLng(lat,log);
        // A new geocoder is made for each lookup and destroyed inside its own callback once the
        // result is handled.
        final GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // A null result leaves the old list and loading state untouched; a result with a
                // null POI list clears the list but leaves the loading layout showing.
                if (reverseGeoCodeResult != null) {
                    mList.clear();
                    mCurBean = null;
                    List<PoiInfo> ls = reverseGeoCodeResult.getPoiList();
                    if (ls != null) {
                        for (int i = 0; i < ls.size(); i++) {
                            SendLocationBean bean = new SendLocationBean();
                            bean.name = ls.get(i).name;
                            bean.address = ls.get(i).address;
                            // The first point of interest is preselected, so send works without a
                            // tap.
                            if (i == 0) {
                                bean.isChoose = true;
                                mCurBean = bean;
                            }
                            mList.add(bean);
                            mAdapter.notifyDataSetChanged();
                        }
                        mLoadRl.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    }
                }
                geoCoder.destroy();
            }
        });
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_title_right_button://发送
                // Ignored until some entry is chosen; the address comes from that entry, but the
                // coordinates are the map centre, sent back as strings.
                if(mCurBean!=null){
                    Intent intent = new Intent(this,ChatAVIMActivity.class);
                    intent.putExtra("address",mCurBean.address);
                    intent.putExtra("longitude",""+latLng.longitude);
                    intent.putExtra("latitude",""+latLng.latitude);
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the pending runnable stops a queued lookup from touching views after the map is
        // destroyed.
        mHandler.removeCallbacks(locRunnable);
        mMapView.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
        // Sets isChoose only on the tapped row and clears it on every other row, so exactly one
        // entry is marked and it becomes mCurBean.
        if(position2 >=0){
            for(int i=0;i<mList.size();i++){
                if(position2 == i){
                    mCurBean = mList.get(i);
                }
                mList.get(i).isChoose = (position2 == i?true:false);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
