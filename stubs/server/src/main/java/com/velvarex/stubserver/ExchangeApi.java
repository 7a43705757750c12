// Stand-in of the app's backend for tests and runs (not the real server): pushed customers: quota, claiming, claimed customers.
package com.velvarex.stubserver;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Endpoints of pushed customers ("送客"). The platform's pool of buyers (data/pushed_customers.tsv)
 * is offered to the agents of each buyer's city; type 0 = ordinary, 1 = certified. An agent claims
 * one with his quota; a claimed buyer is no longer free (the next agent gets -5, "already taken").
 * The quota follows the app's rules page: each filing to a project this month earns one ordinary
 * claim, every second one a certified claim, each colleague who registered with the agent as
 * referrer an ordinary claim; the claims made this month use it up. A claim is status 1, and 2 once
 * the claimer has filed that buyer (his mobile) to a project. The claimer may delete unfiled claims
 * from his own list; the buyer stays taken.
 */
class ExchangeApi extends AreaApi {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    /** One claim of a pushed customer. */
    private static class Claim {
        StubState.Account mAgent;
        long mTime;
        boolean mDeleted;
    }

    private final List<Map<String, Object>> mPool;
    /** pushed customer id -> his claim */
    private final Map<Integer, Claim> mClaims = new LinkedHashMap<Integer, Claim>();

    ExchangeApi(StubState state) {
        super(state);
        try {
            mPool = state.loadSeed("pushed_customers.tsv");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    synchronized Map<String, Object> route(String path, Map<String, String> p, StubState.Account session) {
        switch (path) {
        case "pushData.action":
            return pushData(StubServer.getInt(p, "cityId", -1), session);
        case "pushCusList.action":
            return StubServer.getInt(p, "operType", 0) == 1 ? claimed(p, session) : pool(p, session);
        case "convertCus.action":
            return session == null ? StubServer.fail(-2, "请先登录") : claim(StubServer.getInt(p, "id", 0), session);
        case "convertCusDetail.action":
            return detail(StubServer.getInt(p, "id", 0), session);
        case "delConverCus.action":
            return session == null ? StubServer.fail(-2, "请先登录") : delete(p.get("ids"), session);
        default:
            return null;
        }
    }

    // ---- quota ----

    /**
     * The quota page: the agent's remaining claims and the city's pool, how many of it taken
     * (no city asked: the agent's).
     */
    private Map<String, Object> pushData(int cityId, StubState.Account agent) {
        if (cityId <= 0 && agent != null) {
            cityId = StubState.getInt(agent.mAgent, "cityId");
        }
        int[] total = new int[2];
        int[] taken = new int[2];
        for (Map<String, Object> row : mPool) {
            if (StubState.getInt(row, "cityId") == cityId) {
                int type = StubState.getInt(row, "type");
                total[type]++;
                if (mClaims.containsKey(StubState.getInt(row, "id"))) {
                    taken[type]++;
                }
            }
        }
        int[] left = agent == null ? new int[2] : quotaLeft(agent);
        Map<String, Object> reply = StubServer.ok();
        reply.put("commonNumber", left[0]);
        reply.put("approveNumber", left[1]);
        reply.put("expendNumber", agent == null ? 0 : claimsThisMonth(agent, 0) + claimsThisMonth(agent, 1));
        reply.put("number", left[0] + left[1]);
        reply.put("gen_total_cus", total[0]);
        reply.put("gen_convert_cus", taken[0]);
        reply.put("auth_total_cus", total[1]);
        reply.put("auth_convert_cus", taken[1]);
        return reply;
    }

    /** Remaining claims this month: {ordinary, certified}. */
    private int[] quotaLeft(StubState.Account agent) {
        int filed = CustomerApi.filedSince(agent, monthStart()).size();
        int invited = 0;
        for (StubState.Account account : mState.accounts()) {
            if (account.mRefMobile.equals(agent.mAgent.get("mobile"))) {
                invited++;
            }
        }
        return new int[] {Math.max(0, filed + invited - claimsThisMonth(agent, 0)),
                Math.max(0, filed / 2 - claimsThisMonth(agent, 1))};
    }

    private int claimsThisMonth(StubState.Account agent, int type) {
        long since = monthStart();
        int count = 0;
        for (Map.Entry<Integer, Claim> entry : mClaims.entrySet()) {
            Claim claim = entry.getValue();
            if (claim.mAgent == agent && claim.mTime >= since
                    && StubState.getInt(find(entry.getKey()), "type") == type) {
                count++;
            }
        }
        return count;
    }

    private static long monthStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    // ---- lists ----

    /**
     * The pool of the agent's city (else the city asked for), newest first; type 1 = ordinary,
     * 2 = certified, 0 = both. islogin tells a logged-in key from none.
     */
    private Map<String, Object> pool(Map<String, String> p, StubState.Account agent) {
        int cityId = StubServer.getInt(p, "cityId", -1);
        int type = StubServer.getInt(p, "type", 0);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = mPool.size() - 1; i >= 0; i--) {
            Map<String, Object> row = mPool.get(i);
            if (StubState.getInt(row, "cityId") == cityId && (type == 0 || StubState.getInt(row, "type") == type - 1)) {
                rows.add(item(row, agent));
            }
        }
        return list(rows, p, agent);
    }

    /** The agent's own claims that he has not deleted, newest first. */
    private Map<String, Object> claimed(Map<String, String> p, StubState.Account agent) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        List<Integer> ids = new ArrayList<Integer>(mClaims.keySet());
        for (int i = ids.size() - 1; i >= 0 && agent != null; i--) {
            Claim claim = mClaims.get(ids.get(i));
            if (claim.mAgent == agent && !claim.mDeleted) {
                rows.add(item(find(ids.get(i)), agent));
            }
        }
        return list(rows, p, agent);
    }

