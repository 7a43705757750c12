// Stand-in of the app's backend for tests and runs (not the real server): customers: filing, detail, intent, recommending, viewings, footprint, reminders, new customers.
package com.velvarex.stubserver;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Endpoints of customers. Each agent keeps his own customers; a customer has one record ("kid")
 * per project he is filed to, or one record without a project (status 0) while he is filed
 * nowhere. A record's history is its log; the agent's reminders are the entries of all his logs.
 * Statuses are the app's (0 未报备, 1 已报备, 2 报备确认, 16 已过期, ...). A filing with a whole
 * number is confirmed at once and then protects the customer at that project for PROTECT_DAYS
 * days, in which no other agent may file him there, until a viewing is asked for; a protection
 * that ran out leaves the record expired, and it may be filed again (isShowBaobei). A masked
 * number waits for the project's review, which is not done here. New customers ("phoneBook")
 * are the platform's leads of the agent's city (data/leads.tsv) that he has not yet made his
 * customers.
 */
public class CustomerApi extends AreaApi {

    static final int PROTECT_DAYS = 30;
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String MOBILE = "^1\\d\\d[\\d*]{4}\\d{4}$";
    /** The app's CustomerStatus texts, by status. */
    private static final String[] STATUS_TEXT = {"未报备", "已报备", "报备确认", "报备无效", "已带看", "带看确认",
            "带看无效", "已认筹", "已认购", "认购无效", "已团购", "团购无效", "已成交", "成交确认", "已结佣", "已退房", "已过期",
            "认筹确认", "已驳回", "其他"};
    /** The statuses each list tab ("status" of groupCusList) shows; tab 0 shows all, others none. */
    private static final int[][] TAB_STATUSES = {null, {1, 2}, {4, 5}, {7, 8, 10, 17}, {12, 13}, {14}, {}, {},
            {3, 6, 9, 11, 15, 16, 18}};
    /** Statuses of a record that still holds the customer at its project. */
    private static final int[] HOLDING = {2, 4, 5, 7, 8, 10, 12, 13, 14, 17};
    /** Log entry types: 0 a status the platform set, 1 the agent asked for a viewing. */
    private static final int LOG_VIEWING = 1;
    /** Footprint types (FootAdapter): 0 filed, 2 viewing, 3 looked at a project. */
    private static final int FOOT_FILED = 0;
    private static final int FOOT_VIEWING = 2;
    private static final int FOOT_LOOKED = 3;

    /** One line of a record's history. */
    private static class Entry {
        int mStatus;
        int mType;
        long mTime;
        String mRemark = "";
    }

    /** A customer of one agent at one project (or at none: mProject null, status 0). */
    private static class Record {
        int mKid;
        Customer mCustomer;
        Map<String, Object> mProject;
        int mStatus;
        long mTime;
        long mProtectEnd;
        boolean mViewing;
        final List<Entry> mLog = new ArrayList<Entry>();
    }

    private static class Customer {
        int mId;
        String mName;
        String mMobile;
        String mTelphone = "";
        String mRemark = "";
        int mSex;
        boolean mPushed;
        int mPurposeCity;
        String mPurposeArea = "";
        String mPurposeAreaName = "";
        String mPurposeHouseType = "";
        String mPurposePrice = "";
        long mTime;
        final List<Record> mRecords = new ArrayList<Record>();
    }

    /** Each agent's customers, newest last (an account belongs to one server's state). */
    private static final Map<StubState.Account, List<Customer>> sCustomers =
            new WeakHashMap<StubState.Account, List<Customer>>();
    private static int sNextId = 1;
    private static int sNextKid = 100001;

    private final List<Map<String, Object>> mLeads;

    CustomerApi(StubState state) throws IOException {
        super(state);
        mLeads = state.loadSeed("leads.tsv");
    }

    /**
     * For tests only, as no call of the app can make time pass: the protection of every filing of
     * this agent runs out now.
     */
    public static synchronized void endProtection(StubState.Account agent) {
        for (Customer customer : customers(agent)) {
            for (Record record : customer.mRecords) {
                if (record.mStatus == 2 && !record.mViewing) {
                    record.mProtectEnd = System.currentTimeMillis();
                }
            }
        }
    }

