/*
 * Robolectric shadow for Geocoder that answers every reverse lookup with one Chinese-locale
 * address whose locality is sLocality and whose coordinates are the ones asked for, whatever
 * maxResults is.
 */
package com.velvarex.android.agentrob.ui.activity.home;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 测试用的地理编码服务替身（设备上的反查服务在这里够不着）：任何坐标都答 sLocality 这座城市。
 */
@Implements(Geocoder.class)
public class CityGeocoder {

    /**
     * Static, so it keeps its value across tests in the same class loader; it stays null until a
     * test sets it, and then every returned address has a null locality.
     */
    static String sLocality;

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address address = new Address(Locale.CHINA);
        address.setLocality(sLocality);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        List<Address> addresses = new ArrayList<Address>();
        addresses.add(address);
        return addresses;
    }
}
