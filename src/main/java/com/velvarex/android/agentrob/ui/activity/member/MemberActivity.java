/*
 * Shows the membership page in a WebView loaded from the server base URL with the account's app
 * key. JavaScript on the page reaches a JsOperation object through the name "member". onCreate
 * builds the view and registers with EventBus; onDestroy releases both helpers, destroys the
 * WebView and unregisters.
 */
package com.velvarex.android.agentrob.ui.activity.member;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.member.kitty.JsOperation;
import com.velvarex.android.agentrob.ui.activity.member.kitty.MyWebClient;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.lib.utils.LogUtils;

import java.util.Observable;

import org.simple.eventbus.EventBus;

/**
 * 会员列表
 * 
 */
public class MemberActivity extends BaseActivity {

	public static final String PAY_SUCCESS_CLOSE = "pay_success_close";

	private WebView mWebView;
	private LinearLayout mWebContentL;
	private TitleView mTitleView;

	private MyWebClient webClient;
	private JsOperation jsOperation;

	public static void startMemberActivity(Context activity) {
		Intent intent = new Intent(activity, MemberActivity.class);
		// The flag lets callers that pass a non-Activity Context start this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member);
		initView();
		
		EventBus.getDefault().register(this);
	}

	private void initView() {
		mTitleView = (TitleView) findViewById(R.id.tiv_member_title);
		mTitleView.setLeftToBack(this);

		mWebContentL = (LinearLayout) findViewById(R.id.ll_member_webView);
		// The WebView is built with the application instance rather than this activity, then
		// inserted into the layout container.
		mWebView = new WebView(AgentrobApplicaion.getInstance());
		mWebContentL.addView(mWebView);
		initWebView(mWebView);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(WebView wv) {
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.requestFocus();
		webClient = new MyWebClient(this);
		wv.setWebViewClient(webClient);
		wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// The key comes from AccountPreferenceHelper with an empty-string default; the log line
		// below prints the path without the key.
		wv.loadUrl(HttpRequestBase.URL + "goods/goodsVip.mvc?"
				+ "key="
				+ AccountPreferenceHelper.newInstance().getAppKey(""));
		LogUtils.d("url -- " + HttpRequestBase.URL + "goods/goodsVip.mvc");

		jsOperation = new JsOperation(this);
		// Exposes jsOperation to page scripts under the name "member".
		wv.addJavascriptInterface(jsOperation, "member");
	}

	@Override
	public void update(Observable observable, Object data) {

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Helpers are released before the WebView is destroyed, and the unregister pairs with the
		// register in onCreate.
		jsOperation.onDestory();
		webClient.onDestory();
		mWebView.removeAllViews();
		mWebView.destroy();
		EventBus.getDefault().unregister(this);
	}

}
