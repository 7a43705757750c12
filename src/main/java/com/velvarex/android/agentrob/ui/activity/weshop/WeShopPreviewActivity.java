/*
 * Shows the shop preview page in a WebView and offers a share flow from the title bar's right
 * button. A page script can ask for a phone call through the "Android" bridge, but only while the
 * current page has the same host as the start URL. The share button either shows a WeshopDialog or
 * asks the server whether a red packet applies, then configures and opens the share panel. A share
 * start sets isShareing, and the next onActivityResult consumes it to report the share and toast
 * the returned amount. A paged loader appends pages of ten houses to separate new and old lists.
 */
package com.velvarex.android.agentrob.ui.activity.weshop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.ShareRedBean;
import com.velvarex.android.agentrob.bean.weshop.WeShopHouse;
import com.velvarex.android.agentrob.bean.weshop.WeShopPacket;
import com.velvarex.android.agentrob.function.ConfigSso;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.SharePaketDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.WeshopDialog;
import com.velvarex.android.agentrob.utils.ShareToast;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 微店预览页面.
 */
public class WeShopPreviewActivity extends BaseActivity implements
        View.OnClickListener {

	private TitleView mTitleView;
	private WebView activityWv;
	private ProgressBar mProgressBar;
	private AccountPreferenceHelper mAccountHelper;
	
	private String webUrl;
	/**
	 * Written on the UI thread in onPageStarted and read from the JavaScript bridge thread in
	 * onCall, so it is volatile to make the latest URL visible there.
	 */
	private volatile String mCurrentUrl;
	/**
	 * Only a value of 1 puts the packet dialog before sharing; it is overwritten only when the
	 * server reply has result 0.
	 */
	private int isShareRed = 0;
	private IWXAPI api;
	private ConfigSso mConfigSso;
	private Double shareMoney;
	
	private SharePaketDialog shareDialog = null;

	/**
	 * Set when the share panel reports onStart and cleared in onActivityResult, so each started
	 * share is reported once.
	 */
	public boolean isShareing = false;
	
	/**
	 * The share extras are always sent empty, and the caller's title travels as the "title" extra.
	 */
	public static void startWeShopPreviewActivity(Activity activity,
			String webUrl, String title) {
		Intent intent = new Intent(activity, WeShopPreviewActivity.class);
		intent.putExtra("webUrl", webUrl);
		intent.putExtra("shareTitle", "");
		intent.putExtra("shareContent", "");
		intent.putExtra("shareUrl", "");
		intent.putExtra("title", title);
		activity.startActivity(intent);
	}
	
	private List<WeShopHouse> mNewHouseList;
	private List<WeShopHouse> mOldHouseList;
	/**
	 * Indexed by WeiShopHouseType ordinal; a slot turns true once a page returns fewer than 10
	 * houses.
	 */
	private boolean mIsLoadEnded[] = { false, false, false };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weshop_preview);
		
		Intent intent = getIntent();

		// webUrl is both the first page loaded and the reference host that isShopPage checks.
		webUrl = intent.getStringExtra("webUrl");
		intent.getStringExtra("title");
		// 分享的配置
		mConfigSso = ConfigSso.instance();
		
		initView();
	}

	@SuppressLint("JavascriptInterface")
	private void initView() {
		mAccountHelper = AccountPreferenceHelper.newInstance();
		mTitleView = (TitleView) findViewById(R.id.tv_weshop_preview_title);
		mTitleView.setLeftToBack(this);
		activityWv = (WebView) findViewById(R.id.wv_weshop_preview_active);
		WebSettings webSettings = activityWv.getSettings();
		mNewHouseList = new ArrayList<WeShopHouse>();
		mOldHouseList = new ArrayList<WeShopHouse>();
		mProgressBar = (ProgressBar) findViewById(R.id.pb_weshop_preview_active);
        // 加载webview
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        // 注册js交互
        activityWv.addJavascriptInterface(new WebAppInterface(), "Android");
		// Seeded before loading so the host check in onCall has a URL before the first
		// onPageStarted.
		mCurrentUrl = webUrl;
		activityWv.loadUrl(webUrl);

		activityWv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Scales the 0–100 page progress to the window's 0–10000 range. The WebView stays
				// hidden until progress reaches exactly 100.
				WeShopPreviewActivity.this.setProgress(newProgress * 100);
				mProgressBar.setVisibility(View.VISIBLE);
				activityWv.setVisibility(View.GONE);
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
					activityWv.setVisibility(View.VISIBLE);
				}
			}

		});
		
		activityWv.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded in this same WebView, and returning true keeps it from
				// being handed to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Tracks each page as it starts, so the phone bridge checks the host of the page
				// now shown.
				mCurrentUrl = url;
			}
		});

		mTitleView.mRightButtonIV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_right_button:
			// An account whose getFynum(0) is 0 sees the WeshopDialog instead of the share flow.
			if (mAccountHelper.getFynum(0) == 0) {
				WeshopDialog weshopdialog = new WeshopDialog(this);
                weshopdialog.show();
            } else {
            	isSharedRed();
            }
			MobclickAgent.onEvent(this, "weshop_set_invite");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Asks the server for the packet flag. A reply with isshareRed 1 shows SharePaketDialog, whose
	 * click dismisses it and then shares; any other value shares at once; a null reply does
	 * nothing.
	 */
	private void isSharedRed() {
		new CrmHttpTask().WeShopPacket(new HttpRequestBase.TaskCallBack() {
			
			@Override
			public <T> void callback(T t) {
				if (t != null) {
					WeShopPacket weShopPacket = (WeShopPacket)t;

					if (weShopPacket.result == 0) {
						isShareRed = weShopPacket.isshareRed;
					}
					if (isShareRed == 1) {
						View.OnClickListener shareClick = new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The dialog is closed before the share panel opens so the two do
                                // not stack.
                                shareDialog.dismiss();
                                shareSuccess();
                            }
                        };
                        shareDialog = new SharePaketDialog(WeShopPreviewActivity.this, shareClick);
                        shareDialog.show();
                    } else {
                        shareSuccess();
                    }
				}
			}
		});
		
	}

	/**
	 * The requested page is size / 10 + 1: with 23 houses loaded, 23 / 10 + 1 gives page 3.
	 */
	private void requestNewOldHosueList(final WeShopActivity.WeiShopHouseType type) {
		final LoadingDialog dialog = new LoadingDialog(this, false);
		dialog.show();
		int index = 0;
		if (type == WeShopActivity.WeiShopHouseType.NEW)
			index = mNewHouseList.size() / 10 + 1;
		else
			index = mOldHouseList.size() / 10 + 1;
		new CrmHttpTask().getWeShopHouseList(type, index,
				new HttpRequestBase.TaskCallBack() {

					@SuppressWarnings("unchecked")
					@Override
					public <T> void callback(T t) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						// Each reply is appended to the list for its type, so the next request
						// asks for the following page.
						List<WeShopHouse> tempList = (List<WeShopHouse>) t;
						List<WeShopHouse> toutalList = new ArrayList<WeShopHouse>();
						switch (type) {
						case NEW:
							mNewHouseList.addAll(tempList);
							toutalList.addAll(mNewHouseList);
							mIsLoadEnded[WeShopActivity.WeiShopHouseType.NEW.ordinal()] = tempList
									.size() >= 10 ? false : true;
							break;
						case OLD:
							mOldHouseList.addAll(tempList);
							toutalList.addAll(mOldHouseList);
							mIsLoadEnded[WeShopActivity.WeiShopHouseType.OLD.ordinal()] = tempList
									.size() >= 10 ? false : true;
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * Fills the share title, content (with the account's real name), image path and shop URL from
	 * preferences, then opens the share panel.
	 */
	private void shareSuccess(){
		// 配置分享的内容
		mConfigSso.configSso(
				this,
				getResources().getString(R.string.weshop_share_title),
				getResources().getString(R.string.weshop_share_content,
						mAccountHelper.getTrueName("")),
				mAccountHelper.getPersonPath(""),
				mAccountHelper.getSmallShopShareUrl(""),
                "shopShare");
		
		mConfigSso.mController.openShare(this, new SocializeListeners.SnsPostListener() {
			
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
			}
			
			@Override
			public void onStart() {
				// Only onStart acts; onComplete ignores the result, so reporting waits for
				// onActivityResult.
				isShareing = true;
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The share flag is checked before the SSO handling, so a return from any started share
		// triggers one report.
		if (isShareing) {
			isShareing = false;
			submitShareMoney();
		}
		// Passes the result to the SSO handler registered for this request code so platform
		// authorization can finish.
		UMSsoHandler ssoHandler = mConfigSso.mController.getConfig().getSsoHandler(requestCode);
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	private void submitShareMoney() {
		// Reports the share together with the shop share URL; the reply's randomMoney is the
		// amount earned.
		new CrmHttpTask().shareRed(
				2 ,0, 
				mAccountHelper.getSmallShopShareUrl(""), 
				new HttpRequestBase.TaskCallBack() {
					
					@Override
					public <T> void callback(T t) {
						ShareRedBean jsonShareRed;
						if (t != null) {
							jsonShareRed = (ShareRedBean) t;
							if (jsonShareRed.result == 0) {
								Double shareMoney = jsonShareRed.randomMoney;
								// A zero amount shows nothing, and any other amount is shown in a
								// share toast.
								if (shareMoney != 0) {
									ShareToast.showToast(
											getString(R.string.share_success_score,
													String.valueOf(shareMoney)),
											false);
								}
							}
						}
					}
				});
	}
	
	/**
	 * Compares hosts case-insensitively: with a start URL on host a.example, a page on A.EXAMPLE
	 * matches. A null URL or a missing host returns false.
	 */
	private boolean isShopPage(String url) {
		if (url == null || webUrl == null) {
			return false;
		}
		String host = Uri.parse(webUrl).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
	}

	/* An instance of this class will be registered as a JavaScript interface */
    final class WebAppInterface {
        @JavascriptInterface
        public void onCall(String phoneNo) {
        	if (phoneNo == null || !isShopPage(mCurrentUrl)) {
        		return;
        	}
        	Intent intent = new Intent(Intent.ACTION_CALL);
    		Uri data = Uri.fromParts("tel", phoneNo, null);
    		intent.setData(data);
    		startActivity(intent);
        }
	}
}
