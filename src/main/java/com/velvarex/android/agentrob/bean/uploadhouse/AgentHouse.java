/*
 * Holds one house listing and fills it from a server JSON reply through parseJsonFromResponse,
 * which reads a "Newhouse" object or, if that is missing, a "house" object. Code elsewhere in this
 * package, such as HousesManager, also fills these public fields directly, so some fields are set
 * by only one of the two paths. Keys read behind a has() check keep their earlier value when
 * absent. The others are overwritten, with optString giving "" and optInt giving 0.
 */
package com.velvarex.android.agentrob.bean.uploadhouse;

import com.velvarex.android.agentrob.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AgentHouse implements Serializable {

    private static final long serialVersionUID = 5002479191079145560L;

    public enum Type {

        NEW, OLD
    }

    public int _id;
    public Type flag;

    public int hId, restShowTime;

    public String shareTitle, shareContent, shareImg, shareUrl, previewUrl;
    public int isBoutique;
    public String utime;

    public String title;
    public List<String> photos; // 图片，首页的
    public String path; // 图片，详情里的
    public String price; // 价格
    public String sign;
    public String description;

    // 扩展字段
    public String district, bname, plate, fitment, houseRoom, buildArea;

    /**
     * Maps its arguments onto fields with other names: plot goes to housesName, area to totalArea,
     * role to isBoutique, and houseIcon becomes the first photo. The houseType and houseNumber
     * initializers run before this body, so the houseType passed here is not replaced by "".
     */
    public AgentHouse(int id, String houseIcon, String price, String district,
                      String plot, String houseType, String area, String title, int role) {
        photos = new ArrayList<>();
        hId = id;
        photos.add(houseIcon);
        this.price = price;
        this.district = district;
        this.housesName = plot;
        this.houseType = houseType;
        this.totalArea = area;
        this.title = title;
        isBoutique = role;
    }

    public AgentHouse() {
        photos = new ArrayList<>();
    }

    // 时间
    public String time, orientation;

    // 网址
    public String url;
    public int type;
    public int bid;
    public String clickTimes, images = "";
    // 楼盘名称
    public String housesName;
    // 楼号
    public String houseNumber = "";
    // 楼层
    public String floor;
    // 面积
    public String totalArea;
    // 户型
    public String houseType = "";
    // 是否选择
    public boolean isSelect;

    public int areaId, streetId;
    public String areaName, streetName;

    public int isHouseTop;  // 是否置顶
    public int isHouseRefresh;  // 是否刷新
    public int isHouseExplosion; // 是否爆破
    public int isHouseOverlord;  // 是否霸屏

    /**
     * A string that StringUtils.isVoid rejects, or a reply with neither object at the top level,
     * returns with no field changed. Only the JSONObject constructor can throw here, so a
     * malformed reply is printed and also leaves every field as it was.
     */
    public void parseJsonFromResponse(String jsonStr) {
        if (!StringUtils.isVoid(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                JSONObject jsonObject = json.optJSONObject("Newhouse");
                if (jsonObject == null) {
                    jsonObject = json.optJSONObject("house");
                    if (jsonObject == null) {
                        return;
                    }
                }
                int hall = jsonObject.optInt("hall");
                int room = jsonObject.optInt("room");
                int toilet = jsonObject.optInt("toilet");

                // Built as room-hall-toilet, so room 3, hall 2 and toilet 1 give "3-2-1"; missing
                // counts read as 0 and give "0-0-0".
                houseType = room + "-" + hall + "-" + toilet;
                housesName = jsonObject.optString("bname");
                bid = jsonObject.optInt("bid");
                houseNumber = jsonObject.optString("buildnum");
                if (jsonObject.has("tremark")) {
                    description = jsonObject.optString("tremark");
                } else if (jsonObject.has("remark")) {
                    description = jsonObject.optString("remark");
                }
                if (jsonObject.has("sign")) {
                    sign = jsonObject.optString("sign");
                }
                if (jsonObject.has("buildarea")) { // buildarea 和 buildArea 都可能由服务器返回
                    // optInt drops any fraction, so a build area of 89.5 is stored as "89"; the
                    // price keys below work the same way.
                    totalArea = jsonObject.optInt("buildarea") + "";
                } else if (jsonObject.has("buildArea")) {
                    totalArea = jsonObject.optInt("buildArea") + "";
                }

                if (jsonObject.has("totalprice")) {
                    price = jsonObject.optInt("totalprice") + "";
                } else if (jsonObject.has("totlePrice")) {
                    price = jsonObject.optInt("totlePrice") + "";
                }

                if (jsonObject.has("buildlevel")) {
                    floor = jsonObject.optString("buildlevel");
                } else if (jsonObject.has("storey")) { // 以“/”分隔，前段为楼层，后段为楼号
                    String[] storeries = jsonObject.optString("storey").split(
                            "/");
                    if (storeries.length >= 1) {
                        floor = storeries[0];
                    }

                    if (storeries.length > 1) {
                        // This runs after buildnum was read, so a storey value such as "12/3"
                        // replaces that house number with "3" and sets floor to "12". A value of
                        // "/" splits to an empty array and changes neither field.
                        houseNumber = storeries[1];
                    }
                }

                title = jsonObject.optString("title");
                images = jsonObject.optString("images");
                fitment = jsonObject.optString("decoration");
                orientation = jsonObject.optString("direction");
                type = jsonObject.optInt("type");
                isBoutique = jsonObject.optInt("istop");

                if (jsonObject.has("path")) {
                    // path keeps the raw comma-joined text, while each piece is appended to
                    // photos. So "a.jpg,b.jpg" adds two entries after any photo already there, and
                    // a second parse appends them again.
                    path = jsonObject.optString("path");
                    if (!StringUtils.isVoid(path)) {
                        String[] paths = jsonObject.optString("path").split(",");
                        photos.addAll(Arrays.asList(paths));
                    }
                }

                shareTitle = jsonObject.optString("shareTitle");
                shareContent = jsonObject.optString("shareContent");
                shareImg = jsonObject.optString("shareImg");
                shareUrl = jsonObject.optString("shareUrl");
                previewUrl = jsonObject.optString("previewUrl");

                // These four keep their earlier values when absent, unlike the share fields above,
                // which become "" when missing.
                if (jsonObject.has("areaId")) {
                    areaId = jsonObject.optInt("areaId");
                }
                if (jsonObject.has("streetId")) {
                    streetId = jsonObject.optInt("streetId");
                }

                if (jsonObject.has("areaName")) {
                    areaName = jsonObject.optString("areaName");
                }

                if (jsonObject.has("streetName")) {
                    streetName = jsonObject.optString("streetName");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
