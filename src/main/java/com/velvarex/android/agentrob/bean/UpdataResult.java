/*
 * Fills all the version-check fields from one JSON response in a single pass.
 */
package com.velvarex.android.agentrob.bean;

import com.velvarex.android.agentrob.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本检测结果
 */
public class UpdataResult {

    /**
     * 0 为成功；-100 表示没有解析到 result
     */
    public int result = -100;
    /** 服务器上的最新版本号(versionCode) */
    public int curVersion;
    /** 更新说明 */
    public String content;
    /** 1 为强制更新 */
    public int isupdate;
    /** 安装包下载地址 */
    public String url;

    public void parseFromJson(String response) {
        if (!StringUtils.isVoid(response)) {
            try {
                JSONObject json = new JSONObject(response);
                // result is the only required key. If it is absent, the exception skips every
                // later field, leaving 0 or null. Otherwise missing keys become 0 or empty text.
                result = json.getInt("result");
                curVersion = json.optInt("curVersion");
                content = json.optString("content");
                isupdate = json.optInt("isupdate");
                url = json.optString("url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
