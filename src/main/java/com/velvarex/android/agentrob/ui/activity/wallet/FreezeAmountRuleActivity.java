/*
 * Displays the rules page for the frozen amount in a WebView, with no gesture-lock handling
 * because it extends Activity directly. A progress bar covers the page while it loads, and the
 * title's left button closes the screen.
 */
package com.velvarex.android.agentrob.ui.activity.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.widget.TitleView;

public class FreezeAmountRuleActivity extends Activity implements View.OnClickListener{
	private WebView mWebView;
	private TitleView mTitleView;
	private ProgressBar mProgressBar;
	public static void startFreezeAmountRuleActivity(Activity activity){
		Intent intent = new Intent(activity,FreezeAmountRuleActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_freeze_amount_rule);
		mTitleView = (TitleView)findViewById(R.id.tv_freeze_amount_rule_title);
		mTitleView.mLeftButtonIV.setVisibility(View.VISIBLE);
		mTitleView.mLeftButtonIV.setOnClickListener(this);
		

		mProgressBar = (ProgressBar) findViewById(R.id.pb_freeze_amount_rule);
		mWebView = (WebView)findViewById(R.id.wv_freeze_amount_rule);
		// The settings are applied before loadUrl, so the page loads with a 14px default font,
		// JavaScript enabled and UTF-8 as the default encoding.
		mWebView.getSettings().setDefaultFontSize(14);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.loadUrl("http://rules.example/html/redPacket/redPacket.html");
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Activity.setProgress uses a 0–10000 range, so a progress of 0–100 is multiplied
				// by 100; for example, 45 becomes 4500.
				FreezeAmountRuleActivity.this.setProgress(newProgress * 100);
				// Every update hides the page and shows the bar. Only an update of exactly 100
				// swaps them back, so the page stays hidden until loading completes.
				mProgressBar.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);
				if(newProgress == 100){
					mProgressBar.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left_button:
			this.finish();
			break;
		default:
			break;
		}
	}
}
