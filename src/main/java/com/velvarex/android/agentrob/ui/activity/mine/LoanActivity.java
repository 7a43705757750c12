/*
 * Opens a web page for the current account inside a WebView. onCreate inflates the layout,
 * registers with EventBus and calls initView. initView wires the title bar's back action and
 * configures the WebView, which loads the address from appendUrl. That address carries the user
 * id, a merchant id and an MD5 signature of both plus a key. The back key walks the web history
 * before it leaves the screen.
 */
package com.velvarex.android.agentrob.ui.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.member.kitty.MyWebClient;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.utils.Md5Utils;
import com.velvarex.lib.utils.LogUtils;

import java.util.Observable;

import org.simple.eventbus.EventBus;

public class LoanActivity extends BaseActivity {

    private TitleView mTitleView;
    private WebView mWebView;
    private MyWebClient webClient;

    public static void startLoanActivity(Context activity) {
        Intent intent = new Intent(activity, LoanActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan);
        initView();
        EventBus.getDefault().register(this);
    }


    /**
     * Observer callback; does nothing here.
     */
    @Override
    public void update(Observable observable, Object data) {

    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.tiv_loan_title);
        mTitleView.setLeftToBack(this);
        mWebView = (WebView) findViewById(R.id.loan_webView);
        initWebView(mWebView);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(WebView wv) {
        // JavaScript on, zoom allowed, and wide viewport with overview mode so the page is scaled
        // to fit the screen width.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setSupportZoom(true);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.requestFocus();

        // Page loads go through MyWebClient, created with this activity.
        webClient = new MyWebClient(this);
        wv.setWebViewClient(webClient);
        wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);// 滚动条风格，滚动条不占用空间，直接覆盖在网页上
        wv.loadUrl(appendUrl());
    }

    private String appendUrl() {
        String merid = "YOUR_MERCHANT_ID";
        String SignKey = "YOUR_SIGN_KEY";
        StringBuilder sb = new StringBuilder("https://www.fenqix.com/interface/appface.ashx?");
        // The query holds userid and merid, followed by sign.
        sb.append("userid=").append(AccountPreferenceHelper.newInstance().getJid(0)).append("&merid=").append(merid);
        sb.append("&sign=");
        // The signature is the MD5 of user id, merchant id and sign key joined in that order with
        // no separators. Only the digest goes into the URL, not the key.
        String sign = Md5Utils.getMD5(AccountPreferenceHelper.newInstance().getJid(0) + merid + SignKey);
        sb.append(sign);
        // 日志中不输出签名
        LogUtils.d("a", "X分期URL:" + sb.substring(0, sb.indexOf("&sign=")));
        return sb.toString();
    }

    /**
     * While the WebView has history, back steps back within the page instead of closing the
     * activity.
     */
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        if (mWebView.canGoBack() && keyCoder == KeyEvent.KEYCODE_BACK) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCoder, event);
    }


}
