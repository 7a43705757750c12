/*
 * Shows what a scanned code or opened link means: the text comes from the ZXING_RESULT extra or,
 * failing that, the intent's data string, and decodeResult routes it. Text starting with PRE_URL
 * has its query parsed by URLRequest: a type of 0, or no type but an id, fetches a gift through
 * CrmHttpTask and fills the exchange panel; type 2 fills the bind panel from the query; other text
 * shows as-is. The exchange button checks login and points before converting the gift, then shows
 * a share dialog either at once or after WriteAddressActivity returns. Panels are only ever made
 * visible here, never hidden again.
 */
package com.velvarex.android.agentrob.ui.activity.zxing;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.more.CommonBean;
import com.velvarex.android.agentrob.bean.more.IntegralBean;
import com.velvarex.android.agentrob.bean.more.IntegralGoodBean;
import com.velvarex.android.agentrob.function.ConfigSso;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.more.WriteAddressActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.MakeInteDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.RobShareDialog;
import com.velvarex.android.agentrob.utils.ToastUtils;
import com.velvarex.lib.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class CaptureResultActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = CaptureResultActivity.class.getSimpleName();
	public static final String ZXING_RESULT = "zxing_result";
	public static final String ZXING_FORMAT = "zxing_format";
	private LinearLayout mOtherLl;
	private TextView mOtherTextTv;

	private RelativeLayout mShoppingLl;
	private TextView mShoppingName;
	private TextView mShoppingIntegral;
	private TextView mShoppingRemark;
	private Button mShoppinCancelBtn;
	private Button mShoppingOkBtn;

	private RelativeLayout mBindRl;
	private TextView mBindNameTv;
	private TextView mBindMobileTv;

	private String mResultText;
	/**
	 * Prefix a scanned text must start with to have its query parsed; it is also the link passed
	 * to the share call after a successful exchange.
	 */
	public static final String PRE_URL = "http://share.example/app.html";
	/**
	 * Request code for WriteAddressActivity; onActivityResult shows the share dialog when this
	 * code comes back with RESULT_OK.
	 */
	private final static int EXCHANGE_INTEGRAL = 100;
	/**
	 * Set by setBindData from the crmId parameter and sent by bindRequest; it stays null when the
	 * query has no crmId.
	 */
	private String mCrmId;
	/**
	 * Filled by requestIntegralInfo's callback; integralExchange reads the first gift and the
	 * integral balance from it and does nothing while it is null.
	 */
	private IntegralBean mIntegralBean;
	/**
	 * Values of the type parameter that decodeResult acts on; any other number leaves every panel
	 * hidden.
	 */
	private final int TYPE_INTEGRAL = 0;
	private final int TYPE_BIND = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture_result);
		init();
		// 扫描结果
		mResultText = getIntent().getStringExtra(ZXING_RESULT);

		// Without the extra, the intent's data URI string is used as the result.
		if (mResultText == null) {
			mResultText = getIntent().getDataString();
		}

		if (mResultText != null) {
			try {
				byte[] buff = mResultText.getBytes();
				mResultText = new String(buff, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		LogUtils.d(TAG, "" + mResultText);

		// Must follow init(), because decoding writes into the views that init() looks up.
		decodeResult();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_zxing_shop_ok:
			integralExchange();
			break;
		case R.id.btn_zxing_shop_cancel:
			this.finish();
			break;
		case R.id.btn_zxing_bind_ok:
			// The bind request is sent only when loginIfNotLogined returns false; the mobile is
			// read back from the text view that setBindData filled.
			if (!LoginActivity.loginIfNotLogined(CaptureResultActivity.this,
					true)) {

				bindRequest(mCrmId, mBindMobileTv.getText().toString());
			}
			break;
		case R.id.btn_zxing_bind_cancel:
			this.finish();
			break;
		default:
			break;
		}
	}

	private void decodeResult() {
		if (mResultText != null) {
			// Example: PRE_URL + "?type=2&crmId=7&name=a%20b" parses to {type=2, crmId=7, name=a
			// b} and shows the bind panel, while PRE_URL + "?id=5" with no type requests gift 5.
			if (mResultText.startsWith(PRE_URL)) {
				Map<String, String> params = URLRequest(mResultText);
				if (params.containsKey("type")) {
					String typeValue = params.get("type");
					try {
						int type = Integer.parseInt(typeValue);
						switch (type) {
						case TYPE_INTEGRAL:
							if (params.containsKey("id")) {
								requestIntegralInfo(params.get("id"));
							} else {
								otherResult();
							}

							break;
						case TYPE_BIND:
							setBindData(params);
							break;
						default:
							break;
						}
					} catch (NumberFormatException e) {
						otherResult();
					}
				} else {
					if (params.containsKey("id")) {
						requestIntegralInfo(params.get("id"));
					} else {
						otherResult();
					}
				}

			} else {
				otherResult();
			}
		}
	}

	private void otherResult() {
		mOtherLl.setVisibility(View.VISIBLE);
		mOtherTextTv.setText(mResultText);
	}

	private void requestIntegralInfo(String id) {
		final LoadingDialog dialog = new LoadingDialog(this, false);
		dialog.show();
		new CrmHttpTask().getGiftById(new HttpRequestBase.TaskCallBack() {

			@Override
			public <T> void callback(T t) {
				LoadingDialog.dismissDialog(dialog);
				// Kept for integralExchange, which needs both the first gift and the user's
				// integral balance from this reply.
				mIntegralBean = (IntegralBean) t;
				// An empty gift list shows the raw text rather than an empty exchange panel.
				if (mIntegralBean.gift.size() > 0) {
					setIntegralData(mIntegralBean.gift.get(0));
				} else {
					otherResult();
				}
			}
		}, id);
	}

	private void setIntegralData(IntegralGoodBean integralGoodBean) {
		mShoppingLl.setVisibility(View.VISIBLE);
		mShoppingName.setText(integralGoodBean.getName());
		mShoppingIntegral.setText(String.valueOf(integralGoodBean
				.getConvertprice()));
		mShoppingRemark.setText(integralGoodBean.getRemark());
	}

	/**
	 * Name and mobile are set only when present, so missing keys leave the layout's default text.
	 */
	private void setBindData(Map<String, String> params) {
		mBindRl.setVisibility(View.VISIBLE);
		if (params.containsKey("name")) {
			mBindNameTv.setText(params.get("name"));
		}

		if (params.containsKey("mobile")) {
			mBindMobileTv.setText(params.get("mobile"));
		}

		mCrmId = params.get("crmId");
	}

	private void integralExchange() {
		final LoadingDialog mDialog = new LoadingDialog(CaptureResultActivity.this,false);
		// Without a login this only starts the login flow; the user has to press the button again
		// afterwards.
		if (!AccountPreferenceHelper.newInstance().isUserLogined()) {
			LoginActivity.loginIfNotLogined(CaptureResultActivity.this, true);
		} else {
			if (mIntegralBean != null) {
				final IntegralGoodBean bean = mIntegralBean.gift.get(0);
				// Example: a balance of 80 against a price of 100 shows MakeInteDialog and sends
				// no request.
				if (mIntegralBean.integral < bean.getConvertprice()) {
					MakeInteDialog dialog = new MakeInteDialog(
							CaptureResultActivity.this, true);
					dialog.show();
				} else { 
					// Type 0 gifts are converted with 1 as the third argument and end in the share
					// dialog; any other type passes 0 and then opens WriteAddressActivity with
					// EXCHANGE_INTEGRAL.
					if (bean.getType() == 0) {
						mDialog.show();
						new CrmHttpTask().convertGift(bean.getGid(),
								bean.getType(), 1, "", "", "", "", "",
								new HttpRequestBase.TaskCallBack() {
									@Override
									public <T> void callback(T t) {
										if (mDialog.isShowing()) {
											mDialog.dismiss();
										}
										CommonBean bean = (CommonBean) t;
										// Only result 0 counts as success; a null reply or any
										// other result just closes the loading dialog.
										if (bean != null && bean.result == 0) {
											showExcShareDialog();
										}
									}
								});
					} else {
						mDialog.show();
						new CrmHttpTask().convertGift(bean.getGid(),
								bean.getType(), 0, "", "", "", "", "",
								new HttpRequestBase.TaskCallBack() {
									@Override
									public <T> void callback(T t) {
										if (mDialog.isShowing()) {
											mDialog.dismiss();
										}
										CommonBean commonBean = (CommonBean) t;
										if (commonBean != null
												&& commonBean.result == 0) {
											WriteAddressActivity
													.startWriteAddressActivity(
															CaptureResultActivity.this,
															bean.getGid(),
															bean.getType(),
															EXCHANGE_INTEGRAL);
										}
									}
								});
					}
				}
			}
		}
	}
	
	/**
	 * Shared with the two listeners in showExcShareDialog, which read it only when clicked; each
	 * call replaces it with a new dialog.
	 */
	RobShareDialog dialog = null;

	private void showExcShareDialog() {
		int layout = R.layout.exchange_success_share_dialog;
		int shareId = R.id.iv_exchange_success_share_btn;
		int closeId = R.id.iv_exchange_success_share_close;
		View.OnClickListener closeListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		};
		View.OnClickListener shareClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();

					// The dialog is closed first, then the share is posted with PRE_URL as its
					// link.
					ConfigSso.instance().weiXinCircleShare(
							CaptureResultActivity.this,
							getResources().getString(
									R.string.exchange_suc_share_title),
							getResources().getString(
									R.string.exchange_suc_share_content),
							R.drawable.ic_launcher,
							PRE_URL);
				}
			}
		};
		dialog = new RobShareDialog(CaptureResultActivity.this, layout, true,
				shareId, shareClickListener, closeId, closeListener);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to any sign-on handler registered for this request code so share
		// authorisation can finish; this happens for every request code, before the exchange
		// check.
		UMSsoHandler ssoHandler = ConfigSso.instance().getController()
				.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (resultCode == RESULT_OK) {
			if (requestCode == EXCHANGE_INTEGRAL) {
				showExcShareDialog();
			}

		}
	}

	private void bindRequest(String crmId, String mobile) {
		final LoadingDialog loadingDialog = new LoadingDialog(this, false);
		loadingDialog.show();
		new CrmHttpTask().bindInstall(new HttpRequestBase.TaskCallBack() {

			@Override
			public <T> void callback(T t) {
				LoadingDialog.dismissDialog(loadingDialog);
				HttpRequestBase.Result result = (HttpRequestBase.Result) t;
				// Only Result.OK shows the success toast; any other outcome just closes the
				// loading dialog.
				if (result == HttpRequestBase.Result.OK) {
					ToastUtils.showDefaultMsg(CaptureResultActivity.this,
							getResources().getString(
									R.string.zxing_bind_success), false);
				}
			}
		}, crmId, mobile);
	}

	private void init() {
		TitleView titlLayout = (TitleView) findViewById(R.id.tv_about_capture_result_title);
		titlLayout.setLeftToBack(this);

		// other layout
		mOtherLl = (LinearLayout) findViewById(R.id.ll_card_other);
		mOtherTextTv = (TextView) findViewById(R.id.tv_other_text);

		// shopping layout
		mShoppingLl = (RelativeLayout) findViewById(R.id.ll_zxing_shopping);
		mShoppingName = (TextView) findViewById(R.id.tv_zxing_shop_name);
		mShoppingIntegral = (TextView) findViewById(R.id.tv_zxing_integral);
		mShoppingRemark = (TextView) findViewById(R.id.tv_zxing_remark);

		mShoppinCancelBtn = (Button) findViewById(R.id.btn_zxing_shop_cancel);
		mShoppingOkBtn = (Button) findViewById(R.id.btn_zxing_shop_ok);
		mShoppinCancelBtn.setOnClickListener(this);
		mShoppingOkBtn.setOnClickListener(this);

		// bind rl
		mBindRl = (RelativeLayout) findViewById(R.id.rl_zxing_bind);
		mBindNameTv = (TextView) findViewById(R.id.tv_zxing_bind_name);
		mBindMobileTv = (TextView) findViewById(R.id.tv_zxing_bind_mobile);
		findViewById(R.id.btn_zxing_bind_ok).setOnClickListener(this);
		findViewById(R.id.btn_zxing_bind_cancel).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Closes any open share board when the activity leaves the foreground.
		ConfigSso.instance().mController.dismissShareBoard();
	}

	// 截取URL中的页面路径
	public static String UrlPage(String strURL) {
		// Example: "a/b.html?x=1" gives "a/b.html"; text with no "?", or nothing after it, gives
		// null because split drops trailing empty pieces.
		String strPage = null;

		String s = strURL.trim();
		String[] arrSplit = null;

		arrSplit = s.split("[?]");
		if (s.length() > 0) {
			if (arrSplit.length > 1) {
				if (arrSplit[0] != null) {
					strPage = arrSplit[0];
				}
			}
		}

		return strPage;
	}

	// 去掉URL中的路径，留下请求参数部分
	private static String TruncateUrlPage(String strURL) {
		String strAllParam = null;

		// Returns the piece between the first and second "?": "p?x=1?y=2" gives "x=1", and text
		// without a "?" gives null.
		String s = strURL.trim();
		String[] arrSplit = null;

		arrSplit = s.split("[?]");
		if (s.length() > 1) {
			if (arrSplit.length > 1) {
				if (arrSplit[1] != null) {
					strAllParam = arrSplit[1];
				}
			}
		}

		return strAllParam;
	}

	// 解析出URL请求的参数
	public static Map<String, String> URLRequest(String URL) {
		// Example: "p?a=1&b=x%20y&c" gives {a=1, b=x y, c=""}; a URL with no query gives an empty
		// map, never null.
		Map<String, String> mapRequest = new HashMap<String, String>();

		String[] arrSplit = null;

		String strUrlParam = TruncateUrlPage(URL);
		if (strUrlParam == null) {
			return mapRequest;
		}
		// 每个键值为一组
		arrSplit = strUrlParam.split("[&]");
		for (String strSplit : arrSplit) {
			String[] arrSplitEqual = null;
			// Only the text between the first and second "=" is kept, so "k=a=b" maps k to "a";
			// only values are URI-decoded, and a repeated key keeps its last value.
			arrSplitEqual = strSplit.split("[=]");

			// 解析出键值
			if (arrSplitEqual.length > 1) {
				// 正确解析
				mapRequest.put(arrSplitEqual[0], Uri.decode(arrSplitEqual[1]));

			} else {
				// An empty piece, such as the one between "&&", is skipped.
				if (!"".equals(arrSplitEqual[0])) {
					// 只有参数没有值，值记为空串
					mapRequest.put(arrSplitEqual[0], "");
				}
			}
		}
		return mapRequest;
	}

}
