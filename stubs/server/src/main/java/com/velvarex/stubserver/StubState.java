// Stand-in of the app's backend for tests and runs (not the real server): everything it knows,
// kept in memory. The platform's own data is seeded from stubs/server/data; accounts, sessions and
// SMS codes are made only through the app's own calls.
package com.velvarex.stubserver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class StubState {

    /** An agent account: its password as the app sends it (plain text) and the "agent" object. */
    public static class Account {
        public String mPassword;
        public String mAppKey;
        public Map<String, Object> mAgent;
        /** The mobile of the agent who invited this one (register's refmobile); "" when none. */
        public String mRefMobile = "";
    }

    public final List<Map<String, Object>> mCities;
    /** Districts (parent = city) and streets (parent = district). */
    public final List<Map<String, Object>> mAreas;
    /** Companies (parent 0) and outlets (parent = company gid). */
    public final List<Map<String, Object>> mCompanies;
    public final List<Map<String, Object>> mProjects;
    public final List<Map<String, Object>> mPosters;
    public final List<Map<String, Object>> mAds;
    public final List<Map<String, Object>> mBanks;
    public final List<Map<String, Object>> mGifts;

    /** mobile -> account */
    private final Map<String, Account> mAccounts = new HashMap<String, Account>();
    /** appkey (the request's "key") -> account; one live key per account */
    private final Map<String, Account> mSessions = new HashMap<String, Account>();
    /** mobile -> last code sent */
    private final Map<String, String> mSmsCodes = new HashMap<String, String>();
    private final Random mRandom = new Random();
    private int mNextJid = 10001;

    /** Reads further seed files of the areas (see loadSeed). */
    private final SeedLoader mLoader;

    public StubState(File dataDir, String baseUrl) throws IOException {
        SeedLoader loader = new SeedLoader(dataDir, baseUrl);
        mLoader = loader;
        mCities = loader.load("cities.tsv");
        mAreas = loader.load("areas.tsv");
        mCompanies = loader.load("companies.tsv");
        mProjects = loader.load("projects.tsv");
        mPosters = loader.load("posters.tsv");
        mAds = loader.load("ads.tsv");
        mBanks = loader.load("banks.tsv");
        mGifts = loader.load("gifts.tsv");
    }

    /** A seed file of an area's own (stubs/server/data/fileName), read like the tables above. */
    public List<Map<String, Object>> loadSeed(String fileName) throws IOException {
        return mLoader.load(fileName);
    }

    public static int getInt(Map<String, Object> row, String key) {
        Object value = row.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    /** Name of a city by id; "" when unknown. */
    public String cityName(int id) {
        return nameOf(mCities, id);
    }

    /** Name of a district or street by id; "" when unknown. */
    public String areaName(int id) {
        return nameOf(mAreas, id);
    }

    private static String nameOf(List<Map<String, Object>> rows, int id) {
        for (Map<String, Object> row : rows) {
            if (getInt(row, "dtid") == id) {
                return (String) row.get("name");
            }
        }
        return "";
    }

    public synchronized Account findAccount(String mobile) {
        return mobile == null ? null : mAccounts.get(mobile);
    }

    /** Every account, in no particular order. */
    public synchronized List<Account> accounts() {
        return new ArrayList<Account>(mAccounts.values());
    }

    public synchronized Account findSession(String appKey) {
        return appKey == null ? null : mSessions.get(appKey);
    }

    /** "Sends" a new 6-digit code: it is printed to the log and kept for checkCode. */
    public synchronized String sendSmsCode(String mobile, boolean voice) {
        String code = String.valueOf(100000 + mRandom.nextInt(900000));
        mSmsCodes.put(mobile, code);
        System.out.println("[stub-server] " + (voice ? "语音验证码" : "短信") + " -> " + mobile + " : 验证码 " + code);
        return code;
    }

    public synchronized String lastSmsCode(String mobile) {
        return mSmsCodes.get(mobile);
    }

    /** True if the code matches the last one sent to mobile; a matching code is used up. */
    public synchronized boolean useSmsCode(String mobile, String code) {
        String sent = mSmsCodes.get(mobile);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        mSmsCodes.remove(mobile);
        return true;
    }

    public synchronized Account register(String mobile, String password, String trueName, int cityId, String refMobile) {
        Account account = new Account();
        account.mPassword = password;
        Map<String, Object> agent = new LinkedHashMap<String, Object>();
        agent.put("jid", mNextJid++);
        agent.put("mobile", mobile);
        agent.put("turename", trueName);
        agent.put("cityId", cityId);
        agent.put("cityName", cityName(cityId));
        agent.put("appkey", "");
        agent.put("personPath", "");
        agent.put("agentId", 0);
        agent.put("agentName", "");
        agent.put("agentmid", 0);
        agent.put("agentmname", "");
        agent.put("districtId", 0);
        agent.put("districtName", "");
        agent.put("grade", "");
        agent.put("checkStatus", 0);
        agent.put("integral", 0);
        agent.put("ccmc", 0);
        agent.put("refTotal", 0);
        agent.put("issign", 0);
        agent.put("idcardNumberStatus", 0);
        agent.put("companryInfoStatus", 0);
        agent.put("personInfoStatus", 0);
        agent.put("companryFailedInfo", "");
        agent.put("idcardFailedInfo", "");
        agent.put("personInfoFailedInfo", "");
        agent.put("tagType", 0);
        agent.put("linkMobile", "");
        agent.put("linkName", "");
        agent.put("weixi", "");
        agent.put("shopPath", "");
        agent.put("shopPathShare", "");
        agent.put("shopPathUrl", "");
        agent.put("shareTitle", "");
        agent.put("sharecontent", "");
        agent.put("shareUrl", "");
        agent.put("bannerUrl", "");
        agent.put("indexBanner", "");
        agent.put("phoneBookLimit", 0);
        account.mAgent = agent;
        ShopApi.openShop(this, account);
        account.mRefMobile = refMobile == null ? "" : refMobile;
        mAccounts.put(mobile, account);
        Account referrer = mAccounts.get(refMobile);
        if (referrer != null && referrer != account) {
            referrer.mAgent.put("refTotal", getInt(referrer.mAgent, "refTotal") + 1);
        }
        return account;
    }

    /** Starts a new session; the account's earlier key stops working (forced logout elsewhere). */
    public synchronized String login(Account account) {
        if (account.mAppKey != null) {
            mSessions.remove(account.mAppKey);
        }
        account.mAppKey = UUID.randomUUID().toString().replace("-", "");
        account.mAgent.put("appkey", account.mAppKey);
        mSessions.put(account.mAppKey, account);
        return account.mAppKey;
    }

    public synchronized void setPassword(Account account, String password) {
        account.mPassword = password;
    }
}
