// Stand-in of the app's backend for tests and runs (not the real server): the wallet: balance, withdrawal, bills, frozen money, red packets, pay password, bank cards.
package com.velvarex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Endpoints of the wallet: balance, bills, frozen money, pay password, bank cards. The v4.4 calls
 * (bagIndex, accountHis, orderDetail, orderList, checkOldpass) carry the session as "key"; the
 * WalletHttpTask calls carry it as "appKey" in a k=v&k=v body. Each account's wallet is Wallet.of.
 */
class WalletApi extends AreaApi {

    /** Banks whose cards need no opening branch (the app skips that step for them). */
    private static final List<String> NO_BRANCH_BANKS = Arrays.asList("01020000", "01030000", "01040000",
            "03080000", "03030000", "03100000");

    WalletApi(StubState state) {
        super(state);
    }

    @Override
    Map<String, Object> route(String path, Map<String, String> p, StubState.Account session) {
        switch (path) {
        case "bagIndex.action":
        case "accountHis.action":
        case "orderDetail.action":
        case "orderList.action":
        case "checkOldpass.action":
        case "cardInfo_get":
        case "cardAddressInfo_post":
        case "sendSMS_post":
        case "bindCard_post":
        case "unbindCard_post":
        case "resetPass_post":
        case "findPass_post":
        case "findSignPass_post":
            break;
        default:
            return null;
        }
        StubState.Account account = session != null ? session : mState.findSession(p.get("appKey"));
        if (account == null) {
            return StubServer.fail(-2, "登录已失效，请重新登录");
        }
        Wallet wallet = Wallet.of(account);
        synchronized (wallet) {
            if (!StubServer.isVoid(p.get("walletId")) && !wallet.mWalletId.equals(p.get("walletId"))) {
                return StubServer.fail(1, "钱包不存在");
            }
            switch (path) {
            case "bagIndex.action":
                return overview(account, wallet);
            case "accountHis.action":
                return bills(wallet, p);
            case "orderDetail.action":
                return billDetail(wallet, StubServer.getInt(p, "id", 0));
            case "orderList.action":
                return StubServer.reply("banceArray", StubServer.page(
                        StubServer.getInt(p, "status", 0) == 0 ? wallet.mValidFreezes : wallet.mInvalidFreezes, p));
            case "checkOldpass.action":
                return checkPayPass(wallet.mPayPass == null ? null : md5(wallet.mPayPass), p.get("zfpassword"));
            case "findSignPass_post":
                return checkPayPass(wallet.mPayPass, p.get("payPass"));
            case "cardInfo_get":
                return cardInfo(p.get("cardNo"));
            case "cardAddressInfo_post":
                return branches(p);
            case "sendSMS_post":
                return sendSms(account, wallet, p);
            case "bindCard_post":
                return bindCard(account, wallet, p);
            case "unbindCard_post":
                return unbindCard(wallet, p);
            case "resetPass_post":
                return resetPayPass(wallet, p);
            default:
                return findPayPass(account, wallet, p);
            }
        }
    }

    private Map<String, Object> overview(StubState.Account account, Wallet wallet) {
        Map<String, Object> reply = StubServer.ok();
        reply.put("balance", money(wallet.mBalance));
        reply.put("freezMoney", money(wallet.frozenSum()));
        reply.put("cardnum", wallet.mCard == null ? 0 : 1);
        reply.put("zfpwd", wallet.mPayPass == null ? 0 : 1);
        reply.put("couponsNumber", MemberApi.couponsNumber(account));
        return reply;
    }

