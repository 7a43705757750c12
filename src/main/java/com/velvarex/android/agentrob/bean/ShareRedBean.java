/*
 * Parses a share response into a numeric result and an amount. When the input is void or invalid,
 * both fields keep their previous values.
 */
package com.velvarex.android.agentrob.bean;

import com.velvarex.android.agentrob.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareRedBean {
   public int result;
   public Double randomMoney;
   
   public void parseFromResponse(String response){
    if(!StringUtils.isVoid(response)){
        try {
            JSONObject ret=new JSONObject(response);
            result=ret.optInt("result");
            // optDouble yields NaN when the key is missing or not numeric, and the value is boxed,
            // so randomMoney is non-null after any successful parse.
            randomMoney=ret.optDouble("randomMoney");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
   }
}
