/*
 * Parses a house list reply into counters and a list of AgentHouse entries. parseJsonArray first
 * reads the top-level totals. Then, when "NewhousePojo" is present, it builds one AgentHouse per
 * element and appends it to houses without clearing earlier entries. result, snum and xnum are
 * replaced on every parse, while totalNum, yesterdayNum and todayNum keep their previous values
 * when their keys are absent.
 */
package com.velvarex.android.agentrob.bean.uploadhouse;

import com.velvarex.android.agentrob.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HousesManager {

    public int result;

    public List<AgentHouse> houses;
    public int totalNum;
    public int snum;
    public int xnum;
    public int yesterdayNum;
    public int todayNum;

    /**
     * The list is created once here, so each call to parseJsonArray adds to whatever earlier calls
     * left.
     */
    public HousesManager() {
        houses = new ArrayList<AgentHouse>();
    }

    public void parseJsonArray(String jsonStr) {
        if (!StringUtils.isVoid(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                JSONArray jsonArray;
                result = jsonObject.optInt("result");
                snum = jsonObject.optInt("snum");
                xnum = jsonObject.optInt("xnum");
                if (jsonObject.has("totalNum")) {
                    totalNum = jsonObject.optInt("totalNum");
                }
                if (jsonObject.has("yesterdayNum")) {
                    yesterdayNum = jsonObject.optInt("yesterdayNum");
                }
                if (jsonObject.has("todayNum")) {
                    todayNum = jsonObject.optInt("todayNum");
                }


                if (jsonObject.has("NewhousePojo")) {

                    // getString turns the value into text, which is then parsed again, so both a
                    // JSON array and a string holding array JSON are accepted.
                    jsonArray = new JSONArray(jsonObject.getString("NewhousePojo"));

                    if (jsonArray != null && jsonArray.length() != 0) {
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            AgentHouse agentHouse = new AgentHouse();
                            // getJSONObject and getInt throw on a value they cannot convert. The
                            // catch then ends the loop, and houses already added stay in the list.
                            JSONObject houseJson = jsonArray.getJSONObject(i);
                            if (houseJson.has("nhid")) {
                                agentHouse.hId = houseJson.getInt("nhid");
                            }
                            if (houseJson.has("utime")) {
                                agentHouse.utime = houseJson.getString("utime");
                            }
                            if (houseJson.has("time")) {
                                agentHouse.time = houseJson.getString("time");
                            }
                            if (houseJson.has("title")) {
                                agentHouse.title = houseJson.getString("title");
                            }
                            // The images value is added as a single photo without splitting on
                            // commas, unlike the path handling in
                            // AgentHouse.parseJsonFromResponse.
                            if (houseJson.has("images")) {
                                agentHouse.photos.add(houseJson
                                        .getString("images"));
                            }
                            if (houseJson.has("vtimes")) {
                                agentHouse.clickTimes = houseJson
                                        .getString("vtimes");
                            }
                            // From here keys are read with opt methods, so a missing key
                            // overwrites the field with "" or 0. Note that plate comes from
                            // "streetName" and district from "districtName", whereas AgentHouse
                            // itself stores "streetName" in streetName.
                            agentHouse.url = houseJson.optString("url");
                            agentHouse.bid = houseJson.optInt("bid");
                            agentHouse.plate = houseJson
                                    .optString("streetName");
                            agentHouse.type = houseJson.optInt("type");
                            agentHouse.bname = houseJson.optString("bname");
                            agentHouse.district = houseJson
                                    .optString("districtName");
                            agentHouse.houseRoom = houseJson
                                    .optString("houseRoom");
                            agentHouse.buildArea = houseJson
                                    .optString("buildArea");
                            agentHouse.price = houseJson
                                    .optString("price");

                            agentHouse.shareTitle = houseJson.optString("shareTitle");
                            agentHouse.shareContent = houseJson.optString("shareContent");
                            agentHouse.shareImg = houseJson.optString("shareImg");
                            agentHouse.shareUrl = houseJson.optString("shareUrl");
                            agentHouse.previewUrl = houseJson.optString("previewUrl");

                            // The "istop" flag lands in isBoutique, the same field AgentHouse
                            // fills from "istop" and its constructor fills from role.
                            agentHouse.isBoutique = houseJson.optInt("istop");

                            // These promotion flags and restShowTime stay 0, as in a new
                            // AgentHouse, when their keys are absent.
                            if (houseJson.has("isHouseTop")) {
                                agentHouse.isHouseTop = houseJson.optInt("isHouseTop");
                            }
                            if (houseJson.has("isHouseRefresh")) {
                                agentHouse.isHouseRefresh = houseJson.optInt("isHouseRefresh");
                            }
                            if (houseJson.has("isHouseExplosion")) {
                                agentHouse.isHouseExplosion = houseJson.optInt("isHouseExplosion");
                            }

                            if (houseJson.has("isHouseOverlord")) {
                                agentHouse.isHouseOverlord = houseJson.optInt("isHouseOverlord");
                            }

                            if (houseJson.has("restShowTime")) {
                                agentHouse.restShowTime = houseJson.optInt("restShowTime");
                            }
                            houses.add(agentHouse);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