    @Override
    Map<String, Object> route(String path, Map<String, String> p, StubState.Account session) {
        switch (path) {
        case "groupCusList.action":
        case "getCusmenglog.action":
        case "dkCusment.action":
        case "addSingleCus.action":
        case "homeCusList.action":
        case "addCusByIds.action":
        case "cusFootMark.action":
        case "cusActiveWarn.action":
        case "phoneBook.action":
            synchronized (CustomerApi.class) {
                return serve(path, p, session);
            }
        default:
            return null;
        }
    }

    private Map<String, Object> serve(String path, Map<String, String> p, StubState.Account agent) {
        if (agent == null) {
            // Logged out: the lists are empty, the rest needs a login.
            Map<String, Object> empty = StubServer.fail(0, "暂无数据");
            empty.put("number", 0);
            for (String key : new String[]{"Cusment", "Singlecus", "Cusmentactive", "phoneBook"}) {
                empty.put(key, new ArrayList<Object>());
            }
            return path.equals("groupCusList.action") && !p.containsKey("kid") || path.equals("homeCusList.action")
                    || path.equals("cusActiveWarn.action") || path.equals("phoneBook.action") ? empty
                    : StubServer.fail(-2, "请先登录");
        }
        List<Customer> customers = customers(agent);
        for (Customer customer : customers) {
            for (Record record : customer.mRecords) {
                expire(record);
            }
        }
        int kid = StubServer.getInt(p, "kid", 0);
        switch (path) {
        case "groupCusList.action":
            return p.containsKey("kid") ? info(agent, kid, StubServer.getInt(p, "operType", 1)) : list(agent, p);
        case "getCusmenglog.action":
            return log(findRecord(agent, StubServer.getInt(p, "cusId", 0)));
        case "dkCusment.action":
            return askViewing(findRecord(agent, kid));
        case "addSingleCus.action":
            return kid != 0 ? fileAgain(agent, findRecord(agent, kid)) : addCustomer(agent, p);
        case "homeCusList.action":
            return notFiledTo(agent, StubServer.getInt(p, "fid", 0), p.get("searchFields"));
        case "addCusByIds.action":
            return fileMany(agent, StubServer.getInt(p, "fid", 0), p.get("scids"));
        case "cusFootMark.action":
            return footprint(agent, StubServer.getInt(p, "cusId", 0));
        case "cusActiveWarn.action":
            return reminders(agent, p);
        default:
            return newCustomers(agent, p);
        }
    }

    // ---- lists and detail ----

