/*
 * Holds order dialog text and settings, but parseFromJson fills only gname, money, cTime, showTime
 * and leftTime; other fields keep their defaults.
 */
package com.velvarex.android.agentrob.bean.member;

import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.lib.utils.LogUtils;

public class OrderDialogBean extends BaseBean {
    public String title = "";
    public String firstTitle = "";
    public String secondTitle = "";
    public String thirdTitle = "";
    public String thirdContent = "";
    public String fourTitle = "";
    public String fourContent = "";
    public int gid = 0;
    public int fid;
    public int pageMode;
    public int type;
    public int ucid = 0;
    public long time = 0;
    public long num = 0;
    public String refreshTime = "";
    public int houseType = 0;
    public String gname = "";
    public String cTime = "";
    public double money = 0;
    public String showTime = "";
    public long leftTime;
    public String ordercode = "";

    @Override
    public void parseFromJson(String str) {
        super.parseFromJson(str);
        if (json1 == null && result != 0) {
            return;
        }
        try {
            gname = json1.optString("gname");
            money = json1.optDouble("money");
            // Turns the cTime hour count into a label. For example, 20 gives "20小时", 48 gives
            // "2天", 720 gives "30天", and 1000 gives 1000/24/30 = 1, so "1个月". The chain covers
            // every int, including negatives, which fall into the hour case.
            int gtime = json1.optInt("cTime");
            if (gtime <= 24) {
                cTime = gtime + "小时";
            } else if (gtime > 24 && gtime <= 24 * 30) {
                cTime = gtime / 24 + "天";
            } else if (gtime > 24 * 30) {
                cTime = gtime / 24 / 30 + "个月";
            }
            showTime = json1.optString("showTime");
            leftTime = json1.optLong("leftTime");
        } catch (Exception e) {
            LogUtils.e(e.getLocalizedMessage());
        }

    }
}
