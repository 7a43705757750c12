/*
 * Builds a list of SelectCouponsBean from the "NewhousePojo" array of a reply. parseFromJson lets
 * the BaseBean parse run first and then reads the inherited json1 and result, so that call must
 * stay ahead of the checks.
 */
package com.velvarex.android.agentrob.bean.wallet;

import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.lib.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectCouponsResult extends BaseBean {

    public ArrayList<SelectCouponsBean> list = new ArrayList<>();

    @Override
    public void parseFromJson(String jsonStr) {
        super.parseFromJson(jsonStr);
        // Entries are read only when result is 0; any other result leaves list as it was.
        if (json1 != null && result == 0) {
            JSONArray array = json1.optJSONArray("NewhousePojo");
            if (array != null && array.length() != 0) {
                try {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject ob = array.getJSONObject(i);
                        SelectCouponsBean bean = new SelectCouponsBean();
                        bean.bname = ob.optString("bname");
                        bean.images = ob.optString("images");
                        bean.title = ob.optString("title");

                        bean.type = ob.optInt("type");
                        bean.isCooperateProject = ob.optInt("isCooperateProject");
                        bean.nhid = ob.optInt("nhid");

                        list.add(bean);
                    }
                } catch (Exception e) {
                    LogUtils.e(e.getLocalizedMessage());
                }
            }

        }
    }
}
