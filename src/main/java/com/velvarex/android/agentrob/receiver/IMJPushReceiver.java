/*
 * Handles push broadcasts from the JPush SDK. For a received custom message, onReceive saves the
 * raw JSON text through SysPreferenceHelper, and parseExtraData then acts on the message's numeric
 * type. Depending on the type it posts EventBus events, saves a CustomReceiveBean to the JiWuDb
 * database and sends a local "customerfragment" broadcast, or raises an unread-dynamic counter in
 * AccountPreferenceHelper. When the user opens a notification, parseExtraDataOpen rereads that
 * saved string, not anything carried by the opened notification, and maps its type to a screen.
 * The saved string is the only link between the two paths, so opening any notification acts on the
 * message that arrived last.
 */
package com.velvarex.android.agentrob.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.customer.CustomReceiveBean;
import com.velvarex.android.agentrob.bean.customer.CustomerBean;
import com.velvarex.android.agentrob.bean.dynamic.DyncNoticeBean;
import com.velvarex.android.agentrob.bean.wallet.version4_4.WalletPageBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.preference.SysPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.android.agentrob.ui.activity.customer.CustomDetailActivity;
import com.velvarex.android.agentrob.ui.activity.customer.NewCustomerActivity;
import com.velvarex.android.agentrob.ui.activity.distribution.HouseDetailsActivity;
import com.velvarex.android.agentrob.ui.activity.dynamic.HouseDynamicActivity;
import com.velvarex.android.agentrob.ui.activity.member.MemberActivity;
import com.velvarex.android.agentrob.ui.activity.mine.FeedBackListActivity;
import com.velvarex.android.agentrob.ui.activity.mine.MyCenterActivity;
import com.velvarex.android.agentrob.ui.activity.mine.MyEvaluateActivity;
import com.velvarex.android.agentrob.ui.activity.more.MyPlotActivity;
import com.velvarex.android.agentrob.ui.activity.wallet.CouponsActivity;
import com.velvarex.android.agentrob.ui.activity.wallet.version4_4.WalletBillsActivity;
import com.velvarex.android.agentrob.ui.activity.wallet.version4_4.WalletFreezeActivity;
import com.velvarex.android.agentrob.ui.activity.wallet.version4_4.WalletPageActivity;
import com.velvarex.android.agentrob.ui.activity.wallet.version4_4.WalletWebActivity;
import com.velvarex.android.agentrob.ui.fragment.CustomerFragment;
import com.velvarex.checkhouse.db.JiWuDb;
import com.velvarex.lib.utils.LogUtils;
import com.velvarex.lib.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import java.util.List;

