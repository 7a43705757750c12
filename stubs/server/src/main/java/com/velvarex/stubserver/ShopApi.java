// Stand-in of the app's backend for tests and runs (not the real server): the micro-shop: the shop
// (address, background, template, plate, WeChat id), its houses with their shelf and boutique
// state, the visits of its pages, the share red packet, the estate search.
package com.velvarex.stubserver;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Endpoints of the micro-shop. Every agent has a shop from registration (openShop): its address
 * is SHOP_URL + a suffix (the jid until the agent picks one), and the agent's "showcaseNumber"
 * (boutique places left) and "restPubNumber" (shelf places left) are kept in the agent object,
 * so login and userDetail hand them to the app.
 * <p>
 * The shop's houses are the houses the agent published. Publishing is the houses area's
 * (HouseApi): it hands each published house to addHouse and reads it back with findHouse. A house
 * row holds the list keys the app parses (nhid, type 0 new / 1 second-hand, bname, title, images,
 * houseRoom, buildArea, price, ...), plus status (0 on the shelf, -1 off) and istop (1 boutique).
 * <p>
 * Visits: a customer opening the shop page (path jjr/&lt;suffix&gt;) or a house page (path
 * house/&lt;nhid&gt;) of this server is counted for the day; the shop tab's charts and the house
 * manager's figures read these counts.
 */
public class ShopApi extends AreaApi {

    /** A shop's address: the app's own prefix (we_shop_url_pre) and the shop's suffix. */
    static final String SHOP_URL = "http://shop.example/jjr/";
    /** A house's page on the shop's host. */
    static final String HOUSE_URL = "http://shop.example/house/";
    /** What a free agent may have at once: houses on the shelf, boutique houses. */
    static final int FREE_ON_SHELF = 5;
    static final int FREE_SHOWCASE = 2;
    /** Days a house is shown after it is published, put back or refreshed. */
    static final int SHOW_DAYS = 90;

    private static final String DAY = "yyyy-MM-dd";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    /** One agent's shop. */
    private static class Shop {
        final StubState mState;
        final List<Map<String, Object>> mHouses = new ArrayList<Map<String, Object>>();
        /** day -> visits of the shop page */
        final Map<String, Integer> mVisits = new HashMap<String, Integer>();
        /** nhid -> day -> views of the house page */
        final Map<Integer, Map<String, Integer>> mHouseViews = new HashMap<Integer, Map<String, Integer>>();
        /** The share red packets collected: day -> yuan. One a day. */
        final Map<String, BigDecimal> mRedPackets = new LinkedHashMap<String, BigDecimal>();

        Shop(StubState state) {
            mState = state;
        }
    }

    /** The shops, by account (an account belongs to one server's state). */
    private static final Map<StubState.Account, Shop> sShops = new WeakHashMap<StubState.Account, Shop>();
    private static int sNextNhid = 20001;

    private final List<Map<String, Object>> mBackgrounds;
    private final Random mRandom = new Random();

    ShopApi(StubState state) throws IOException {
        super(state);
        mBackgrounds = state.loadSeed("shop_backgrounds.tsv");
    }

    /** Gives a new agent its shop (called by StubState.register once account.mAgent is set). */
    static synchronized void openShop(StubState state, StubState.Account account) {
        Map<String, Object> agent = account.mAgent;
        setAddress(agent, String.valueOf(agent.get("jid")));
        agent.put("serviceDeclaration", "");
        agent.put("psign", 0);
        agent.put("shopNotice", "");
        agent.put("showcaseNumber", FREE_SHOWCASE);
        agent.put("restPubNumber", FREE_ON_SHELF);
        agent.put("fynum", 0);
        sShops.put(account, new Shop(state));
    }

