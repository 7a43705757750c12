// Stand-in of the app's backend for tests and runs (not the real server): projects: detail, photos, poster, search, shake, chest.
package com.velvarex.stubserver;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Endpoints of projects: detail, photos, poster, search, shake, chest. A project's page is its
 * row of projects.tsv with its row of project_details.tsv, its albums (project_photos.tsv), floor
 * plans (project_house_types.tsv) and news (project_dynamics.tsv). The list and the search are
 * homeList.action (StubServer).
 */
class ProjectApi extends AreaApi {

    private final List<Map<String, Object>> mDetails;
    private final List<Map<String, Object>> mPhotos;
    private final List<Map<String, Object>> mHouseTypes;
    private final List<Map<String, Object>> mDynamics;
    /** agent jid -> (project fid -> share red packet collected, in yuan) */
    private final Map<Integer, Map<Integer, BigDecimal>> mSharePackets = new HashMap<Integer, Map<Integer, BigDecimal>>();
    private final Random mRandom = new Random();

    ProjectApi(StubState state) throws IOException {
        super(state);
        mDetails = state.loadSeed("project_details.tsv");
        mPhotos = state.loadSeed("project_photos.tsv");
        mHouseTypes = state.loadSeed("project_house_types.tsv");
        mDynamics = state.loadSeed("project_dynamics.tsv");
    }

    @Override
    Map<String, Object> route(String path, Map<String, String> p, StubState.Account session) {
        switch (path) {
        case "homeNewDetail.action":
            return detail(StubServer.getInt(p, "fid", 0));
        case "shareRed.action":
            // type 1 = a project's page; the other types are other areas' shares
            return StubServer.getInt(p, "type", 0) == 1 ? shareRed(session, StubServer.getInt(p, "fid", 0)) : null;
        case "getDynamic.action":
            return dynamic(StubServer.getInt(p, "did", -1), StubServer.getInt(p, "bid", 0));
        default:
            return null;
        }
    }