    /** CRM_DISTRIBUTE list: the agent's records of one tab, newest first, by name/mobile and project. */
    private Map<String, Object> list(StubState.Account agent, Map<String, String> p) {
        int tab = StubServer.getInt(p, "status", 0);
        String key = p.get("searchFields");
        boolean byProject = p.containsKey("fid");
        int fid = StubServer.getInt(p, "fid", 0);
        List<Record> found = new ArrayList<Record>();
        for (Customer customer : customers(agent)) {
            if (!StubServer.isVoid(key) && !customer.mName.contains(key) && !customer.mMobile.contains(key)) {
                continue;
            }
            for (Record record : customer.mRecords) {
                if (inTab(record.mStatus, tab) && (!byProject || fid(record) == fid)) {
                    found.add(record);
                }
            }
        }
        sortNewestFirst(found);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Record record : StubServer.page(found, p)) {
            rows.add(row(record));
        }
        Map<String, Object> reply = StubServer.reply("Cusment", rows);
        reply.put("number", found.size());
        return reply;
    }

    private static boolean inTab(int status, int tab) {
        if (tab == 0) {
            return true;
        }
        return tab > 0 && tab < TAB_STATUSES.length && contains(TAB_STATUSES[tab], status);
    }

    /**
     * CRM_DISTRIBUTE by kid: operType 1 = all records of the customer of record kid, with his
     * purchase intent; operType 2 = also a new customer (lead) kid, not yet the agent's.
     */
    private Map<String, Object> info(StubState.Account agent, int kid, int operType) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        Record record = findRecord(agent, kid);
        Map<String, Object> lead = operType == 2 ? findLead(agent, kid) : null;
        if (record != null) {
            List<Record> records = new ArrayList<Record>(record.mCustomer.mRecords);
            sortNewestFirst(records);
            for (Record each : records) {
                rows.add(row(each));
            }
        } else if (lead != null) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("kid", kid);
            row.put("trueName", lead.get("trueName"));
            row.put("mobile", lead.get("mobile"));
            row.put("telphone", "");
            row.put("remark", "");
            row.put("sex", 0);
            row.put("status", 0);
            row.put("statusText", STATUS_TEXT[0]);
            row.put("ctime", lead.get("ctime"));
            rows.add(row);
        } else {
            return StubServer.fail(1, "该客户不存在");
        }
        Map<String, Object> reply = StubServer.reply("Cusment", rows);
        reply.put("number", rows.size());
        // the intent travels as the text of a JSON array
        reply.put("cusPurPose", record != null && hasPurpose(record.mCustomer) ? purpose(record.mCustomer) : "");
        return reply;
    }

    private static boolean hasPurpose(Customer c) {
        return c.mPurposeCity != 0 || !(c.mPurposeArea + c.mPurposeHouseType + c.mPurposePrice).isEmpty();
    }

    private static String purpose(Customer c) {
        Map<String, Object> purpose = new LinkedHashMap<String, Object>();
        purpose.put("purposeCity", c.mPurposeCity);
        purpose.put("purposeHouseType", c.mPurposeHouseType);
        purpose.put("purposePrice", c.mPurposePrice);
        purpose.put("purposeArea", c.mPurposeArea);
        purpose.put("purposeAreaName", c.mPurposeAreaName);
        return new com.google.gson.Gson().toJson(Collections.singletonList(purpose));
    }

    /** One row as CustomerBean reads it. */
    private Map<String, Object> row(Record r) {
        Customer c = r.mCustomer;
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("kid", r.mKid);
        row.put("trueName", c.mName);
        row.put("mobile", c.mMobile);
        row.put("telphone", c.mTelphone);
        row.put("sex", c.mSex);
        row.put("remark", c.mRemark);
        row.put("ispushcus", c.mPushed ? 1 : 0);
        row.put("fid", fid(r));
        row.put("bname", r.mProject == null ? "" : r.mProject.get("bname"));
        row.put("ysNumber", r.mProject == null ? 0 : r.mProject.get("filingpattern"));
        row.put("status", r.mStatus);
        row.put("statusText", STATUS_TEXT[r.mStatus]);
        row.put("ctime", format(r.mTime));
        // expiredDay: 1 once the protection ran out; expiredDayString: the days left while it runs
        boolean counting = r.mStatus == 2 && !r.mViewing;
        long daysLeft = (r.mProtectEnd - System.currentTimeMillis() + DAY - 1) / DAY;
        row.put("expiredDay", r.mStatus == 16 ? 1 : 0);
        row.put("expiredDayString", counting ? "报备保护期剩余" + daysLeft + "天" : "");
        row.put("isShowBaobei", r.mStatus == 16 || r.mStatus == 3 ? 1 : 0);
        return row;
    }

    /** CRM_DISTRIBUTE_DETAIL: the history of one record, newest first. */
    private Map<String, Object> log(Record r) {
        if (r == null || r.mProject == null) {
            return StubServer.fail(1, "该客户不存在");
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = r.mLog.size() - 1; i >= 0; i--) {
            Entry e = r.mLog.get(i);
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("status", e.mStatus);
            row.put("type", e.mType);
            row.put("ctime", format(e.mTime));
            row.put("lasttime", format(e.mTime));
            row.put("remark", e.mRemark);
            row.put("kid", r.mKid);
            row.put("cusid", r.mCustomer.mId);
            row.put("bname", r.mProject.get("bname"));
            row.put("trueName", r.mCustomer.mName);
            row.put("mobile", r.mCustomer.mMobile);
            rows.add(row);
        }
        return StubServer.reply("Cusmentactive", rows);
    }

    // ---- filing ----

    /** ADD_CUSTOMER_INTENT with kid 0: adds or updates the customer by mobile, and files him to fid. */
    private Map<String, Object> addCustomer(StubState.Account agent, Map<String, String> p) {
        String name = p.get("name") == null ? "" : p.get("name").trim();
        String mobile = p.get("mobile") == null ? "" : p.get("mobile").trim();
        if (name.isEmpty()) {
            return StubServer.fail(1, "请输入客户姓名");
        }
        if (!mobile.matches(MOBILE)) {
            return StubServer.fail(1, "请输入正确的客户手机号");
        }
        Customer customer = findCustomer(agent, mobile);
        Map<String, Object> project = null;
        int fid = StubServer.getInt(p, "fid", 0);
        if (fid != 0) {
            project = findProject(fid);
            if (project == null) {
                return StubServer.fail(1, "该楼盘不存在");
            }
            String refused = refusal(agent, customer, mobile, project);
            if (refused != null) {
                return StubServer.fail(1, refused);
            }
        }
        if (customer == null) {
            customer = new Customer();
            customer.mId = sNextId++;
            customer.mMobile = mobile;
            customer.mTime = System.currentTimeMillis();
            customers(agent).add(customer);
        }
        customer.mName = name;
        customer.mSex = StubServer.getInt(p, "sex", 0);
        if (p.containsKey("telphone")) {
            customer.mTelphone = p.get("telphone");
        }
        if (p.containsKey("remark")) {
            customer.mRemark = p.get("remark");
        }
        if (p.containsKey("pushcusId")) {
            customer.mPushed = true;
        }
        // purposeCity comes with any intent; the intent is then replaced as a whole
        if (p.containsKey("purposeCity")) {
            customer.mPurposeCity = StubServer.getInt(p, "purposeCity", 0);
            customer.mPurposeArea = value(p, "purposeArea");
            customer.mPurposeAreaName = value(p, "purposeAreaName");
            customer.mPurposeHouseType = value(p, "purposeHouseType");
            customer.mPurposePrice = value(p, "purposePrice");
        }
        if (project != null) {
            file(customer, project);
        } else if (customer.mRecords.isEmpty()) {
            Record record = new Record();
            record.mKid = sNextKid++;
            record.mCustomer = customer;
            record.mTime = System.currentTimeMillis();
            customer.mRecords.add(record);
        }
        return StubServer.ok();
    }

    private static String value(Map<String, String> p, String key) {
        return p.get(key) == null ? "" : p.get(key);
    }

    /** Why the customer (null: not yet the agent's) may not be filed to project, or null. */
    private String refusal(StubState.Account agent, Customer customer, String mobile, Map<String, Object> project) {
        if (mobile.contains("*") && StubState.getInt(project, "filingpattern") == 1) {
            return "该楼盘需要报备完整手机号";
        }
        if (customer != null) {
            for (Record record : customer.mRecords) {
                if (record.mProject == project) {
                    return "该客户已报备过该楼盘";
                }
            }
        }
        return heldByOther(agent, mobile, project) ? "该客户已被其他经纪人报备" : null;
    }

    /** True if another agent's record holds this mobile at project. */
    private static boolean heldByOther(StubState.Account agent, String mobile, Map<String, Object> project) {
        for (Map.Entry<StubState.Account, List<Customer>> entry : sCustomers.entrySet()) {
            if (entry.getKey() == agent) {
                continue;
            }
            for (Customer other : entry.getValue()) {
                if (!other.mMobile.equals(mobile)) {
                    continue;
                }
                for (Record record : other.mRecords) {
                    expire(record);
                    if (record.mProject == project && contains(HOLDING, record.mStatus)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Files the customer to project: his record without a project becomes this filing, else a
     * new record. Submitted (1); a whole number is confirmed (2) and protected at once.
     */
    private static void file(Customer customer, Map<String, Object> project) {
        Record record = null;
        for (Record each : customer.mRecords) {
            if (each.mProject == null) {
                record = each;
            }
        }
        if (record == null) {
            record = new Record();
            record.mKid = sNextKid++;
            record.mCustomer = customer;
            customer.mRecords.add(record);
        }
        record.mProject = project;
        submit(record);
    }

    private static void submit(Record record) {
        long now = System.currentTimeMillis();
        record.mTime = now;
        record.mViewing = false;
        setStatus(record, 1, now);
        if (!record.mCustomer.mMobile.contains("*")) {
            setStatus(record, 2, now);
            record.mProtectEnd = now + PROTECT_DAYS * DAY;
        }
    }

    private static void setStatus(Record record, int status, long time) {
        record.mStatus = status;
        Entry entry = new Entry();
        entry.mStatus = status;
        entry.mTime = time;
        record.mLog.add(entry);
    }

    /** A confirmed filing whose protection ran out without a viewing has expired (log: 18 报备过期). */
    private static void expire(Record record) {
        if (record.mStatus == 2 && !record.mViewing && System.currentTimeMillis() >= record.mProtectEnd) {
            record.mStatus = 16;
            Entry entry = new Entry();
            entry.mStatus = 18;
            entry.mTime = record.mProtectEnd;
            record.mLog.add(entry);
        }
    }

    /** ADD_CUSTOMER_INTENT with kid: files an expired or refused record again. */
    private Map<String, Object> fileAgain(StubState.Account agent, Record record) {
        if (record == null || record.mProject == null) {
            return StubServer.fail(1, "该客户不存在");
        }
        if (record.mStatus != 16 && record.mStatus != 3) {
            return StubServer.fail(1, "该客户的报备仍然有效，无需重复报备");
        }
        if (heldByOther(agent, record.mCustomer.mMobile, record.mProject)) {
            return StubServer.fail(1, "该客户已被其他经纪人报备");
        }
        submit(record);
        return StubServer.ok();
    }

    /** DK_CUSMENT: asks the project for an accompanied viewing of a confirmed filing. */
    private Map<String, Object> askViewing(Record record) {
        if (record == null || record.mProject == null) {
            return StubServer.fail(1, "该客户不存在");
        }
        if (record.mViewing) {
            return StubServer.fail(1, "已发起带看，请等待楼盘确认");
        }
        if (record.mStatus != 2) {
            return StubServer.fail(1, "报备确认后才能发起带看");
        }
        if (StubState.getInt(record.mProject, "filingpattern") != 1) {
            return StubServer.fail(1, "该楼盘不支持发起带看");
        }
        record.mViewing = true;
        Entry entry = new Entry();
        entry.mStatus = 2;
        entry.mType = LOG_VIEWING;
        entry.mTime = System.currentTimeMillis();
        record.mLog.add(entry);
        return StubServer.ok();
    }

    /** HOME_CUS_LIST: the agent's customers not yet filed to fid, by name or mobile. */
    private Map<String, Object> notFiledTo(StubState.Account agent, int fid, String key) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        List<Customer> customers = new ArrayList<Customer>(customers(agent));
        Collections.reverse(customers);
        for (Customer customer : customers) {
            boolean filed = false;
            for (Record record : customer.mRecords) {
                filed |= fid(record) == fid;
            }
            if (filed || !StubServer.isVoid(key) && !customer.mName.contains(key) && !customer.mMobile.contains(key)) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("scid", customer.mId);
            row.put("name", customer.mName);
            row.put("mobile", customer.mMobile);
            rows.add(row);
        }
        Map<String, Object> reply = StubServer.reply("Singlecus", rows);
        reply.put("number", rows.size());
        return reply;
    }

    /** ADD_CUS_BYIDS: files each customer scid to fid; "Error" holds each one's outcome (code 0 = filed). */
    private Map<String, Object> fileMany(StubState.Account agent, int fid, String scids) {
        Map<String, Object> project = findProject(fid);
        if (project == null) {
            return StubServer.fail(1, "该楼盘不存在");
        }
        if (StubServer.isVoid(scids)) {
            return StubServer.fail(1, "请先选择客户");
        }
        List<Map<String, Object>> outcomes = new ArrayList<Map<String, Object>>();
        int filed = 0;
        for (String scid : scids.split(",")) {
            Customer customer = null;
            for (Customer each : customers(agent)) {
                if (String.valueOf(each.mId).equals(scid.trim())) {
                    customer = each;
                }
            }
            String refused = customer == null ? "该客户不存在" : refusal(agent, customer, customer.mMobile, project);
            if (refused == null) {
                file(customer, project);
                filed++;
            }
            Map<String, Object> outcome = new LinkedHashMap<String, Object>();
            outcome.put("scid", customer == null ? 0 : customer.mId);
            outcome.put("name", customer == null ? "" : customer.mName);
            outcome.put("mobile", customer == null ? "" : customer.mMobile);
            outcome.put("code", refused == null ? 0 : 1);
            outcome.put("message", refused == null ? "报备成功" : refused);
            outcomes.add(outcome);
        }
        Map<String, Object> reply = StubServer.reply("Error", outcomes);
        reply.put("number", filed);
        return reply;
    }

    // ---- footprint, reminders, new customers ----

    /**
     * CUS_FOOT_MARK: what the customer of record (or lead) cusId did: the projects he looked at
     * (as a lead), his filings and viewings, newest first, with the counts by stage.
     */
    private Map<String, Object> footprint(StubState.Account agent, int cusId) {
        Record record = findRecord(agent, cusId);
        Map<String, Object> lead = findLead(agent, cusId);
        if (record == null && lead == null) {
            return StubServer.fail(1, "该客户不存在");
        }
        String mobile = record != null ? record.mCustomer.mMobile : (String) lead.get("mobile");
        List<Map<String, Object>> marks = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> each : mLeads) {
            if (mobile.equals(each.get("mobile"))) {
                for (Map<String, Object> project : browsed(each)) {
                    marks.add(mark(project, (String) each.get("ctime"), FOOT_LOOKED));
                }
            }
        }
        int filed = 0;
        int viewings = 0;
        int entries = 0;
        int subscribed = 0;
        int dealt = 0;
        if (record != null) {
            for (Record each : record.mCustomer.mRecords) {
                if (each.mProject == null) {
                    continue;
                }
                filed++;
                entries += each.mLog.size();
                subscribed += contains(new int[]{7, 8, 10, 17}, each.mStatus) ? 1 : 0;
                dealt += contains(new int[]{12, 13, 14}, each.mStatus) ? 1 : 0;
                marks.add(mark(each.mProject, format(each.mTime), FOOT_FILED));
                for (Entry entry : each.mLog) {
                    if (entry.mType == LOG_VIEWING) {
                        viewings++;
                        marks.add(mark(each.mProject, format(entry.mTime), FOOT_VIEWING));
                    }
                }
            }
        }
        Collections.sort(marks, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                return ((String) rhs.get("ctime")).compareTo((String) lhs.get("ctime"));
            }
        });
        Map<String, Object> reply = StubServer.reply("FootMark", marks);
        reply.put("baobeiNum", filed);
        reply.put("daikaiNum", viewings);
        reply.put("genjingNum", entries);
        reply.put("renchouNum", subscribed);
        reply.put("chengjiaoNum", dealt);
        return reply;
    }

    private Map<String, Object> mark(Map<String, Object> project, String time, int type) {
        Map<String, Object> mark = new LinkedHashMap<String, Object>();
        mark.put("bname", project.get("bname"));
        mark.put("price", project.get("priceRemark"));
        mark.put("areaName", mState.areaName(StubState.getInt(project, "districtId")));
        mark.put("ctime", time);
        mark.put("bid", project.get("bid"));
        mark.put("type", type);
        return mark;
    }

    /** CUS_ACTIVE_WARN: the platform's entries in the logs of all the agent's filings, newest first. */
    private Map<String, Object> reminders(StubState.Account agent, Map<String, String> p) {
        final List<Object[]> found = new ArrayList<Object[]>();
        for (Customer customer : customers(agent)) {
            for (Record record : customer.mRecords) {
                for (Entry entry : record.mLog) {
                    if (entry.mType != LOG_VIEWING) {
                        found.add(new Object[]{entry, record});
                    }
                }
            }
        }
        // the latest first also among entries of the same moment
        Collections.reverse(found);
        Collections.sort(found, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] lhs, Object[] rhs) {
                return Long.compare(((Entry) rhs[0]).mTime, ((Entry) lhs[0]).mTime);
            }
        });
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Object[] pair : StubServer.page(found, p)) {
            Entry entry = (Entry) pair[0];
            Record record = (Record) pair[1];
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("status", entry.mStatus);
            row.put("ctime", format(entry.mTime));
            row.put("remark", entry.mRemark);
            row.put("truename", record.mCustomer.mName);
            row.put("mobile", record.mCustomer.mMobile);
            row.put("bname", record.mProject.get("bname"));
            row.put("oname", "");
            row.put("position", "");
            rows.add(row);
        }
        Map<String, Object> reply = StubServer.reply("Cusmentactive", rows);
        reply.put("number", found.size());
        return reply;
    }

    /** PHONE_BOOK: the leads of the agent's city that are not yet his customers, newest first. */
    private Map<String, Object> newCustomers(StubState.Account agent, Map<String, String> p) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> lead : mLeads) {
            if (StubState.getInt(lead, "cityId") == StubState.getInt(agent.mAgent, "cityId")
                    && findCustomer(agent, (String) lead.get("mobile")) == null) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("kid", lead.get("kid"));
                row.put("trueName", lead.get("trueName"));
                row.put("mobile", lead.get("mobile"));
                row.put("type", lead.get("type"));
                row.put("ctime", lead.get("ctime"));
                List<Map<String, Object>> browsed = browsed(lead);
                row.put("footText", browsed.isEmpty() ? "" : "最近浏览：" + browsed.get(0).get("bname"));
                found.add(row);
            }
        }
        Collections.sort(found, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                return ((String) rhs.get("ctime")).compareTo((String) lhs.get("ctime"));
            }
        });
        Map<String, Object> reply = StubServer.reply("phoneBook", StubServer.page(found, p));
        reply.put("number", found.size());
        return reply;
    }

    // ---- lookups ----

    private static List<Customer> customers(StubState.Account agent) {
        List<Customer> customers = sCustomers.get(agent);
        if (customers == null) {
            customers = new ArrayList<Customer>();
            sCustomers.put(agent, customers);
        }
        return customers;
    }

    private static Customer findCustomer(StubState.Account agent, String mobile) {
        for (Customer customer : customers(agent)) {
            if (customer.mMobile.equals(mobile)) {
                return customer;
            }
        }
        return null;
    }

    private static Record findRecord(StubState.Account agent, int kid) {
        for (Customer customer : customers(agent)) {
            for (Record record : customer.mRecords) {
                if (record.mKid == kid) {
                    return record;
                }
            }
        }
        return null;
    }

    /**
     * The mobiles of the agent's filings to projects made since the given time, one per filing
     * (ExchangeApi: the pushed-customer quota counts them, a claimed customer filed is status 2).
     */
    static synchronized List<String> filedSince(StubState.Account agent, long since) {
        List<String> mobiles = new ArrayList<String>();
        for (Customer customer : customers(agent)) {
            for (Record record : customer.mRecords) {
                if (record.mProject != null && record.mTime >= since) {
                    mobiles.add(customer.mMobile);
                }
            }
        }
        return mobiles;
    }

    /** A lead of the agent's city by kid, or null. */
    private Map<String, Object> findLead(StubState.Account agent, int kid) {
        for (Map<String, Object> lead : mLeads) {
            if (StubState.getInt(lead, "kid") == kid
                    && StubState.getInt(lead, "cityId") == StubState.getInt(agent.mAgent, "cityId")) {
                return lead;
            }
        }
        return null;
    }

    /** The projects a lead looked at ("browse": fids, the latest first). */
    private List<Map<String, Object>> browsed(Map<String, Object> lead) {
        List<Map<String, Object>> projects = new ArrayList<Map<String, Object>>();
        for (String fid : ((String) lead.get("browse")).split(",")) {
            Map<String, Object> project = fid.trim().isEmpty() ? null : findProject(Integer.parseInt(fid.trim()));
            if (project != null) {
                projects.add(project);
            }
        }
        return projects;
    }

    private Map<String, Object> findProject(int fid) {
        for (Map<String, Object> project : mState.mProjects) {
            if (StubState.getInt(project, "fid") == fid) {
                return project;
            }
        }
        return null;
    }

    private static int fid(Record record) {
        return record.mProject == null ? 0 : StubState.getInt(record.mProject, "fid");
    }

    private static void sortNewestFirst(List<Record> records) {
        Collections.sort(records, new Comparator<Record>() {
            @Override
            public int compare(Record lhs, Record rhs) {
                int diff = Long.compare(rhs.mTime, lhs.mTime);
                return diff != 0 ? diff : rhs.mKid - lhs.mKid;
            }
        });
    }

    private static boolean contains(int[] values, int value) {
        for (int each : values) {
            if (each == value) {
                return true;
            }
        }
        return false;
    }

    private static String format(long time) {
        return new SimpleDateFormat(TIME, Locale.CHINA).format(new Date(time));
    }
}