    /**
     * Puts a house the agent published on the shelf of the agent's shop and returns its row (with
     * its nhid, page and share keys). Takes one shelf place; the caller checks "restPubNumber"
     * first. fields: the row's keys as the list shows them (bname, title, images, ...; type 1 if
     * absent).
     */
    public static synchronized Map<String, Object> addHouse(StubState.Account account, Map<String, Object> fields) {
        Map<String, Object> agent = account.mAgent;
        Map<String, Object> house = new LinkedHashMap<String, Object>();
        for (String key : new String[]{"bname", "title", "images", "houseRoom", "buildArea", "price",
                "districtName", "streetName"}) {
            house.put(key, "");
        }
        house.put("type", 1);
        house.put("bid", 0);
        house.putAll(fields);
        int nhid = sNextNhid++;
        String now = format(TIME, new Date());
        String url = HOUSE_URL + nhid;
        house.put("nhid", nhid);
        house.put("time", now);
        house.put("utime", now);
        house.put("status", 0);
        house.put("istop", 0);
        house.put("url", url);
        house.put("previewUrl", url);
        house.put("shareUrl", url);
        house.put("shareImg", house.get("images"));
        house.put("shareTitle", house.get("bname") + " " + house.get("title"));
        house.put("shareContent", agent.get("turename") + "的房源：" + house.get("houseRoom") + " "
                + house.get("buildArea") + "㎡ " + house.get("price") + "万");
        shop(account).mHouses.add(house);
        addTo(agent, "restPubNumber", -1);
        addTo(agent, "fynum", 1);
        return house;
    }

    /** The agent's house nhid (the stored row: changes to it are the house's), or null. */
    public static synchronized Map<String, Object> findHouse(StubState.Account account, int nhid) {
        for (Map<String, Object> house : shop(account).mHouses) {
            if (StubState.getInt(house, "nhid") == nhid) {
                return house;
            }
        }
        return null;
    }

    @Override
    Map<String, Object> route(String path, Map<String, String> p, StubState.Account session) {
        synchronized (ShopApi.class) {
            if (path.startsWith("jjr/")) {
                return shopPage(path.substring("jjr/".length()));
            }
            if (path.startsWith("house/")) {
                return housePage(path.substring("house/".length()));
            }
            switch (path) {
            case "microShop.action":
            case "setShop.action":
            case "micBackground.action":
            case "houseList.action":
            case "esfHouselist.action":
            case "deleteesfHouse.action":
            case "flushEsfHouse.action":
            case "setTop.action":
            case "removeHouse.mvc":
            case "removeEsfHouse.mvc":
            case "boutiqueHouse.action":
                return session == null ? StubServer.fail(1, "请先登录") : agentCall(path, p, session);
            case "shareRed.action":
                // type 2 = the shop; the other types are other areas' shares
                if (StubServer.getInt(p, "type", 0) != 2) {
                    return null;
                }
                return session == null ? StubServer.fail(1, "请先登录") : shareRed(session, p.get("shareUrl"));
            case "search.action":
                return searchEstates(p);
            default:
                return null;
            }
        }
    }

    private Map<String, Object> agentCall(String path, Map<String, String> p, StubState.Account session) {
        switch (path) {
        case "microShop.action":
            // WeShopPacket has no dates; the visit history (getMicroShopVisit) has stime and etime
            return p.containsKey("stime") ? visits(session, p.get("stime"), p.get("etime")) : packet(session);
        case "setShop.action":
            return setShop(session, p);
        case "micBackground.action":
            return backgrounds(session);
        case "houseList.action":
            return houseList(session, 0, p);
        case "esfHouselist.action":
            return houseList(session, 1, p);
        case "deleteesfHouse.action":
            return onOffShelf(session, ids(p, "nhid", "newids"), StubServer.getInt(p, "type", -1));
        case "flushEsfHouse.action":
            return refresh(session, ids(p, "ids", "newids"));
        case "setTop.action":
            return boutique(session, ids(p, "newIds", "esfIds"), StubServer.getInt(p, "type", -1));
        case "boutiqueHouse.action":
            return boutiqueList(session);
        default:
            return remove(session, StubServer.getInt(p, "houseId", 0));
        }
    }

    // ---- the shop ----

    /** WE_SHOP_PACKET: whether sharing the shop gives a red packet (one a day). */
    private Map<String, Object> packet(StubState.Account session) {
        Map<String, Object> reply = StubServer.ok();
        reply.put("isshareRed", isShareRed(shop(session)));
        return reply;
    }

