/*
 * Reads the single "cardInfo" object of a reply into a new CardInfo and appends it to the cardInfo
 * list, so the list grows by at most one per parse. result starts at -100 and is replaced only
 * when the reply has a "result" key. Each card field is copied only when its key is present;
 * otherwise the CardInfo default stays.
 */
package com.velvarex.android.agentrob.bean.wallet;

import com.velvarex.android.agentrob.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CardInfoObject implements Serializable {

    public int result = -100;
    public List<CardInfo> cardInfo;

    public CardInfoObject() {
        cardInfo = new ArrayList<>();
    }

    /**
     * Stores the given list as is, so entries appended by later parses show up in the caller's
     * list.
     */
    public CardInfoObject(int result, List<CardInfo> cardArray) {
        this.result = result;
        this.cardInfo = cardArray;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<CardInfo> getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(List<CardInfo> cardInfo) {
        this.cardInfo = cardInfo;
    }

    public void parseFromResponse(String jsonStr) {
        if (!StringUtils.isVoid(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject.has("result")) {
                    result = jsonObject.optInt("result");
                }

                // A missing or non-object "cardInfo" adds nothing, so the list stays empty on a
                // reply that only reports result.
                if (jsonObject.optJSONObject("cardInfo") != null) {
                    JSONObject mJSONObject = jsonObject.optJSONObject("cardInfo");
                    CardInfo mCardInfo = new CardInfo();
                    if (mJSONObject.has("cardNo")) {
                        mCardInfo.cardNo = mJSONObject.optString("cardNo");
                    }
                    if (mJSONObject.has("bankName")) {
                        mCardInfo.bankName = mJSONObject.optString("bankName");
                    }
                    if (mJSONObject.has("cardType")) {
                        mCardInfo.cardType = mJSONObject.optInt("cardType");
                    }
                    if (mJSONObject.has("bankCode")) {
                        mCardInfo.bankCode = mJSONObject.optString("bankCode");
                    }
                    cardInfo.add(mCardInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
