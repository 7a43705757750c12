// Stand-in for the Baidu map SDK's MapView (not the real library): a plain layout with one
// empty child where the real SDK draws its map surface; it draws no map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private BaiduMap mMap;

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addView(new View(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mMap = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /** The real view resumes drawing its map surface here; this one draws none. */
    public void onResume() {
    }

    /** The real view pauses drawing its map surface here; this one draws none. */
    public void onPause() {
    }

    /** The real view frees its map surface here; this one holds none. */
    public void onDestroy() {
    }
}
