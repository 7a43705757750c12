// Stand-in of the app's backend for tests and runs (not the real server): gold adviser, points shop and gifts.
package com.velvarex.stubserver;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Endpoints of the gold adviser programme and the points shop.
 * The agent's points are his agent object's "integral" (what userDetail answers); what he spends
 * here goes through MineApi.addPoints, so his points history shows it too.
 * Gifts are the platform's (gifts.tsv, StubState.mGifts); their stock goes down here
 * (residueNumber by exchanges, drawNumber by prizes won). A gift's own rules: isjfConvert 0 =
 * exchangeable, isDraw 1 = in the lucky draw (drawJf points a draw, winRate percent to win,
 * drawCities the city ids taking part, "" = all); convertCondition names the verifications it needs
 * ("身份认证", "公司认证"); vipValue 1 = members only (ccmc != 0); convertstime..convertetime the
 * window; convertDiscount below 1 = discountprice is paid, else convertprice; type 0 = nothing to
 * send (done at once), else a parcel (needs a delivery address).
 * Kept here per agent (by jid): gift orders and the last delivery address.
 * Gold advisers: places on projects (bid), each building's places in the order they were taken
 * (singleRank = position). Taking places needs avatar and ID verification (status 3); at most 10,
 * members 20. An agent with 500 points, not among a building's first 4, may kick an adviser rated
 * lower than he is (customers' evaluations, evaluations.tsv) and not protected; he takes that place
 * and is protected himself (isKick 1) until the week ends (Monday 0:00).
 */
class PointsApi extends AreaApi {

    private static final int MAX_PLACES = 10;
    private static final int MAX_PLACES_MEMBER = 20;
    private static final int KICK_POINTS = 500;
    private static final int KICK_FREE_RANK = 4;
    /** How many of a city's projects the "high deals" list names. */
    private static final int HOT_SIZE = 3;

    private final MineApi mMine;
    private final List<Map<String, Object>> mEvaluations;
    private final Random mRandom = new Random();
    /** Adviser places, oldest first: btid, bid, jid, kickTime (ms of his last kick, 0 = none) */
    private final List<Map<String, Object>> mPlaces = new ArrayList<Map<String, Object>>();
    private int mNextBtid = 1;
    /** jid -> gift orders, newest first */
    private final Map<Integer, List<Map<String, Object>>> mOrders = new HashMap<Integer, List<Map<String, Object>>>();
    /** Order ids start apart from gift ids. */
    private int mNextOrderId = 1001;
    /** jid -> last delivery address (Agentaddress) */
    private final Map<Integer, Map<String, Object>> mAddresses = new HashMap<Integer, Map<String, Object>>();

    PointsApi(StubState state, MineApi mine) {
        super(state);
        mMine = mine;
        try {
            mEvaluations = state.loadSeed("evaluations.tsv");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    synchronized Map<String, Object> route(String path, Map<String, String> p, StubState.Account session) {
        switch (path) {
        case "giftList.action":
            return gifts(p, session);
        case "convertGift.action":
        case "drawGift.action":
        case "giftOrderList.action":
        case "getRecAddess.action":
        case "appendAddress.action":
        case "hobbyBuildList.action":
        case "hotBuildList.action":
        case "searchBuild.action":
        case "goldAdviserList.action":
        case "addGoldadviser.action":
        case "removeGoldadviser.action":
        case "goldAdviserBuild.action":
        case "kickAdviser.action":
            return session == null ? StubServer.fail(1, "请先登录") : withSession(path, p, session.mAgent);
        default:
            return null;
        }
    }

    private Map<String, Object> withSession(String path, Map<String, String> p, Map<String, Object> agent) {
        switch (path) {
        case "convertGift.action":
            return convert(agent, p);
        case "drawGift.action":
            return draw(agent, StubServer.getInt(p, "gid", 0));
        case "giftOrderList.action":
            return StubServer.reply("Giftorder", pageOrAll(orders(agent), p));
        case "getRecAddess.action":
            return StubServer.reply("Agentaddress", address(agent));
        case "appendAddress.action":
            return appendAddress(agent, p);
        case "hobbyBuildList.action":
            return plots(matching(agent));
        case "hotBuildList.action":
            return plots(hot(agent));
        case "searchBuild.action":
            return plots(search(p.get("bname")));
        case "goldAdviserList.action":
            return myPlaces(agent);
        case "addGoldadviser.action":
            return apply(agent, p.get("bid"));
        case "removeGoldadviser.action":
            return quit(agent, StubServer.getInt(p, "btid", 0));
        case "goldAdviserBuild.action":
            return building(agent, StubServer.getInt(p, "btid", 0));
        default:
            return kick(agent, StubServer.getInt(p, "btid", 0), StubServer.getInt(p, "mybtid", 0));
        }
    }

    // ---- points shop ----

    /** The gifts (or one, by gid) and the agent's points (0 when logged out). */
    private Map<String, Object> gifts(Map<String, String> p, StubState.Account session) {
        int gid = StubServer.getInt(p, "gid", 0);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> gift : mState.mGifts) {
            if (gid <= 0 || StubState.getInt(gift, "gid") == gid) {
                Map<String, Object> item = new LinkedHashMap<String, Object>(gift);
                item.remove("winRate");
                item.remove("drawCities");
                list.add(item);
            }
        }
        Map<String, Object> reply = StubServer.reply("Gift", pageOrAll(list, p));
        reply.put("integral", session == null ? 0 : StubState.getInt(session.mAgent, "integral"));
        return reply;
    }

    private Map<String, Object> convert(Map<String, Object> agent, Map<String, String> p) {
        Map<String, Object> gift = gift(StubServer.getInt(p, "gid", 0));
        if (gift == null) {
            return StubServer.fail(1, "礼品不存在");
        }
        if (StubState.getInt(gift, "isjfConvert") != 0) {
            return StubServer.fail(1, "该礼品不能兑换");
        }
        Map<String, Object> refused = refusal(agent, gift, "兑换");
        if (refused != null) {
            return refused;
        }
        if (StubState.getInt(gift, "residueNumber") <= 0) {
            return StubServer.fail(1, "礼品已兑完");
        }
        int price = StubState.getInt(gift, StubState.getInt(gift, "convertDiscount") < 1 ? "discountprice" : "convertprice");
        if (StubState.getInt(agent, "integral") < price) {
            return StubServer.fail(1, "积分不足");
        }
        // type 0 only asks whether the gift can be had (the scanner asks so before its address screen)
        if ("0".equals(p.get("type"))) {
            return StubServer.ok();
        }
        boolean parcel = StubState.getInt(gift, "type") != 0;
        if (parcel && !isAddress(p.get("provinceName"), p.get("cityName"), p.get("address"), p.get("trueName"),
                p.get("mobile"))) {
            return StubServer.fail(1, "请填写完整的收货信息");
        }
        gift.put("residueNumber", StubState.getInt(gift, "residueNumber") - 1);
        Map<String, Object> order = newOrder(agent, gift, 0, price);
        if (parcel) {
            setAddress(agent, order, p.get("provinceName"), p.get("cityName"), p.get("address"), p.get("trueName"),
                    p.get("mobile"));
        } else {
            setStatus(order, 2);
        }
        mMine.addPoints(agent, "兑换礼品：" + gift.get("name"), -price);
        return StubServer.ok();
    }

    /** One draw: the points go whether or not it wins; a prize to send waits for its address (status 5). */
    private Map<String, Object> draw(Map<String, Object> agent, int gid) {
        Map<String, Object> gift = gift(gid);
        if (gift == null || StubState.getInt(gift, "isDraw") == 0) {
            return StubServer.fail(1, "该礼品不能抽奖");
        }
        Map<String, Object> refused = refusal(agent, gift, "抽奖");
        if (refused != null) {
            return refused;
        }
        String cities = (String) gift.get("drawCities");
        if (!StubServer.isVoid(cities)
                && !("," + cities + ",").contains("," + StubState.getInt(agent, "cityId") + ",")) {
            return StubServer.fail(-8, "您所在的城市不能参加该抽奖");
        }
        if (StubState.getInt(gift, "drawNumber") <= 0) {
            return StubServer.fail(1, "奖品已抽完");
        }
        int cost = StubState.getInt(gift, "drawJf");
        if (StubState.getInt(agent, "integral") < cost) {
            return StubServer.fail(1, "积分不足");
        }
        mMine.addPoints(agent, "积分抽奖：" + gift.get("name"), -cost);
        if (mRandom.nextInt(100) >= StubState.getInt(gift, "winRate")) {
            return StubServer.fail(1, "很遗憾，没有抽中");
        }
        gift.put("drawNumber", StubState.getInt(gift, "drawNumber") - 1);
        Map<String, Object> order = newOrder(agent, gift, 1, cost);
        setStatus(order, StubState.getInt(gift, "type") == 0 ? 2 : 5);
        Map<String, Object> giftOrder = new LinkedHashMap<String, Object>();
        giftOrder.put("id", order.get("id"));
        Map<String, Object> reply = StubServer.ok();
        reply.put("GiftOrder", giftOrder);
        return reply;
    }

    /** Members only, the window, the verifications the gift names; null when none refuses. */
    private Map<String, Object> refusal(Map<String, Object> agent, Map<String, Object> gift, String what) {
        if (StubState.getInt(gift, "vipValue") == 1 && StubState.getInt(agent, "ccmc") == 0) {
            return StubServer.fail(1, "该礼品仅限会员" + what);
        }
        long now = System.currentTimeMillis();
        if (time((String) gift.get("convertstime")) > now) {
            return StubServer.fail(1, what + "还未开始");
        }
        long end = time((String) gift.get("convertetime"));
        if (end > 0 && end < now) {
            return StubServer.fail(1, what + "已结束");
        }
        String condition = (String) gift.get("convertCondition");
        if (condition.contains("身份认证") && StubState.getInt(agent, "idcardNumberStatus") != 3) {
            return StubServer.fail(1, what + "需要先完成身份认证");
        }
        if (condition.contains("公司认证") && StubState.getInt(agent, "companryInfoStatus") != 3) {
            return StubServer.fail(1, what + "需要先完成公司认证");
        }
        return null;
    }

    private Map<String, Object> appendAddress(Map<String, Object> agent, Map<String, String> p) {
        Map<String, Object> order = null;
        for (Map<String, Object> row : orders(agent)) {
            if (StubState.getInt(row, "id") == StubServer.getInt(p, "id", 0)) {
                order = row;
            }
        }
        if (order == null) {
            return StubServer.fail(1, "订单不存在");
        }
        if (StubState.getInt(order, "statusValue") != 5) {
            return StubServer.fail(1, "该订单已填写收货地址");
        }
        if (!isAddress(p.get("provinceName"), p.get("cityName"), p.get("address"), p.get("trueName"), p.get("mobile"))) {
            return StubServer.fail(1, "请填写完整的收货信息");
        }
        setAddress(agent, order, p.get("provinceName"), p.get("cityName"), p.get("address"), p.get("trueName"),
                p.get("mobile"));
        return StubServer.ok();
    }

    private static boolean isAddress(String province, String city, String address, String name, String mobile) {
        return !StubServer.isVoid(province) && !StubServer.isVoid(city) && !StubServer.isVoid(address)
                && !StubServer.isVoid(name) && mobile != null && mobile.matches("^1\\d{10}$");
    }

    /** The order goes to this address (status 0, to be confirmed and sent); it is kept as the agent's address. */
    private void setAddress(Map<String, Object> agent, Map<String, Object> order, String province, String city,
            String address, String name, String mobile) {
        order.put("receiveaddress", province + city + address + " " + name + " " + mobile);
        setStatus(order, 0);
        Map<String, Object> kept = new LinkedHashMap<String, Object>();
        kept.put("truename", name);
        kept.put("provinceName", province);
        kept.put("cityname", city);
        kept.put("address", address);
        kept.put("mobile", mobile);
        kept.put("postcode", "");
        mAddresses.put(StubState.getInt(agent, "jid"), kept);
    }

    /** The last address the agent gave; empty fields when none. */
    private Map<String, Object> address(Map<String, Object> agent) {
        Map<String, Object> kept = mAddresses.get(StubState.getInt(agent, "jid"));
        if (kept != null) {
            return kept;
        }
        Map<String, Object> empty = new LinkedHashMap<String, Object>();
        for (String key : new String[] { "truename", "provinceName", "cityname", "address", "mobile", "postcode" }) {
            empty.put(key, "");
        }
        return empty;
    }

    /** gkind 0 = exchanged, 1 = won in the draw; spent = the points it took. */
    private Map<String, Object> newOrder(Map<String, Object> agent, Map<String, Object> gift, int gkind, int spent) {
        String now = now();
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        order.put("id", mNextOrderId++);
        order.put("gid", gift.get("gid"));
        order.put("name", gift.get("name"));
        order.put("gname", gift.get("name"));
        order.put("path", gift.get("path"));
        order.put("ctime", now);
        order.put("converttime", now);
        order.put("convertprice", spent);
        order.put("convertPrice", String.valueOf(spent));
        order.put("drawJf", spent);
        order.put("receiveaddress", "");
        order.put("sendno", "");
        order.put("sendtime", "");
        order.put("operatortime", "");
        order.put("record", "");
        order.put("kfmobile", "");
        order.put("gkind", gkind);
        order.put("gtype", 2);
        orders(agent).add(0, order);
        return order;
    }

    /** 0 submitted, 2 done, 5 prize waiting for its address. */
    private static void setStatus(Map<String, Object> order, int statusValue) {
        order.put("statusValue", statusValue);
        order.put("status", statusValue == 0 ? "提交申请" : statusValue == 2 ? "已完成" : "待填写收货地址");
        if (statusValue == 2) {
            order.put("operatortime", order.get("ctime"));
        }
    }

    private List<Map<String, Object>> orders(Map<String, Object> agent) {
        int jid = StubState.getInt(agent, "jid");
        List<Map<String, Object>> list = mOrders.get(jid);
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
            mOrders.put(jid, list);
        }
        return list;
    }

    private Map<String, Object> gift(int gid) {
        for (Map<String, Object> gift : mState.mGifts) {
            if (StubState.getInt(gift, "gid") == gid) {
                return gift;
            }
        }
        return null;
    }

    /** pageSize -1 (what the shop asks) = everything. */
    private static <T> List<T> pageOrAll(List<T> list, Map<String, String> p) {
        return StubServer.getInt(p, "pageSize", -1) <= 0 ? new ArrayList<T>(list) : StubServer.page(list, p);
    }

    /** "yyyy-MM-dd HH:mm:ss" as ms; 0 when empty. */
    private static long time(String text) {
        if (StubServer.isVoid(text)) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    // ---- gold adviser: projects to apply for ----

    private static Map<String, Object> plots(List<Map<String, Object>> projects) {
        List<Map<String, Object>> build = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> project : projects) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("bname", project.get("bname"));
            item.put("bid", project.get("bid"));
            build.add(item);
        }
        Map<String, Object> reply = StubServer.reply("Build", build);
        reply.put("number", build.size());
        return reply;
    }

    /** The agent's city's projects with the most deals. */
    private List<Map<String, Object>> hot(Map<String, Object> agent) {
        List<Map<String, Object>> own = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> project : mState.mProjects) {
            if (StubState.getInt(project, "cityId") == StubState.getInt(agent, "cityId")) {
                own.add(project);
            }
        }
        Collections.sort(own, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                return StubState.getInt(rhs, "cjCusNumber") - StubState.getInt(lhs, "cjCusNumber");
            }
        });
        return own.subList(0, Math.min(HOT_SIZE, own.size()));
    }

    /** Every other project: the agent's district first, then his city, then the rest. */
    private List<Map<String, Object>> matching(final Map<String, Object> agent) {
        List<Map<String, Object>> hot = hot(agent);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> project : mState.mProjects) {
            if (!hot.contains(project)) {
                list.add(project);
            }
        }
        Collections.sort(list, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                return closeness(agent, rhs) - closeness(agent, lhs);
            }
        });
        return list;
    }

    private static int closeness(Map<String, Object> agent, Map<String, Object> project) {
        if (StubState.getInt(project, "cityId") != StubState.getInt(agent, "cityId")) {
            return 0;
        }
        return StubState.getInt(project, "districtId") == StubState.getInt(agent, "districtId") ? 2 : 1;
    }

    private List<Map<String, Object>> search(String name) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> project : mState.mProjects) {
            if (!StubServer.isVoid(name) && ((String) project.get("bname")).contains(name.trim())) {
                found.add(project);
            }
        }
        return found;
    }

    private Map<String, Object> project(int bid) {
        for (Map<String, Object> project : mState.mProjects) {
            if (StubState.getInt(project, "bid") == bid) {
                return project;
            }
        }
        return null;
    }

    // ---- gold adviser: places ----

    private Map<String, Object> myPlaces(Map<String, Object> agent) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> place : mPlaces) {
            if (isOwn(agent, place)) {
                int bid = StubState.getInt(place, "bid");
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("btid", place.get("btid"));
                item.put("bid", bid);
                item.put("bname", project(bid).get("bname"));
                item.put("singleRank", rank(place));
                item.put("integral", StubState.getInt(agent, "integral"));
                list.add(item);
            }
        }
        Map<String, Object> reply = StubServer.reply("Buildintegral", list);
        reply.put("number", list.size());
        return reply;
    }

    /** bids "12,35": new places after those held, up to the cap. */
    private Map<String, Object> apply(Map<String, Object> agent, String bids) {
        if (StubState.getInt(agent, "personInfoStatus") != 3 || StubState.getInt(agent, "idcardNumberStatus") != 3) {
            return StubServer.fail(1, "请先完成头像认证和身份认证");
        }
        List<Integer> wanted = new ArrayList<Integer>();
        for (String bid : (bids == null ? "" : bids).split(",")) {
            int id;
            try {
                id = Integer.parseInt(bid.trim());
            } catch (NumberFormatException e) {
                continue;
            }
            if (project(id) == null) {
                return StubServer.fail(1, "楼盘不存在");
            }
            if (!wanted.contains(id) && place(agent, id) == null) {
                wanted.add(id);
            }
        }
        if (wanted.isEmpty()) {
            return StubServer.fail(1, "请先选择楼盘");
        }
        int max = StubState.getInt(agent, "ccmc") == 0 ? MAX_PLACES : MAX_PLACES_MEMBER;
        if (held(agent) + wanted.size() > max) {
            return StubServer.fail(1, "最多申请" + max + "个楼盘");
        }
        for (int bid : wanted) {
            Map<String, Object> place = new LinkedHashMap<String, Object>();
            place.put("btid", mNextBtid++);
            place.put("bid", bid);
            place.put("jid", StubState.getInt(agent, "jid"));
            place.put("kickTime", 0L);
            mPlaces.add(place);
        }
        return StubServer.ok();
    }

    private Map<String, Object> quit(Map<String, Object> agent, int btid) {
        Map<String, Object> place = byBtid(btid);
        if (place == null || !isOwn(agent, place)) {
            return StubServer.fail(1, "您不是该楼盘的顾问");
        }
        mPlaces.remove(place);
        return StubServer.ok();
    }

    /** The advisers of the building of the agent's place btid, with his rating and rank there. */
    private Map<String, Object> building(Map<String, Object> agent, int btid) {
        Map<String, Object> mine = byBtid(btid);
        if (mine == null || !isOwn(agent, mine)) {
            return StubServer.fail(1, "您不是该楼盘的顾问");
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> place : placesOf(StubState.getInt(mine, "bid"))) {
            Map<String, Object> holder = holder(place).mAgent;
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("btid", place.get("btid"));
            item.put("singleRank", rank(place));
            item.put("personPath", holder.get("personPath"));
            item.put("agentName", holder.get("agentName"));
            item.put("trueName", holder.get("turename"));
            item.put("goodAverage", rating(holder));
            item.put("isKick", isProtected(place) ? 1 : 0);
            list.add(item);
        }
        Map<String, Object> reply = StubServer.reply("buildintegral", list);
        reply.put("myJf", rating(agent));
        reply.put("myRank", rank(mine));
        return reply;
    }

    private Map<String, Object> kick(Map<String, Object> agent, int btid, int mybtid) {
        Map<String, Object> mine = byBtid(mybtid);
        if (mine == null || !isOwn(agent, mine)) {
            return StubServer.fail(1, "您不是该楼盘的顾问");
        }
        Map<String, Object> target = byBtid(btid);
        if (target == null || target == mine || !target.get("bid").equals(mine.get("bid"))) {
            return StubServer.fail(1, "对方已不在该楼盘");
        }
        if (StubState.getInt(agent, "integral") < KICK_POINTS) {
            return StubServer.fail(1, "积分满500才能踢楼");
        }
        if (rank(mine) <= KICK_FREE_RANK) {
            return StubServer.fail(1, "您已排在前4名，不需要踢楼");
        }
        if (isProtected(target)) {
            return StubServer.fail(1, "对方在保护中");
        }
        if (rating(agent) <= rating(holder(target).mAgent)) {
            return StubServer.fail(1, "您的评分不高于对方");
        }
        mPlaces.remove(mine);
        mPlaces.set(mPlaces.indexOf(target), mine);
        mine.put("kickTime", System.currentTimeMillis());
        return StubServer.ok();
    }

    private boolean isOwn(Map<String, Object> agent, Map<String, Object> place) {
        return StubState.getInt(place, "jid") == StubState.getInt(agent, "jid");
    }

    private Map<String, Object> place(Map<String, Object> agent, int bid) {
        for (Map<String, Object> place : mPlaces) {
            if (isOwn(agent, place) && StubState.getInt(place, "bid") == bid) {
                return place;
            }
        }
        return null;
    }

    private int held(Map<String, Object> agent) {
        int n = 0;
        for (Map<String, Object> place : mPlaces) {
            n += isOwn(agent, place) ? 1 : 0;
        }
        return n;
    }

    private Map<String, Object> byBtid(int btid) {
        for (Map<String, Object> place : mPlaces) {
            if (StubState.getInt(place, "btid") == btid) {
                return place;
            }
        }
        return null;
    }

    private List<Map<String, Object>> placesOf(int bid) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> place : mPlaces) {
            if (StubState.getInt(place, "bid") == bid) {
                list.add(place);
            }
        }
        return list;
    }

    /** 1 = the oldest place on its building. */
    private int rank(Map<String, Object> place) {
        return placesOf(StubState.getInt(place, "bid")).indexOf(place) + 1;
    }

    /** Kicked someone since this week began (Monday 0:00). */
    private static boolean isProtected(Map<String, Object> place) {
        Calendar week = Calendar.getInstance();
        week.setFirstDayOfWeek(Calendar.MONDAY);
        week.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        week.set(Calendar.HOUR_OF_DAY, 0);
        week.set(Calendar.MINUTE, 0);
        week.set(Calendar.SECOND, 0);
        week.set(Calendar.MILLISECOND, 0);
        return (Long) place.get("kickTime") >= week.getTimeInMillis();
    }

    private StubState.Account holder(Map<String, Object> place) {
        int jid = StubState.getInt(place, "jid");
        for (StubState.Account account : mState.accounts()) {
            if (StubState.getInt(account.mAgent, "jid") == jid) {
                return account;
            }
        }
        throw new IllegalStateException("no agent " + jid);
    }

    /** The average score (1-5) of the customers' evaluations of the agent, one decimal; 0 when none. */
    private double rating(Map<String, Object> agent) {
        int n = 0;
        int score = 0;
        for (Map<String, Object> row : mEvaluations) {
            if (row.get("agentMobile").equals(agent.get("mobile"))) {
                n++;
                score += StubState.getInt(row, "score");
            }
        }
        return n == 0 ? 0 : Math.round(score * 10.0 / n) / 10.0;
    }
}
