// Stand-in of the app's backend for tests and runs (not the real server): the me tab: profile, sign-in, verification, settings, feedback, evaluations, team, orders.
package com.velvarex.stubserver;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Endpoints of the me tab: profile, sign-in, verification, settings, feedback, evaluations, team.
 * What an agent changes of himself goes into his "agent" object (StubState.Account.mAgent), so
 * userDetail.action answers it: personPath, districtId/districtName, grade, the verification
 * statuses (0 none, 1 under review, 2 failed, 3 passed; the review itself is the platform's),
 * the company and outlet, integral and issign, roleId (push setting, 0 = on). Kept here per agent
 * (by jid): the points history (addPoints, also for the points shop), the day of the last sign-in
 * and the feedback.
 * The figures of an agent (baobeiNumber filings, daikanNumber viewings, tuangouNumber group buys,
 * rengouNumber subscriptions) are fields of his agent object too: the customers' calls count them,
 * the outlet, ranking, team and profile replies read them. Customers' evaluations of agents are made
 * in the customer app, so they are platform data: seeded from evaluations.tsv by the agent's mobile.
 */
class MineApi extends AreaApi {

    private static final int SIGN_IN_POINTS = 5;
    private static final int MAX_FEEDBACK_PHOTOS = 3;
    /** The pages the screens count with (they ask for page size / 10 + 1). */
    private static final int PAGE_SIZE = 10;
    private static final String[] FIGURES = { "baobeiNumber", "daikanNumber", "tuangouNumber", "rengouNumber" };

    private final List<Map<String, Object>> mEvaluations;
    /** jid -> points history, newest first */
    private final Map<Integer, List<Map<String, Object>>> mPoints = new HashMap<Integer, List<Map<String, Object>>>();
    /** jid -> day (yyyy-MM-dd) of the last sign-in */
    private final Map<Integer, String> mSignDays = new HashMap<Integer, String>();
    /** jid -> feedback, newest first */
    private final Map<Integer, List<Map<String, Object>>> mFeedback = new HashMap<Integer, List<Map<String, Object>>>();
    private int mNextFeedbackId = 1;
    /** The forum, for the posts an agent's card shows. */
    private final ForumApi mForum;

    MineApi(StubState state, ForumApi forum) {
        super(state);
        mForum = forum;
        try {
            mEvaluations = state.loadSeed("evaluations.tsv");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    synchronized Map<String, Object> route(String path, Map<String, String> p, StubState.Account session) {
        switch (path) {
        case "evaluateList.action":
            return evaluations(p);
        case "agentDetail.action":
            return agentDetail(p, session);
        case "api/app/rest/push_onoff":
            return pushOnOff(p);
        case "updatePersonPath.action":
        case "updateBaseInfo.action":
        case "addIntegral.action":
        case "integralList.action":
        case "updateIdCardNumberInfo.action":
        case "updateCompanyInfo.action":
        case "mySpeekList.action":
        case "addSpfeedBack.action":
        case "storeData.action":
        case "agentList.action":
        case "rankCus.action":
        case "agentTeam.action":
            return session == null ? StubServer.fail(1, "请先登录") : withSession(path, p, session);
        default:
            return null;
        }
    }

    private Map<String, Object> withSession(String path, Map<String, String> p, StubState.Account session) {
        Map<String, Object> agent = session.mAgent;
        switch (path) {
        case "updatePersonPath.action":
            return updateAvatar(agent, p.get("personPath"));
        case "updateBaseInfo.action":
            return updateBaseInfo(agent, p);
        case "addIntegral.action":
            return signIn(agent);
        case "integralList.action":
            return StubServer.reply("Agentintegralinfo", StubServer.page(list(mPoints, agent), withPageSize(p, 20)));
        case "updateIdCardNumberInfo.action":
            return approveIdCard(agent, p);
        case "updateCompanyInfo.action":
            return approveCompany(agent, p);
        case "mySpeekList.action":
            return StubServer.reply("mySpeekList", StubServer.page(list(mFeedback, agent), withPageSize(p, PAGE_SIZE)));
        case "addSpfeedBack.action":
            return addFeedback(agent, p);
        case "storeData.action":
            return storeData(agent);
        case "agentList.action":
            return outletAgents(agent, StubServer.getInt(p, "type", -1));
        case "rankCus.action":
            return ranking(agent, StubServer.getInt(p, "operType", -1), StubServer.getInt(p, "cityId", 0));
        default:
            return team(session);
        }
    }

    // ---- profile ----

    /** A new avatar waits for the platform's review (personInfoStatus 1); none while one waits. */
    private Map<String, Object> updateAvatar(Map<String, Object> agent, String personPath) {
        if (StubServer.isVoid(personPath)) {
            return StubServer.fail(1, "头像上传失败，请重新选择");
        }
        if (StubState.getInt(agent, "personInfoStatus") == 1) {
            return StubServer.fail(1, "头像审核中，暂不能修改");
        }
        agent.put("personPath", personPath);
        agent.put("personInfoStatus", 1);
        agent.put("personInfoFailedInfo", "");
        return StubServer.ok();
    }

    /** District (one of the agent's city), experience ("grade") and, when given, a new avatar. */
    private Map<String, Object> updateBaseInfo(Map<String, Object> agent, Map<String, String> p) {
        int districtId = StubServer.getInt(p, "districtId", 0);
        if (!isDistrictOf(districtId, StubState.getInt(agent, "cityId"))) {
            return StubServer.fail(1, "请选择区域");
        }
        if (!StubServer.isVoid(p.get("personPath"))) {
            Map<String, Object> reply = updateAvatar(agent, p.get("personPath"));
            if (StubState.getInt(reply, "result") != 0) {
                return reply;
            }
        }
        agent.put("districtId", districtId);
        agent.put("districtName", mState.areaName(districtId));
        agent.put("grade", p.get("grade") == null ? "" : p.get("grade"));
        return StubServer.ok();
    }

    private boolean isDistrictOf(int districtId, int cityId) {
        for (Map<String, Object> area : mState.mAreas) {
            if (StubState.getInt(area, "dtid") == districtId) {
                return StubState.getInt(area, "parent") == cityId;
            }
        }
        return false;
    }

    /** Once a day: 5 points, written to the history. */
    private Map<String, Object> signIn(Map<String, Object> agent) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        int jid = StubState.getInt(agent, "jid");
        if (today.equals(mSignDays.get(jid))) {
            return StubServer.fail(1, "今天已经签到过了");
        }
        mSignDays.put(jid, today);
        agent.put("issign", 1);
        addPoints(agent, "每日签到", SIGN_IN_POINTS);
        return StubServer.ok();
    }

    /** Points earned (score > 0) or spent (score < 0) by the agent, written to his history. */
    synchronized void addPoints(Map<String, Object> agent, String operation, int score) {
        agent.put("integral", integral(agent) + score);
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("operation", operation);
        row.put("ctime", now());
        row.put("score", score);
        list(mPoints, agent).add(0, row);
    }

    private static int integral(Map<String, Object> agent) {
        Object value = agent.get("integral");
        try {
            return value == null ? 0 : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- verification ----

    /** ID card: number (15, or 18 with a check digit or X) and photo; not again while one waits or once passed. */
    private Map<String, Object> approveIdCard(Map<String, Object> agent, Map<String, String> p) {
        int status = StubState.getInt(agent, "idcardNumberStatus");
        if (status == 1) {
            return StubServer.fail(1, "身份认证审核中，请耐心等待");
        }
        if (status == 3) {
            return StubServer.fail(1, "身份认证已通过");
        }
        String idCard = p.get("idCard") == null ? "" : p.get("idCard").trim();
        if (!idCard.matches("\\d{15}|\\d{17}[\\dXx]")) {
            return StubServer.fail(1, "身份证号码格式不正确");
        }
        if (StubServer.isVoid(p.get("idCardPhoto"))) {
            return StubServer.fail(1, "请上传身份证照片");
        }
        agent.put("idCard", idCard);
        agent.put("idCardPhoto", p.get("idCardPhoto"));
        if (!StubServer.isVoid(p.get("personPath"))) {
            agent.put("personPath", p.get("personPath"));
        }
        agent.put("idcardNumberStatus", 1);
        agent.put("idcardFailedInfo", "");
        return StubServer.ok();
    }

    /**
     * Company (agentId; 0 = added by hand, then any name), its outlet (agentMid, an outlet of that
     * company) and the business card; not again while one waits.
     */
    private Map<String, Object> approveCompany(Map<String, Object> agent, Map<String, String> p) {
        if (StubState.getInt(agent, "companryInfoStatus") == 1) {
            return StubServer.fail(1, "企业认证审核中，请耐心等待");
        }
        String firm = p.get("agentName");
        int firmId = StubServer.getInt(p, "agentId", 0);
        String outlet = p.get("agentmname");
        int outletId = StubServer.getInt(p, "agentMid", 0);
        if (StubServer.isVoid(firm) || (firmId > 0 && !firm.equals(companyName(firmId, 0)))) {
            return StubServer.fail(1, "请选择公司");
        }
        if (StubServer.isVoid(outlet) || (outletId > 0 && !outlet.equals(companyName(outletId, firmId)))) {
            return StubServer.fail(1, "请选择该公司的门店");
        }
        if (StubServer.isVoid(p.get("callingcardPath"))) {
            return StubServer.fail(1, "请上传名片");
        }
        agent.put("agentName", firm);
        agent.put("agentId", firmId);
        agent.put("agentmname", outlet);
        agent.put("agentmid", outletId);
        agent.put("callingcardPath", p.get("callingcardPath"));
        agent.put("companryInfoStatus", 1);
        agent.put("companryFailedInfo", "");
        return StubServer.ok();
    }

    /** Name of company gid (parent 0) or of outlet gid of company parent; null when none. */
    private String companyName(int gid, int parent) {
        for (Map<String, Object> row : mState.mCompanies) {
            if (StubState.getInt(row, "gid") == gid && StubState.getInt(row, "parent") == parent) {
                return (String) row.get("companyName");
            }
        }
        return null;
    }

    // ---- settings ----

    /** The push service knows the agent by his mobile; isPush 0 = on, 1 = off. */
    private Map<String, Object> pushOnOff(Map<String, String> p) {
        StubState.Account account = mState.findAccount(p.get("agentMobile"));
        int isPush = StubServer.getInt(p, "isPush", -1);
        if (account == null) {
            return StubServer.fail(1, "该账号未注册");
        }
        if (isPush != 0 && isPush != 1) {
            return StubServer.fail(1, "参数错误");
        }
        account.mAgent.put("roleId", isPush);
        return StubServer.ok();
    }

    // ---- feedback ----

    /** Text (required) and at most 3 photos ("paths": URLs each followed by ","). */
    private Map<String, Object> addFeedback(Map<String, Object> agent, Map<String, String> p) {
        String content = p.get("content");
        if (StubServer.isVoid(content)) {
            return StubServer.fail(1, "请输入反馈内容");
        }
        List<String> photos = new ArrayList<String>();
        for (String path : (p.get("paths") == null ? "" : p.get("paths")).split(",")) {
            if (!StubServer.isVoid(path)) {
                photos.add(path.trim());
            }
        }
        if (photos.size() > MAX_FEEDBACK_PHOTOS) {
            return StubServer.fail(1, "最多上传3张图片");
        }
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("id", mNextFeedbackId++);
        // 3 = the agent's own words (the platform's answers would have another type)
        row.put("type", 3);
        row.put("content", content);
        row.put("paths", join(photos));
        row.put("personpath", agent.get("personPath"));
        row.put("ctime", now());
        list(mFeedback, agent).add(0, row);
        return StubServer.ok();
    }

    // ---- evaluations and agents ----

    /** One agent's evaluations (page of 10, newest first) with their summary. */
    private Map<String, Object> evaluations(Map<String, String> p) {
        StubState.Account account = byJid(StubServer.getInt(p, "showJid", 0));
        if (account == null) {
            return StubServer.fail(1, "该经纪人不存在");
        }
        List<Map<String, Object>> rows = evaluationsOf(account);
        int good = 0;
        int general = 0;
        int bad = 0;
        int score = 0;
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows) {
            int type = StubState.getInt(row, "type");
            good += type == 1 ? 1 : 0;
            general += type == 0 ? 1 : 0;
            bad += type == -1 ? 1 : 0;
            score += StubState.getInt(row, "score");
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("trueName", row.get("trueName"));
            item.put("ctime", row.get("ctime"));
            item.put("content", row.get("content"));
            item.put("type", type);
            items.add(item);
        }
        int n = rows.size();
        Map<String, Object> reply = StubServer.reply("Evaluate", StubServer.page(items, withPageSize(p, PAGE_SIZE)));
        reply.put("number", n);
        reply.put("goodEvaluateNumber", n == 0 ? 0 : good * 100.0 / n);
        reply.put("generalEvaluateNumber", n == 0 ? 0 : general * 100.0 / n);
        reply.put("badEvaluateNumber", n == 0 ? 0 : bad * 100.0 / n);
        reply.put("evaluateGrade", String.format(Locale.US, "%.1f", n == 0 ? 0.0 : score / (double) n));
        // how fast he answers customers' chats is not measured here
        reply.put("replyRate", 0);
        reply.put("responseTimes", "0");
        return reply;
    }

    private List<Map<String, Object>> evaluationsOf(StubState.Account account) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : mEvaluations) {
            if (row.get("agentMobile").equals(account.mAgent.get("mobile"))) {
                rows.add(row);
            }
        }
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                return ((String) rhs.get("ctime")).compareTo((String) lhs.get("ctime"));
            }
        });
        return rows;
    }

    /**
     * Another agent's card. The group-buy and subscription figures ("rit" 1) are shown to the agent
     * himself and to the head of his outlet only.
     */
    private Map<String, Object> agentDetail(Map<String, String> p, StubState.Account session) {
        StubState.Account account = byJid(StubServer.getInt(p, "showJid", 0));
        if (account == null) {
            return StubServer.fail(1, "该经纪人不存在");
        }
        Map<String, Object> agent = account.mAgent;
        boolean own = session != null && (session == account || (StubState.getInt(session.mAgent, "tagType") == 1
                && sameOutlet(session.mAgent, agent)));
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("jid", agent.get("jid"));
        item.put("rit", own ? 1 : 0);
        item.put("path", agent.get("personPath"));
        item.put("truename", agent.get("turename"));
        item.put("mobile", agent.get("mobile"));
        item.put("idcardNumberStatus", StubState.getInt(agent, "idcardNumberStatus"));
        item.put("companryInfoStatus", StubState.getInt(agent, "companryInfoStatus"));
        item.put("isVip", StubState.getInt(agent, "ccmc") == 0 ? 0 : 1);
        for (String figure : FIGURES) {
            item.put(figure, StubState.getInt(agent, figure));
        }
        item.put("agentName", agent.get("agentName"));
        item.put("agentMname", agent.get("agentmname"));
        // the customers who evaluated him
        item.put("fuwuNumber", evaluationsOf(account).size());
        mForum.putLatestPost(StubState.getInt(agent, "jid"), item);
        Map<String, Object> reply = StubServer.ok();
        reply.put("AgentObject", item);
        return reply;
    }

    private static boolean sameOutlet(Map<String, Object> a, Map<String, Object> b) {
        return StubState.getInt(a, "agentmid") > 0 && StubState.getInt(a, "agentmid") == StubState.getInt(b, "agentmid")
                && StubState.getInt(a, "companryInfoStatus") == 3 && StubState.getInt(b, "companryInfoStatus") == 3;
    }

    /** The verified agents of the outlet that the asking agent heads (tagType 1). */
    private List<StubState.Account> outlet(Map<String, Object> head) {
        List<StubState.Account> members = new ArrayList<StubState.Account>();
        if (StubState.getInt(head, "tagType") != 1) {
            return null;
        }
        for (StubState.Account account : mState.accounts()) {
            if (sameOutlet(head, account.mAgent)) {
                members.add(account);
            }
        }
        return members.isEmpty() ? null : members;
    }

    private Map<String, Object> storeData(Map<String, Object> head) {
        List<StubState.Account> members = outlet(head);
        if (members == null) {
            return StubServer.fail(1, "您不是门店负责人");
        }
        Map<String, Object> figures = new LinkedHashMap<String, Object>();
        figures.put("agentNumber", members.size());
        for (String figure : FIGURES) {
            int sum = 0;
            for (StubState.Account member : members) {
                sum += StubState.getInt(member.mAgent, figure);
            }
            figures.put(figure, sum);
        }
        Map<String, Object> reply = StubServer.ok();
        reply.put("cusObject", figures);
        return reply;
    }

    /** The outlet's agents by one figure (type 0 filings .. 3 subscriptions), most first. */
    private Map<String, Object> outletAgents(Map<String, Object> head, int type) {
        List<StubState.Account> members = outlet(head);
        if (members == null) {
            return StubServer.fail(1, "您不是门店负责人");
        }
        if (type < 0 || type >= FIGURES.length) {
            return StubServer.fail(1, "参数错误");
        }
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (StubState.Account member : byFigure(members, FIGURES[type])) {
            Map<String, Object> agent = member.mAgent;
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("path", agent.get("personPath"));
            item.put("truename", agent.get("turename"));
            item.put("mobile", agent.get("mobile"));
            item.put("idcardNumberStatus", StubState.getInt(agent, "idcardNumberStatus"));
            item.put("companryInfoStatus", StubState.getInt(agent, "companryInfoStatus"));
            item.put("jid", agent.get("jid"));
            item.put("cusNumber", StubState.getInt(agent, FIGURES[type]));
            items.add(item);
        }
        return StubServer.reply("AgentArray", items);
    }

    /**
     * operType 0 filings / 1 viewings of the agents of a city, 2 / 3 of the agents of the asking
     * agent's company (verified); only agents with some, most first.
     */
    private Map<String, Object> ranking(Map<String, Object> asking, int operType, int cityId) {
        if (operType < 0 || operType > 3) {
            return StubServer.fail(1, "参数错误");
        }
        boolean byCompany = operType >= 2;
        if (byCompany && StubState.getInt(asking, "companryInfoStatus") != 3) {
            return StubServer.fail(1, "请先通过企业认证");
        }
        String figure = FIGURES[operType % 2];
        List<StubState.Account> ranked = new ArrayList<StubState.Account>();
        for (StubState.Account account : mState.accounts()) {
            Map<String, Object> agent = account.mAgent;
            boolean inside = byCompany
                    ? StubState.getInt(agent, "companryInfoStatus") == 3
                            && StubState.getInt(agent, "agentId") == StubState.getInt(asking, "agentId")
                    : StubState.getInt(agent, "cityId") == cityId;
            if (inside && StubState.getInt(agent, figure) > 0) {
                ranked.add(account);
            }
        }
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (StubState.Account account : byFigure(ranked, figure)) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("trueName", account.mAgent.get("turename"));
            item.put("agentName", account.mAgent.get("agentName"));
            item.put("personpath", account.mAgent.get("personPath"));
            item.put("number", StubState.getInt(account.mAgent, figure));
            item.put("jid", account.mAgent.get("jid"));
            items.add(item);
        }
        Map<String, Object> reply = StubServer.reply("rankCus", items);
        reply.put("number", items.size());
        return reply;
    }

    /** The agents who registered with this agent as referrer: their filings and their points. */
    private Map<String, Object> team(StubState.Account session) {
        List<StubState.Account> members = new ArrayList<StubState.Account>();
        for (StubState.Account account : mState.accounts()) {
            if (account.mRefMobile.equals(session.mAgent.get("mobile"))) {
                members.add(account);
            }
        }
        Collections.sort(members, new Comparator<StubState.Account>() {
            @Override
            public int compare(StubState.Account lhs, StubState.Account rhs) {
                return StubState.getInt(lhs.mAgent, "jid") - StubState.getInt(rhs.mAgent, "jid");
            }
        });
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (StubState.Account member : members) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("cusbuildnum", integral(member.mAgent));
            item.put("cusnum", StubState.getInt(member.mAgent, "baobeiNumber"));
            item.put("turename", member.mAgent.get("turename"));
            // registered through the app, so it is installed
            item.put("installStatus", 1);
            item.put("jid", member.mAgent.get("jid"));
            items.add(item);
        }
        return StubServer.reply("Agent", items);
    }

    // ---- helpers ----

    private StubState.Account byJid(int jid) {
        for (StubState.Account account : mState.accounts()) {
            if (StubState.getInt(account.mAgent, "jid") == jid) {
                return account;
            }
        }
        return null;
    }

    private static List<StubState.Account> byFigure(List<StubState.Account> accounts, final String figure) {
        List<StubState.Account> sorted = new ArrayList<StubState.Account>(accounts);
        Collections.sort(sorted, new Comparator<StubState.Account>() {
            @Override
            public int compare(StubState.Account lhs, StubState.Account rhs) {
                int diff = StubState.getInt(rhs.mAgent, figure) - StubState.getInt(lhs.mAgent, figure);
                return diff != 0 ? diff : StubState.getInt(lhs.mAgent, "jid") - StubState.getInt(rhs.mAgent, "jid");
            }
        });
        return sorted;
    }

    private static List<Map<String, Object>> list(Map<Integer, List<Map<String, Object>>> lists, Map<String, Object> agent) {
        int jid = StubState.getInt(agent, "jid");
        List<Map<String, Object>> list = lists.get(jid);
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
            lists.put(jid, list);
        }
        return list;
    }

    /** The request's paging, with the page size the screen counts with when it sends none. */
    private static Map<String, String> withPageSize(Map<String, String> p, int pageSize) {
        Map<String, String> paging = new HashMap<String, String>(p);
        if (StubServer.getInt(p, "pageSize", 0) <= 0) {
            paging.put("pageSize", String.valueOf(pageSize));
        }
        return paging;
    }

    private static String join(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(sb.length() == 0 ? "" : ",").append(part);
        }
        return sb.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
