// Stand-in of the app's backend for tests and runs (not the real server): membership, promotions,
// coupons and orders to pay.
package com.velvarex.stubserver;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Endpoints of membership, promotions, coupons and orders to pay.
 * <p>
 * The packages are the platform's (member_goods.tsv): memberships 101 silver / 102 gold / 103
 * extreme (gtime in months of 30 days) and house promotions 201 top / 202 smart refresh / 203 grab
 * / 204 hegemon (gtime in hours; a member pays memberPrice). Kept per agent: the membership (its
 * tier is the agent's "ccmc"), the coupons the platform gave (giveCoupon) and the orders.
 * <p>
 * An order is made unpaid (status 1) and waits PAY_MINUTES for its payment, then it is closed (5).
 * Payment goes to Alipay or WeChat, which cannot be reached here, and the app tells the server
 * nothing after a payment: an order with money to pay stays unpaid. Only an order with nothing to
 * pay (a coupon covers it) is completed by the app (gotoComplete): it becomes paid (4), its coupon
 * is used and the membership or the house's promotion starts.
 * <p>
 * Coupons: type 1 member coupons, ctype 1 a trial of tier subtype for gdetail hours (experServe),
 * ctype 2 a discount on buying tier subtype (0 = any tier; gdetail = the share paid, e.g. 0.8);
 * type 2 house coupons (ctype 1): the promotion package of subtype lasting gdetail hours, free.
 * An unpaid order holds its coupon until it is paid (used) or closed (free again).
 */
public class MemberApi extends AreaApi {

    /** Minutes an order waits for its payment. */
    public static final int PAY_MINUTES = 15;
    /** Order status as the order list reads it: up to 3 in progress, 4 done, others failed. */
    public static final int UNPAID = 1;
    public static final int PAID = 4;
    public static final int CLOSED = 5;
    /** Coupon state: free, held by an unpaid order, used. */
    private static final int FREE = 0;
    private static final int HELD = 1;
    private static final int USED = 2;

    private static final long HOUR = 3600000L;
    private static final long DAY = 24 * HOUR;
    /** Refresh times of smart refresh: "HH:mm" each, at most six a day. */
    private static final int MAX_REFRESH_TIMES = 6;

    /** One agent's membership, coupons and orders. */
    private static class Member {
        int mTier;
        long mFrom;
        long mTo;
        final List<Map<String, Object>> mCoupons = new ArrayList<Map<String, Object>>();
        /** newest first */
        final List<Map<String, Object>> mOrders = new ArrayList<Map<String, Object>>();
    }

    private static final Map<StubState.Account, Member> sMembers = new WeakHashMap<StubState.Account, Member>();
    private static int sNextUcid = 1;
    private static int sNextOrder = 1;

    private final List<Map<String, Object>> mGoods;

    MemberApi(StubState state) {
        super(state);
        try {
            mGoods = state.loadSeed("member_goods.tsv");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The platform gives the agent a coupon (see the class comment for type, ctype, subtype and
     * gdetail), valid for days days. Returns its ucid.
     */
    public static synchronized int giveCoupon(StubState.Account account, int type, int ctype, int subtype,
            double gdetail, String cname, int days) {
        Map<String, Object> coupon = new LinkedHashMap<String, Object>();
        int ucid = sNextUcid++;
        coupon.put("ucid", ucid);
        coupon.put("type", type);
        coupon.put("ctype", ctype);
        coupon.put("subtype", subtype);
        coupon.put("gdetail", gdetail);
        coupon.put("cname", cname);
        coupon.put("expires", System.currentTimeMillis() + days * DAY);
        coupon.put("state", FREE);
        member(account).mCoupons.add(coupon);
        return ucid;
    }

    /** The agent's orders, newest first (the stored rows: ordercode, subType, money, status, ucid, ...). */
    public static synchronized List<Map<String, Object>> orders(StubState.Account account) {
        return new ArrayList<Map<String, Object>>(member(account).mOrders);
    }

    /** The coupons the agent can still use (for the wallet's count). */
    public static synchronized int couponsNumber(StubState.Account account) {
        int number = 0;
        for (Map<String, Object> coupon : member(account).mCoupons) {
            if (usable(coupon)) {
                number++;
            }
        }
        return number;
    }

    @Override
    Map<String, Object> route(String path, Map<String, String> p, StubState.Account session) {
        switch (path) {
        case "goods/goodsVip.mvc":
        case "menber.mvc":
        case "showTime.mvc":
        case "order.mvc":
        case "createSign.mvc":
        case "gotoComplete.mvc":
        case "gotoCancel.mvc":
        case "myCoupons.mvc":
        case "experServe.mvc":
        case "memberOrderList.mvc":
        case "complateOrder.mvc":
        case "isCooperateProject.mvc":
            synchronized (MemberApi.class) {
                if (session == null) {
                    // the tiers' page is shown to everyone; buying asks for the login
                    return "goods/goodsVip.mvc".equals(path) ? vipPage(0) : StubServer.fail(1, "请先登录");
                }
                Member member = member(session);
                refresh(session, member);
                return agentCall(path, p, session, member);
            }
        default:
            return null;
        }
    }

    private Map<String, Object> agentCall(String path, Map<String, String> p, StubState.Account session,
            Member member) {
        switch (path) {
        case "goods/goodsVip.mvc":
            return vipPage(StubState.getInt(session.mAgent, "ccmc"));
        case "menber.mvc":
            return packages(session, member, StubServer.getInt(p, "subtype", 0), StubServer.getInt(p, "nhid", 0));
        case "showTime.mvc":
            return showTime(session, StubServer.getInt(p, "gid", 0), StubServer.getInt(p, "nhid", 0));
        case "order.mvc":
            return order(session, member, p);
        case "createSign.mvc":
            return createSign(member, p.get("ordercode"), p.get("pay_way"));
        case "gotoComplete.mvc":
            return complete(session, member, p.get("ordercode"));
        case "gotoCancel.mvc":
            return cancel(member, p.get("ordercode"));
        case "myCoupons.mvc":
            return StubServer.reply("array", couponItems(member, StubServer.getInt(p, "subtype", 0),
                    StubServer.getInt(p, "gid", 0)));
        case "experServe.mvc":
            return trial(session, member, StubServer.getInt(p, "ucid", 0));
        case "memberOrderList.mvc":
            return orderList(member, p);
        case "complateOrder.mvc":
            return continueOrder(member, p.get("ordercode"));
        default:
            return cooperate(session, StubServer.getInt(p, "nhid", 0));
        }
    }

    // ---- packages ----

    /** goods/goodsVip.mvc: the membership tiers with their packages, and the tier the agent has. */
    private Map<String, Object> vipPage(int tier) {
        List<Map<String, Object>> tiers = new ArrayList<Map<String, Object>>();
        for (int subtype = 101; subtype <= 103; subtype++) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("subtype", subtype);
            item.put("priceArray", goodsOf(subtype));
            tiers.add(item);
        }
        Map<String, Object> reply = StubServer.reply("goods", tiers);
        reply.put("vipserve", tier);
        return reply;
    }

    /** MEMBER: the packages of a subtype; for a promotion, the house it is for. */
    private Map<String, Object> packages(StubState.Account session, Member member, int subtype, int nhid) {
        List<Map<String, Object>> goods = goodsOf(subtype);
        if (goods.isEmpty()) {
            return StubServer.fail(1, "参数错误");
        }
        Map<String, Object> reply = StubServer.ok();
        long now = System.currentTimeMillis();
        if (subtype < 200) {
            reply.put("resources", "");
            reply.put("area", "");
            // the same tier goes on after the running one; another tier starts at once
            reply.put("stime", member.mTier == subtype && member.mTo > now ? member.mTo : now);
        } else {
            Map<String, Object> house = ShopApi.findHouse(session, nhid);
            if (house == null) {
                return StubServer.fail(1, "房源不存在");
            }
            reply.put("resources", (house.get("bname") + " " + house.get("title")).trim());
            reply.put("area", (text(house.get("districtName")) + " " + house.get("bname")).trim());
            reply.put("stime", now);
        }
        int number = 0;
        for (Map<String, Object> coupon : member.mCoupons) {
            if (usable(coupon) && fits(coupon, subtype, null)) {
                number++;
            }
        }
        reply.put("couponsNumber", number);
        reply.put("vipserve", StubState.getInt(session.mAgent, "ccmc"));
        reply.put("priceArray", goods);
        return reply;
    }

    /** SHOWTIME: when the house would first be shown with this package. */
    private Map<String, Object> showTime(StubState.Account session, int gid, int nhid) {
        Map<String, Object> goods = goods(gid);
        Map<String, Object> house = ShopApi.findHouse(session, nhid);
        if (goods == null || StubState.getInt(goods, "subtype") < 200) {
            return StubServer.fail(1, "套餐不存在");
        }
        if (house == null) {
            return StubServer.fail(1, "房源不存在");
        }
        Map<String, Object> reply = StubServer.ok();
        reply.put("showTime", format("yyyy-MM-dd HH:mm", queueEnd(StubState.getInt(goods, "subtype"),
                (String) house.get("bname"))));
        return reply;
    }

    /** IS_COOPERATE_PROJECT: a house of a cooperating project has no hegemon; a house off the shelf is not on sale. */
    private Map<String, Object> cooperate(StubState.Account session, int nhid) {
        Map<String, Object> house = ShopApi.findHouse(session, nhid);
        if (house == null) {
            return StubServer.fail(1, "房源不存在");
        }
        Map<String, Object> reply = StubServer.ok();
        reply.put("isCooperateProject", isCooperating((String) house.get("bname")) ? 1 : 0);
        reply.put("isSellout", StubState.getInt(house, "status") == 0 ? 1 : 0);
        return reply;
    }

    // ---- orders ----

    /** ORDER: an unpaid order of a package, with the coupon ucid if any. */
    private Map<String, Object> order(StubState.Account session, Member member, Map<String, String> p) {
        Map<String, Object> goods = goods(StubServer.getInt(p, "gid", 0));
        if (goods == null) {
            return refuse("套餐不存在");
        }
        int subtype = StubState.getInt(goods, "subtype");
        int gtime = StubState.getInt(goods, "gtime");
        long now = System.currentTimeMillis();
        // the start the agent picked, in seconds; a moment ago is now
        long time = seconds(p.get("time")) * 1000L;
        if (time > 0 && time < today()) {
            return refuse("开始日期不能早于今天");
        }
        long start = Math.max(now, time);
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        Map<String, Object> house = null;
        if (subtype < 200) {
            // the same tier goes on after the running one (the seconds sent lose the milliseconds)
            if (member.mTier == subtype && member.mTo > now) {
                if (start < member.mTo - 1000) {
                    return refuse("开始日期不能早于当前会员的到期日");
                }
                start = Math.max(start, member.mTo);
            }
            order.put("from", start);
            order.put("to", start + gtime * 30 * DAY);
            order.put("showTime", format("yyyy.MM.dd", start) + " 至 " + format("yyyy.MM.dd", start + gtime * 30 * DAY));
            order.put("hours", gtime * 30 * 24);
        } else {
            house = ShopApi.findHouse(session, StubServer.getInt(p, "fid", 0));
            if (house == null) {
                return refuse("房源不存在");
            }
            if (StubState.getInt(house, "status") != 0) {
                return refuse("房源已下架，不能推广");
            }
            if (subtype == 204 && isCooperating((String) house.get("bname"))) {
                return refuse("该楼盘为合作楼盘，暂不能购买霸屏");
            }
            String refreshTime = p.get("refreshTime") == null ? "" : p.get("refreshTime").trim();
            if (subtype == 202 && !isRefreshTimes(refreshTime)) {
                return refuse("刷新时间有误");
            }
            long from = subtype == 202 ? start : subtype == 201 ? now : queueEnd(subtype, (String) house.get("bname"));
            long to = from + gtime * HOUR;
            order.put("from", from);
            order.put("to", to);
            order.put("showTime", subtype == 202
                    ? format("yyyy.MM.dd HH:mm", from) + " 至 " + format("yyyy.MM.dd HH:mm", to)
                    : format("yyyy-MM-dd HH:mm", from));
            order.put("hours", gtime);
            order.put("bname", house.get("bname"));
            order.put("refreshTime", subtype == 202 ? refreshTime : "");
        }
        int ucid = StubServer.getInt(p, "ucid", 0);
        Map<String, Object> coupon = null;
        if (ucid > 0) {
            coupon = coupon(member, ucid);
            if (coupon == null || !usable(coupon) || !fits(coupon, subtype, goods)) {
                return refuse("优惠券不可用");
            }
        }
        // a member pays the member price for a promotion; the coupon then takes its share
        double money = subtype > 200 && StubState.getInt(session.mAgent, "ccmc") != 0
                ? StubState.getInt(goods, "memberPrice") : StubState.getInt(goods, "price");
        if (coupon != null) {
            money = StubState.getInt(coupon, "type") == 2 ? 0 : money * ((Number) coupon.get("gdetail")).doubleValue();
            coupon.put("state", HELD);
        }
        money = Math.round(money * 100) / 100.0;
        String ordercode = "VO" + format("yyyyMMddHHmmss", now) + String.format(Locale.US, "%04d", sNextOrder++);
        order.put("ordercode", ordercode);
        order.put("gid", goods.get("gid"));
        order.put("gname", goods.get("gName"));
        order.put("subType", subtype);
        order.put("hid", house == null ? 0 : house.get("nhid"));
        order.put("htype", house == null ? 0 : StubServer.getInt(p, "type", 0));
        order.put("ucid", coupon == null ? 0 : ucid);
        order.put("money", money);
        order.put("ctime", format("yyyy-MM-dd HH:mm", now));
        order.put("deadline", now + PAY_MINUTES * 60000L);
        order.put("status", UNPAID);
        member.mOrders.add(0, order);

        Map<String, Object> reply = StubServer.ok();
        reply.put("msg", "");
        reply.put("ordercode", ordercode);
        reply.put("money", money);
        // 1000: nothing to pay, the app completes the order itself
        reply.put("paycode", money == 0 ? 1000 : 0);
        reply.put("showTime", order.get("showTime"));
        reply.put("leftTime", PAY_MINUTES * 60);
        return reply;
    }

    /** CREATE_SIGN: the signed request the pay app (Alipay or WeChat) takes for an unpaid order. */
    private Map<String, Object> createSign(Member member, String ordercode, String payWay) {
        Map<String, Object> order = order(member, ordercode);
        if (order == null) {
            return refuse("订单不存在");
        }
        if (StubState.getInt(order, "status") != UNPAID) {
            return refuse(StubState.getInt(order, "status") == PAID ? "订单已支付" : "订单已失效，请重新下单");
        }
        String subject = (String) order.get("gname");
        String fee = String.format(Locale.US, "%.2f", ((Number) order.get("money")).doubleValue());
        Map<String, Object> reply = StubServer.ok();
        if ("alipay".equals(payWay)) {
            String info = "out_trade_no=" + ordercode + "&subject=" + subject + "&total_fee=" + fee;
            Map<String, Object> alipay = new LinkedHashMap<String, Object>();
            alipay.put("orderinfo", info + "&sign=" + md5(info));
            reply.put("alipay", alipay);
        } else if ("wechat".equals(payWay)) {
            Map<String, Object> wechat = new LinkedHashMap<String, Object>();
            wechat.put("partnerid", "stub-merchant");
            wechat.put("prepayid", "wx" + ordercode);
            wechat.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wechat.put("noncestr", md5(ordercode + System.nanoTime()).substring(0, 16));
            wechat.put("package", "Sign=WXPay");
            wechat.put("sign", md5(wechat.toString()));
            reply.put("wechat", wechat);
        } else {
            return refuse("不支持的支付方式");
        }
        return reply;
    }

    /** GOTO_COMPLETE: an order with nothing to pay is done; one with money waits for its payment. */
    private Map<String, Object> complete(StubState.Account session, Member member, String ordercode) {
        Map<String, Object> order = order(member, ordercode);
        if (order == null) {
            return refuse("订单不存在");
        }
        if (StubState.getInt(order, "status") != UNPAID) {
            return refuse(StubState.getInt(order, "status") == PAID ? "订单已支付" : "订单已失效，请重新下单");
        }
        if (((Number) order.get("money")).doubleValue() > 0) {
            return refuse("订单未支付");
        }
        order.put("status", PAID);
        Map<String, Object> coupon = coupon(member, StubState.getInt(order, "ucid"));
        if (coupon != null) {
            coupon.put("state", USED);
        }
        int subtype = StubState.getInt(order, "subType");
        if (subtype < 200) {
            startMembership(session, member, subtype, (Long) order.get("from"), (Long) order.get("to"));
        } else {
            Map<String, Object> house = ShopApi.findHouse(session, StubState.getInt(order, "hid"));
            if (house != null) {
                house.put(subtype == 201 ? "isHouseTop" : subtype == 202 ? "isHouseRefresh"
                        : subtype == 203 ? "isHouseExplosion" : "isHouseOverlord", 1);
            }
        }
        return StubServer.ok();
    }

    /** GOTO_CANCEL: an unpaid order is closed and its coupon is free again. */
    private Map<String, Object> cancel(Member member, String ordercode) {
        Map<String, Object> order = order(member, ordercode);
        if (order == null) {
            return StubServer.fail(1, "订单不存在");
        }
        if (StubState.getInt(order, "status") == PAID) {
            return StubServer.fail(1, "订单已支付，不能取消");
        }
        close(member, order);
        return StubServer.ok();
    }

    /** MEMBER_ORDER_LIST: the agent's orders, newest first, a page at a time. */
    private Map<String, Object> orderList(Member member, Map<String, String> p) {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> order : StubServer.page(member.mOrders, p)) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            for (String key : new String[]{"ordercode", "gname", "ctime", "status", "subType", "hid", "ucid",
                    "htype"}) {
                item.put(key, order.get(key));
            }
            items.add(item);
        }
        return StubServer.reply("memberOrder", items);
    }

    /** COMPLATE_ORDER: an order to pay again, with the seconds left to pay it (0: too late). */
    private Map<String, Object> continueOrder(Member member, String ordercode) {
        Map<String, Object> order = order(member, ordercode);
        if (order == null) {
            return StubServer.fail(1, "订单不存在");
        }
        long left = StubState.getInt(order, "status") == UNPAID
                ? ((Long) order.get("deadline") - System.currentTimeMillis()) / 1000 : 0;
        Map<String, Object> reply = StubServer.ok();
        reply.put("gname", order.get("gname"));
        reply.put("money", order.get("money"));
        reply.put("cTime", order.get("hours"));
        reply.put("showTime", order.get("showTime"));
        reply.put("leftTime", Math.max(0, left));
        return reply;
    }

    // ---- coupons ----

    /** The coupons to list: all usable ones (subtype 0), or those for a subtype (and package gid). */
    private List<Map<String, Object>> couponItems(Member member, int subtype, int gid) {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        long now = System.currentTimeMillis();
        for (Map<String, Object> coupon : member.mCoupons) {
            if (!usable(coupon) || (subtype != 0 && !fits(coupon, subtype, goods(gid)))) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            for (String key : new String[]{"ucid", "type", "cname", "ctype", "subtype", "gdetail"}) {
                item.put(key, coupon.get(key));
            }
            long expires = (Long) coupon.get("expires");
            item.put("validity", "有效期至" + format("yyyy-MM-dd", expires));
            item.put("duration", "剩" + Math.max(1, (expires - now + DAY - 1) / DAY) + "天");
            items.add(item);
        }
        return items;
    }

    /** EXPER_SERVE: a trial coupon makes the agent a member of its tier for its hours. */
    private Map<String, Object> trial(StubState.Account session, Member member, int ucid) {
        Map<String, Object> coupon = coupon(member, ucid);
        if (coupon == null || !usable(coupon) || StubState.getInt(coupon, "type") != 1
                || StubState.getInt(coupon, "ctype") != 1) {
            return StubServer.fail(1, "优惠券不可用");
        }
        int tier = StubState.getInt(coupon, "subtype");
        long now = System.currentTimeMillis();
        long from = member.mTier == tier && member.mTo > now ? member.mTo : now;
        coupon.put("state", USED);
        long hours = ((Number) coupon.get("gdetail")).longValue();
        startMembership(session, member, tier, from, from + hours * HOUR);
        return StubServer.ok();
    }

    /** Whether a coupon pays (part of) a package of subtype: goods null = any package of it. */
    private static boolean fits(Map<String, Object> coupon, int subtype, Map<String, Object> goods) {
        int type = StubState.getInt(coupon, "type");
        int couponSubtype = StubState.getInt(coupon, "subtype");
        if (subtype < 200) {
            return type == 1 && StubState.getInt(coupon, "ctype") == 2
                    && (couponSubtype == 0 || couponSubtype == subtype);
        }
        return type == 2 && couponSubtype == subtype
                && (goods == null || ((Number) coupon.get("gdetail")).intValue() == StubState.getInt(goods, "gtime"));
    }

    private static boolean usable(Map<String, Object> coupon) {
        return StubState.getInt(coupon, "state") == FREE && (Long) coupon.get("expires") > System.currentTimeMillis();
    }

    // ---- helpers ----

    private static Member member(StubState.Account account) {
        Member member = sMembers.get(account);
        if (member == null) {
            member = new Member();
            sMembers.put(account, member);
        }
        return member;
    }

    /** Closes the orders whose time to pay ran out; the agent's tier follows the membership's time. */
    private static void refresh(StubState.Account account, Member member) {
        long now = System.currentTimeMillis();
        for (Map<String, Object> order : member.mOrders) {
            if (StubState.getInt(order, "status") == UNPAID && (Long) order.get("deadline") <= now) {
                close(member, order);
            }
        }
        if (member.mTier != 0 && member.mTo <= now) {
            member.mTier = 0;
            account.mAgent.put("ccmc", 0);
        } else if (member.mTier != 0 && member.mFrom <= now) {
            account.mAgent.put("ccmc", member.mTier);
        }
    }

    private static void close(Member member, Map<String, Object> order) {
        if (StubState.getInt(order, "status") == UNPAID) {
            Map<String, Object> coupon = coupon(member, StubState.getInt(order, "ucid"));
            if (coupon != null) {
                coupon.put("state", FREE);
            }
        }
        order.put("status", CLOSED);
    }

    /** The tier from..to; the same tier running until from goes on. */
    private static void startMembership(StubState.Account account, Member member, int tier, long from, long to) {
        if (member.mTier == tier && member.mTo >= from && member.mTo > System.currentTimeMillis()) {
            member.mTo = Math.max(member.mTo, to);
        } else {
            member.mTier = tier;
            member.mFrom = from;
            member.mTo = to;
        }
        refresh(account, member);
    }

    /** When a house of this estate is next shown with a promotion of this subtype: now, or after those bought before. */
    private long queueEnd(int subtype, String bname) {
        long end = System.currentTimeMillis();
        if (subtype != 203 && subtype != 204) {
            return end;
        }
        for (StubState.Account account : mState.accounts()) {
            Member member = sMembers.get(account);
            if (member == null) {
                continue;
            }
            for (Map<String, Object> order : member.mOrders) {
                if (StubState.getInt(order, "subType") == subtype && bname.equals(order.get("bname"))
                        && StubState.getInt(order, "status") != CLOSED) {
                    end = Math.max(end, (Long) order.get("to"));
                }
            }
        }
        return end;
    }

    private boolean isCooperating(String bname) {
        for (Map<String, Object> project : mState.mProjects) {
            if (project.get("bname").equals(bname)) {
                return true;
            }
        }
        return false;
    }

    /** "A-B-C": at most six different times HH:mm; "" = the default times. */
    private static boolean isRefreshTimes(String refreshTime) {
        if (refreshTime.isEmpty()) {
            return true;
        }
        String[] times = refreshTime.split("-");
        List<String> seen = new ArrayList<String>();
        for (String time : times) {
            if (!time.matches("\\d{2}:\\d{2}") || seen.contains(time)) {
                return false;
            }
            seen.add(time);
        }
        return times.length <= MAX_REFRESH_TIMES;
    }

    private Map<String, Object> goods(int gid) {
        for (Map<String, Object> goods : mGoods) {
            if (StubState.getInt(goods, "gid") == gid) {
                return goods;
            }
        }
        return null;
    }

    private List<Map<String, Object>> goodsOf(int subtype) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> goods : mGoods) {
            if (StubState.getInt(goods, "subtype") == subtype) {
                list.add(goods);
            }
        }
        return list;
    }

    private static Map<String, Object> order(Member member, String ordercode) {
        for (Map<String, Object> order : member.mOrders) {
            if (order.get("ordercode").equals(ordercode)) {
                return order;
            }
        }
        return null;
    }

    private static Map<String, Object> coupon(Member member, int ucid) {
        for (Map<String, Object> coupon : member.mCoupons) {
            if (StubState.getInt(coupon, "ucid") == ucid) {
                return coupon;
            }
        }
        return null;
    }

    /** A refusal the pay screens show: "message" and "msg" (MemberOrderBean.errorMsg). */
    private static Map<String, Object> refuse(String message) {
        Map<String, Object> reply = StubServer.fail(1, message);
        reply.put("msg", message);
        return reply;
    }

    private static long seconds(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Midnight of today. */
    private static long today() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
