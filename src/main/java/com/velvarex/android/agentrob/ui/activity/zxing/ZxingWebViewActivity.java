/*
 * Shows the page from the "url" extra in a WebView, while a background thread checks whether
 * another app should open that URL instead. The thread signals that case by sending message 0 to a
 * Handler bound to this activity. handleMessage then fires an ACTION_VIEW intent for the same URL
 * and finishes the activity. Meanwhile the inner clients keep link clicks inside the WebView, put
 * each page's title in the title bar and hide the progress bar once loading reaches 100.
 */
package com.velvarex.android.agentrob.ui.activity.zxing;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 二维码扫描的webview页面
 */
public class ZxingWebViewActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
    // 网页访问
    public static final String URL = "url";
    /**
     * URLs on this host skip the network probe and go straight to the external-app path.
     */
    private final String WEIXIN_HOST = "weixin.qq.com";
    /**
     * Content type that marks a response as a raw download rather than a page; it is matched with
     * equals, so a value carrying extra parameters such as a charset does not match.
     */
    private final String STREAM_RESULT = "application/octet-stream";
    private WebView mWebView;
    private TextView mTitleTv;
    private String mUrl;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_main);
        mUrl = getIntent().getStringExtra(URL);
        // Must be assigned before the thread below starts, because that thread posts to it; it is
        // created here on the main thread, so handleMessage runs on the UI thread.
        mHandler = new Handler(this);
        init();

        // Network access cannot run on the main thread, so the probe runs here. Any failure,
        // including a null or malformed URL, is only logged and the WebView page stays.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    URL httpUrl = new URL(mUrl);

                    // 微信二维码
                    if (httpUrl.getHost().equals(WEIXIN_HOST)) {
                        mHandler.sendEmptyMessage(0);

                    } else {
                        // Asking for the content type makes a real request just to read the
                        // response headers; the finally block closes the connection whether or not
                        // the check throws.
                        HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();

                        try {
                            if (conn.getContentType().equals(STREAM_RESULT)) {
                                mHandler.sendEmptyMessage(0);
                            }
                        } finally {
                            conn.disconnect();
                        }
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }


    @Override
    public boolean handleMessage(Message msg) {
        // Only message 0 is acted on; the URL is handed to whatever app handles ACTION_VIEW for
        // it, and finish() closes this page even if the WebView has already started loading it.
        if (msg.what == 0) {
            // 启动一个视图 APP打开的动作
            Uri u = Uri.parse(mUrl);
            Intent it = new Intent(Intent.ACTION_VIEW, u);
            startActivity(it);
            finish();
        }

        // Returning false also lets the Handler's own handleMessage run, which does nothing for a
        // plain Handler.
        return false;
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void init() {
        TitleView titleView = (TitleView) findViewById(R.id.tv_zxing_webview_title);
        titleView.setLeftToBack(this);
        mTitleTv = titleView.mTitleCenterTV;
        mTitleTv.setText(R.string.web_view_title_loading);

        mWebView = (WebView) findViewById(R.id.wv_url);
        // All settings are applied before the loadUrl call at the end of this method, so the first
        // page already uses them.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setSupportZoom(true);
        // API 11 及以上才支持
        if (Build.VERSION.SDK_INT >= 11) {
            mWebView.getSettings().setDisplayZoomControls(true);
        }
        mWebView.setWebViewClient(new MWebViewClient());
        mWebView.setWebChromeClient(new ChromeClient());
        mWebView.loadUrl(mUrl);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * 通过反射调用webview的无参方法
     */
    private void callHiddenWebViewMethod(String name) {

        if (mWebView != null) {
            Method method = null;
            try {
                method = WebView.class.getMethod(name);
                method.invoke(mWebView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    // 点击的链接的还是继续在原来的WebView显示
    class MWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps navigation in this WebView; the title
            // falls back to the loading text until onReceivedTitle reports the new page's title.
            view.loadUrl(url);
            mTitleTv.setText(R.string.web_view_title_loading);
            return true;
        }
    }

    class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // Progress reaches 100 when a page has finished; the bar is looked up on each call and
            // may be absent from the layout, hence the null check.
            if (newProgress == 100) {
                View protview = findViewById(R.id.pb_web_load);
                if (protview != null) {
                    protview.setVisibility(View.GONE);
                }

            }

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            mTitleTv.setText(title);

        }

    }
}
