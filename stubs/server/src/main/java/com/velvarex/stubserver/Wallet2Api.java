// Stand-in of the app's backend for tests and runs (not the real server): wallet v2: balance, frozen money, red packets, withdrawal by orders.
package com.velvarex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of wallet v2 on the same per-account Wallet as WalletApi: the wallet (userInfo_get),
 * its money as orders (walletList_post), withdrawing picked orders (outApply_post) and the share
 * red packets (redList.action, page redPackets.action). An income bill is an order; it can be
 * withdrawn while its unfreeStatus is 2 (3 = applied, 4 = failed, 5 = paid out).
 */
class Wallet2Api extends AreaApi {

    /** walletList_post status: income orders, valid frozen, expired frozen, withdrawable orders. */
    private static final int ALL = 0, FROZEN = 1, EXPIRED = 2, WITHDRAWABLE = 3;
    private static final String[] ORDER_STATUS = { "", "待完成", "完成", "申请提现", "申请失败", "成功" };

    /** How the platform describes share red packets (red_packets.tsv). */
    private final Map<String, Object> mRedKind;

    Wallet2Api(StubState state) throws IOException {
        super(state);
        mRedKind = state.loadSeed("red_packets.tsv").get(0);
    }

    @Override
    Map<String, Object> route(String path, Map<String, String> p, StubState.Account session) {
        switch (path) {
        case "redList.action":
        case "redPackets.action":
        case "userInfo_get":
        case "walletList_post":
        case "outApply_post":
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
            case "redList.action":
                return redList(account, wallet);
            case "redPackets.action":
                return StubServer.reply("redArray", wallet.mShareReds);
            case "userInfo_get":
                return StubServer.reply("userData", userData(wallet));
            case "walletList_post":
                return orders(wallet, StubServer.getInt(p, "status", ALL), StubServer.getInt(p, "startId", -1),
                        StubServer.getInt(p, "size", 10));
            default:
                return apply(wallet, p);
            }
        }
    }

    /** The share red packets in one line: their total and the newest one's date. */
    private Map<String, Object> redList(StubState.Account account, Wallet wallet) {
        BigDecimal total = BigDecimal.ZERO;
        for (Map<String, Object> red : wallet.mShareReds) {
            total = total.add(BigDecimal.valueOf(((Number) red.get("money")).doubleValue()));
        }
        Map<String, Object> reply = StubServer.ok();
        reply.put("totalCost", total.toPlainString());
        reply.put("typeName", mRedKind.get("typeName"));
        reply.put("redName", mRedKind.get("redName"));
        reply.put("remark", mRedKind.get("remark"));
        reply.put("redURL", mRedKind.get("redURL") + "?key=" + account.mAppKey);
        reply.put("ctime", wallet.mShareReds.isEmpty() ? "" : wallet.mShareReds.get(0).get("ctime"));
        return reply;
    }

    /** isPayPass and isBank: 1 yes, -1 no. The card type reads 2 for debit, 3 for credit. */
    private static Map<String, Object> userData(Wallet wallet) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("walletId", wallet.mWalletId);
        data.put("banlance", wallet.mBalance);
        data.put("coming", wallet.frozenSum());
        data.put("isPayPass", wallet.mPayPass == null ? -1 : 1);
        data.put("isBank", wallet.mCard == null ? -1 : 1);
        if (wallet.mCard != null) {
            Map<String, Object> bank = new LinkedHashMap<String, Object>();
            bank.put("cardNo", wallet.mCard.get("cardNo"));
            bank.put("bankName", wallet.mCard.get("bankName"));
            bank.put("type", StubState.getInt(wallet.mCard, "cardType") == 1 ? 3 : 2);
            bank.put("bankCode", wallet.mCard.get("bankCode"));
            data.put("bankInfo", bank);
        }
        return data;
    }

    /** One page of a list, newest first: the rows older than startId (-1: from the newest). */
    private static Map<String, Object> orders(Wallet wallet, int status, int startId, int size) {
        List<Map<String, Object>> source = status == FROZEN ? wallet.mValidFreezes
                : status == EXPIRED ? wallet.mInvalidFreezes : wallet.mBills;
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> item : source) {
            int id = StubState.getInt(item, "id");
            if (found.size() == size || (startId > 0 && id >= startId)
                    || (source == wallet.mBills && !"+".equals(item.get("color")))
                    || (status == WITHDRAWABLE && StubState.getInt(item, "unfreeStatus") != 2)) {
                continue;
            }
            found.add(order(wallet, item, status));
        }
        return StubServer.reply("banceArray", found);
    }

    /** A bill or frozen entry as the v2 screens read an order; type 1 = red packet (it has a page). */
    private static Map<String, Object> order(Wallet wallet, Map<String, Object> item, int status) {
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        int id = StubState.getInt(item, "id");
        order.put("ordCode", item.containsKey("orderNumber") ? item.get("orderNumber") : "DJ" + wallet.mWalletId + "-" + id);
        order.put("money", item.get("money"));
        order.put("fundsType", item.get("feeName"));
        order.put("type", StubServer.isVoid((String) item.get("url")) ? 0 : 1);
        order.put("projectName", item.get("bname"));
        order.put("customerName", item.containsKey("cusName") ? item.get("cusName") : item.get("cusname"));
        order.put("customerPhone", item.containsKey("cusMobile") ? item.get("cusMobile") : item.get("mobile"));
        order.put("time", time((String) item.get("ctime")));
        order.put("startId", id);
        if (status == FROZEN) {
            order.put("active", item.get("feeRemark"));
            order.put("infoStr", item.get("successInfo"));
        } else if (status == EXPIRED) {
            order.put("disable", item.get("failInfo"));
        } else {
            int unfreeStatus = StubState.getInt(item, "unfreeStatus");
            order.put("status", unfreeStatus > 0 && unfreeStatus < ORDER_STATUS.length ? ORDER_STATUS[unfreeStatus] : "");
        }
        return order;
    }

    /**
     * Withdraws the picked orders ([{ordCode, type}]) to the bound card: each must be a withdrawable
     * order, their sum 50 to 1000 yuan, the pay password right (else result 4). The orders become
     * "applied", the balance drops and a withdrawal bill (审核中) is listed.
     */
    private static Map<String, Object> apply(Wallet wallet, Map<String, String> p) {
        if (wallet.mCard == null) {
            return StubServer.fail(1, "请先绑定银行卡");
        }
        if (wallet.mPayPass == null || !wallet.mPayPass.equals(p.get("payPass"))) {
            return StubServer.fail(4, "支付密码错误");
        }
        List<Map<String, Object>> picked = new ArrayList<Map<String, Object>>();
        BigDecimal total = BigDecimal.ZERO;
        try {
            for (JsonElement element : (JsonArray) JsonParser.parseString(p.get("orderArray"))) {
                String ordCode = ((JsonObject) element).get("ordCode").getAsString();
                Map<String, Object> bill = null;
                for (Map<String, Object> item : wallet.mBills) {
                    if (ordCode.equals(item.get("orderNumber")) && StubState.getInt(item, "unfreeStatus") == 2
                            && !picked.contains(item)) {
                        bill = item;
                    }
                }
                if (bill == null) {
                    return StubServer.fail(1, "订单不可提现");
                }
                picked.add(bill);
                total = total.add(BigDecimal.valueOf(((Number) bill.get("money")).doubleValue()));
            }
        } catch (RuntimeException e) {
            return StubServer.fail(1, "请选择要提现的订单");
        }
        if (total.compareTo(BigDecimal.valueOf(50)) < 0 || total.compareTo(BigDecimal.valueOf(1000)) > 0) {
            return StubServer.fail(1, "单次提现金额须在50元到1000元之间");
        }
        for (Map<String, Object> bill : picked) {
            bill.put("unfreeStatus", 3);
        }
        Map<String, Object> withdrawal = new LinkedHashMap<String, Object>();
        withdrawal.put("feeName", "提现");
        withdrawal.put("money", total.doubleValue());
        withdrawal.put("bankName", wallet.mCard.get("bankName"));
        withdrawal.put("bankCard", wallet.mCard.get("cardNo"));
        wallet.withdraw(withdrawal);
        return StubServer.ok();
    }

    private static long time(String ctime) {
        try {
            return new SimpleDateFormat(ctime.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").parse(ctime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
