/*
 * Holds a city's id, name, pinyin and hot flag, and turns a JSON response into a list of cities.
 * parseJsonFromResponse reads the Districttable array, and the all-city variant delegates to it
 * unchanged. Parsing never touches the fields of the instance it is called on.
 */
package com.velvarex.android.agentrob.bean;

import com.velvarex.android.agentrob.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市
 */
public class City implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    /** 拼音，用于排序、分组和检索 */
    public String pinyin;
    /** 1 为热门城市 */
    public int hot;

    public City() {
        super();
    }

    public City(int id, String name, String pinyin, int hot) {
        this.id = id;
        this.name = name;
        this.pinyin = pinyin;
        this.hot = hot;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isHot() {
        // Only the value 1 counts; 0 or any other number means not hot.
        return hot == 1;
    }

    /**
     * 解析城市列表（"Districttable"，每项 dtid, name, pinyin, hot）
     *
     * @return 城市列表；响应为空或不是这种格式时为空列表
     */
    public List<City> parseJsonFromResponse(String response) {
        List<City> cities = new ArrayList<City>();
        if (!StringUtils.isVoid(response)) {
            try {
                JSONObject json = new JSONObject(response);
                // dtid and name are required, and a missing one throws. pinyin and hot fall back
                // to empty text and 0.
                JSONArray array = json.getJSONArray("Districttable");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    cities.add(new City(item.getInt("dtid"), item.getString("name"),
                            item.optString("pinyin"), item.optInt("hot")));
                }
            } catch (JSONException e) {
                // A JSON error stops parsing but keeps the cities already added, so a bad item at
                // index 3 returns the first three cities.
                e.printStackTrace();
            }
        }
        return cities;
    }

    /**
     * 解析全部城市（含热门标记），格式同 parseJsonFromResponse
     */
    public List<City> parseAllCityJsonFromResponse(String response) {
        return parseJsonFromResponse(response);
    }
}