    private Map<String, Object> bills(Wallet wallet, Map<String, String> p) {
        double income = 0;
        double out = 0;
        for (Map<String, Object> bill : wallet.mBills) {
            double money = ((Number) bill.get("money")).doubleValue();
            if ("+".equals(bill.get("color"))) {
                income += money;
            } else {
                out += money;
            }
        }
        // each bill carries the sum of its month's bills of its type (the list's month header)
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> bill : StubServer.page(wallet.mBills, p)) {
            String month = ((String) bill.get("ctime")).substring(0, 7);
            double monthMoney = 0;
            for (Map<String, Object> other : wallet.mBills) {
                if (((String) other.get("ctime")).startsWith(month)
                        && StubState.getInt(other, "type") == StubState.getInt(bill, "type")) {
                    double money = ((Number) other.get("money")).doubleValue();
                    monthMoney += "+".equals(other.get("color")) ? money : -money;
                }
            }
            Map<String, Object> row = new LinkedHashMap<String, Object>(bill);
            row.put("monthMoney", money(monthMoney));
            rows.add(row);
        }
        Map<String, Object> reply = StubServer.reply("banceArray", rows);
        reply.put("incomeMoney", money(income));
        reply.put("outMoney", money(out));
        return reply;
    }

    private Map<String, Object> billDetail(Wallet wallet, int id) {
        for (Map<String, Object> bill : wallet.mBills) {
            if (StubState.getInt(bill, "id") == id) {
                Map<String, Object> reply = StubServer.ok();
                reply.putAll(bill);
                return reply;
            }
        }
        return StubServer.fail(1, "账单不存在");
    }

    /** Result 4 is the app's "wrong pay password" (it counts the try). */
    private static Map<String, Object> checkPayPass(String expected, String given) {
        if (expected == null) {
            return StubServer.fail(1, "尚未设置支付密码");
        }
        return expected.equals(given) ? StubServer.ok() : StubServer.fail(4, "支付密码错误");
    }

    /** The bank of a card number, by its first digits (StubState.mBanks); null when unknown. */
    private Map<String, Object> bankOf(String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{15,19}")) {
            return null;
        }
        for (Map<String, Object> bank : mState.mBanks) {
            if (cardNo.startsWith((String) bank.get("cardBin"))) {
                return bank;
            }
        }
        return null;
    }

    private Map<String, Object> cardInfo(String cardNo) {
        Map<String, Object> bank = bankOf(cardNo);
        if (bank == null) {
            return StubServer.fail(1, "暂不支持该银行卡，请更换");
        }
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("cardNo", cardNo);
        info.put("bankName", bank.get("bankName"));
        info.put("cardType", bank.get("cardType"));
        info.put("bankCode", bank.get("bankCode"));
        return StubServer.reply("cardInfo", info);
    }

    /** Branches of a bank (its "branches" in StubState.mBanks) in a city whose name holds bankAddr. */
    private Map<String, Object> branches(Map<String, String> p) {
        String key = p.get("bankAddr") == null ? "" : p.get("bankAddr");
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> bank : mState.mBanks) {
            JsonArray names = ((JsonObject) bank.get("branches")).getAsJsonArray(String.valueOf(p.get("cityCode")));
            if (!bank.get("bankCode").equals(p.get("bankCode")) || names == null) {
                continue;
            }
            for (JsonElement name : names) {
                if (name.getAsString().contains(key)) {
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("bankAddr", name.getAsString());
                    found.add(item);
                }
            }
        }
        return StubServer.reply("cardArray", found);
    }

    /** type 1 = binding a card, 2 = finding the pay password (needs a bound card). */
    private Map<String, Object> sendSms(StubState.Account account, Wallet wallet, Map<String, String> p) {
        String mobile = (String) account.mAgent.get("mobile");
        if (!mobile.equals(p.get("phone"))) {
            return StubServer.fail(1, "手机号与账号不符");
        }
        if (StubServer.getInt(p, "type", 0) == 2 && wallet.mCard == null) {
            return StubServer.fail(1, "尚未绑定银行卡");
        }
        mState.sendSmsCode(mobile, false);
        return StubServer.ok();
    }

    /**
     * The card holder must be the agent's real name and the code the last one sent. A payPass sent
     * along (the app's "set pay password" step) becomes the pay password; without one, one must be
     * set already.
     */
    private Map<String, Object> bindCard(StubState.Account account, Wallet wallet, Map<String, String> p) {
        if (wallet.mCard != null) {
            return StubServer.fail(1, "已绑定银行卡，请先解绑");
        }
        Map<String, Object> bank = bankOf(p.get("card"));
        if (bank == null || !bank.get("bankCode").equals(p.get("bankCode"))) {
            return StubServer.fail(1, "暂不支持该银行卡，请更换");
        }
        if (!NO_BRANCH_BANKS.contains(p.get("bankCode"))
                && (StubServer.isVoid(p.get("cityCode")) || StubServer.isVoid(p.get("bankAddr")))) {
            return StubServer.fail(1, "请选择开户支行");
        }
        if (StubServer.isVoid(p.get("name")) || !p.get("name").equals(account.mAgent.get("turename"))) {
            return StubServer.fail(1, "持卡人须与实名一致");
        }
        String payPass = p.get("payPass");
        if (payPass == null ? wallet.mPayPass == null : !payPass.matches("\\d{6}")) {
            return StubServer.fail(1, "请设置六位数字支付密码");
        }
        if (!mState.useSmsCode((String) account.mAgent.get("mobile"), p.get("code"))) {
            return StubServer.fail(1, "验证码错误");
        }
        if (payPass != null) {
            wallet.mPayPass = payPass;
        }
        Map<String, Object> card = new LinkedHashMap<String, Object>();
        for (String key : new String[] { "provinceCode", "provinceName", "cityCode", "cityName", "bankAddr", "isCash" }) {
            card.put(key, p.get(key));
        }
        card.put("cardNo", p.get("card"));
        card.put("bankName", bank.get("bankName"));
        card.put("bankCode", bank.get("bankCode"));
        card.put("cardType", bank.get("cardType"));
        wallet.mCard = card;
        return StubServer.ok();
    }

    private Map<String, Object> unbindCard(Wallet wallet, Map<String, String> p) {
        if (wallet.mCard == null) {
            return StubServer.fail(1, "尚未绑定银行卡");
        }
        Map<String, Object> check = checkPayPass(wallet.mPayPass, p.get("payPass"));
        if (StubState.getInt(check, "result") == 0) {
            wallet.mCard = null;
        }
        return check;
    }

    private Map<String, Object> resetPayPass(Wallet wallet, Map<String, String> p) {
        Map<String, Object> check = checkPayPass(wallet.mPayPass, p.get("oldPayPass"));
        if (StubState.getInt(check, "result") != 0) {
            return check;
        }
        String newPass = p.get("newPayPass");
        if (newPass == null || !newPass.matches("\\d{6}")) {
            return StubServer.fail(1, "请设置六位数字支付密码");
        }
        if (newPass.equals(wallet.mPayPass)) {
            return StubServer.fail(1, "新密码不能与原密码相同");
        }
        wallet.mPayPass = newPass;
        return StubServer.ok();
    }

    /** A forgotten pay password: the bound card's number, the real name and the SMS code. */
    private Map<String, Object> findPayPass(StubState.Account account, Wallet wallet, Map<String, String> p) {
        if (wallet.mCard == null || !wallet.mCard.get("cardNo").equals(p.get("cardNo"))) {
            return StubServer.fail(1, "银行卡号与绑定的卡不符");
        }
        if (StubServer.isVoid(p.get("name")) || !p.get("name").equals(account.mAgent.get("turename"))) {
            return StubServer.fail(1, "姓名与实名不符");
        }
        String newPass = p.get("newPayPass");
        if (newPass == null || !newPass.matches("\\d{6}")) {
            return StubServer.fail(1, "请设置六位数字支付密码");
        }
        if (!mState.useSmsCode((String) account.mAgent.get("mobile"), p.get("code"))) {
            return StubServer.fail(1, "验证码错误");
        }
        wallet.mPayPass = newPass;
        return StubServer.ok();
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** Lower-case hex MD5, as the app sends checkOldpass's zfpassword. */
    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
