/*
 * Turns a response's NewhousePojo array into WeShopHouse entries appended to list. Keys are
 * renamed onto fields (nhid to hId, vtimes to clickTimes, istop to isBoutique, bname to
 * housesName), and the numeric type picks a WeiShopHouseType constant by position.
 */
package com.velvarex.android.agentrob.bean.weshop;

import com.velvarex.android.agentrob.ui.activity.weshop.WeShopActivity;
import com.velvarex.android.agentrob.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeShopHouseList  {

    int result = -100;
    String message;

    /**
     * Never cleared by parsing, so repeated calls accumulate entries.
     */
    public List<WeShopHouse> list = new ArrayList<WeShopHouse>();

    public WeShopHouseList() {
        super();

    }

    public void parseJsonArray(String jsonStr) {
        if (StringUtils.isVoid(jsonStr)) {
            return;
        } else {
            try {
                JSONObject responseObject = new JSONObject(jsonStr);
                if (responseObject.has("NewhousePojo")) {
                    // Read as text and parsed again, so an array or a string with array JSON both
                    // work; an empty array returns with list unchanged.
                    JSONArray pojoArray = new JSONArray(responseObject.getString("NewhousePojo"));
                    if (pojoArray == null || pojoArray.length() == 0) {
                        return;
                    }
                    int size = pojoArray.length();
                    for (int i = 0; i < size; i++) {
                        WeShopHouse item = new WeShopHouse();
                        JSONObject obj = pojoArray.getJSONObject(i);
                        if (obj.has("nhid")) {
                            item.hId = obj.getInt("nhid");
                        }
                        if (obj.has("utime")) {
                            item.time = obj.getString("utime");
                        }
                        if (obj.has("title")) {
                            item.title = obj.getString("title");
                        }
                        if (obj.has("images")) {
                            item.photo = obj.getString("images");
                        }
                        if (obj.has("vtimes")) {
                            item.clickTimes = obj.getString("vtimes");
                        }
                        // type is an index into values(): 0 picks the first constant, 1 the
                        // second. It must be present and in range; a missing type throws
                        // JSONException, ending the loop.
                        item.flag = WeShopActivity.WeiShopHouseType.values()[obj.getInt("type")];
                        item.url = obj.optString("url");
                        item.isBoutique = obj.optInt("istop");
                        item.houseType = obj.optString("houseRoom");
                        item.housesName = obj.optString("bname");
                        item.bgPath = obj.optString("wdPath");
                        item.district = obj.optString("districtName");
                        item.price = obj.optString("price");
                        // photo is assigned again here, so this optString value, empty when images
                        // is absent, replaces the earlier one.
                        item.photo = obj.optString("images");
                        // Unlike the opt calls, getString throws when buildArea is missing,
                        // dropping this item and all after it while keeping earlier ones.
                        item.totalArea = obj.getString("buildArea");
                        this.list.add(item);

                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
