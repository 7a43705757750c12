/*
 * Collects the bankAddr strings of a reply's "cardArray" into cardArray, skipping entries that
 * have no bankAddr or a void one. result starts at -100 and changes only when the reply has a
 * "result" key. It stays -100 when that key is absent or the string is void or malformed. Parsed
 * addresses are appended and the list is never cleared here.
 */
package com.velvarex.android.agentrob.bean.wallet;

import com.velvarex.android.agentrob.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取开户行地址
 */
public class BranchOfBank implements Serializable {
    public int result = -100;
    public ArrayList<String> cardArray = new ArrayList<>();

    public BranchOfBank() {

    }

    /**
     * The given list is stored by reference, so a later parseFromResponse appends to the caller's
     * own list.
     */
    public BranchOfBank(int result, ArrayList<String> cardArray) {
        this.result = result;
        this.cardArray = cardArray;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public ArrayList<String> getCardArray() {
        return cardArray;
    }

    public void setCardArray(ArrayList<String> cardArray) {
        this.cardArray = cardArray;
    }

    public void parseFromResponse(String jsonStr) {
        if (!StringUtils.isVoid(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject.has("result")) {
                    result = jsonObject.optInt("result");
                }

                if (jsonObject.has("cardArray")) {
                    JSONArray jsonArray = jsonObject.optJSONArray("cardArray");
                    // An empty or non-array value ends the parse here, with result already
                    // updated.
                    if (jsonArray == null || jsonArray.length() == 0) {
                        return;
                    }
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject mJSONObject = jsonArray.optJSONObject(i);
                        if (mJSONObject.has("bankAddr")) {
                            String mBankAddr = mJSONObject.optString("bankAddr");
                            // Addresses keep reply order, and a repeated address is added again.
                            if (!StringUtils.isVoid(mBankAddr)) {
                                cardArray.add(mBankAddr);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
