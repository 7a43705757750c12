/*
 * Robolectric tests for the member page. Each test opens MemberActivity through
 * MemberTestSupport.build and gets the page's JavaScript bridge registered as "member" on its
 * WebView. It then calls a tier method on the bridge directly and checks which activity the page
 * asks to start next. The @After hook destroys every activity built through the support class
 * before the next test runs.
 */
package com.velvarex.android.agentrob.ui.activity.member;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.common.AccountTestSupport;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.member.kitty.JsOperation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemberActivityTest {

    @After
    public void tearDown() {
        MemberTestSupport.destroyAll();
    }

    /** 会员页（各处 startMemberActivity 打开的） */
    private MemberActivity open() {
        return MemberTestSupport.build(MemberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MemberActivity.class));
    }

    /** 页里的脚本通过 "member" 调到应用 */
    private JsOperation member(MemberActivity activity) {
        // The WebView is not looked up by id. It is taken as the first child of the
        // ll_member_webView container, so another view inserted before it would break this cast.
        WebView web = (WebView) ((LinearLayout) activity.findViewById(R.id.ll_member_webView)).getChildAt(0);
        // Checking the last loaded URL first proves the page was pointed at goodsVip.mvc on
        // StubBackend's base URL, with the stored app key, before the bridge is used.
        assertEquals(StubBackend.start().getBaseUrl() + "goods/goodsVip.mvc?key="
                + AccountPreferenceHelper.newInstance().getAppKey(""), shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView shadow keeps the objects added as JavaScript interfaces, so the
        // test can call the bridge as the page's script would, without running any script.
        return (JsOperation) shadowOf(web).getJavascriptInterface("member");
    }

    /** 登录后在会员页点“黄金”，打开黄金会员的购买页 */
    @Test
    public void tierOpensItsPurchase() {
        MemberTestSupport.agent("13813000101");
        MemberActivity activity = open();
        // Acts as the page's script pressing the gold tier while an agent is logged in.
        member(activity).OnGoldClik();
        // getNextStartedActivity removes the recorded intent it returns, so a second call would
        // give the following one or null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuyMemberActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing subType extra fail this check rather than pass by
        // accident.
        assertEquals(102, next.getIntExtra("subType", 0));
    }

    /** 没登录时点“白银”先去登录 */
    @Test
    public void tierAsksForLoginFirst() {
        // With the stored account cleared, the backend is still started here because member()
        // reads its base URL.
        AccountTestSupport.loggedOut();
        StubBackend.start();
        MemberActivity activity = open();
        // Without a login, the silver tier must route to LoginActivity instead of a purchase page.
        member(activity).OnSilverClik();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
