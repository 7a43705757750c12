/*
 * Shows the common-questions page in a WebView. initView configures the WebView with JavaScript
 * and DOM storage on, zoom off and UTF-8 as default encoding, starts loading the fixed address and
 * attaches two clients. The chrome client hides the page behind a progress bar until loading
 * reaches 100, and the view client keeps every followed link inside the same WebView.
 */
package com.velvarex.android.agentrob.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;

/**
 * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * 
 * * 说 明:常见问题
 * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * 
 */
public class FeedIssueActivity extends BaseActivity implements View.OnClickListener {
    private WebView issuWv;
    private ProgressBar mProgressBar;
    private TitleView mTitleView;
    /**
     * Fixed help-page address, loaded once in initView.
     */
    private final String ISSUE_URL="http://t.agentapp.example/html/agentHelp/question.html";

    /** 新开页面 */
    public static void startFeedIssueActivity(Activity activity) {
        Intent intent = new Intent(activity, FeedIssueActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_issue);
        initView();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.tv_feed_issue_title);
        mTitleView.setLeftToBack(this);
        issuWv = (WebView) findViewById(R.id.wv_feed_issue);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_feed_issue);

        //以下代码是加载网页的
        issuWv.getSettings().setDefaultFontSize(14);
        issuWv.getSettings().setJavaScriptEnabled(true);
        issuWv.getSettings().setDefaultTextEncodingName("UTF-8");

/**以下三个关于缩放的方法**/
        issuWv.getSettings().setSupportZoom(false);
        issuWv.getSettings().setBuiltInZoomControls(false);
        // A wide viewport lets the page's viewport meta tag set the layout width.
        issuWv.getSettings().setUseWideViewPort(true);
        issuWv.getSettings().setDomStorageEnabled(true);
        issuWv.loadUrl(ISSUE_URL);
        issuWv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Activity.setProgress expects 0 to 10000, so the WebView's 0 to 100 progress is
                // scaled by 100; for example 45 becomes 4500.
                setProgress(newProgress * 100);
                // Every progress update hides the page and shows the bar, and only at exactly 100
                // are they swapped back, so a partly loaded page is never shown.
                mProgressBar.setVisibility(View.VISIBLE);
                issuWv.setVisibility(View.GONE);
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                    issuWv.setVisibility(View.VISIBLE);
                }
            }
        });
        issuWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the link in this WebView and returns true, so links are handled here
                // instead of being handed to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
