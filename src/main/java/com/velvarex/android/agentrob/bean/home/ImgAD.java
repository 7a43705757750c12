/*
 * Parses a banner list from a server response and sorts each entry by its type into ",,"-separated
 * lists of launch images, icon images, click URLs and share images. It then saves the trimmed
 * launch and icon lists in system preferences. Call parseJson before the getters. The getters
 * return the untrimmed lists, which still end in ",,". The builders are never cleared, so a second
 * parse appends to the first.
 */
package com.velvarex.android.agentrob.bean.home;

import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.preference.SysPreferenceHelper;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImgAD extends BaseBean {
    public String clickUrl;
    public String shareContent;
    public String bannerTitle;
    public int isShareRed;
    private StringBuilder mIconAds = new StringBuilder();
    private StringBuilder mLaunchAds = new StringBuilder();
    /**
     * Gets one type value per parsed entry, including types other than 0, 1 and 2, so it can hold
     * more items than the other lists.
     */
    private StringBuilder mTypes = new StringBuilder();
    private StringBuilder mClicks = new StringBuilder();
    private StringBuilder mShareBacks = new StringBuilder();

    public void parseJson(String str) {
        JSONObject json = parseBaseFromJson(str);
        if (result != 0) {
            return;
        }
        JSONArray jsonArray = json.optJSONArray("Banner");
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }
        int len = jsonArray.length();
        for (int index = 0; index < len; index++) {
            JSONObject jsonObject = null;
            try {
                jsonObject = jsonArray.getJSONObject(index);
                String imgPath = jsonObject.optString("bannerUrl");
                // clickUrl keeps its last value between entries, so a type 2 entry with no
                // clickUrl of its own appends the value from an earlier entry.
                if (jsonObject.has("clickUrl")) {
                    clickUrl = jsonObject.optString("clickUrl");
                }
                int type = jsonObject.optInt("type");
                mTypes.append(type + ",,");
                // Type 0 paths are added only when non-empty; type 1 paths are added even when
                // empty.
                if (type == 0) {
                    if (!StringUtils.isVoid(imgPath)) {
                        mLaunchAds.append(imgPath + ",,");
                    }
                } else if (type == 1) {
                    mIconAds.append(imgPath + ",,");
                } else if (type == 2) {
                    mClicks.append(clickUrl + ",,");
                    mShareBacks.append(imgPath + ",,");
                    if (jsonObject.has("bannerTitle")) {
                        bannerTitle = jsonObject.optString("bannerTitle");
                    }
                    if (jsonObject.has("shareContent")) {
                        shareContent = jsonObject.optString("shareContent");
                    }
                }
                if (jsonObject.has("isShareRed")) {
                    isShareRed = jsonObject.optInt("isShareRed");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        String launchAds = mLaunchAds.toString();
        // Drops only the final separator, so "a,,b,," becomes "a,,b" and an empty list stays "".
        if (launchAds.endsWith(",,")) {
            launchAds = launchAds.substring(0, launchAds.lastIndexOf(",,"));
        }

        String tempIconAds = mIconAds.toString();
        if (tempIconAds.endsWith(",,")) {
            tempIconAds = tempIconAds.substring(0, tempIconAds.lastIndexOf(",,"));
        }

        LogUtils.d("launchads == " + launchAds + "  ," + tempIconAds);
        SysPreferenceHelper.newInstance().putLaunchIconAd(launchAds, tempIconAds);

    }

    public String getIconAds() {
        return mIconAds.toString();
    }

    public String getLaunchAds() {
        return mLaunchAds.toString();
    }

    public String getTypes() {
        return mTypes.toString();
    }

    public String getClicks() {
        return mClicks.toString();
    }

    public String getShareBacks() {
        return mShareBacks.toString();
    }
}
