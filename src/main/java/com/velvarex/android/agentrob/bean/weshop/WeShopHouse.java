/*
 * Serializable value object for one house listing in the micro shop, filled either through the
 * nine-argument constructor or field by field after the no-argument one, as WeShopHouseList does.
 */
package com.velvarex.android.agentrob.bean.weshop;

import com.velvarex.android.agentrob.ui.activity.weshop.WeShopActivity;

import java.io.Serializable;

public class WeShopHouse implements Serializable {

    /**
     * Fixed so serialized instances stay readable while the field set is unchanged.
     */
    private static final long serialVersionUID = 7571235466758724843L;
    public String bgPath;
    public String clickTimes;
    public WeShopActivity.WeiShopHouseType flag;
    public String houseType = "";
    public int hId;
    public int isBoutique;
    public String photo;
    public String price;
    public String district;
    public String totalArea;
    public String time;
    /**
     * 楼盘名
     */
    public String housesName;
    public String title;
    public boolean isSelect;
    public String url;
    /**
     * 楼盘类型,新房：1;二手房：2；养老地产:3（暂没有）；小区：4
     */
    public int type;

    /**
     * Fields outside the parameters, such as flag, url, bgPath and type, keep their defaults.
     */
    public WeShopHouse(int hId, String photo, String price, String district, String housesName, String
            houseType, String totalArea, String title, int isBoutique) {
        super();
        this.hId = hId;
        this.photo = photo;
        this.price = price;
        this.district = district;
        this.housesName = housesName;
        this.houseType = houseType;
        this.totalArea = totalArea;
        this.title = title;
        this.isBoutique = isBoutique;
    }

    public WeShopHouse() {
    }


}
