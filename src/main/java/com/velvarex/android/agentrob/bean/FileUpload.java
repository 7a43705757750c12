/*
 * Parses an upload response into result and path. result stays -100 when the response is empty or
 * is not valid JSON.
 */
package com.velvarex.android.agentrob.bean;

import com.velvarex.android.agentrob.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传结果
 */
public class FileUpload {

    /**
     * 0 为成功；-100 表示没有解析到 result
     */
    public int result = -100;
    /**
     * 上传后图片的地址
     */
    public String path;

    public void parseJson(String response) {
        if (!StringUtils.isVoid(response)) {
            try {
                JSONObject json = new JSONObject(response);
                // If result is missing, the exception also skips path, which stays null. A missing
                // path alone becomes empty text.
                result = json.getInt("result");
                path = json.optString("path");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
