/*
 * Shows a web page inside the screen. With no url extra it loads a fixed points page; otherwise it
 * loads the given url and shows the given title. A WebChromeClient hides the page behind a
 * progress bar while loading and swaps them back once progress reaches 100.
 */
package com.velvarex.android.agentrob.ui.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.utils.StringUtils;

public class MakeIntegralActivity extends BaseActivity{

    public static void startMakeInteActivity(Activity activity) {
        Intent intent = new Intent(activity, MakeIntegralActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Puts the url and title into extras that createView reads back; a void url falls back to the
     * default page, and the title is then ignored.
     */
    public static void startMakeInteActivity(Activity activity,String url,String title) {
        Intent intent = new Intent(activity, MakeIntegralActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    private TitleView mTitleView;
    private WebView mView;
    private ProgressBar pBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_integral);
        createView();
    }

    private void createView() {
        mTitleView = (TitleView) findViewById(R.id.tv_make_integral_title);
        mTitleView.setLeftToBack(this);
        mView = (WebView) findViewById(R.id.wv_make_integral);
        pBar = (ProgressBar) findViewById(R.id.pb_make_integral);

        mView.getSettings().setDefaultFontSize(14);
        mView.getSettings().setJavaScriptEnabled(true);
        mView.getSettings().setDefaultTextEncodingName("UTF-8");

        String url = getIntent().getStringExtra("url");
        // When StringUtils.isVoid rejects the extra, the title extra is never read, so the title
        // view keeps whatever the layout gave it.
        if(StringUtils.isVoid(url)){
            mView.loadUrl("http://points.example/jifen/jifeninfo.html");
        }else{
            mView.loadUrl(url);
            String str = getIntent().getStringExtra("title");
            // A missing title extra becomes an empty title rather than null.
            mTitleView.setTitle(str == null ? "" : str);
        }

        mView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Activity.setProgress expects 0 to 10000, so the WebView's 0 to 100 is scaled;
                // for example, 37 becomes 3700.
                MakeIntegralActivity.this.setProgress(newProgress * 100);
                // Every callback hides the page and shows the bar, and only a value of 100
                // reverses this, so a reload hides the page again until it finishes.
                pBar.setVisibility(View.VISIBLE);
                mView.setVisibility(View.GONE);
                if (newProgress == 100) {
                    pBar.setVisibility(View.GONE);
                    mView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
