// Stand-in of the app's backend for tests and runs (not the real server): publishing second-hand houses: publish, edit, photos, published list, outlets.
package com.velvarex.stubserver;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of publishing houses: publish (addEsfhouse / addHouse), edit (updateEsfhouse /
 * updateHouse) and the detail the edit form loads (esfhouseDetail / houseDetail).
 * <p>
 * A published house goes on the shelf of the agent's shop (ShopApi.addHouse, which keeps the list
 * row and the shelf places: the agent's "restPubNumber"); the published list, on/off shelf and
 * refresh are ShopApi's. Here is kept what the form sent for each house (by nhid), which the
 * detail hands back. Photos arrive as the paths of earlier upload.action calls (StubServer).
 * Outlets (getCompany.action with gid) are StubServer's, from StubState.mCompanies.
 */
class HouseApi extends AreaApi {

    /** Parameters that are not the house's. */
    private static final List<String> BASE_KEYS = Arrays.asList("key", "versionCode", "id", "nhid", "type",
            "isNewHouse");

    /** nhid -> the fields the form sent for the house (the detail's keys) */
    private final Map<Integer, Map<String, Object>> mDetails = new HashMap<Integer, Map<String, Object>>();

    HouseApi(StubState state) {
        super(state);
    }

    @Override
    synchronized Map<String, Object> route(String path, Map<String, String> p, StubState.Account session) {
        switch (path) {
        case "addEsfhouse.action":
        case "addHouse.action":
        case "updateEsfhouse.action":
        case "updateHouse.action":
            if (session == null) {
                return StubServer.fail(1, "请先登录");
            }
            return publish(session, p, path.equals("addHouse.action") || path.equals("updateHouse.action"),
                    path.startsWith("update"));
        case "esfhouseDetail.action":
        case "houseDetail.action":
            if (session == null) {
                return StubServer.fail(1, "请先登录");
            }
            return detail(session, StubServer.getInt(p, "nhid", 0), path.equals("houseDetail.action"));
        default:
            return null;
        }
    }

    /**
     * PUBLISH_* / UPDATE_*: only a verified agent (ID and company passed) publishes; the estate,
     * title, photos, area and price are needed. A new house takes a shelf place: none left gives
     * -4 (the app offers a membership). An update names one of the agent's houses (id for a
     * second-hand house, nhid for a new one).
     */
    private Map<String, Object> publish(StubState.Account session, Map<String, String> p, boolean newHouse,
            boolean update) {
        Map<String, Object> agent = session.mAgent;
        if (StubState.getInt(agent, "idcardNumberStatus") != 3 || StubState.getInt(agent, "companryInfoStatus") != 3) {
            return StubServer.fail(1, "身份认证和公司认证通过后才能发布房源");
        }
        String area = p.get(newHouse ? "buildarea" : "buildArea");
        String price = p.get(newHouse ? "totalprice" : "totlePrice");
        if (StubServer.isVoid(p.get("bname")) || StubServer.isVoid(p.get("title")) || StubServer.isVoid(p.get("path"))
                || number(area) <= 0 || number(price) <= 0) {
            return StubServer.fail(1, "请填写小区、标题、照片、面积和价格");
        }
        Map<String, Object> house = null;
        if (update) {
            house = ShopApi.findHouse(session, StubServer.getInt(p, newHouse ? "nhid" : "id", 0));
            if (house == null || StubState.getInt(house, "type") != (newHouse ? 0 : 1)) {
                return StubServer.fail(1, "房源不存在");
            }
        } else if (StubState.getInt(agent, "restPubNumber") <= 0) {
            return StubServer.fail(-4, "房源发布数量已用完");
        }
        Map<String, Object> detail = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, String> entry : p.entrySet()) {
            if (!BASE_KEYS.contains(entry.getKey())) {
                detail.put(entry.getKey(), entry.getValue());
            }
        }
        int areaId = StubServer.getInt(p, "areaId", 0);
        int streetId = StubServer.getInt(p, "streetId", 0);
        detail.put("areaName", mState.areaName(areaId));
        detail.put("streetName", mState.areaName(streetId));
        // the list row: what the house lists show
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("type", newHouse ? 0 : 1);
        row.put("bname", p.get("bname"));
        row.put("title", p.get("title"));
        row.put("images", p.get("path").split(",")[0]);
        row.put("houseRoom", text(p.get("room")) + "室" + text(p.get("hall")) + "厅" + text(p.get("toilet")) + "卫");
        row.put("buildArea", area);
        row.put("price", price);
        row.put("districtName", detail.get("areaName"));
        row.put("streetName", detail.get("streetName"));
        if (update) {
            house.putAll(row);
        } else {
            house = ShopApi.addHouse(session, row);
        }
        mDetails.put(StubState.getInt(house, "nhid"), detail);
        Map<String, Object> reply = StubServer.ok();
        reply.put("houseId", house.get("nhid"));
        for (String key : new String[]{"shareTitle", "shareContent", "shareImg", "shareUrl", "previewUrl"}) {
            reply.put(key, house.get(key));
        }
        return reply;
    }

    /**
     * GET_NEW_HOUSE_DETAIL ("Newhouse") / GET_OLD_HOUSE_DETAIL ("house"): the agent's house nhid as
     * the form sent it, with its list state. The houses' ids are one sequence, so either call finds
     * a house by nhid.
     */
    private Map<String, Object> detail(StubState.Account session, int nhid, boolean newHouse) {
        Map<String, Object> house = ShopApi.findHouse(session, nhid);
        Map<String, Object> detail = mDetails.get(nhid);
        if (house == null || detail == null) {
            return StubServer.fail(1, "房源不存在");
        }
        Map<String, Object> object = new LinkedHashMap<String, Object>(detail);
        for (String key : new String[]{"type", "bid", "istop", "images", "shareTitle", "shareContent", "shareImg",
                "shareUrl", "previewUrl"}) {
            object.put(key, house.get(key));
        }
        Map<String, Object> reply = StubServer.ok();
        reply.put(newHouse ? "Newhouse" : "house", object);
        return reply;
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String text(String s) {
        return StubServer.isVoid(s) ? "0" : s;
    }
}