    /** COMMISSION_DETAIL: the project's page as CommissionDetail reads "Homes". */
    private Map<String, Object> detail(int fid) {
        Map<String, Object> project = findRow(mState.mProjects, "fid", fid);
        if (project == null) {
            return StubServer.fail(1, "该楼盘不存在或已下架");
        }
        Map<String, Object> homes = new LinkedHashMap<String, Object>();
        homes.put("fid", fid);
        homes.put("bid", project.get("bid"));
        homes.put("bname", project.get("bname"));
        homes.put("path", project.get("buildPath"));
        homes.put("averagePrice", project.get("priceRemark"));
        homes.put("saleAddress", project.get("address"));
        homes.put("buildType", project.get("buildType"));
        homes.put("cityId", project.get("cityId"));
        homes.put("cityName", mState.cityName(StubState.getInt(project, "cityId")));
        homes.put("filingpattern", project.get("filingpattern"));
        homes.put("isshareRed", project.get("isshareRed"));
        homes.put("countCus", project.get("countCus"));
        homes.put("yxCusNumber", project.get("yxCusNumber"));
        homes.put("cjCusNumber", project.get("cjCusNumber"));
        homes.put("awardArray", project.get("awardArray"));
        homes.put("salestatusText", "在售");
        homes.put("longitude", 0);
        homes.put("latitude", 0);
        Map<String, Object> detail = findRow(mDetails, "fid", fid);
        if (detail != null) {
            homes.putAll(detail);
        }
        homes.put("listpic", albums(fid));
        List<Map<String, Object>> houseTypes = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : mHouseTypes) {
            if (StubState.getInt(row, "fid") == fid) {
                Map<String, Object> houseType = new LinkedHashMap<String, Object>(row);
                houseType.remove("fid");
                houseTypes.add(houseType);
            }
        }
        homes.put("fname", houseTypes);
        // the page shows only the newest news item
        List<Map<String, Object>> dyvalue = new ArrayList<Map<String, Object>>();
        Map<String, Object> newest = null;
        for (Map<String, Object> row : mDynamics) {
            if (StubState.getInt(row, "fid") == fid
                    && (newest == null || ((String) row.get("ctime")).compareTo((String) newest.get("ctime")) > 0)) {
                newest = row;
            }
        }
        if (newest != null) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("did", newest.get("did"));
            item.put("title", newest.get("title"));
            dyvalue.add(item);
        }
        homes.put("dyvalue", dyvalue);
        Map<String, Object> reply = StubServer.ok();
        reply.put("Homes", homes);
        return reply;
    }

    /** The project's photos grouped by album, in the order of the data file. */
    private List<Map<String, Object>> albums(int fid) {
        Map<String, List<Map<String, Object>>> byAlbum = new LinkedHashMap<String, List<Map<String, Object>>>();
        for (Map<String, Object> row : mPhotos) {
            if (StubState.getInt(row, "fid") != fid) {
                continue;
            }
            String name = (String) row.get("albumname");
            if (!byAlbum.containsKey(name)) {
                byAlbum.put(name, new ArrayList<Map<String, Object>>());
            }
            Map<String, Object> pic = new LinkedHashMap<String, Object>();
            pic.put("path", row.get("path"));
            byAlbum.get(name).add(pic);
        }
        List<Map<String, Object>> albums = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, List<Map<String, Object>>> entry : byAlbum.entrySet()) {
            Map<String, Object> album = new LinkedHashMap<String, Object>();
            album.put("albumname", entry.getKey());
            album.put("piclist", entry.getValue());
            albums.add(album);
        }
        return albums;
    }

    /**
     * SHARED_RED for a project: an agent who shares a project that gives share red packets gets a
     * random packet (0.50 to 5.00 yuan) once per project.
     */
    private synchronized Map<String, Object> shareRed(StubState.Account session, int fid) {
        if (session == null) {
            return StubServer.fail(1, "请先登录");
        }
        Map<String, Object> project = findRow(mState.mProjects, "fid", fid);
        if (project == null || StubState.getInt(project, "isshareRed") != 1) {
            return StubServer.fail(1, "该楼盘暂无分享红包");
        }
        int jid = StubState.getInt(session.mAgent, "jid");
        Map<Integer, BigDecimal> packets = mSharePackets.get(jid);
        if (packets == null) {
            packets = new HashMap<Integer, BigDecimal>();
            mSharePackets.put(jid, packets);
        }
        if (packets.containsKey(fid)) {
            return StubServer.fail(1, "您已领取过该楼盘的分享红包");
        }
        BigDecimal money = BigDecimal.valueOf(50 + mRandom.nextInt(451), 2);
        packets.put(fid, money);
        Wallet.of(session).shareRed(money, (String) project.get("bname"));
        Map<String, Object> reply = StubServer.ok();
        reply.put("randomMoney", money);
        return reply;
    }

    /** GET_DYNAMIC by did (bid > 0: only if it is that project's news). */
    private Map<String, Object> dynamic(int did, int bid) {
        Map<String, Object> row = findRow(mDynamics, "did", did);
        Map<String, Object> project = row == null ? null : findRow(mState.mProjects, "fid", StubState.getInt(row, "fid"));
        if (project == null || (bid > 0 && StubState.getInt(project, "bid") != bid)) {
            return StubServer.fail(1, "该动态不存在");
        }
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("did", did);
        item.put("fid", project.get("fid"));
        item.put("bid", project.get("bid"));
        item.put("bname", project.get("bname"));
        item.put("cityId", project.get("cityId"));
        item.put("price", project.get("priceRemark"));
        item.put("title", row.get("title"));
        item.put("context", row.get("context"));
        item.put("ctime", row.get("ctime"));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        list.add(item);
        return StubServer.reply("Dynamic", list);
    }

    private static Map<String, Object> findRow(List<Map<String, Object>> rows, String key, int value) {
        for (Map<String, Object> row : rows) {
            if (StubState.getInt(row, key) == value) {
                return row;
            }
        }
        return null;
    }
}