    /** getMicroShopVisit: the shop page's visits per day from stime to etime (yyyy-MM-dd), days with visits only. */
    private Map<String, Object> visits(StubState.Account session, String stime, String etime) {
        Date start = parse(DAY, stime);
        Date end = parse(DAY, etime);
        if (start == null || end == null || start.after(end)) {
            return StubServer.fail(1, "参数错误");
        }
        Shop shop = shop(session);
        List<Map<String, Object>> history = new ArrayList<Map<String, Object>>();
        Calendar day = Calendar.getInstance();
        day.setTime(start);
        while (!day.getTime().after(end)) {
            String time = format(DAY, day.getTime());
            Integer number = shop.mVisits.get(time);
            if (number != null) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("time", time);
                item.put("number", number);
                history.add(item);
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        Map<String, Object> reply = StubServer.ok();
        reply.put("isshareRed", isShareRed(shop));
        reply.put("historyArray", history);
        return reply;
    }

    /**
     * WE_SHOP_SETTING: the whole setting at once (the app resends what it does not change). Only a
     * verified agent (ID status 3) has a shop to set; the address suffix is 4 to 20 letters or
     * digits and no other shop's.
     */
    private Map<String, Object> setShop(StubState.Account session, Map<String, String> p) {
        Map<String, Object> agent = session.mAgent;
        if (StubState.getInt(agent, "idcardNumberStatus") != 3) {
            return StubServer.fail(1, "完成身份认证后才能设置微店");
        }
        String suffix = p.get("shopPath") == null ? "" : p.get("shopPath").trim();
        if (!suffix.matches("[A-Za-z0-9]{4,20}")) {
            return StubServer.fail(1, "网店地址只能是4到20位字母或数字");
        }
        for (Map.Entry<StubState.Account, Shop> entry : sShops.entrySet()) {
            if (entry.getValue().mState == mState && entry.getKey() != session
                    && suffix.equalsIgnoreCase((String) entry.getKey().mAgent.get("wdPath"))) {
                return StubServer.fail(1, "该网店地址已被使用");
            }
        }
        setAddress(agent, suffix);
        agent.put("serviceDeclaration", text(p.get("backgroudPath")));
        agent.put("psign", StubServer.getInt(p, "psign", 0));
        agent.put("shopNotice", text(p.get("shopNotice")));
        agent.put("weixi", text(p.get("weixin")));
        return StubServer.ok();
    }

    /** WE_SHOP_BACKGROUND: the platform's backgrounds; mark 1 = the shop's own. */
    private Map<String, Object> backgrounds(StubState.Account session) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : mBackgrounds) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("url", row.get("url"));
            item.put("mark", row.get("url").equals(session.mAgent.get("serviceDeclaration")) ? 1 : 0);
            list.add(item);
        }
        return StubServer.reply("MicBackground", list);
    }

    /**
     * SHARED_RED type 2: sharing the agent's own shop (its share address) gives a random red
     * packet of 0.50 to 2.00 yuan, once a day.
     */
    private Map<String, Object> shareRed(StubState.Account session, String shareUrl) {
        Shop shop = shop(session);
        if (shareUrl == null || !shareUrl.equals(session.mAgent.get("shopPath"))) {
            return StubServer.fail(1, "分享的不是您的微店");
        }
        String today = format(DAY, new Date());
        if (shop.mRedPackets.containsKey(today)) {
            return StubServer.fail(1, "今天的微店分享红包已经领过了");
        }
        BigDecimal money = new BigDecimal(50 + mRandom.nextInt(151)).movePointLeft(2);
        shop.mRedPackets.put(today, money);
        Wallet.of(session).shareRed(money, "微店");
        Map<String, Object> reply = StubServer.ok();
        reply.put("randomMoney", money.doubleValue());
        return reply;
    }

    /** A customer opens the shop page: one visit today; the page lists the boutique houses first. */
    private Map<String, Object> shopPage(String suffix) {
        for (Map.Entry<StubState.Account, Shop> entry : sShops.entrySet()) {
            Map<String, Object> agent = entry.getKey().mAgent;
            if (entry.getValue().mState == mState && suffix.equalsIgnoreCase((String) agent.get("wdPath"))) {
                Shop shop = entry.getValue();
                count(shop.mVisits);
                List<Map<String, Object>> houses = new ArrayList<Map<String, Object>>();
                for (int istop = 1; istop >= 0; istop--) {
                    for (Map<String, Object> house : sorted(shop, -1, 0)) {
                        if (StubState.getInt(house, "istop") == istop) {
                            houses.add(row(shop, house));
                        }
                    }
                }
                Map<String, Object> reply = StubServer.ok();
                reply.put("trueName", agent.get("turename"));
                reply.put("mobile", agent.get("mobile"));
                reply.put("weixin", agent.get("weixi"));
                reply.put("shopNotice", agent.get("shopNotice"));
                reply.put("background", agent.get("serviceDeclaration"));
                reply.put("template", agent.get("psign"));
                reply.put("NewhousePojo", houses);
                return reply;
            }
        }
        return StubServer.fail(1, "该微店不存在");
    }

    /** A customer opens a house page: one view of it today. */
    private Map<String, Object> housePage(String nhid) {
        for (Shop shop : sShops.values()) {
            for (Map<String, Object> house : shop.mHouses) {
                if (shop.mState == mState && String.valueOf(house.get("nhid")).equals(nhid)
                        && StubState.getInt(house, "status") == 0) {
                    Map<String, Integer> views = shop.mHouseViews.get(house.get("nhid"));
                    if (views == null) {
                        views = new HashMap<String, Integer>();
                        shop.mHouseViews.put((Integer) house.get("nhid"), views);
                    }
                    count(views);
                    Map<String, Object> reply = StubServer.ok();
                    reply.put("house", row(shop, house));
                    return reply;
                }
            }
        }
        return StubServer.fail(1, "房源不存在或已下架");
    }

    // ---- the houses ----

    /**
     * HOUSES_LIST_NEW (type 0) / HOUSES_LIST_SECOND (type 1): the agent's houses of that type with
     * that status (0 on the shelf, -1 off), newest (published, put back or refreshed) first; page
     * below 1 = all. snum/xnum count the type's houses on and off the shelf; yesterdayNum and
     * todayNum are the views of their pages.
     */
    private Map<String, Object> houseList(StubState.Account session, int type, Map<String, String> p) {
        Shop shop = shop(session);
        int status = StubServer.getInt(p, "status", 0);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> house : sorted(shop, type, status)) {
            list.add(row(shop, house));
        }
        int snum = sorted(shop, type, 0).size();
        int xnum = sorted(shop, type, -1).size();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Map<String, Object> reply = StubServer.ok();
        reply.put("snum", snum);
        reply.put("xnum", xnum);
        reply.put("totalNum", snum + xnum);
        reply.put("yesterdayNum", views(shop, type, format(DAY, yesterday.getTime())));
        reply.put("todayNum", views(shop, type, format(DAY, new Date())));
        reply.put("NewhousePojo", StubServer.getInt(p, "page", 1) < 1 ? list : StubServer.page(list, p));
        return reply;
    }

    /**
     * ON_OFF_OLD_HOUSE: type 1 takes the houses off the shelf (freeing their shelf and boutique
     * places), type 0 puts them back, which needs a free shelf place for each: otherwise -100 (the
     * app offers a membership).
     */
    private Map<String, Object> onOffShelf(StubState.Account session, List<Integer> ids, int type) {
        List<Map<String, Object>> houses = ownHouses(session, ids, false);
        if (houses == null) {
            return StubServer.fail(1, "房源不存在");
        }
        if (type != 0 && type != 1) {
            return StubServer.fail(1, "参数错误");
        }
        Map<String, Object> agent = session.mAgent;
        List<Map<String, Object>> change = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> house : houses) {
            if (StubState.getInt(house, "status") == (type == 1 ? 0 : -1)) {
                change.add(house);
            }
        }
        if (type == 0 && change.size() > StubState.getInt(agent, "restPubNumber")) {
            return StubServer.fail(-100, "");
        }
        for (Map<String, Object> house : change) {
            if (type == 1) {
                house.put("status", -1);
                if (StubState.getInt(house, "istop") == 1) {
                    house.put("istop", 0);
                    addTo(agent, "showcaseNumber", 1);
                }
                addTo(agent, "restPubNumber", 1);
            } else {
                house.put("status", 0);
                house.put("utime", format(TIME, new Date()));
                addTo(agent, "restPubNumber", -1);
            }
        }
        return StubServer.ok();
    }

    /** REFRESH_OLD_HOUSE: the houses (on the shelf) go to the top and are shown SHOW_DAYS again. */
    private Map<String, Object> refresh(StubState.Account session, List<Integer> ids) {
        List<Map<String, Object>> houses = ownHouses(session, ids, true);
        if (houses == null) {
            return StubServer.fail(1, "房源不存在或已下架");
        }
        for (Map<String, Object> house : houses) {
            house.put("utime", format(TIME, new Date()));
        }
        return StubServer.ok();
    }

    /**
     * UPDATE_BOUTIQUE_HOUSE: type 0 makes houses on the shelf boutique, one boutique place each
     * (the agent's "showcaseNumber"); type 1 makes them plain again and frees their places.
     */
    private Map<String, Object> boutique(StubState.Account session, List<Integer> ids, int type) {
        List<Map<String, Object>> houses = ownHouses(session, ids, true);
        if (houses == null) {
            return StubServer.fail(1, "房源不存在或已下架");
        }
        if (type != 0 && type != 1) {
            return StubServer.fail(1, "参数错误");
        }
        Map<String, Object> agent = session.mAgent;
        List<Map<String, Object>> change = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> house : houses) {
            if (StubState.getInt(house, "istop") == (type == 0 ? 0 : 1)) {
                change.add(house);
            }
        }
        int places = StubState.getInt(agent, "showcaseNumber");
        if (type == 0 && change.size() > places) {
            return StubServer.fail(1, "精品房源名额不足，还可以设置" + places + "套");
        }
        for (Map<String, Object> house : change) {
            house.put("istop", type == 0 ? 1 : 0);
            addTo(agent, "showcaseNumber", type == 0 ? -1 : 1);
        }
        return StubServer.ok();
    }

    /** BOUTIQUE_HOUSE_LIST: the shop's boutique houses (both types). */
    private Map<String, Object> boutiqueList(StubState.Account session) {
        Shop shop = shop(session);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> house : sorted(shop, -1, 0)) {
            if (StubState.getInt(house, "istop") == 1) {
                list.add(row(shop, house));
            }
        }
        return StubServer.reply("NewhousePojo", list);
    }

    /** REMOVE_NEW_HOUSE / REMOVE_OLD_HOUSE: the house is deleted and its places freed. */
    private Map<String, Object> remove(StubState.Account session, int nhid) {
        Map<String, Object> house = findHouse(session, nhid);
        if (house == null) {
            return StubServer.fail(1, "房源不存在");
        }
        Shop shop = shop(session);
        Map<String, Object> agent = session.mAgent;
        shop.mHouses.remove(house);
        shop.mHouseViews.remove(nhid);
        if (StubState.getInt(house, "status") == 0) {
            addTo(agent, "restPubNumber", 1);
        }
        if (StubState.getInt(house, "istop") == 1) {
            addTo(agent, "showcaseNumber", 1);
        }
        addTo(agent, "fynum", -1);
        return StubServer.ok();
    }

    // ---- estates ----

    /**
     * SEARCH_AREA_HOUSE: estate names in the city (cityId below 1: any) holding bname; type 0
     * searches the projects, other types also the estates of the second-hand houses published
     * here. Without bname (a search by location) every estate of the city is listed: the estates
     * have no coordinates here.
     */
    private Map<String, Object> searchEstates(Map<String, String> p) {
        String key = p.get("bname") == null ? "" : p.get("bname").trim();
        int cityId = StubServer.getInt(p, "cityId", 0);
        Set<String> names = new LinkedHashSet<String>();
        for (Map<String, Object> project : mState.mProjects) {
            if (cityId < 1 || StubState.getInt(project, "cityId") == cityId) {
                names.add((String) project.get("bname"));
            }
        }
        if (StubServer.getInt(p, "type", 0) != 0) {
            for (Map.Entry<StubState.Account, Shop> entry : sShops.entrySet()) {
                if (entry.getValue().mState != mState
                        || (cityId >= 1 && StubState.getInt(entry.getKey().mAgent, "cityId") != cityId)) {
                    continue;
                }
                for (Map<String, Object> house : entry.getValue().mHouses) {
                    if (StubState.getInt(house, "type") == 1 && !StubServer.isVoid((String) house.get("bname"))) {
                        names.add((String) house.get("bname"));
                    }
                }
            }
        }
        List<Map<String, Object>> build = new ArrayList<Map<String, Object>>();
        for (String name : names) {
            if (name.contains(key)) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("bname", name);
                build.add(item);
            }
        }
        return StubServer.reply("Build", build);
    }

    // ---- helpers ----

    private static Shop shop(StubState.Account account) {
        Shop shop = sShops.get(account);
        if (shop == null) {
            shop = new Shop(null);
            sShops.put(account, shop);
        }
        return shop;
    }

    /** The shop address keys of the agent object for this suffix. */
    private static void setAddress(Map<String, Object> agent, String suffix) {
        agent.put("wdPath", suffix);
        agent.put("shopPathShare", suffix);
        agent.put("shopPath", SHOP_URL + suffix);
        agent.put("shopPathUrl", SHOP_URL + suffix);
    }

    private static int isShareRed(Shop shop) {
        return shop.mRedPackets.containsKey(format(DAY, new Date())) ? 0 : 1;
    }

    /** The shop's houses of a type (-1: both) and status, newest first. */
    private static List<Map<String, Object>> sorted(Shop shop, int type, int status) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> house : shop.mHouses) {
            if ((type < 0 || StubState.getInt(house, "type") == type) && StubState.getInt(house, "status") == status) {
                list.add(house);
            }
        }
        Collections.sort(list, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                int diff = ((String) rhs.get("utime")).compareTo((String) lhs.get("utime"));
                return diff != 0 ? diff : StubState.getInt(rhs, "nhid") - StubState.getInt(lhs, "nhid");
            }
        });
        return list;
    }

    /** A house as the lists show it: with its views and the days it is still shown. */
    private static Map<String, Object> row(Shop shop, Map<String, Object> house) {
        Map<String, Object> row = new LinkedHashMap<String, Object>(house);
        int views = 0;
        Map<String, Integer> byDay = shop.mHouseViews.get(house.get("nhid"));
        if (byDay != null) {
            for (int n : byDay.values()) {
                views += n;
            }
        }
        row.put("vtimes", String.valueOf(views));
        long shown = (System.currentTimeMillis() - parse(TIME, (String) house.get("utime")).getTime()) / 86400000L;
        row.put("restShowTime", Math.max(0, SHOW_DAYS - (int) shown));
        return row;
    }

    /** Views on day of the pages of the shop's houses of a type. */
    private static int views(Shop shop, int type, String day) {
        int views = 0;
        for (Map<String, Object> house : shop.mHouses) {
            Map<String, Integer> byDay = shop.mHouseViews.get(house.get("nhid"));
            if (StubState.getInt(house, "type") == type && byDay != null && byDay.containsKey(day)) {
                views += byDay.get(day);
            }
        }
        return views;
    }

    /**
     * The agent's houses with these ids (on the shelf only, if onShelf), or null if there are none
     * or one is not such a house of the agent's.
     */
    private static List<Map<String, Object>> ownHouses(StubState.Account session, List<Integer> ids, boolean onShelf) {
        List<Map<String, Object>> houses = new ArrayList<Map<String, Object>>();
        for (int nhid : ids) {
            Map<String, Object> house = findHouse(session, nhid);
            if (house == null || (onShelf && StubState.getInt(house, "status") != 0)) {
                return null;
            }
            houses.add(house);
        }
        return houses.isEmpty() ? null : houses;
    }

    /** The ids in comma lists under these keys; "", "0" and "null" (what the app sends for none) are skipped. */
    private static List<Integer> ids(Map<String, String> p, String... keys) {
        List<Integer> ids = new ArrayList<Integer>();
        for (String key : keys) {
            if (p.get(key) == null) {
                continue;
            }
            for (String id : p.get(key).split(",")) {
                try {
                    int nhid = Integer.parseInt(id.trim());
                    if (nhid != 0 && !ids.contains(nhid)) {
                        ids.add(nhid);
                    }
                } catch (NumberFormatException e) {
                    // "" or "null": no id
                }
            }
        }
        return ids;
    }

    private static void count(Map<String, Integer> byDay) {
        String today = format(DAY, new Date());
        Integer n = byDay.get(today);
        byDay.put(today, n == null ? 1 : n + 1);
    }

    private static void addTo(Map<String, Object> agent, String key, int n) {
        agent.put(key, Math.max(0, StubState.getInt(agent, key) + n));
    }

    /** A text parameter; the app sends "null" for a value it does not have. */
    private static String text(String value) {
        return value == null || "null".equals(value) ? "" : value;
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static Date parse(String pattern, String text) {
        try {
            return text == null ? null : new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
