/*
 * Shows a web page named by intent extras and offers an optional share button backed by the shared
 * ConfigSso instance. Four static starters fill different subsets of the extras. onCreate copies
 * them into fields, and createView sets up the WebView with JavaScript, DOM storage and an
 * "Android" bridge object. That setup also keeps the page hidden behind a progress bar until
 * loading reaches 100 and routes tel links to a call intent. Tapping share opens the share board,
 * and when isShareRed is set, starting a share triggers shareCompleted, which reports webUrl to
 * the server. onNewIntent, onActivityResult and onPause pass events on to the WeChat API object,
 * the SSO handler and the share board.
 */
package com.velvarex.android.agentrob.ui.activity.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.ShareRedBean;
import com.velvarex.android.agentrob.function.ConfigSso;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.utils.LogUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

public class WebViewActivity extends BaseActivity {
    private WebView activityWv;
    private TitleView mTitleView;
    private ProgressBar mProgressBar;
    private ImageView mRightButton;
    private String shareUrl;
    private String shareTitle;
    private String shareContent;
    /**
     * Holds ConfigSso.instance(), the same singleton the share and SSO callbacks below use.
     */
    private ConfigSso mConfigSso;
    private IWXAPI api;
    /**
     * Only startWebViewActivityFromBanner sets this. When true, starting a share also calls
     * shareCompleted.
     */
    private boolean isShareRed;
    private String webUrl;

    public static void startWebViewActivity(Activity activity,String bannerUrl,String webUrl,
                                            String shareTitle,String shareContent,String shareUrl){
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("bannerUrl",bannerUrl);
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("shareTitle",shareTitle);
        intent.putExtra("shareContent",shareContent);
        intent.putExtra("shareUrl",shareUrl);
        activity.startActivity(intent);
    }

    public static void startWebViewActivity(Activity activity,String webUrl,String shareTitle,String shareContent,
                                            String shareUrl,boolean canShareable){
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("shareTitle", shareTitle);
        intent.putExtra("shareContent", shareContent);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("canShareable", canShareable);
        activity.startActivity(intent);
    }

    /**
     * Sends empty share fields plus a page title, which createView applies only when it is not
     * void.
     */
    public static void startWebViewActivity(Activity activity,String webUrl, String title,boolean canShareable){
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("shareTitle", "");
        intent.putExtra("shareContent", "");
        intent.putExtra("shareUrl", "");
        intent.putExtra("title", title);
        intent.putExtra("canShareable", canShareable);
        activity.startActivity(intent);
    }

    public static void startWebViewActivityFromBanner(Activity activity, String bannerUrl, String webUrl,
                                                      String shareTitle, String shareContent, String shareUrl,
                                                      boolean isShareRed){
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("bannerUrl", bannerUrl);
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("shareTitle", shareTitle);
        intent.putExtra("shareContent", shareContent);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("isShareRed", isShareRed);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        // Extras not set by the starter that was used read as null strings and false. canShareable
        // is read later with a default of true, so only starters that pass false hide the share
        // button.
        webUrl = getIntent().getStringExtra("webUrl");
        shareTitle = getIntent().getStringExtra("shareTitle");
        shareContent = getIntent().getStringExtra("shareContent");
        shareUrl = getIntent().getStringExtra("shareUrl");
        isShareRed = getIntent().getBooleanExtra("isShareRed",false);
        LogUtils.i("webUrl", "webUrl:" + webUrl);
        mConfigSso = ConfigSso.instance();
        // Used only in onNewIntent, where incoming intents are handed to this API object.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        createView();
    }

    @SuppressLint("JavascriptInterface")
    private void createView() {
        mTitleView = (TitleView) findViewById(R.id.tv_qr_code_title);
        mTitleView.setLeftToBack(this);
        mRightButton = mTitleView.mRightButtonIV;

        //不允许分享时隐藏分享按钮
        if(!getIntent().getBooleanExtra("canShareable",true)){
            mRightButton.setVisibility(View.GONE);
        }

        //传入了title时设置标题
        String title = getIntent().getStringExtra("title");
        if(!StringUtils.isVoid(title)){
            mTitleView.setTitle(title);
        }

        activityWv = (WebView) findViewById(R.id.wv_qrcode_active);
        WebSettings webSettings = activityWv.getSettings();
        mProgressBar = (ProgressBar) findViewById(R.id.pb_qrcode_active);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);

        // Page scripts reach WebAppInterface as window.Android, for example
        // Android.onCall("12345").
        activityWv.addJavascriptInterface(new WebAppInterface(), "Android");

        activityWv.loadUrl(webUrl);
        activityWv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Activity.setProgress uses a 0 to 10000 scale, so a page progress of 60 becomes
                // 6000. Every update below 100 shows the bar and hides the page, and only 100
                // swaps them back.
                WebViewActivity.this.setProgress(newProgress * 100);
                mProgressBar.setVisibility(View.VISIBLE);
                activityWv.setVisibility(View.GONE);
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                    activityWv.setVisibility(View.VISIBLE);
                }
            }
        });
        activityWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel")) {
                    String mobile = url.substring(url.lastIndexOf("/") + 1);
                    Intent mIntent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse(mobile.startsWith("tel") ? mobile : "tel:" + mobile);
                    mIntent.setData(data);
                    startActivity(mIntent);
                } else {
                    // Other links load in this same WebView, and returning true tells the WebView
                    // that the URL was handled here.
                    view.loadUrl(url);
                }
                return true;
            }
        });

        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // bannerUrl is read from the current intent at click time, and a missing value
                // becomes an empty string in the share config.
                mConfigSso.configSso(WebViewActivity.this, shareTitle, shareContent, getIntent().getStringExtra("bannerUrl") == null
                        ? "" : getIntent().getStringExtra("bannerUrl"), shareUrl, "activeShare");
                mConfigSso.mController.openShare(WebViewActivity.this, new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {
                        LogUtils.i("mydebug---","onStart , " + isShareRed);
                        // The report to the server is sent when sharing starts, not in onComplete.
                        if(isShareRed){
                            shareCompleted();
                        }
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int eCode, SocializeEntity socializeEntity) {
                        LogUtils.i("mydebug---", "onComplete , " + isShareRed +" , "+eCode);
                    }
                });
            }
        });
    }


    private void shareCompleted(){
        // Reports webUrl through CrmHttpTask.shareRed. The callback treats any non-null result as
        // a ShareRedBean.
        new CrmHttpTask().shareRed(3, 0, webUrl, new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T result) {
                if (result != null) {
                    ShareRedBean shareBean = (ShareRedBean) result;
                    if (shareBean.result == 0) {
                    }
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (api != null) {
            // Replacing the stored intent means later getIntent calls, such as the bannerUrl read
            // on share, see this new intent.
            setIntent(intent);
            api.handleIntent(intent, new IWXAPIEventHandler() {
                @Override
                public void onReq(BaseReq baseReq) {

                }

                @Override
                public void onResp(BaseResp baseResp) {
                    SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                }
            });
        }
    }

    final class WebAppInterface {
        @JavascriptInterface
        public void onCall(String tel) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + tel);
            intent.setData(data);
            startActivity(intent);
        }
    }

    /**使用SSO授权必须添加如下代码 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the SSO handler for this request code so a login started from the
        // share board can complete. Codes with no handler are ignored.
        UMSsoHandler ssoHandler = mConfigSso.mController.getConfig().getSsoHandler(requestCode);
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Closes any share board still open on the shared controller when this activity leaves the
        // foreground.
        ConfigSso.instance().mController.dismissShareBoard();
    }
}