public class IMJPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPush";

    /**
     * Assigned again on every onReceive before parsing, so parseExtraData saves through the
     * database opened for the current broadcast.
     */
    private JiWuDb mJiWuDb;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        // Uses the database name defined by CustomerFragment, so rows saved here go into the store
        // with that name.
        mJiWuDb = JiWuDb.create(context, CustomerFragment.CUSTOMER_FOOT_DB_NAME);

        LogUtils.d(TAG, "[IMJPushReceiver] onReceive 1 - " + intent.getAction() + ", extras: " + printBundle(bundle));
        // Two separate checks on the action; a single intent's action can match at most one of
        // them.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            String receiveData = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            LogUtils.d(TAG, "[IMJPushReceiver] EXTRA_MESSAGE 2:" + receiveData);
            // The message is saved before parsing, so a later notification-opened broadcast can
            // reread it even if the parsing below fails.
            SysPreferenceHelper.newInstance().putReceiveContent(receiveData);

            parseExtraData(context, receiveData);
        }
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogUtils.d(TAG, "[IMJPushReceiver] 用户点击打开了通知");
            LogUtils.d(TAG, "[IMJPushReceiver] EXTRA_MESSAGE 3:" + SysPreferenceHelper.newInstance().getReceiveContent());
            parseExtraDataOpen(context, SysPreferenceHelper.newInstance().getReceiveContent());
        }
    }

    /**
     * 解析自定义信息
     *
     * @param receiveData
     */
    private void parseExtraData(Context context, String receiveData) {
        // Nothing happens when StringUtils.isVoid reports the text as void. Malformed JSON is
        // caught below and only printed.
        if (!StringUtils.isVoid(receiveData)) {
            try {
                JSONObject json = new JSONObject(receiveData);

                // optInt returns 0 when "type" is missing or cannot be read as an int. No case
                // here matches 0, so such a message is dropped after being saved.
                int type = json.optInt("type");
                switch (type) {
                    case 101:
                        CustomerBean cusBean = new CustomerBean();
                        // Only the mobile field is set here before the bean is posted under the
                        // "customer_remind" tag.
                        cusBean.mobile = AccountPreferenceHelper.newInstance().getUserName("");
                        EventBus.getDefault().post(cusBean,"customer_remind");

                        break;
                    case 113:
                        // Types 113 and 115 follow the same steps, except that the saved bean and
                        // the broadcast carry type 0 here and type 1 for 115.
                        CustomReceiveBean bean = new CustomReceiveBean();
                        bean.parseFromJson(json);
                        bean.setJid(AccountPreferenceHelper.newInstance().getJid(0));
                        bean.setType(0);
                        mJiWuDb.save(bean);

                        // The local broadcast stays inside this app. optString gives "" for
                        // missing fields, but pushContent is added only when the JSON has that
                        // key, so a receiver can tell an absent value from an empty one.
                        Intent intent = new Intent("customerfragment");
                        intent.putExtra("content", json.optString("content"));
                        intent.putExtra("cusMobile", json.optString("cusMobile"));
                        intent.putExtra("AgentMobile", json.optString("AgentMobile"));
                        intent.putExtra("type", 0);
                        if (json.has("pushContent"))
                            intent.putExtra("pushContent", json.optString("pushContent"));
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        break;
                    case 114:
                        AccountPreferenceHelper helper = AccountPreferenceHelper.newInstance();
                        // Nothing is counted or posted while no user is logged in.
                        if (helper.isUserLogined()) {
                            // fastjson maps the whole raw message onto DyncNoticeBean.
                            DyncNoticeBean noticeBean = JSON.parseObject(receiveData, DyncNoticeBean.class);
                            // The counter is read, incremented and written back. For example, a
                            // stored count of 3 becomes 4 and is saved for this jid. The same 4 is
                            // posted as the bean's total together with its path as the avatar.
                            noticeBean.setTotal(helper.getDynamicMsgNum(helper.getJid(0), 0) + 1);
                            helper.putDynamicMsgNum(helper.getJid(0), noticeBean.getTotal());
                            helper.putDynamicMsgAvatar(helper.getJid(0), noticeBean.getPath());
                            EventBus.getDefault().post(noticeBean, "news_dynamic_tips");
                        }
                        break;
                    case 115:
                        CustomReceiveBean bean2 = new CustomReceiveBean();
                        bean2.parseFromJson(json);
                        bean2.setJid(AccountPreferenceHelper.newInstance().getJid(0));
                        bean2.setType(1);
                        mJiWuDb.save(bean2);
                        Intent intent2 = new Intent("customerfragment");
                        intent2.putExtra("content", json.optString("content"));
                        intent2.putExtra("cusMobile", json.optString("cusMobile"));
                        intent2.putExtra("AgentMobile", json.optString("AgentMobile"));
                        intent2.putExtra("type", 1);
                        if (json.has("pushContent"))
                            intent2.putExtra("pushContent", json.optString("pushContent"));
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 解析自定义信息
     *
     * @param receiveData
     */
    private void parseExtraDataOpen(final Context context, String receiveData) {
        LogUtils.d("");
        // The common block after the switch starts only the cases that set data. The other cases
        // launch their screens themselves or start nothing.
        Intent data = null;
        if (!StringUtils.isVoid(receiveData)) {
            try {
                JSONObject jsonObject = new JSONObject(receiveData);
                // A message without "type" gives 0 and lands in case 0, which opens MainActivity
                // without a tab extra.
                int type = jsonObject.optInt("type");
                LogUtils.d("jpush type == " + type);
                switch (type) {
                    case 0:
                        data = new Intent(context, MainActivity.class);
                        break;
                    // Types 100 and 104 both open MainActivity on curTab 0, and 108 opens it on
                    // curTab 1.
                    case 100:
                        data = new Intent(context, MainActivity.class);
                        data.putExtra("curTab", 0);
                        break;
                    case 104:
                        data = new Intent(context, MainActivity.class);
                        data.putExtra("curTab", 0);
                        break;
                    case 108:
                        data = new Intent(context, MainActivity.class);
                        data.putExtra("curTab", 1);
                        break;
                    case 102:
                        // A missing fid gives 0 and a missing fname gives "", and these are passed
                        // on unchanged.
                        HouseDynamicActivity.startHouseNewsActivity(context, jsonObject.optInt("fid"), jsonObject.optString("fname"));
                        break;
                    case 101:
                        CustomDetailActivity.startCustomDetailActivityFromReceiver(context, jsonObject.optInt("kid"));
                        break;
                    case 115:
                        NewCustomerActivity.startNewCustomerActivity(context);
                        break;
                    case 103:
                        HouseDetailsActivity.startHouseDetailsActivityFromReceiver(context,
                                jsonObject.optInt("fid"), 0);
                        break;
                    case 107:
                        MyCenterActivity.startMyCenterActivityFromReceiver(context, false);
                        break;
                    case 109:
                        MyEvaluateActivity.startMyEvaluateActivity(context);
                        break;
                    case 116:
                        FeedBackListActivity.startFeedBackListActivity(context);
                        break;
                    case 117:
                        MemberActivity.startMemberActivity(context);
                        break;
                    case 118:
                        CouponsActivity.startCouponsActivity(context, 0, 0);
                        break;
                    case 111:
                        MyPlotActivity.startMyPlotActivity(context);
                        break;
                    case 106:
                        WalletPageActivity.startWalletPageActivity(context);
                        break;
                    case 112:
                        WalletBillsActivity.startWalletBillsActivity(context);
                        break;
                    case 113:
                        // Calls the static MainActivity.setTab only; no activity is started for
                        // this type.
                        MainActivity.setTab(1);
                        break;
                    case 105:
                        LogUtils.d("is return");
                        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        // getRunningTasks(1) asks for only the most recent task, so the first entry,
                        // if any, is the task in front.
                        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
                        ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.isEmpty() ? null : runningTaskInfos.get(0);
                        // topActivity stays null when no task is returned. That fails the equals
                        // check below and takes the wallet-request branch.
                        String topActivity = runningTaskInfo == null ? null : runningTaskInfo.topActivity.getClassName();
                        // red packet page already on top: reload it in place
                        if (WalletWebActivity.class.getName().equals(topActivity)
                                && WalletWebActivity.isHongbao) {
                            Intent in = new Intent(context, WalletWebActivity.class);
                            in.putExtra("title", context.getString(R.string.red_detail));
                            in.putExtra("url", WalletWebActivity.url);
                            in.putExtra("isHongbao", true);
                            // SINGLE_TOP delivers the intent to the instance already on top
                            // instead of stacking a copy. NEW_TASK is required because a
                            // receiver's context is not an activity.
                            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            context.startActivity(in);
                        } else {
                            // Otherwise the wallet info is requested asynchronously. The freeze
                            // screen opens with the returned frozen amount only when the reply's
                            // result is 0; any other result does nothing.
                            CrmHttpTask task = new CrmHttpTask();
                            task.getWalletInfo_v4_4(new HttpRequestBase.TaskCallBack() {
                                @Override
                                public <T> void callback(T t) {
                                    // The callback is generic, and this cast relies on
                                    // getWalletInfo_v4_4 delivering a WalletPageBean.
                                    WalletPageBean bean = (WalletPageBean) t;
                                    if (bean.result == 0) {
                                        WalletFreezeActivity.startWalletFreezeActivity(context, bean.freezMoney);
                                    }
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }

                if (data != null) {
                    // CLEAR_TOP closes activities above a running MainActivity in its task, so the
                    // existing one comes forward and receives any curTab extra. NEW_TASK is needed
                    // here for the same reason as above.
                    data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(data);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each key is written on its own line of the log text in the order keySet returns them.
        for (String key : bundle.keySet()) {
            // EXTRA_NOTIFICATION_ID is read with getInt. Every other key is read with getString,
            // which gives null for a value that is not a String.
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }

        }
        return sb.toString();
    }

}
