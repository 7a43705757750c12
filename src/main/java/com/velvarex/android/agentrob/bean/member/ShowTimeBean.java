/*
 * Reads the single showTime value from a successful response.
 */
package com.velvarex.android.agentrob.bean.member;

import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.lib.utils.LogUtils;

public class ShowTimeBean extends BaseBean {
    public String showTime = "";

    @Override
    public void parseFromJson(String str) {
        super.parseFromJson(str);
        if (json1 == null || result != 0) {
            return;
        }
        try {
            // getString throws when showTime is absent; the exception is logged and showTime stays
            // "".
            showTime = json1.getString("showTime");
        } catch (Exception e) {
            LogUtils.d(e.getLocalizedMessage());
        }
    }
}
