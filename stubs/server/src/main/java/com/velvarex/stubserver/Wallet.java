// Stand-in of the app's backend for tests and runs (not the real server): one agent's wallet, kept
// in memory: balance, bills, frozen sums, the bound bank card and the pay password.
package com.velvarex.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The wallet of one account, made on first use. What the agent does (binding a card, setting or
 * changing the pay password) arrives through the app's calls in WalletApi; money arrives only from
 * the platform (commissions, red packets), which here is credit() and freeze(), called by tests.
 * Share red packets come from sharing (shareRed()); withdrawing picked orders is Wallet2Api's.
 */
public class Wallet {

    private static final Map<StubState.Account, Wallet> sWallets = new WeakHashMap<StubState.Account, Wallet>();

    final String mWalletId;
    double mBalance;
    /** The pay password as the app types it (six digits); null until one is set. */
    String mPayPass;
    /** The bound card (cardNo, bankName, bankCode, cardType, province/city, bankAddr); null when none. */
    Map<String, Object> mCard;
    /** Bills, newest first; each map holds the list keys and the detail keys. */
    final List<Map<String, Object>> mBills = new ArrayList<Map<String, Object>>();
    /** Frozen money still valid (status 0) and expired (status -1), newest first. */
    final List<Map<String, Object>> mValidFreezes = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> mInvalidFreezes = new ArrayList<Map<String, Object>>();
    /** Share red packets, newest first: money, from (the project shared, 微店, or the poster's title), ctime. */
    final List<Map<String, Object>> mShareReds = new ArrayList<Map<String, Object>>();
    private int mNextBillId = 1;

    private Wallet(String walletId) {
        mWalletId = walletId;
    }

    /** The account's wallet; its id is the agent's jid. */
    public static synchronized Wallet of(StubState.Account account) {
        Wallet wallet = sWallets.get(account);
        if (wallet == null) {
            wallet = new Wallet(String.valueOf(account.mAgent.get("jid")));
            sWallets.put(account, wallet);
        }
        return wallet;
    }

    /**
     * The platform pays money in: the bill (feeName, money, unfreeStatus and whatever detail keys
     * the bill shows, e.g. bname, cusname, payWay) is listed and the balance grows by its money.
     */
    public synchronized void credit(Map<String, Object> bill) {
        Map<String, Object> item = new LinkedHashMap<String, Object>(bill);
        String now = now();
        item.put("id", mNextBillId++);
        item.put("ctime", now);
        item.put("color", "+");
        if (!item.containsKey("type")) {
            item.put("type", 0);
        }
        item.put("status", 1);
        item.put("statusText", "交易成功");
        item.put("jyTime", now);
        item.put("orderNumber", "JY" + mWalletId + "-" + item.get("id"));
        mBills.add(0, item);
        mBalance += ((Number) item.get("money")).doubleValue();
    }

    /** The agent withdraws to the card: the bill (feeName, money, bankName, bankCard) goes out, under review. */
    synchronized void withdraw(Map<String, Object> bill) {
        Map<String, Object> item = new LinkedHashMap<String, Object>(bill);
        String now = now();
        item.put("id", mNextBillId++);
        item.put("ctime", now);
        item.put("color", "-");
        item.put("type", 0);
        item.put("status", 3);
        item.put("statusText", "审核中");
        item.put("unfreeStatus", 0);
        item.put("jyTime", now);
        item.put("orderNumber", "TX" + mWalletId + "-" + item.get("id"));
        mBills.add(0, item);
        mBalance -= ((Number) item.get("money")).doubleValue();
    }

    /** The platform freezes money for the agent: valid (counts in the frozen sum) or already expired. */
    public synchronized void freeze(Map<String, Object> entry, boolean valid) {
        Map<String, Object> item = new LinkedHashMap<String, Object>(entry);
        // wallet v2 pages its lists by id
        item.put("id", mNextBillId++);
        item.put("ctime", now().substring(0, 10));
        (valid ? mValidFreezes : mInvalidFreezes).add(0, item);
    }

    /** Sharing a project, the shop or a poster paid a red packet (ProjectApi, ShopApi, StubServer); it counts as frozen money. */
    public synchronized void shareRed(Number money, String from) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("money", money.doubleValue());
        item.put("from", from);
        item.put("ctime", now().substring(0, 10));
        mShareReds.add(0, item);
    }

    /** The bound card's number, or null. */
    public synchronized String cardNo() {
        return mCard == null ? null : (String) mCard.get("cardNo");
    }

    public synchronized boolean isPayPass(String payPass) {
        return mPayPass != null && mPayPass.equals(payPass);
    }

    synchronized double frozenSum() {
        double sum = 0;
        for (Map<String, Object> item : mValidFreezes) {
            sum += ((Number) item.get("money")).doubleValue();
        }
        return sum;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
