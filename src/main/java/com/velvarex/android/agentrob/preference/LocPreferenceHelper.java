/*
 * Keeps location data in one shared SharedPreferences file. It holds the located latitude,
 * longitude, city, city id, address and location type, plus a separately set current city and
 * area. newInstance lazily creates and caches one helper. Each put opens an editor, writes its
 * keys and returns the synchronous commit result; each get returns the stored value or a default.
 * The located and current keys are independent, so writing one set never changes the other.
 */
package com.velvarex.android.agentrob.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvarex.android.agentrob.AgentrobApplicaion;

/**
 * 位置(地址、经纬度)相关
 *
 */
public class LocPreferenceHelper {

    private final static String PREFERENCES = "loc_baidu";

    private final String KEY_LATITUDE = "latitude";
    private final String KEY_LONGTITUDE = "longtitude";
    private final String KEY_CITY = "loc_city";
    private final String KEY_CITY_ID = "loc_city_id";
    private final String KEY_ADDRESS = "loc_address";
    private final String KEY_LOC_TYPE = "loc_type";

    /** 当前城市信息(ID) **/
    private final String KEY_CUR_CITY_ID = "cur_city_id";
    private final String KEY_CUR_CITY_NAME = "cur_city_name";
    /** 当前区域信息 **/
    private final String KEY_CUR_AREA_ID = "cur_area_id";
    private final String KEY_CUR_AREA_NAME = "cur_area_name";

    /**
     * Cached instance returned by newInstance; the constructor is public too, but every instance
     * opens the same file, so stored values are shared either way.
     */
    private static LocPreferenceHelper locPreferenceHelper;

    private Context mContext = AgentrobApplicaion.getInstance();

    private SharedPreferences mPreferences;

    public LocPreferenceHelper() {
        mPreferences = mContext.getSharedPreferences(PREFERENCES,
                Context.MODE_PRIVATE);
    }

    public static LocPreferenceHelper newInstance() {
        // Created on the first call only; later calls return the same object.
        if (locPreferenceHelper == null) {
            locPreferenceHelper = new LocPreferenceHelper();
        }
        return locPreferenceHelper;
    }

    //当前城市
    public boolean putCurCities(int cityId,String cityName){
        // City id and name are written with one commit so they are saved together as a pair.
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putInt(KEY_CUR_CITY_ID, cityId);
        mEditor.putString(KEY_CUR_CITY_NAME, cityName);
        return mEditor.commit();
    }

    public int getCurCityId(int defValue){
        return mPreferences.getInt(KEY_CUR_CITY_ID, defValue);
    }

    public String getCurCityName(String defaultValue){
        return mPreferences.getString(KEY_CUR_CITY_NAME, defaultValue);
    }

    //当前区域
    public boolean putCurAreaId(int areaId){
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putInt(KEY_CUR_AREA_ID, areaId);
        return mEditor.commit();
    }

    public int getCurrAreaId(int defaultValue){
        return mPreferences.getInt(KEY_CUR_AREA_ID,defaultValue);
    }

    public boolean putCurAreaName(String areaName){
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putString(KEY_CUR_AREA_NAME, areaName);
        return mEditor.commit();
    }

    public String getCurrAreaName(String defaultValue){
        return mPreferences.getString(KEY_CUR_AREA_NAME, defaultValue);
    }

    /**
     * 获取纬度信息
     *
     * @return
     */
    public String getLatitude() {
        // Coordinates are stored as strings; with nothing saved this returns "0", which parses to
        // 0.0 instead of failing on null.
        return mPreferences.getString(KEY_LATITUDE, "0");
    }

    /**
     * 获取经度信息
     *
     * @return
     */
    public String getLongtitude() {
        return mPreferences.getString(KEY_LONGTITUDE, "0");
    }

    /**
     * 保存纬度及经度信息
     *
     * @param latitude
     * @param longtitude
     * @return
     */
    public boolean putLaLongtitude(String latitude, String longtitude) {
        // Latitude and longitude go into one commit so they are saved together as a matching pair.
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putString(KEY_LATITUDE, latitude);
        mEditor.putString(KEY_LONGTITUDE, longtitude);
        return mEditor.commit();
    }

    /**
     * 获取定位城市ID
     *
     * @return
     */
    public int getLocCityID(int defValue) {
        // Reads loc_city_id, which is separate from cur_city_id read by getCurCityId.
        return mPreferences.getInt(KEY_CITY_ID, defValue);
    }

    /**
     * 保存定位城市ID
     *
     * @param locCityId
     * @return
     */
    public boolean putLocCityId(int locCityId) {
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putInt(KEY_CITY_ID, locCityId);
        return mEditor.commit();
    }

    /**
     * 获取定位城市
     *
     * @return
     */
    public String getLocCity(String defValue) {
        return mPreferences.getString(KEY_CITY, defValue);
    }

    /**
     * 保存定位城市
     *
     * @param locCity
     * @return
     */
    public boolean putLocCity(String locCity) {
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putString(KEY_CITY, locCity);
        return mEditor.commit();
    }

    /**
     * 获取当前的地址
     *
     * @return
     */
    public String getLocAddress(String defValue) {
        return mPreferences.getString(KEY_ADDRESS, defValue);
    }

    /**
     * 保存当前地址
     *
     * @param locCity
     * @return
     */
    public boolean putLocAddress(String locCity) {
        // The value, whatever the parameter is called, is stored under the address key and read
        // back by getLocAddress.
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putString(KEY_ADDRESS, locCity);
        return mEditor.commit();
    }

    /**
     * 保存定位的类型
     *
     * @param locType
     * @return
     */
    public boolean putLocType(int locType) {
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putInt(KEY_LOC_TYPE, locType);
        return mEditor.commit();
    }

    /**
     * 获取定位的类型
     *
     * @return
     */
    public int getLocType() {
        //161为BDLocation.TypeNetWorkLocation
        //61 ： GPS定位结果，GPS定位成功

        //161： 网络定位结果，网络定位成功
        //162： 网络定位结果，网络定位失败
        //167： 网络定位结果，网络不通导致定位失败，请检查是否禁用wifi和互联网权限
        return mPreferences.getInt(KEY_LOC_TYPE, 161);
    }
}
