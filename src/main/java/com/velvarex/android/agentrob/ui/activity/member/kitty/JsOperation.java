/*
 * Bridges taps in a web page to native screens. Each of the three JavascriptInterface methods
 * handles one membership tier: once the user is logged in, it opens the purchase screen for that
 * tier and records a matching analytics event. The held activity is the context for both calls,
 * and onDestory drops it once the page is gone.
 */
package com.velvarex.android.agentrob.ui.activity.member.kitty;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.member.BuyMemberActivity;
import com.velvarex.android.agentrob.ui.activity.member.MemberBaseActivity;
import com.umeng.analytics.MobclickAgent;

public class JsOperation {
    /**
     * Context for navigation and analytics. onDestory sets it to null, so the bridge is meant to
     * be used only before that call.
     */
    Activity mActivity;

    public JsOperation(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @JavascriptInterface
    public void OnGoldClik() {
        // The purchase screen opens and the event is logged only when loginIfNotLogined returns
        // false; on true, nothing else happens here.
        if (!LoginActivity.loginIfNotLogined(mActivity, true)) {
            BuyMemberActivity.startBuyMemberActivity(mActivity, MemberBaseActivity.TYPE_GOLDEN, 0);
            MobclickAgent.onEvent(mActivity, "member_gold");// 黄金会员
        }
    }// 点击"黄金"触发

    @JavascriptInterface
    public void OnSilverClik() {
        if (!LoginActivity.loginIfNotLogined(mActivity, true)) {
            BuyMemberActivity.startBuyMemberActivity(mActivity, MemberBaseActivity.TYPE_SILVER, 0);
            MobclickAgent.onEvent(mActivity, "member_silver");// 白银会员
        }
    }// 点击"白银"触发

    @JavascriptInterface
    public void OnExtremeClik() {
        if (!LoginActivity.loginIfNotLogined(mActivity, true)) {
            BuyMemberActivity.startBuyMemberActivity(mActivity, MemberBaseActivity.TYPE_EXTERME, 0);
            MobclickAgent.onEvent(mActivity, "member_extreme");// 至尊会员
        }
    }// 点击"至尊"触发

    public void onDestory() {
        mActivity = null;
    }
}
