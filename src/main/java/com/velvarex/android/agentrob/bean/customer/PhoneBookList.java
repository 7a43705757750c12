/*
 * Parses a reply's "phoneBook" array into PhoneBookBean entries appended to phoneBook.
 */
package com.velvarex.android.agentrob.bean.customer;

import com.velvarex.lib.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电话簿
 */
public class PhoneBookList implements Serializable {
    public int result;
    public List<PhoneBookBean> phoneBook = new ArrayList<PhoneBookBean>();

    public void parseFromReponse(String string) {
        // Null or void input, as judged by StringUtils.isVoid, returns at once.
        if (StringUtils.isVoid(string)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(string);
            if (json == null) {
                return;
            }
            // The parse reads no other key, so result keeps its prior value, which is 0 on a new
            // instance.
            JSONArray array = json.optJSONArray("phoneBook");
            // A missing or empty array leaves the list as it was; otherwise elements are appended
            // in array order, and invalid JSON is only logged.
            if (array == null || array.length() == 0) {
                return;
            }
            for (int index = 0, count = array.length(); index < count; index++) {
                JSONObject jsonObject = array.optJSONObject(index);
                PhoneBookBean cus = new PhoneBookBean();
                cus.parseFromJson(jsonObject);
                phoneBook.add(cus);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
