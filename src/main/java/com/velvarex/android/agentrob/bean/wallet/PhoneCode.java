/*
 * Parses the wallet SMS-code response into an integer result and a code string, keeping the
 * default result when nothing can be read.
 */
package com.velvarex.android.agentrob.bean.wallet;

import com.velvarex.android.agentrob.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包短信验证码发送结果
 */
public class PhoneCode {

    /**
     * 0 为成功；-100 表示没有解析到 result
     */
    public int result = -100;
    /** 验证码 */
    public String code;

    public int getResult() {
        return result;
    }

    public String getCode() {
        return code;
    }

    /**
     * If StringUtils.isVoid rejects the input, or "result" is missing or not an integer, result
     * keeps its earlier value and code is not touched; a missing "code" alone gives an empty
     * string.
     */
    public void parseFromResponse(String jsonStr) {
        if (!StringUtils.isVoid(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                result = jsonObject.getInt("result");
                code = jsonObject.optString("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
