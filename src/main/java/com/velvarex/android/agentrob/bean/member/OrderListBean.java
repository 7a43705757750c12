/*
 * Builds memberOrder from the response's memberOrder array, renaming keys as it goes: gname goes
 * to name, ctime to payTime and hid to nid. Each raw status is replaced by a three-way group.
 */
package com.velvarex.android.agentrob.bean.member;

import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.lib.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListBean extends BaseBean{
    public ArrayList<MineOrderBean> memberOrder = new ArrayList<>();

    @Override
    public void parseFromJson(String str) {
        super.parseFromJson(str);
        if (json1 == null || result != 0) {
            return;
        }
        try {
            JSONArray array = json1.optJSONArray("memberOrder");
            if (array == null) {
                return;
            }
            // getString and getInt throw on a missing key. The first incomplete entry ends the
            // loop, and entries added before it stay in the list; only ucid tolerates absence and
            // defaults to 0.
            for (int i = 0; i < array.length(); i ++) {
                JSONObject object = array.getJSONObject(i);
                MineOrderBean bean = new MineOrderBean();
                bean.ordercode = object.getString("ordercode");
                bean.name = object.getString("gname");
                bean.payTime = object.getString("ctime");
                bean.status = object.getInt("status");
                bean.subType = object.getInt("subType");
                bean.nid = object.getInt("hid");
                bean.ucid = object.optInt("ucid");
                bean.htype = object.getInt("htype");
                // collapse the raw status into three groups: <=3, 4, other
                if (bean.status <= 3) {
                    bean.status = 0;
                } else if (bean.status == 4) {
                    bean.status = 1;
                } else {
                    bean.status = 2;
                }
                memberOrder.add(bean);
            }
        } catch (Exception e) {
            LogUtils.d(e.getLocalizedMessage());
        }
    }
}
