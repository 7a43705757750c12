/*
 * Reads a boolean flag from a successful response into status.
 */
package com.velvarex.android.agentrob.bean.member;

import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.lib.utils.LogUtils;

public class UnFinishOrderBean extends BaseBean {
    public boolean status = false;
    @Override
    public void parseFromJson(String str) {
        super.parseFromJson(str);
        if (json1 == null || result != 0) {
            return;
        }
        try {
            // The key read is "statu"; when it is missing, optBoolean gives false, so status stays
            // false.
            status = json1.optBoolean("statu");
        } catch (Exception e) {
            LogUtils.e(e.getLocalizedMessage());
        }
    }
}
