/*
 * A WebViewClient that keeps http and https links in the same WebView and hands any other scheme
 * to the system as an ACTION_VIEW intent. It returns true on every path, so the WebView never
 * loads a link by itself.
 */
package com.velvarex.android.agentrob.ui.activity.member.kitty;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页内的http/https链接留在当前WebView中打开，其他协议（如tel:）交给系统处理。
 */
public class MyWebClient extends WebViewClient {

    private Activity mActivity;

    public MyWebClient(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            view.loadUrl(url);
            return true;
        }
        // After onDestory clears the activity, links with other schemes are swallowed and nothing
        // opens.
        if (mActivity != null) {
            try {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 页面销毁时释放对activity的引用
     */
    public void onDestory() {
        mActivity = null;
    }
}
