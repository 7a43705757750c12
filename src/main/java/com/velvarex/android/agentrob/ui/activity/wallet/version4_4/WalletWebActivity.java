/*
 * Web page for wallet features, with JavaScript and DOM storage on and a progress bar that hides
 * at full progress. Title, address and the red-packet flag come from intent extras, both on first
 * creation and when a new intent reaches the running instance. Each load also writes the address
 * and the flag into public static fields so other code can tell what is shown. onDestroy clears
 * them.
 */
package com.velvarex.android.agentrob.ui.activity.wallet.version4_4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.activity.wallet.GestureControlActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;

/**
 * 钱包网页（支付管理、银行卡、提现、常见问题、红包详情）。
 * 放在 ui.activity.wallet 包下，WalletControlUtil 才会把它当作钱包页面。
 */
public class WalletWebActivity extends GestureControlActivity {

	/**
	 * 当前显示的是否是红包详情页，推送到达时据此在原页面重新加载
	 */
	public static boolean isHongbao = false;
	/**
	 * 当前显示的页面地址
	 */
	public static String url;

	private TitleView mTitleView;
	private WebView mWebView;
	private ProgressBar mProgressBar;

	public static void startWalletWebActivity(Activity activity, String title, String url) {
		Intent intent = new Intent(activity, WalletWebActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		// The two start helpers differ only in this flag, which loadPage copies into isHongbao.
		intent.putExtra("isHongbao", false);
		activity.startActivity(intent);
	}

	public static void startWalletWebActivityForHongbao(Activity activity, String title, String url) {
		Intent intent = new Intent(activity, WalletWebActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		intent.putExtra("isHongbao", true);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_web);
		mTitleView = (TitleView) findViewById(R.id.tv_wallet_web_title);
		mTitleView.setLeftToBack(this);
		mProgressBar = (ProgressBar) findViewById(R.id.pb_wallet_web);
		mWebView = (WebView) findViewById(R.id.wv_wallet_web);
		WebSettings webSettings = mWebView.getSettings();
		// JavaScript and DOM storage are on because the wallet pages are loaded as full web apps
		// in this view.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setDomStorageEnabled(true);
		// 页面内的链接留在当前 WebView 中打开
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is shown for any progress below 100 and hidden at exactly 100.
				mProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
			}
		});
		loadPage(getIntent());
	}

	/**
	 * 推送以 SINGLE_TOP 再次打开时，用新的标题和地址重新加载
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent() calls return this newest one, not
		// the intent that first created the page.
		setIntent(intent);
		loadPage(intent);
	}

	private void loadPage(Intent intent) {
		// The statics are overwritten on every load, so they always describe the last page
		// requested; a missing flag becomes false.
		isHongbao = intent.getBooleanExtra("isHongbao", false);
		url = intent.getStringExtra("url");
		mTitleView.setTitle(intent.getStringExtra("title"));
		mWebView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		// Clearing the statics first means nothing reads a page that is going away; the WebView is
		// destroyed before super.onDestroy().
		isHongbao = false;
		url = null;
		mWebView.destroy();
		super.onDestroy();
	}
}
