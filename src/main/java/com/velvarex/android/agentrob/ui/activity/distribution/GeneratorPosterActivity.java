/*
 * Hosts a web-based poster maker in the base class's WebView. It loads a fixed entrance page and
 * shows a loading dialog while each page loads. When a page finishes, it pushes the content of the
 * page's third meta tag to a JavaScript object and takes the page title as the screen title. Both
 * the title's back button and the hardware back key go back through the WebView history first;
 * only when none is left do they delete temporary files before leaving. A load error reveals the
 * empty view.
 */
package com.velvarex.android.agentrob.ui.activity.distribution;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.activity.common.BaseWebViewActivity;
import com.velvarex.android.agentrob.ui.widget.EmptyView;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;

import java.util.Observable;

public class GeneratorPosterActivity extends BaseWebViewActivity {
    private EmptyView mEmptyView;
    private LoadingDialog mLoadingDialog;
    private TitleView mTitleView;

    public static void startGeneratorPosterActivity(Activity context){
        Intent intent = new Intent(context, GeneratorPosterActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected int getResLayoutId() {
        return R.layout.activity_poster;
    }

    @Override
    protected void onWebViewCreate(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        mEmptyView = (EmptyView) findViewById(R.id.emptyView);
        mLoadingDialog = new LoadingDialog(this, true);
        mTitleView = (TitleView) findViewById(R.id.tv_poster_title);
        mTitleView.setTitle(R.string.poster_make);
        mTitleView.findViewById(R.id.rl_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the back key in onKeyDown: go back in history first, and clean up
                // and finish only when there is none.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    cleanTmpFiles();
                    finish();
                }
            }
        });

        mWebView.setWebViewClient(new PosterWebClient());

        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.loadUrl("http://busapi.estate-portal.example/html/staff/poster/entrance.html");

    }

    @Override
    public void update(Observable observable, Object data) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = false;

        // A back press with history left is consumed here. Any other case goes to the superclass,
        // with temporary files removed first when the key is back.
        if (mWebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            mWebView.goBack();
            handle = true;
        }
        else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                cleanTmpFiles();
            }

            handle = super.onKeyDown(keyCode, event);
        }

        return handle;
    }

    private class PosterWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The dialog is shown on every page start, including each navigation inside the poster
            // flow. It is hidden again in onPageFinished or onReceivedError.
            mLoadingDialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mLoadingDialog.dismiss();
            // Once the page has loaded, runs a script that calls getContent on the
            // window.demoandroid object, passing the content attribute of the document's third
            // meta element.
            view.loadUrl("javascript:window.demoandroid.getContent(document.getElementsByTagName('meta')[2].content);");
            // Replaces the fixed poster title with the title of the page that has just loaded.
            mTitleView.setTitle(view.getTitle());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mLoadingDialog.dismiss();
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }
}