    private Map<String, Object> list(List<Map<String, Object>> rows, Map<String, String> p, StubState.Account agent) {
        int[] left = agent == null ? new int[2] : quotaLeft(agent);
        Map<String, Object> reply = StubServer.ok();
        reply.put("islogin", agent == null ? 0 : 1);
        reply.put("number", rows.size());
        reply.put("commonNumber", left[0]);
        reply.put("approveNumber", left[1]);
        reply.put("Pushcus", StubServer.page(rows, p));
        return reply;
    }

    /**
     * A pushed customer as the lists and the detail show him to this agent: the mobile in full
     * only to his claimer, the claimer's name, company and outlet once he is taken.
     */
    private Map<String, Object> item(Map<String, Object> row, StubState.Account agent) {
        int id = StubState.getInt(row, "id");
        Claim claim = mClaims.get(id);
        boolean mine = claim != null && agent != null && claim.mAgent == agent;
        String mobile = (String) row.get("mobile");
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        for (String key : new String[] {"id", "type", "name", "sex", "path", "purposearea", "purposeprice",
                "purposebuild", "purposehousetype", "purposetime", "otherpurpose", "cusPurpose"}) {
            item.put(key, row.get(key));
        }
        item.put("mobile", mine ? mobile : mask(mobile));
        item.put("cityname", mState.cityName(StubState.getInt(row, "cityId")));
        item.put("status", claim == null ? 0 : filed(claim, mobile) ? 2 : 1);
        Map<String, Object> claimer = claim == null ? null : claim.mAgent.mAgent;
        item.put("jid", claimer == null ? 0 : claimer.get("jid"));
        item.put("jname", claimer == null ? "" : claimer.get("turename"));
        item.put("agentName", claimer == null ? "" : claimer.get("agentName"));
        item.put("storeName", claimer == null ? "" : claimer.get("agentmname"));
        item.put("convertTime", claim == null ? "" : new SimpleDateFormat(TIME, Locale.CHINA).format(new Date(claim.mTime)));
        return item;
    }

    private static String mask(String mobile) {
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /** The claimer has filed the buyer (by his mobile) to a project since he claimed him. */
    private static boolean filed(Claim claim, String mobile) {
        return CustomerApi.filedSince(claim.mAgent, claim.mTime).contains(mobile);
    }

    // ---- claiming ----

    private Map<String, Object> detail(int id, StubState.Account agent) {
        Map<String, Object> row = find(id);
        if (row == null) {
            return StubServer.fail(1, "该客户不存在");
        }
        Map<String, Object> reply = StubServer.ok();
        reply.put("Pushcus", item(row, agent));
        return reply;
    }

    /** Claims a free buyer of the agent's city with one claim of his type; -5 when he is taken. */
    private Map<String, Object> claim(int id, StubState.Account agent) {
        Map<String, Object> row = find(id);
        if (row == null || StubState.getInt(row, "cityId") != StubState.getInt(agent.mAgent, "cityId")) {
            return StubServer.fail(1, "该客户不存在");
        }
        Claim claim = mClaims.get(id);
        int type = StubState.getInt(row, "type");
        Map<String, Object> reply;
        if (claim != null) {
            reply = StubServer.fail(-5, "手慢了，该客户已被其他经纪人领取");
        } else if (quotaLeft(agent)[type] < 1) {
            reply = StubServer.fail(1, "您的领取次数已用完，报备客户可获得更多领取次数");
        } else {
            claim = new Claim();
            claim.mAgent = agent;
            claim.mTime = System.currentTimeMillis();
            mClaims.put(id, claim);
            reply = StubServer.ok();
        }
        Map<String, Object> item = item(row, agent);
        for (String key : new String[] {"mobile", "jname", "agentName", "storeName"}) {
            reply.put(key, item.get(key));
        }
        int[] left = quotaLeft(agent);
        reply.put("commonNumber", left[0]);
        reply.put("approveNumber", left[1]);
        return reply;
    }

    /** Deletes claims ("id,id,...") from the agent's own list; filed ones stay. */
    private Map<String, Object> delete(String ids, StubState.Account agent) {
        Set<Claim> found = new HashSet<Claim>();
        for (String id : (ids == null ? "" : ids).split(",")) {
            Claim claim;
            try {
                claim = mClaims.get(Integer.valueOf(id.trim()));
            } catch (NumberFormatException e) {
                claim = null;
            }
            if (claim == null || claim.mAgent != agent || claim.mDeleted) {
                return StubServer.fail(1, "请选择要删除的客户");
            }
            if (filed(claim, (String) find(Integer.valueOf(id.trim())).get("mobile"))) {
                return StubServer.fail(1, "已报备的客户不能删除");
            }
            found.add(claim);
        }
        for (Claim claim : found) {
            claim.mDeleted = true;
        }
        return StubServer.ok();
    }

    private Map<String, Object> find(int id) {
        for (Map<String, Object> row : mPool) {
            if (StubState.getInt(row, "id") == id) {
                return row;
            }
        }
        return null;
    }
}
