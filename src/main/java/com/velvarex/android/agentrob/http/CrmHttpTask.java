/*
 * Wraps each CRM server call the app makes in a single-use AsyncBackgroundTask. A method turns its
 * arguments and stored preferences into NameValuePair lists, and appendRequestUrl combines them
 * with one of the inherited hosts and a ReqMethod. A new HttpRequestHandler posts the request, the
 * reply string is parsed into a bean, and onPostExecute hands that bean to the caller's
 * TaskCallBack. Image-bearing requests first call the synchronous uploadImage, which compresses a
 * local file, posts it as multipart and returns the server path that is then sent instead of the
 * local one. A few calls also change shared state: login-related approvals write
 * AccountPreferenceHelper, the building list updates location or account preferences and the
 * static sIsFirstLoadCommission flag, and the customer-change list can end the session.
 */
package com.velvarex.android.agentrob.http;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import com.bigkoo.pickerview.bean.AllAreaBean;
import com.google.gson.Gson;
import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.bean.FileUpload;
import com.velvarex.android.agentrob.bean.agent.AgentBean;
import com.velvarex.android.agentrob.bean.agent.ApproveBean;
import com.velvarex.android.agentrob.bean.agent.SignInBean;
import com.velvarex.android.agentrob.bean.home.BannerBean;
import com.velvarex.android.agentrob.bean.mine.SearchFirmBean;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.preference.LocPreferenceHelper;
import com.velvarex.android.agentrob.utils.BitmapUtils;
import com.velvarex.android.agentrob.utils.PackageUtils;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.core.AsyncBackgroundTask;
import com.velvarex.lib.utils.LogUtils;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.message.BasicNameValuePair;
import android.content.Intent;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.City;
import com.velvarex.android.agentrob.bean.UpdataResult;
import com.velvarex.android.agentrob.bean.change2.PushDataBean;
import com.velvarex.android.agentrob.bean.exchange.CustomChangeBean;
import com.velvarex.android.agentrob.bean.exchange.CustomerObject;
import com.velvarex.android.agentrob.bean.exchange.ExchangeCusDetail;
import com.velvarex.android.agentrob.bean.home.CommissionDetail;
import com.velvarex.android.agentrob.bean.home.CommissionItem;
import com.velvarex.android.agentrob.function.LoginOutObservalbe;
import com.velvarex.android.agentrob.ui.activity.common.ForceLogoutActivity;
import java.nio.charset.Charset;
import org.apache.http.entity.StringEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.Consts;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.json.JSONException;
import org.json.JSONObject;
import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.bean.customer.AddFinishListBean;
import com.velvarex.android.agentrob.bean.customer.CusListBean;
import com.velvarex.android.agentrob.bean.customer.CusmentListBean;
import com.velvarex.android.agentrob.bean.customer.FootListBean;
import com.velvarex.android.agentrob.bean.customer.RemindListBean;
import com.velvarex.android.agentrob.bean.uploadhouse.AgentHouse;
import com.velvarex.android.agentrob.bean.uploadhouse.AreaHouses;
import com.velvarex.android.agentrob.bean.uploadhouse.SearchOutletBean;
import com.velvarex.android.agentrob.bean.uploadhouse.UpSuccessBean;
import com.velvarex.android.agentrob.bean.mine.AgentTeam;
import com.velvarex.android.agentrob.bean.mine.FeedListBean;
import com.velvarex.android.agentrob.bean.mine.ResetCodeBean;
import com.velvarex.android.agentrob.bean.more.AgentAddressBean;
import com.velvarex.android.agentrob.bean.more.CommonBean;
import com.velvarex.android.agentrob.bean.more.GiftOder;
import com.velvarex.android.agentrob.bean.more.IntegralBean;
import com.velvarex.android.agentrob.bean.more.IntegralDetailListBean;
import com.velvarex.android.agentrob.bean.uploadhouse.CooperateBean;
import com.velvarex.android.agentrob.bean.uploadhouse.HousesManager;
import com.velvarex.android.agentrob.bean.wallet.SelectCouponsResult;
import com.velvarex.android.agentrob.bean.customer.CustomerListBean;
import com.velvarex.android.agentrob.bean.dynamic.CommentList;
import com.velvarex.android.agentrob.bean.dynamic.DynamicList;
import com.velvarex.android.agentrob.bean.dynamic.DynamicMsgBean;
import com.velvarex.android.agentrob.bean.dynamic.MyBbsListBean;
import com.velvarex.android.agentrob.bean.dynamic.PraiseAgent;
import com.velvarex.android.agentrob.bean.home.DynamicNotice;
import com.velvarex.android.agentrob.bean.ResultBean;
import com.velvarex.android.agentrob.bean.customer.ProjectListBean;
import com.velvarex.android.agentrob.bean.mine.RankListBean;
import com.velvarex.android.agentrob.bean.more.AdviserListBean;
import com.velvarex.android.agentrob.bean.more.PlotListBean;
import com.velvarex.android.agentrob.bean.wallet.version4_4.WalletBillDetailBean;
import com.velvarex.android.agentrob.bean.wallet.version4_4.WalletBillsBean;
import com.velvarex.android.agentrob.bean.wallet.version4_4.WalletFreezeBean;
import com.velvarex.android.agentrob.bean.wallet.version4_4.WalletPageBean;
import com.velvarex.android.agentrob.utils.HttpParamsHelper;
import com.alibaba.fastjson.JSON;
import com.velvarex.android.agentrob.bean.ShareRedBean;
import com.velvarex.android.agentrob.bean.home.ImgAD;
import com.velvarex.android.agentrob.bean.mine.DetailAgentBean;
import com.velvarex.android.agentrob.bean.mine.EvaluateBean;
import com.velvarex.android.agentrob.bean.mine.MineAgentList;
import com.velvarex.android.agentrob.bean.mine.StoreBean;
import com.velvarex.android.agentrob.bean.more.GoldAgentListBean;
import com.velvarex.android.agentrob.bean.wallet2.RedBean;
import com.velvarex.android.agentrob.bean.weshop.MicBgResult;
import com.velvarex.android.agentrob.bean.weshop.VisitResult;
import com.velvarex.android.agentrob.bean.weshop.WeShopHouse;
import com.velvarex.android.agentrob.bean.weshop.WeShopHouseList;
import com.velvarex.android.agentrob.bean.weshop.WeShopPacket;
import com.velvarex.android.agentrob.ui.activity.weshop.WeShopActivity;
import java.io.UnsupportedEncodingException;
import com.velvarex.android.agentrob.bean.customer.PhoneBookList;
import com.velvarex.android.agentrob.bean.member.MemberDetailBean;
import com.velvarex.android.agentrob.bean.member.MemberOrderBean;
import com.velvarex.android.agentrob.bean.member.OrderDialogBean;
import com.velvarex.android.agentrob.bean.member.OrderListBean;
import com.velvarex.android.agentrob.bean.member.ShowTimeBean;
import com.velvarex.android.agentrob.bean.member.UnFinishOrderBean;
import com.velvarex.android.agentrob.bean.more.DrawGiftBean;
import com.velvarex.android.agentrob.bean.wallet.CouponsBean;
import java.util.Arrays;

public class CrmHttpTask extends HttpRequestBase {

	/**
	 * Log tag built from the class's simple name; within this class only the ID-approval flow logs
	 * under it, printing the two server paths it is about to send.
	 */
	private final String DEBUG_TAG = CrmHttpTask.class.getSimpleName();

	/**
	 * Computed once, when the class is initialised, from PackageUtils.getCurrentVersionCode, so
	 * every request from this process reports the same version string; getBaseNameValuePairs sends
	 * it as versionCode.
	 */
	public static final String VERSION_CODE = String.valueOf(PackageUtils.getCurrentVersionCode());

	/**
	 * Static, so it is shared by every CrmHttpTask instance in the process. getBuildingList reads
	 * it to decide whether a logged-in user's page-1 load may still overwrite the stored has-house
	 * flag. It starts true, becomes false after such a load while logged in, and becomes true
	 * again after any such load while logged out.
	 */
	private static boolean sIsFirstLoadCommission = true;

	@Override
	public List<NameValuePair> getBaseNameValuePairs() {
		List<NameValuePair> basePairs = new ArrayList<NameValuePair>();
		basePairs.add(new BasicNameValuePair("versionCode", VERSION_CODE));
		basePairs.add(new BasicNameValuePair("key", AccountPreferenceHelper.newInstance().getAppKey("")));
		return basePairs;
	}

	/**
	 * Logs in with the given credentials. The user name, a timestamp, fixed protocol literals and
	 * the device number are handed to appendRequestUrl, while the password travels alone in a
	 * UTF-8 form-encoded body. The callback receives null when isVoid rejects the reply, otherwise
	 * an AgentBean filled by parseJsonFromResponse; a null callBack is tolerated and simply
	 * skipped.
	 */
	public void loginCrm(final String userName, final String passWord, final TaskCallBack callBack) {
		new AsyncBackgroundTask<String, String, AgentBean>() {
			@Override
			protected AgentBean doInBackground(String... params) {
				AgentBean loginBean = null;
				List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
				urlParams.add(new BasicNameValuePair("userName", userName));
				List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
				bodyParams.add(new BasicNameValuePair("password", passWord));
				// Timestamp of the moment of the call, formatted as year-month-day
				// hour:minute:second; the locale is fixed to Locale.CHINA so the output does not
				// depend on the device's locale settings.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				Date curDate = new Date(System.currentTimeMillis());
				String dateStr = formatter.format(curDate);
				urlParams.add(new BasicNameValuePair("timestamp", dateStr));
				// The app_key, v and sessionId literals are the same fixed values register sends,
				// and do not vary per user or per call.
				urlParams.add(new BasicNameValuePair("app_key", "123456789"));
				urlParams.add(new BasicNameValuePair("v", "1.0"));
				urlParams.add(new BasicNameValuePair("sessionId", "123"));
				urlParams.add(new BasicNameValuePair("deviceType", "ANDROID"));
				// Device identifier from PackageUtils; register, getUserDetail, bindInstall and
				// the phone-book calls send the same value, under deviceNumber or deviceId.
				urlParams.add(new BasicNameValuePair("deviceNumber", PackageUtils.getDeviceId()));
				// Only the body entity carries the password; every other field was added to
				// urlParams and goes through appendRequestUrl.
				String responseStr = new HttpRequestHandler().postRequest(
						appendRequestUrl(URL_HOST, ReqMethod.LOGIN_CRM, urlParams),
						new UrlEncodedFormEntity(bodyParams, Consts.UTF_8));
				LogUtils.i("mydebug---", "登录 ： " + responseStr);
				// A reply that isVoid rejects leaves loginBean null, which is what the callback
				// receives in that case; otherwise the bean is always created and parsed.
				if (!StringUtils.isVoid(responseStr)) {
					loginBean = new AgentBean();
					loginBean.parseJsonFromResponse(responseStr);
					if (!StringUtils.isVoid(loginBean.getMobile())) {
					}
				}
				return loginBean;
			}

			@Override
			protected void onPostExecute(AgentBean result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			}
		}.execute("");
	}

	/**
	 * Binds this device to a JPush alias. A void phone sets a fixed literal alias without resuming
	 * push; a real phone first resumes push and then uses the number itself as the alias, retrying
	 * after a delay when JPush reports a non-zero code.
	 */
	@SuppressWarnings("deprecation")
	private void setJPushAlias(final String phone) {
		if (com.velvarex.lib.utils.StringUtils.isVoid(phone)) {
			JPushInterface.setAlias(AgentrobApplicaion.getInstance().getApplicationContext(), "12300000000",
					new TagAliasCallback() {
						public void gotResult(int arg0, String arg1, Set<String> arg2) {
							if (arg0 != 0) {
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
									}
								}, 5000);
							}
						}
					});
		} else {
			LogUtils.e("tag", "ttag:" + phone);
			// resumePush is called before setAlias so push is running again when the alias is
			// bound for the given phone number.
			JPushInterface.resumePush(AgentrobApplicaion.getInstance().getApplicationContext());
			JPushInterface.setAlias(AgentrobApplicaion.getInstance().getApplicationContext(), phone,
					new TagAliasCallback() {
						public void gotResult(int arg0, String arg1, Set<String> arg2) {
							LogUtils.d("TagAliasCallback", "arg0:" + arg0 + ";arg1:" + arg1);
							// on failure, wait and set the alias again
							if (arg0 != 0) {
								try {
									// Sleeps 30000 ms, i.e. 30 seconds, inside the callback before
									// recursing, so each failed attempt holds the thread that
									// delivered the result for that long, and attempts repeat for
									// as long as the returned code stays non-zero.
									Thread.sleep(30000);
									setJPushAlias(phone);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					});
		}
	}

	/**
	 * Fetches the current user's profile; the server identifies the request by the device number
	 * alone. A new AgentBean is parsed from whatever comes back, so the callback always receives a
	 * non-null bean. callBack must be non-null because onPostExecute calls it without a check.
	 */
	public void getUserDetail(final TaskCallBack callBack) {
		new AsyncBackgroundTask<String, String, AgentBean>() {
			@Override
			protected AgentBean doInBackground(String... params) {
				List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
				urlParams.add(new BasicNameValuePair("deviceNumber", PackageUtils.getDeviceId()));
				String responseStr = new HttpRequestHandler().postRequest(
						appendRequestUrl(URL_HOST, ReqMethod.GET_USER_DETAIL_CRM, urlParams), null);
				if (StringUtils.isVoid(responseStr)) {
				}

				// Parsing happens even when the reply is void, so callers must inspect the bean's
				// fields rather than test it for null.
				AgentBean avatar = new AgentBean();
				avatar.parseJsonFromResponse(responseStr);
				return avatar;
			}

			protected void onPostExecute(AgentBean result) {
				callBack.callback(result);
			}
		}.execute("");
	}

	/**
	 * Updates the avatar path on the server. An http or https URI is sent as it is; anything else
	 * is treated as a local file and replaced by the path uploadImage returns with type 1. A void
	 * input, or an upload that yields nothing, sends an empty personPath. The callback gets null
	 * for a void reply, otherwise Result.parseJson of it, and must be non-null.
	 */
	public void updatePersonPath(final String personPath, final TaskCallBack callBack) {
		new AsyncBackgroundTask<String, String, Result>() {
			@Override
			protected Result doInBackground(String... params) {
				Result result = null;
				List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
				String servicePersonPath = "";
				if (!StringUtils.isVoid(personPath)) {
					// ImageDownloader.Scheme.ofUri classifies the string by its prefix: a value
					// starting with https yields HTTPS, while a plain file path yields another
					// scheme and therefore goes through the upload.
					if (ImageDownloader.Scheme.ofUri(personPath) == ImageDownloader.Scheme.HTTP
							|| ImageDownloader.Scheme.ofUri(personPath) == ImageDownloader.Scheme.HTTPS) {
						servicePersonPath = personPath;
					} else {
						servicePersonPath = uploadImage(personPath, 1);
					}
				}
				// servicePersonPath is never null at this point: it starts as an empty string and
				// is only replaced by a remote URI or uploadImage's result, which is itself never
				// null.
				urlParams.add(new BasicNameValuePair("personPath", servicePersonPath));
				String responseStr = new HttpRequestHandler().postRequest(
						appendRequestUrl(URL_HOST, ReqMethod.CRM_UPDATE_PERSON_PATH, urlParams), null);
				if (!StringUtils.isVoid(responseStr)) {
					result = Result.parseJson(responseStr);
				}
				return result;
			}

			protected void onPostExecute(Result result) {
				callBack.callback(result);
			}
		}.execute("");
	}

	/**
	 * Requests the district list for one area. Only dtid and a fixed type of 1 are sent. Gson maps
	 * the reply straight onto AllAreaBean and throws JsonSyntaxException on malformed JSON; a void
	 * reply gives the callback null. callBack must be non-null.
	 */
	public void getArea(final String cityName, final int dtid, final TaskCallBack callBack) {
		new AsyncBackgroundTask<String, String, AllAreaBean>() {
			@Override
			protected AllAreaBean doInBackground(String... params) {
				AllAreaBean result = null;
				List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
				if (!StringUtils.isVoid(cityName)) {
				}
				urlParams.add(new BasicNameValuePair("dtid", String.valueOf(dtid)));
				urlParams.add(new BasicNameValuePair("type", String.valueOf(1)));
				String responseStr = new HttpRequestHandler().postRequest(
						appendRequestUrl(URL_HOST, ReqMethod.CRM_AREA, urlParams), null);
				if (!StringUtils.isVoid(responseStr)) {
					Gson gson = new Gson();
					result = gson.fromJson(responseStr, AllAreaBean.class);
				}
				return result;
			}

			protected void onPostExecute(AllAreaBean result) {
				callBack.callback(result);
			}
		}.execute("");
	}

	/**
	 * Submits identity verification. The ID-card photo is always uploaded as a local file with
	 * type 1, while personPath is uploaded only when it is not already an http or https URI. The
	 * resulting server paths replace the local ones next to the ID number, and the Gson-mapped
	 * ApproveBean, or null for a void reply, goes to a callBack that must be non-null.
	 */
	public void approveIDCards(final String idCard, final String idCardPhoto, final String personPath,
			final TaskCallBack callBack) {
		new AsyncBackgroundTask<String, String, ApproveBean>() {
			@Override
			protected ApproveBean doInBackground(String... params) {
				ApproveBean result = null;
				String serviceIdCardPath = "";
				if (!StringUtils.isVoid(idCardPhoto)) {
					// No scheme check here: the ID photo is expected to be a local file path, and
					// an upload that yields nothing leaves the empty string.
					serviceIdCardPath = uploadImage(idCardPhoto, 1);
				}
				String servicePersonPath = "";
				if (!StringUtils.isVoid(personPath)) {
					if (ImageDownloader.Scheme.ofUri(personPath) == ImageDownloader.Scheme.HTTP
							|| ImageDownloader.Scheme.ofUri(personPath) == ImageDownloader.Scheme.HTTPS) {
						servicePersonPath = personPath;
					} else {
						servicePersonPath = uploadImage(personPath, 1);
					}
				}
				LogUtils.d(DEBUG_TAG, "serviceIdCardPath:" + serviceIdCardPath);
				LogUtils.d(DEBUG_TAG, "servicePersonPath:" + servicePersonPath);
				List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
				urlParams.add(new BasicNameValuePair("idCard", idCard));
				urlParams.add(new BasicNameValuePair("idCardPhoto", serviceIdCardPath));
				urlParams.add(new BasicNameValuePair("personPath", servicePersonPath));
				String responseStr = new HttpRequestHandler().postRequest(
						appendRequestUrl(URL_HOST, ReqMethod.CRM_APPROVE_IDCARDS, urlParams), null);
				if (!StringUtils.isVoid(responseStr)) {
					Gson gson = new Gson();
					result = gson.fromJson(responseStr, ApproveBean.class);
					// A result of "0" is treated as success, and only then is the server-side
					// avatar path written to AccountPreferenceHelper, so a rejected approval
					// leaves the stored path untouched. getResult must return non-null for this
					// comparison to run.
					if (result.getResult().equals("0")) {
						AccountPreferenceHelper.newInstance().setPersonPath(servicePersonPath);

					}
				}
				return result;
			}

			protected void onPostExecute(ApproveBean result) {
				callBack.callback(result);
			}
		}.execute("");
	}

	/**
	 * Submits company verification with the agency name, the two ids and the name passed as
	 * agentmname, plus an uploaded business-card image with type 1. The card path is empty when no
	 * file is given or the upload yields nothing. The Gson-mapped ApproveBean, or null for a void
	 * reply, goes to a callBack that must be non-null.
	 */
	public void approve(final String agentName, final int agentMid, final String agentmname, final int agentId,
			final String postCardPath, final TaskCallBack callBack) {
		new AsyncBackgroundTask<String, String, ApproveBean>() {
			@Override
			protected ApproveBean doInBackground(String... params) {
				ApproveBean result = null;
				String servicePostCard = "";
				if (!StringUtils.isVoid(postCardPath)) {
					servicePostCard = uploadImage(postCardPath, 1);
				}
				List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
				urlParams.add(new BasicNameValuePair("agentName", agentName));
				urlParams.add(new BasicNameValuePair("agentMid", String.valueOf(agentMid)));
				urlParams.add(new BasicNameValuePair("agentmname", agentmname));
				urlParams.add(new BasicNameValuePair("agentId", String.valueOf(agentId)));
				// The uploaded card path is sent under callingcardPath; fields=jid is a fixed
				// extra pair, also sent by updateBasePersonInfo.
				urlParams.add(new BasicNameValuePair("callingcardPath", servicePostCard));
				urlParams.add(new BasicNameValuePair("fields", "jid"));
				String responseStr = new HttpRequestHandler().postRequest(
						appendRequestUrl(URL_HOST, ReqMethod.CRM_APPROVE_COMPANY, urlParams), null);
				if (!StringUtils.isVoid(responseStr)) {
					Gson gson = new Gson();
					result = gson.fromJson(responseStr, ApproveBean.class);
				}
				return result;
			}

			protected void onPostExecute(ApproveBean result) {
				callBack.callback(result);
			}
		}.execute("");
	}

	/**
	 * Searches agencies by name within the account's stored city, sending 0 when none is stored.
	 * Returns a Gson-mapped SearchFirmBean, or null for a void reply. getOutlet posts to the same
	 * CRM_FIRM method with -1 as its city default and an extra gid.
	 */
	public void getFirm(final String firm, final TaskCallBack callBack) {
		new AsyncBackgroundTask<String, String, SearchFirmBean>() {
			@Override
			protected SearchFirmBean doInBackground(String... params) {
				SearchFirmBean result = null;
				List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
				urlParams.add(new BasicNameValuePair("name", firm));
				urlParams.add(new BasicNameValuePair("cityId", String.valueOf(AccountPreferenceHelper.newInstance()
						.getCityId(0))));
				String responseStr = new HttpRequestHandler().postRequest(
						appendRequestUrl(URL_HOST, ReqMethod.CRM_FIRM, urlParams), null);
				if (!StringUtils.isVoid(responseStr)) {
					Gson gson = new Gson();
					result = gson.fromJson(responseStr, SearchFirmBean.class);
				}
				return result;
			}

			protected void onPostExecute(SearchFirmBean result) {
				callBack.callback(result);
			}
		}.execute("");
	}

	/**
	 * Asks the server to send an SMS code to the user name via CRM_SENDSMS. The callback receives
	 * Result.parseJson of the reply, or null when isVoid rejects it, and must be non-null.
	 */
	public void sendSms(final String userName, final TaskCallBack callBack) {
		new AsyncBackgroundTask<String, String, Result>() {
			@Override
			protected Result doInBackground(String... params) {
				Result result = null;
				List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
				urlParams.add(new BasicNameValuePair("userName", userName));
				String responseStr = new HttpRequestHandler().postRequest(
						appendRequestUrl(URL_HOST, ReqMethod.CRM_SENDSMS, urlParams), null);
				if (!StringUtils.isVoid(responseStr)) {
					result = Result.parseJson(responseStr);
				}
				return result;
			}

			protected void onPostExecute(Result result) {
				callBack.callback(result);
			}
		}.execute("");
	}

	/**
	 * Same request shape as sendSms, but posted to the SEND_400_SMS method; null for a void reply
	 * and callBack must be non-null.
	 */
	public void send400Sms(final String userName, final TaskCallBack callBack) {
		new AsyncBackgroundTask<String, String, Result>() {
			@Override
			protected Result doInBackground(String... params) {
				Result result = null;
				List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
				urlParams.add(new BasicNameValuePair("userName", userName));
				String responseStr = new HttpRequestHandler().postRequest(
						appendRequestUrl(URL_HOST, ReqMethod.SEND_400_SMS, urlParams), null);
				if (!StringUtils.isVoid(responseStr)) {
					result = Result.parseJson(responseStr);
				}
				return result;
			}

			protected void onPostExecute(Result result) {
				callBack.callback(result);
			}
		}.execute("");
	}

	/**
	 * Loads the home banners for one city and returns the list parsed by
	 * BannerBean.parseJsonArray, or null for a void reply. callBack must be non-null.
	 */
	public void getBanner(final TaskCallBack callBack) {
		new AsyncBackgroundTask<String, String, List<BannerBean>>() {
			@Override
			protected List<BannerBean> doInBackground(String... params) {
				List<BannerBean> list = null;
				String cityId;
				AccountPreferenceHelper accountHelper = AccountPreferenceHelper.newInstance();
				// A logged-in user's account city is used, otherwise the located city from
				// LocPreferenceHelper; both reads default to 0 when nothing is stored.
				if (accountHelper.isUserLogined()) {
					cityId = String.valueOf(accountHelper.getCityId(0));
				} else {
					cityId = String.valueOf(LocPreferenceHelper.newInstance().getLocCityID(0));
				}
				List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
				urlParams.add(new BasicNameValuePair("cityId", cityId));
				String responseString = new HttpRequestHandler().postRequest(
						appendRequestUrl(URL_HOST, ReqMethod.APP_BANNER, urlParams), null);
				if (!StringUtils.isVoid(responseString)) {
					list = BannerBean.parseJsonArray(responseString);
				}
				return list;
			}

			protected void onPostExecute(List<BannerBean> result) {
				callBack.callback(result);
			}
		}.execute("");
	}

	/**
	 * Posts a sign-in of the given type and maps the reply onto SignInBean with Gson; null for a
	 * void reply, and callBack must be non-null.
	 */
	public void signIn(final int type, final TaskCallBack callBack) {
		new AsyncBackgroundTask<String, String, SignInBean>() {
			@Override
			protected SignInBean doInBackground(String... params) {
				SignInBean result = null;
				List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
				urlParams.add(new BasicNameValuePair("type", String.valueOf(type)));
				String responseStr = new HttpRequestHandler().postRequest(
						appendRequestUrl(URL_HOST, ReqMethod.SIGN_IN, urlParams), null);
				if (!StringUtils.isVoid(responseStr)) {
					Gson gson = new Gson();
					result = gson.fromJson(responseStr, SignInBean.class);
				}
				return result;
			}

			protected void onPostExecute(SignInBean result) {
				callBack.callback(result);
			}
		}.execute("");
	}

	/**
	 * Updates district, grade and avatar in a single request. The four arguments are passed
	 * through execute and read back by index: 0 personpath, 1 districtId, 2 districtName, 3 grade,
	 * so the execute call and these indices must change together. callBack must be non-null.
	 */
	public void updateBasePersonInfo(String personpath, String districtId, String districtName, String grade,
			final TaskCallBack callBack) {
		new AsyncBackgroundTask<String, String, ApproveBean>() {
			@Override
			protected ApproveBean doInBackground(String... params) {
				ApproveBean result = null;
				// Starts as the caller's value, so a void personpath is sent as it was given
				// rather than being replaced by an empty string.
				String servicePersonPath = params[0];
				if (!StringUtils.isVoid(params[0])) {
					if (ImageDownloader.Scheme.ofUri(params[0]) == ImageDownloader.Scheme.HTTP
							|| ImageDownloader.Scheme.ofUri(params[0]) == ImageDownloader.Scheme.HTTPS) {
						servicePersonPath = params[0];
					} else {
						servicePersonPath = uploadImage(params[0], 1);
					}
				}
				List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
				urlParams.add(new BasicNameValuePair("districtId", params[1]));
				urlParams.add(new BasicNameValuePair("districtName", params[2]));
				urlParams.add(new BasicNameValuePair("grade", params[3]));
				urlParams.add(new BasicNameValuePair("personPath", servicePersonPath));
				urlParams.add(new BasicNameValuePair("fields", "jid"));
				String responseStr = new HttpRequestHandler().postRequest(
						appendRequestUrl(URL_HOST, ReqMethod.CRM_UPDATE_PERSON_INFO, urlParams), null);
				if (!StringUtils.isVoid(responseStr)) {
					Gson gson = new Gson();
					result = gson.fromJson(responseStr, ApproveBean.class);
					// As in approveIDCards, the avatar path is saved locally only when the server
					// answers "0", and getResult must then be non-null.
					if (result.getResult().equals("0")) {
						AccountPreferenceHelper.newInstance().setPersonPath(servicePersonPath);
					}
				}
				return result;
			}

			protected void onPostExecute(ApproveBean result) {
				callBack.callback(result);
			}
		}.execute(personpath, districtId, districtName, grade);
	}

	/**
	 * Synchronous upload used from inside other tasks' doInBackground: compresses the image with
	 * BitmapUtils, posts it as a multipart part named file with JPEG content type, and names the
	 * compressed file and the type in the URL. Callers in this class pass type 1 for avatar, ID
	 * and card images and 0 for house, feedback and post photos. It blocks the calling thread
	 * until the reply arrives.
	 */
	@SuppressWarnings("deprecation")
	public String uploadImage(String filePath, int type) {
		File imageFile = BitmapUtils.commpressImage(filePath);
		if (imageFile == null) {
			return "";
		}
		// The part is named file and typed image/jpeg whatever the original format was, since it
		// is the compressed file from BitmapUtils that is sent.
		MultipartEntity multipartEntity = new MultipartEntity();
		ContentBody contentBody = new FileBody(imageFile, "image/jpeg");
		multipartEntity.addPart("file", contentBody);
		// The URL carries the compressed file's own name under fileFileName, not the caller's
		// original path, together with the upload type.
		String uploadUrl = appendRequestUrl(URL_HOST, ReqMethod.UPLOAD_FILE, "fileFileName", imageFile.getName(),
				"type", String.valueOf(type));
		String responseString = new HttpRequestHandler().postRequest(uploadUrl, multipartEntity);
		FileUpload fileUpload = new FileUpload();
		fileUpload.parseJson(responseString);
		// The result is never null: a missing path becomes an empty string, which the
		// list-building callers skip by testing it with isVoid.
		return fileUpload.path == null ? "" : fileUpload.path;
	}

	/**
	 * Asynchronous twin of uploadImage(String, int) with the same compress, multipart and URL
	 * steps. It delivers the server path, or an empty string when compression yields no file or
	 * the reply has no path, to the callback, which may be null.
	 */
	public void uploadImage(final TaskCallBack callBack, final String filePath, final int type) {
		new AsyncBackgroundTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				File imageFile = BitmapUtils.commpressImage(filePath);
				if (imageFile == null) {
					return "";
				}
				MultipartEntity multipartEntity = new MultipartEntity();
				ContentBody contentBody = new FileBody(imageFile, "image/jpeg");
				multipartEntity.addPart("file", contentBody);
				String uploadUrl = appendRequestUrl(URL_HOST, ReqMethod.UPLOAD_FILE, "fileFileName",
						imageFile.getName(), "type", String.valueOf(type));
				String responseString = new HttpRequestHandler().postRequest(uploadUrl, multipartEntity);
				FileUpload fileUpload = new FileUpload();
				fileUpload.parseJson(responseString);
				return fileUpload.path == null ? "" : fileUpload.path;
			}

			@Override
			protected void onPostExecute(String result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			}
		}.execute();
	}




    /**
     * 压缩图片后上传，并回调上传进度；压缩失败时返回null
     */
    public void uploadImageWithProgres(final TaskCallBack callBack, final String filePath, final int type,
                               final int position, final ProgressCallBack progressCallBack) {
        
        // 在非ui线程中处理异步逻辑
        (new AsyncBackgroundTask<String, Integer, FileUpload>() {
            // Size of the whole multipart entity. doInBackground fills it after the file part is
            // added and before posting, and the progress listener divides by it, so it must be set
            // before any bytes are transferred.
            long totalSize = 0;

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                // position is passed through unchanged, letting a caller that uploads several
                // images match each percentage to its image; progressCallBack must be non-null
                // because it is called without a check.
                progressCallBack.callback(values[0], position);
            };

            @Override
            protected FileUpload doInBackground(String... filenames) {

                String json = null;
                File file = BitmapUtils.commpressImage(filePath);
                FileUpload fileUpload = null;
                if (null != file) {
                    // The custom entity reports transferred byte counts through the listener
                    // below; it is built only after compression produced a file, so a failed
                    // compression skips the upload and returns null.
                    CustomMultiPartEntity reqEntity = new CustomMultiPartEntity(
                            HttpMultipartMode.BROWSER_COMPATIBLE,
                            null,
                            Charset.forName("UTF-8"),
                            new CustomMultiPartEntity.ProgressListener() {

                                @Override
                                public void transferred(long num) {
                                    // Percentage of bytes sent, computed in float: 3072 of 4096
                                    // bytes gives 0.75 × 100 = 75. Integer division would yield 0
                                    // until the last byte, so both operands are cast to float
                                    // before the cast back to int.
                                    Integer[] numbers = {
                                            (int) (((float) num / (float) totalSize) * 100)
                                    };
                                    publishProgress(numbers);
                                }
                            });

                    ContentBody cbFile = new FileBody(file, "image/jpeg");
                    reqEntity.addPart("file", cbFile);
                    // Read after addPart so the length includes the file body; reading it earlier
                    // would give a smaller total and percentages above 100.
                    totalSize = reqEntity.getContentLength();

                    String url = appendRequestUrl(URL_HOST,
                            ReqMethod.UPLOAD_FILE,
                            "fileFileName", file.getName(),
                            "type", String.valueOf(type));

                    HttpRequestHandler hh = new HttpRequestHandler();
                    json = hh.postRequest(url, reqEntity);
                    
                    // Unlike uploadImage, the whole FileUpload is handed back, so callers read its
                    // path field themselves.
                    fileUpload = new FileUpload();
                    fileUpload.parseJson(json);
                }

                return fileUpload;
            }

            @Override
            protected void onPostExecute(FileUpload result) {
                if (null != callBack) {
                    callBack.callback(result);
                }
            }
        }).execute();
    }

    /**
     * 获取楼盘列表
     * 
     * @param callBack
     *            回调接口
     * @param cityId
     *            城市ID
     * @param page
     *            页码
     * @param sortWay
     *        排序方式
     * @param areaId
     *        区域id，大于0时才传此参数
     * @param bname
     *        楼盘名称，为空时不传此参数
     */
    public void getBuildingList(final TaskCallBack callBack,
            final int seeclient, final int cityId, final int page, final int sortWay, final int isSide, final int areaId, final String bname) {

        (new AsyncBackgroundTask<Integer, String, CommissionItem>() {
            // Requests one page of ten buildings, adding areaId only when positive and bname only
            // when non-void. On page 1 without a search name the reply's result code may update
            // the stored has-house flag, and a code of -4 triggers a nationwide retry whose choice
            // is written to preferences. The final reply is parsed into the CommissionItem; a void
            // first reply gives the callback null.
            @Override
            protected CommissionItem doInBackground(Integer... args) {
                LocPreferenceHelper loc = LocPreferenceHelper.newInstance();
                AccountPreferenceHelper helper = AccountPreferenceHelper.newInstance();
                
               // Working values for the nationwide fallback; the city name defaults to the
               // localized common_china string and is only persisted if the fallback runs.
               int mCurCityId = cityId;
               int mCurAreaId = areaId;
               String mCurAreaName = null;
               String mCurCityName = AgentrobApplicaion.getInstance().getString(
                       R.string.common_china);
                
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("cityId", String.valueOf(cityId)));
                params.add(new BasicNameValuePair("seeclient", String.valueOf(seeclient)));
                params.add(new BasicNameValuePair("page", String.valueOf(page)));
                params.add(new BasicNameValuePair("pageSize", String.valueOf(10)));
                params.add(new BasicNameValuePair("sortWay", String.valueOf(sortWay)));
                params.add(new BasicNameValuePair("isSide", String.valueOf(isSide)));
                // areaId 0 or below means no area filter, so the pair is left out rather than sent
                // as 0.
                if (areaId > 0) {
                    params.add(new BasicNameValuePair("areaId", String.valueOf(areaId)));
                }
                if (!StringUtils.isVoid(bname)) {
                    params.add(new BasicNameValuePair("bname", String.valueOf(bname)));
                }
                
                HttpRequestHandler hh = new HttpRequestHandler();
                String url = appendRequestUrl(URL_HOST,
                        ReqMethod.BUILDING_LIST, params);
                String result = hh.postRequest(url, null);

                CommissionItem commissionItem = new CommissionItem();
                if (StringUtils.isVoid(result)) {
                    commissionItem = null;
                } else {
                    // Only the first page of an unfiltered list inspects the result code, so
                    // paging or searching never touches the stored flag or the saved city.
                    if (page == 1 && StringUtils.isVoid(bname)) {
                        try {
                            JSONObject object = new JSONObject(result);
                            // Logged-out users refresh the flag on every such load; a logged-in
                            // user only while sIsFirstLoadCommission is true. Example: logged in
                            // with the flag true and result 0, true is stored and the flag turns
                            // false, so later logged-in loads keep that value until a logged-out
                            // load sets the flag back to true.
                            if (helper.isUserLogined() == false || sIsFirstLoadCommission) {
                                helper.putHasHouseOrNot(object.optInt("result") == 0);
                                sIsFirstLoadCommission = helper.isUserLogined() ? false : true;
                            }

                            // result为-4时改为请求全国的楼盘列表
                            if (object.optInt("result") == -4) {
                                 // Only city 0 reaches the retry; the area -1 and the null area
                                 // name are just persisted below. The retry keeps seeclient, page,
                                 // pageSize, sortWay and isSide but drops areaId and bname, so the
                                 // nationwide list is unfiltered.
                                 mCurCityId = 0;
                                 mCurAreaId = -1;
                                 mCurAreaName = null;
                                 // 这里修改楼盘列表的城市id，用于请求楼盘接口
                                 result = hh.postRequest(
                                         appendRequestUrl(URL_HOST,
                                                 ReqMethod.BUILDING_LIST, "cityId", String.valueOf(mCurCityId),
                                                 "seeclient", String.valueOf(seeclient), "page",
                                                 String.valueOf(page), "pageSize",
                                                 String.valueOf(10), "sortWay",
                                                 String.valueOf(sortWay), "isSide",
                                                 String.valueOf(isSide)
                                         ), null);
                                 if (helper.isUserLogined() == false) {
                                     // 未登录时保存到本地位置设置
                                     loc.putCurCities(mCurCityId, mCurCityName);
                                     loc.putCurAreaId(mCurAreaId);
                                     loc.putCurAreaName(mCurAreaName);
                                 } else {
                                     // 登录时保存到账号设置
                                     helper.putPreCityId(mCurCityId);
                                     helper.putPreCityName(mCurCityName);
                                     helper.putPreAreaId(mCurAreaId);
                                     helper.putPreAreaName(mCurAreaName);

                                 }
                            }
                        } catch (JSONException e) {
                            // A JSONException leaves result as the first reply, which is then
                            // parsed as usual without any fallback or flag update.
                            e.printStackTrace();
                        }
                    }
                    
                    // result is whichever reply is current: the nationwide reply after a -4,
                    // otherwise the first one.
                    commissionItem.parseArrayFromJsonStr(result);
                    // hasHouse is read from preferences with a false default, so loads that
                    // skipped the check above still report the last stored value.
                    commissionItem.hasHouse = helper.getHasHouseOrNot(false);
                }
                
                return commissionItem;
            }

            @Override
            protected void onPostExecute(CommissionItem result) {
                if (null != callBack) {
                    callBack.callback(result);
                }
            };
        }).execute();
    }

    /**
     * 添加客户时获取楼盘列表
     */
    public void commissionListFromAddCus(final TaskCallBack callBack, int cityId) {

        (new AsyncBackgroundTask<Integer, String, CommissionItem>() {
            @Override
            protected CommissionItem doInBackground(Integer... cityIds) {

                // Loads every building of a city for the add-customer flow in a single page:
                // seeclient 0, page 1 and pageSize Integer.MAX_VALUE, i.e. 2147483647. cityId
                // reaches this method as cityIds[0] through execute.
                HttpRequestHandler hh = new HttpRequestHandler();
                String url = appendRequestUrl(URL_HOST,
                        ReqMethod.BUILDING_LIST, "cityId", String.valueOf(cityIds[0]),
                        "seeclient", "0", "page", "1", "pageSize", String.valueOf(Integer.MAX_VALUE));
                String result = hh.postRequest(url, null);

                // Created before the request, so a void reply yields an empty CommissionItem
                // rather than null.
                CommissionItem commissionItem = new CommissionItem();
                if (!StringUtils.isVoid(result)) {
                    commissionItem.parseArrayFromJsonStr(result);
                }
                return commissionItem;
            }

            @Override
            protected void onPostExecute(CommissionItem result) {
                if (null != callBack) {
                    callBack.callback(result);
                }
            }
        }).execute(cityId);
    }

    /**
     * 佣金详情
     * 
     * @param fid
     *            楼盘id
     * @param type
     *            佣金类型
     */
    public void commissionDetail(final String fid, final String type,
            final TaskCallBack callBack) {
        (new AsyncBackgroundTask<String, String, CommissionDetail>() {

            // fid and type arrive through execute in that order and are read back as params[0] and
            // params[1].
            @Override
            protected CommissionDetail doInBackground(String... params) {
                List<NameValuePair> values = new ArrayList<NameValuePair>();
                values.add(new BasicNameValuePair("fid", params[0]));
                values.add(new BasicNameValuePair("type", params[1]));

                String url = appendRequestUrl(URL_HOST,
                        ReqMethod.COMMISSION_DETAIL, values);
                HttpRequestHandler requestHandler = new HttpRequestHandler();
                String ret = requestHandler.postRequest(url, null);

                CommissionDetail commissionDetail = new CommissionDetail();
                // The detail bean is created and parsed even for a void reply, so the callback
                // always receives an object.
                commissionDetail.parseJsonStr(ret);
                return commissionDetail;
            }

            @Override
            protected void onPostExecute(CommissionDetail result) {
                if (null != callBack) {
                    callBack.callback(result);
                }
            }
        }).execute(fid, type);
    }

    /**
     * 注册
     * 
     * @param userName
     *            用户名
     * @param passWord
     *            密码
     * @param trueName
     *            真实姓名
     * @param cityId
     *            城市id
     * @param refmobile
     *            推荐人
     * @param smsCode
     *            验证码
     * @param callBack
     *            callBack
     */
    public void register(final String userName, final String passWord,
            final String trueName, final int cityId, final String refmobile,
            final String smsCode, final TaskCallBack callBack) {
        (new AsyncBackgroundTask<String, String, AgentBean>() {

            // Registers a new account with the values read back from params 0 to 5 in execute
            // order: user name, password, true name, city id as text, referrer mobile and SMS
            // code. All of them, unlike in loginCrm, go into the pair list handed to
            // appendRequestUrl with no body entity. The AgentBean is always returned, parsed from
            // whatever came back.
            @Override
            protected AgentBean doInBackground(String... params) {
                List<NameValuePair> values = new ArrayList<NameValuePair>();
                values.add(new BasicNameValuePair("userName", params[0]));
                values.add(new BasicNameValuePair("password", params[1]));
                values.add(new BasicNameValuePair("trueName", params[2]));
                values.add(new BasicNameValuePair("cityId", params[3]));
                values.add(new BasicNameValuePair("refmobile", params[4]));
                values.add(new BasicNameValuePair("code", params[5]));
                // isapply, agentMid and agentId are fixed at 0 for every registration.
                values.add(new BasicNameValuePair("isapply", "0"));
                values.add(new BasicNameValuePair("agentMid", "0"));
                values.add(new BasicNameValuePair("agentId", "0"));
                // Same timestamp format, locale and protocol literals as loginCrm.
                String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                        Locale.CHINA).format(new Date());
                values.add(new BasicNameValuePair("timestamp", timestamp));
                values.add(new BasicNameValuePair("app_key", "123456789"));
                values.add(new BasicNameValuePair("v", "1.0"));
                values.add(new BasicNameValuePair("sessionId", "123"));
                values.add(new BasicNameValuePair("deviceType", "ANDROID"));
                values.add(new BasicNameValuePair("deviceNumber",
                        PackageUtils.getDeviceId()));
                String url = appendRequestUrl(URL_HOST,
                        ReqMethod.CRM_REGISTER, values);
                HttpRequestHandler requestHandler = new HttpRequestHandler();
                String ret = requestHandler.postRequest(url, null);

                // Parsed even when the reply is void, so the callback always receives a bean and
                // must check its fields.
                AgentBean bean = new AgentBean();
                bean.parseJsonFromResponse(ret);

                if (!StringUtils.isVoid(bean.getMobile())) {
                }

                return bean;
            }

            @Override
            protected void onPostExecute(AgentBean result) {
                if (null != callBack) {
                    callBack.callback(result);
                }
            }
        }).execute(userName, passWord, trueName, String.valueOf(cityId),
                refmobile, smsCode);
    }
    
    /**
     * Checks for a newer app version by posting to a dedicated version-info address instead of
     * URL_HOST. apk_sign and apk_type=android form the body, which getRequestBody extends with the
     * base pairs and signs. The callback receives null for a void reply, otherwise an UpdataResult
     * parsed from it.
     */
    public void checkUpdate(final String apksign,
            final TaskCallBack callBack) {
        
        (new AsyncBackgroundTask<String, String, UpdataResult>() {

            @Override
            protected UpdataResult doInBackground(String... params) {
                List<NameValuePair> values = new ArrayList<NameValuePair>();
                values.add(new BasicNameValuePair("apk_sign", apksign));
                values.add(new BasicNameValuePair("apk_type", "android"));

                // getRequestBody returns null when building the body throws, in which case the
                // post below goes out with a null entity.
                StringEntity stringEntity = getRequestBody(values);
                
                HttpRequestHandler requestHandler = new HttpRequestHandler();
                String ret = requestHandler.postRequest("http://app.crm-service.example/api/versioninfo", stringEntity);
                UpdataResult bean = null;
                if (StringUtils.isVoid(ret)) {
                    bean = null;
                } else {
                	bean = new UpdataResult();
                	bean.parseFromJson(ret);
                    
                }
                return bean;
            }

            @Override
            protected void onPostExecute(UpdataResult result) {
                if (null != callBack) {
                    callBack.callback(result);
                }
            }
        }).execute("");
    }
    
    /**
     * 推送开关
     */
    public void pushOnOff(final int onOff, final TaskCallBack callBack) {
        (new AsyncBackgroundTask<String, String, Result>() {

            // Toggles push notifications on a separate push host. The on/off flag arrives as
            // params[0] text, accompanied by fixed protocol literals including a constant
            // timestamp.
            @Override
            protected Result doInBackground(String... params) {
                List<NameValuePair> values = new ArrayList<NameValuePair>();
                values.add(new BasicNameValuePair("isPush", String.valueOf(params[0])));
                values.add(new BasicNameValuePair("timestamp", "2015-4-10 09:53:02"));
                values.add(new BasicNameValuePair("app_key", "123456789"));
                values.add(new BasicNameValuePair("v", "2.0"));
                values.add(new BasicNameValuePair("sessionId", "123"));
                values.add(new BasicNameValuePair("deviceType", "ANDROID"));
                
                // 推送开关使用单独的host
                String host = "http://push.crm-service.example/api/app/rest/";
                // The stored user name, read with an empty-string default, identifies the agent to
                // the push host as agentMobile.
                values.add(new BasicNameValuePair("agentMobile", AccountPreferenceHelper.newInstance().getUserName("")));
                String url = appendRequestUrl(host, ReqMethod.IM_PUSH_ONOFF, values);
                
                HttpRequestHandler requestHandler = new HttpRequestHandler();
                String ret = requestHandler.postRequest(url, null);
             
                return Result.parseJson(ret);
            }

            @Override
            protected void onPostExecute(Result result) {
                if (null != callBack) {
                    callBack.callback(result);
                }
            }
        }).execute(String.valueOf(onOff));
    }

    public void getSearchCities(String searchKey, final TaskCallBack callBack) {

        (new AsyncBackgroundTask<String, String, List<City>>() {

            // Searches cities by name through the CRM_AREA method and parses the reply with
            // City.parseJsonFromResponse; callBack must be non-null because onPostExecute calls it
            // without a check.
            @Override
            protected List<City> doInBackground(String... cityName) {
                List<NameValuePair> values = new ArrayList<NameValuePair>();
                values.add(new BasicNameValuePair("cityName", cityName[0]));
                HttpRequestHandler requestHandler = new HttpRequestHandler();
                String url = appendRequestUrl(URL_HOST,
                        ReqMethod.CRM_AREA, values);
                String json = requestHandler.postRequest(url, null);

                City city =  new City();
               return city.parseJsonFromResponse(json);
            }

            @Override
            protected void onPostExecute(List<City> bean) {
                callBack.callback(bean);
            }

        }).execute(searchKey);
    }

    public void pushCusList(final int operType, final int page, final int pageSize, final int type, final TaskCallBack callBack) {
        (new AsyncBackgroundTask<String, Void, CustomChangeBean>() {

            // Per-task flag: doInBackground clears it when a forced logout happens, and
            // onPostExecute then hands the caller null instead of the parsed bean.
            private boolean isLogin = true;

            @Override
            protected CustomChangeBean doInBackground(String... prams) {
                List<NameValuePair> values = new ArrayList<NameValuePair>();
                values.add(new BasicNameValuePair("operType", prams[0]));
                values.add(new BasicNameValuePair("page", prams[1]));
                values.add(new BasicNameValuePair("pageSize", prams[2]));
                values.add(new BasicNameValuePair("type", prams[3]));
                AccountPreferenceHelper mAccountPreferenceHelper = AccountPreferenceHelper.newInstance();
                // operType "0" is the only mode that sends a city: the account city, or when it
                // reads -1 the current located city, which may itself be -1 if none is stored.
                if (prams[0].equals("0")) {
                    int cityId = mAccountPreferenceHelper.getCityId(-1);
                    if (cityId == -1) {
                        cityId = LocPreferenceHelper.newInstance().getCurCityId(-1);
                    }
                    values.add(new BasicNameValuePair("cityId", String.valueOf(cityId)));
                }


                HttpRequestHandler requestHandler = new HttpRequestHandler();
                String url = appendRequestUrl(URL_HOST, ReqMethod.PUSHCUSLIST, values);
                String json = requestHandler.postRequest(url, null);
                CustomChangeBean bean = new CustomChangeBean();
                bean.parseFromJson(json);
                // An islogin of 0 while the app believes it is logged in ends the session locally:
                // account data is cleared through loginOut, observers are notified, and
                // ForceLogoutActivity is started. The bean is still parsed and returned first, but
                // the isLogin flag makes onPostExecute discard it.
                if (mAccountPreferenceHelper.isUserLogined() && bean.islogin == 0) {
                    //退出账号
                    mAccountPreferenceHelper.loginOut(AgentrobApplicaion.getInstance());
                    LoginOutObservalbe.instance().notifyLoginOutChanged();
                    //弹出强制退出对话框
                    Intent intent = new Intent(AgentrobApplicaion.getInstance(), ForceLogoutActivity.class);
                    // The activity is started from the application object rather than an Activity,
                    // which Android permits only with FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AgentrobApplicaion.getInstance().startActivity(intent);
                    // Set after the logout steps so the callback sees null only when a forced
                    // logout really happened.
                    isLogin = false;
                }
                return bean;
            }

            @Override
            protected void onPostExecute(CustomChangeBean bean) {
                if (null != callBack) {
                    // The null substitution happens only when a callback exists; with no callback
                    // the bean is simply dropped.
                    if (!isLogin) {
                        bean = null;
                    }
                    callBack.callback(bean);
                }
            }
        }).execute(String.valueOf(operType), String.valueOf(page), String.valueOf(pageSize), String.valueOf(type));

    }

    public void pushData(final int cityId, final TaskCallBack callBack) {
        (new AsyncBackgroundTask<String, Void, PushDataBean>() {

            @Override
            protected PushDataBean doInBackground(String... resorceId) {
                // Fetches push data for the city passed through execute.
                List<NameValuePair> values = new ArrayList<NameValuePair>();
                values.add(new BasicNameValuePair("cityId", resorceId[0]));
                
                
                HttpRequestHandler requestHandler = new HttpRequestHandler();
                String url = appendRequestUrl(URL_HOST, ReqMethod.PUSHDATA, values);
                String json = requestHandler.postRequest(url, null);
                PushDataBean pushDataBean = null;
                // Any exception from Gson, including malformed JSON, is swallowed and yields null;
                // a null reply also gives null because Gson returns null for null input.
                try {
                    Gson gson = new Gson();
                    pushDataBean = gson.fromJson(json, PushDataBean.class);
                } catch (Exception e) {
                }
               return pushDataBean;

            }

            @Override
            protected void onPostExecute(PushDataBean pushDataBean) {
                if (null != callBack) {
                    callBack.callback(pushDataBean);
                }
            }
        }).execute(String.valueOf(cityId));

    }

    /**
     * 转客户
     * @param customerId 客户Id
     */
    public void exchangeCustomer(final TaskCallBack callBack, final String customerId) {
        (new AsyncBackgroundTask<String, Void, CustomerObject>() {

            @Override
            protected CustomerObject doInBackground(String... values) {
                // Converts the customer with the given id; the CustomerObject is always built and
                // parsed from the reply, void or not.
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("id", values[0]));

                HttpRequestHandler requestHandler = new HttpRequestHandler();
                String url = appendRequestUrl(URL_HOST, ReqMethod.CONVERTCUS, list);
                String postRequest = requestHandler.postRequest(url, null);

                // Always non-null, so the callback must inspect the parsed fields to tell success
                // from failure.
                CustomerObject bean = new CustomerObject();
                bean.parseJson(postRequest);
                return bean;
            }

            @Override
            protected void onPostExecute(CustomerObject bean) {
                if (null != callBack) {
                    callBack.callback(bean);
                }
            }
        }).execute(customerId);

    }

    public void exchangeCusDetail(final TaskCallBack callBack, final String customerId) {
        (new AsyncBackgroundTask<String, Void, ExchangeCusDetail>() {

            @Override
            protected ExchangeCusDetail doInBackground(String... values) {
                // Loads the conversion detail for one customer id; the ExchangeCusDetail is always
                // created and parsed from the reply.
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("id", values[0]));

                HttpRequestHandler requestHandler = new HttpRequestHandler();
                String url = appendRequestUrl(URL_HOST, ReqMethod.CONVERTCUSDETAIL, list);
                String postRequest = requestHandler.postRequest(url, null);

                ExchangeCusDetail bean = new ExchangeCusDetail();
                bean.parseJson(postRequest);
                return bean;
            }

            @Override
            protected void onPostExecute(ExchangeCusDetail bean) {
                if (null != callBack) {
                    callBack.callback(bean);
                }
            }
        }).execute(customerId);
    }

    public void delExchangeCus(final TaskCallBack callBack, String ids) {
        (new AsyncBackgroundTask<String, Void, Result>() {

            @Override
            protected Result doInBackground(String... values) {
                // ids is passed as a single value; any separator between ids is whatever the
                // caller put in the string. The reply goes through Result.parseJson without a void
                // check.
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("ids", values[0]));

                HttpRequestHandler requestHandler = new HttpRequestHandler();
                String url = appendRequestUrl(URL_HOST, ReqMethod.DELCONVERCUS, list);
                String postRequest = requestHandler.postRequest(url, null);

                return Result.parseJson(postRequest);
            }

            @Override
            protected void onPostExecute(Result result) {
                if (null != callBack) {
                    callBack.callback(result);
                }
            }
        }).execute(ids);
    }

	/***
	 * 客户活跃提醒
	 */
	public void cusActiveWarn(final TaskCallBack callBack, int page){
		new AsyncBackgroundTask<String, Void, RemindListBean>(){

			@Override
			protected RemindListBean doInBackground(String... params) {
				// page comes from execute as text; pageSize is fixed at 10. The RemindListBean is
				// always created and parsed.
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("page", String.valueOf(params[0])));
				list.add(new BasicNameValuePair("pageSize", String.valueOf(10)));
				
				HttpRequestHandler handler = new HttpRequestHandler();
				String response = handler.postRequest(appendRequestUrl(URL_HOST, ReqMethod.CUS_ACTIVE_WARN, list), null);
				RemindListBean bean = new RemindListBean();
				bean.parseFromResponse(response);
				return bean;
			}
			
			@Override
			protected void onPostExecute(RemindListBean result) {
				if(callBack != null){
					callBack.callback(result);
				}
			}
		}.execute(String.valueOf(page));
	}
	/***
	 * 足迹标记
	 */
	public void cusFootMark(final TaskCallBack callBack, int type, int cusId){
		new AsyncBackgroundTask<String, Void, FootListBean>(){
			@Override
			protected FootListBean doInBackground(String... params) {
				// type is sent as operType and cusId as given, both read back by position from
				// execute.
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("operType", String.valueOf(params[0])));
				list.add(new BasicNameValuePair("cusId", String.valueOf(params[1])));
				
				HttpRequestHandler handler = new HttpRequestHandler();
				String response = handler.postRequest(appendRequestUrl(URL_HOST, ReqMethod.CUS_FOOT_MARK, list), null);
				FootListBean bean = new FootListBean();
				bean.parseFromReponse(response);
				return bean;
			}
			@Override
			protected void onPostExecute(FootListBean result) {
				if(callBack != null){
					callBack.callback(result);
				}
			}
		}.execute(String.valueOf(type), String.valueOf(cusId));
	}
	
	/***
	 * 手机客户列表首页数据
	 * @param callBack
	 * @param fid
	 */
	public void homeCusList(final TaskCallBack callBack, int fid){
		new AsyncBackgroundTask<String, Void, CusListBean>(){
			@Override
			protected CusListBean doInBackground(String... params) {
				// fid is the only parameter; the CusListBean is always created and parsed from the
				// reply.
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("fid", String.valueOf(params[0])));
				
				HttpRequestHandler handler = new HttpRequestHandler();
				String response = handler.postRequest(appendRequestUrl(URL_HOST, ReqMethod.HOME_CUS_LIST, list), null);
				CusListBean bean = new CusListBean();
				bean.parseFromResponse(response);
				return bean;
			}
			
			@Override
			protected void onPostExecute(CusListBean result) {
				if(callBack != null){
					callBack.callback(result);
				}
			}
		}.execute(String.valueOf(fid));
	}
	/***
	 * 手机客户列表首页数据
	 * @param callBack
	 * @param fid
	 * @param searchFields 搜索关键字
	 */
	public void homeCusList(final TaskCallBack callBack, int fid, String searchFields){
		new AsyncBackgroundTask<String, Void, CusListBean>(){
			@Override
			protected CusListBean doInBackground(String... params) {
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("fid", String.valueOf(params[0])));
				// Same as the one-argument homeCusList, but searchFields is always sent, even when
				// empty or null.
				list.add(new BasicNameValuePair("searchFields", params[1]));
				
				HttpRequestHandler handler = new HttpRequestHandler();
				String response = handler.postRequest(appendRequestUrl(URL_HOST, ReqMethod.HOME_CUS_LIST, list), null);
				CusListBean bean = new CusListBean();
				bean.parseFromResponse(response);
				return bean;
			}
			
			@Override
			protected void onPostExecute(CusListBean result) {
				if(callBack != null){
					callBack.callback(result);
				}
			}
		}.execute(String.valueOf(fid), searchFields);
	}
	/***
	 * 根据客户编号集合scids批量添加客户：
	 * @param callBack
	 * @param fid
	 * @param scids 客户编号集合，以逗号分隔
	 */
	public void addCusByids(final TaskCallBack callBack, int fid, String scids){
		new AsyncBackgroundTask<String, Void, AddFinishListBean>(){
			@Override
			protected AddFinishListBean doInBackground(String... params) {
				// fid and the scids string are read back from execute by position; only the
				// AddFinishListBean parsed from the reply is returned.
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("fid", String.valueOf(params[0])));
				list.add(new BasicNameValuePair("scids", params[1]));
				
				HttpRequestHandler handler = new HttpRequestHandler();
				String response = handler.postRequest(appendRequestUrl(URL_HOST, ReqMethod.ADD_CUS_BYIDS, list), null);
				
				BaseBean bean = new BaseBean();
				bean.parseBaseFromJson(response);
				// This bean, always non-null, is what the callback receives regardless of the
				// reply.
				AddFinishListBean result = new AddFinishListBean();
				result.parseFromResponse(response);
				return result;
			}
			
			@Override
			protected void onPostExecute(AddFinishListBean result) {
				if(callBack != null){
					callBack.callback(result);
				}
			}
		}.execute(String.valueOf(fid), scids);
	}
	

	
	/**
	 * 	获取客户详情
	 * @param cusid
	 * @param callBack
	 */
	public void getCustomerDetail(final int cusid, final TaskCallBack callBack){
		new AsyncBackgroundTask<Integer, String, CusmentListBean>(){
			@Override
			protected CusmentListBean doInBackground(Integer... params) {
				// cusid is sent as cusId; Gson maps a non-void reply onto CusmentListBean,
				// otherwise the result is null.
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("cusId", String.valueOf(params[0])));
				HttpRequestHandler handler = new HttpRequestHandler();
				String response = handler.postRequest(appendRequestUrl(URL_HOST, ReqMethod.CRM_DISTRIBUTE_DETAIL, list), null);
				CusmentListBean bean = null;
				if(!StringUtils.isVoid(response)){
					Gson gson = new Gson();
					bean = gson.fromJson(response, CusmentListBean.class);
				}
				return bean;
			}
			@Override
			protected void onPostExecute(CusmentListBean bean) {
				// callBack must be non-null because it is called without a check.
				callBack.callback(bean);
			}
		}.execute(cusid);
	}
	/**
	 * @param callBack
	 * @param cusId
	 */
	public void dkCusment(final TaskCallBack callBack, int cusId){
		new AsyncBackgroundTask<Integer, String, Result>(){
			@Override
			protected Result doInBackground(Integer... params) {
				// The customer id is sent under the name kid.
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("kid", String.valueOf(params[0])));
				HttpRequestHandler handler = new HttpRequestHandler();
				String response = handler.postRequest(appendRequestUrl(URL_HOST, ReqMethod.DK_CUSMENT, list), null);
				return Result.parseJson(response);
			}
			@Override
			protected void onPostExecute(Result result) {
				if(callBack != null){
					callBack.callback(result);
				}
			}
		}.execute(cusId);
	}
	
	/**
	 * 获取房源详情
	 * @param reqMethod
	 * @param houseId
	 * @param callBack
	 */
	public void getHouseDetail(final ReqMethod reqMethod, final int houseId, final TaskCallBack callBack){
		new AsyncBackgroundTask<Integer, String, AgentHouse>(){
			@Override
			protected AgentHouse doInBackground(Integer... params) {
				// The caller's reqMethod selects the endpoint, and the house id travels as nhid
				// through execute.
				HttpRequestHandler handler = new HttpRequestHandler();
				String response = handler.postRequest(appendRequestUrl(URL_HOST, reqMethod, "nhid", String.valueOf(params[0])),
						null);
				
				AgentHouse houseItem = new AgentHouse();
				// The flag is derived from the request method: GET_NEW_HOUSE_DETAIL marks the
				// house NEW, any other method OLD; it is set before parsing the reply.
				houseItem.flag = (reqMethod == ReqMethod.GET_NEW_HOUSE_DETAIL ? AgentHouse.Type.NEW : AgentHouse.Type.OLD);
				houseItem.parseJsonFromResponse(response);
				return houseItem;
			}
			@Override
			protected void onPostExecute(AgentHouse result) {
				if(callBack != null){
					callBack.callback(result);
				}
			}
		}.execute(houseId);
	}
	/**
	 * 	获取小区内房源或者附近房源
	 */
	public void getAreaHouses(String bname, String typeStr, final TaskCallBack callBack){
		new AsyncBackgroundTask<String, String, List<AreaHouses>>(){
			@Override
			protected List<AreaHouses> doInBackground(String... params) {
				// Null unless the reply is non-void, in which case only the parsed list is
				// returned.
				List<AreaHouses> list = null;
				List<NameValuePair> listSource = new ArrayList<NameValuePair>();
				// bname must be non-null because it is trimmed. A blank name, for example "  "
				// trimming to "", switches to a location search with the stored latitude and
				// longitude; otherwise the untrimmed name is sent as bname.
				if(StringUtils.isVoid(params[0].trim())){
					LocPreferenceHelper instance = LocPreferenceHelper.newInstance();
					listSource.add(new BasicNameValuePair("lat", instance.getLatitude()));
					listSource.add(new BasicNameValuePair("lng", instance.getLongtitude()));
				}else{
					listSource.add(new BasicNameValuePair("bname", params[0]));
				}
				listSource.add(new BasicNameValuePair("type", params[1]));	
				// The city comes from the account, with -1 when none is stored.
				listSource.add(new BasicNameValuePair("cityId", "" + AccountPreferenceHelper.newInstance().getCityId(-1)));
				
				HttpRequestHandler handler = new HttpRequestHandler();
				String response = handler.postRequest(appendRequestUrl(URL_HOST, ReqMethod.SEARCH_AREA_HOUSE, listSource),
						null);
				
				if(!StringUtils.isVoid(response)){
					AreaHouses houses = new AreaHouses();
					houses.parseJsonFromResponse(response);
					// Only the list is passed on; the AreaHouses wrapper itself is discarded.
					list = houses.list;
				}
				return list;
			}
			@Override
			protected void onPostExecute(List<AreaHouses> list) {
				callBack.callback(list);
			}
		}.execute(bname, typeStr);
	}
	
	/**
	 * 	获取小区内房源或者附近房源（扩展）
	 */
	public void getAreaHouses(String bname, String typeStr, final int cityId, final TaskCallBack callBack){
		new AsyncBackgroundTask<String, String, List<AreaHouses>>(){
			@Override
			protected List<AreaHouses> doInBackground(String... params) {
				// Same as the two-argument search except for the type and city values below.
				List<AreaHouses> list = null;
				List<NameValuePair> listSource = new ArrayList<NameValuePair>();
				if(StringUtils.isVoid(params[0].trim())){
					LocPreferenceHelper instance = LocPreferenceHelper.newInstance();
					listSource.add(new BasicNameValuePair("lat", instance.getLatitude()));
					listSource.add(new BasicNameValuePair("lng", instance.getLongtitude()));
				}else{
					listSource.add(new BasicNameValuePair("bname", params[0]));
				}
				// type is always 2 here, whatever typeStr says, and the city comes from the cityId
				// argument instead of the account.
				listSource.add(new BasicNameValuePair("type", String.valueOf(2)));	
				listSource.add(new BasicNameValuePair("cityId", String.valueOf(cityId)));
				
				HttpRequestHandler handler = new HttpRequestHandler();
				String response = handler.postRequest(appendRequestUrl(URL_HOST, ReqMethod.SEARCH_AREA_HOUSE, listSource),
						null);
				
				if(!StringUtils.isVoid(response)){
					AreaHouses houses = new AreaHouses();
					houses.parseJsonFromResponse(response);
					list = houses.list;
				}
				return list;
			}
			@Override
			protected void onPostExecute(List<AreaHouses> list) {
				callBack.callback(list);
			}
		}.execute(bname, typeStr, String.valueOf(cityId));
	}
	
	/**
	 * @param name
	 * @param fid
	 * @param callBack
	 */
	public void getOutlet(final String name, final int fid , final TaskCallBack callBack){
		new AsyncBackgroundTask<String, String, SearchOutletBean>(){
			@Override
			protected SearchOutletBean doInBackground(String... params) {
				// Searches outlets on the same CRM_FIRM method as getFirm; the account city
				// defaults to -1 and fid is sent as gid. Gson maps a non-void reply onto
				// SearchOutletBean, otherwise null; callBack must be non-null.
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("name", name));
				list.add(new BasicNameValuePair("cityId", String.valueOf(AccountPreferenceHelper.newInstance().getCityId(-1))));
				list.add(new BasicNameValuePair("gid", String.valueOf(fid)));
				HttpRequestHandler handler = new HttpRequestHandler();
				String response = handler.postRequest(appendRequestUrl(URL_HOST, ReqMethod.CRM_FIRM, list), null);
				SearchOutletBean bean = null;
				if(!StringUtils.isVoid(response)){
					Gson gson = new Gson();
					bean = gson.fromJson(response, SearchOutletBean.class);
				}
				return bean;
			}
			@Override
			protected void onPostExecute(SearchOutletBean bean) {
				callBack.callback(bean);
			}
		}.execute("");
	}
	
	/****
	 * 上传/修改房源
	 * @param photoList
	 * @param callBack
	 */
	public void updateHouseInfo(final AgentHouse.Type type, final ReqMethod reqMethod, final List<String> photoList, final AgentHouse houseItem, final TaskCallBack callBack){
		new AsyncBackgroundTask<AgentHouse, String, UpSuccessBean>(){
			@Override
			protected UpSuccessBean doInBackground(AgentHouse... params) {
				// photoList must be non-null; paths are gathered in list order, and a local photo
				// whose upload yields nothing is dropped without stopping the request.
				StringBuilder fileSB = new StringBuilder("");
				int len = photoList.size();
				for(int index = 0; index < len; index++){
					String tempPath = photoList.get(index);
					ImageDownloader.Scheme scheme = ImageDownloader.Scheme.ofUri(tempPath);
					// local files are uploaded first, remote ones are kept as they are
					if(scheme != ImageDownloader.Scheme.HTTP && scheme != ImageDownloader.Scheme.HTTPS){
						String uploadPath = uploadImage(photoList.get(index), 0);
						if(!StringUtils.isVoid(uploadPath)){
							fileSB.append(uploadPath);
							fileSB.append(",");
						}
					}else{
						fileSB.append(tempPath);
						fileSB.append(",");
					}
				}
				// Every kept path was followed by a comma, so the last one is trimmed: a local
				// photo uploading to p1 followed by a remote URL u gives "p1,u," and then "p1,u".
				// An empty list gives an empty path.
				String string = fileSB.toString();
				if(string.endsWith(",")){
					// lastIndexOf on the builder finds the same comma that endsWith checked, so
					// exactly one trailing separator is removed.
					string = string.substring(0, fileSB.lastIndexOf(","));
				}
				
				AgentHouse houseItem = params[0];
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("bname", houseItem.housesName));
				list.add(new BasicNameValuePair("title", houseItem.title));
				list.add(new BasicNameValuePair("path", string));
				// type is "0" when the description is void and "1" when it has text.
				list.add(new BasicNameValuePair("type", StringUtils.isVoid(houseItem.description) ? "0" : "1"));
				list.add(new BasicNameValuePair("areaId", String.valueOf(houseItem.areaId)));
				list.add(new BasicNameValuePair("streetId", String.valueOf(houseItem.streetId)));
				
				// houseType must be non-null and is split on dashes; only three or more parts
				// produce room, hall and toilet. For example "3-2-1" sends 3, 2 and 1, while "3-2"
				// sends none of them.
				String[] tempTypes = houseItem.houseType.split("-");
				if(tempTypes.length > 2){
					list.add(new BasicNameValuePair("room", tempTypes[0]));
					list.add(new BasicNameValuePair("hall", tempTypes[1]));
					list.add(new BasicNameValuePair("toilet", tempTypes[2]));
				}
				// OLD houses use the second-hand field names; id is included only when hId is
				// non-zero, so a zero id sends no id at all.
				if(type == AgentHouse.Type.OLD){
					if(houseItem.hId != 0){
						list.add(new BasicNameValuePair("id", String.valueOf(houseItem.hId)));
					}
					// Floor and building height are joined with a slash, e.g. floor "5" and
					// houseNumber "18" give "5/18".
					list.add(new BasicNameValuePair("storey", houseItem.floor + "/" + houseItem.houseNumber));
					list.add(new BasicNameValuePair("buildArea", houseItem.totalArea));
					list.add(new BasicNameValuePair("totlePrice", houseItem.price));
					list.add(new BasicNameValuePair("remark", houseItem.description));
					list.add(new BasicNameValuePair("decoration", houseItem.fitment));
					list.add(new BasicNameValuePair("direction", houseItem.orientation));
					list.add(new BasicNameValuePair("sign", houseItem.sign));
					
				}else if(type == AgentHouse.Type.NEW){
					// NEW houses use nhid and send floor and building number as separate fields
					// instead of the joined storey value.
					if(houseItem.hId != 0){
						list.add(new BasicNameValuePair("nhid", String.valueOf(houseItem.hId)));
					}
					list.add(new BasicNameValuePair("totalprice", houseItem.price));
					list.add(new BasicNameValuePair("buildlevel", houseItem.floor));
					list.add(new BasicNameValuePair("buildnum", houseItem.houseNumber));
					list.add(new BasicNameValuePair("buildarea", houseItem.totalArea));
					list.add(new BasicNameValuePair("tremark", houseItem.description));
				}
				
				HttpRequestHandler handler = new HttpRequestHandler();
				// The caller's reqMethod selects the endpoint; the UpSuccessBean is null for a
				// void reply.
				String response = handler.postRequest(appendRequestUrl(URL_HOST,reqMethod,list), null);
				UpSuccessBean bean = null;
				if(!StringUtils.isVoid(response)){
					bean = new UpSuccessBean();
					bean.parseFromResponse(response);
				}
				return bean;
			}
			@Override
			protected void onPostExecute(UpSuccessBean result) {
				if(callBack != null){
					callBack.callback(result);
				}
			}
		}.execute(houseItem);
	}
	/**
	 * 上房源和修改房源
	 * @param type
	 * @param imagePath
	 * @param houseItem
	 * @param callBack
	 */
	public void updateHouseInfo(final AgentHouse.Type type, final ReqMethod reqMethod, final String imagePath, final AgentHouse houseItem, final TaskCallBack callBack){
		new AsyncBackgroundTask<AgentHouse, String, UpSuccessBean>(){
			@Override
			protected UpSuccessBean doInBackground(AgentHouse... params) {
				// Variant that takes one prepared path string and sends it as is, with no upload
				// step. The field mapping matches the list variant, with isNewHouse added for OLD
				// houses.
				UpSuccessBean bean = null;
				AgentHouse houseItem = params[0];
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				
				
				list.add(new BasicNameValuePair("bname", houseItem.housesName));
				list.add(new BasicNameValuePair("title", houseItem.title));
				// imagePath goes out unchanged, so the caller is responsible for it already being
				// a server path or comma-joined list.
				list.add(new BasicNameValuePair("path", imagePath));
				list.add(new BasicNameValuePair("type", StringUtils.isVoid(houseItem.description) ? "0" : "1"));
				list.add(new BasicNameValuePair("areaId", String.valueOf(houseItem.areaId)));
				list.add(new BasicNameValuePair("streetId", String.valueOf(houseItem.streetId)));
				
				String[] tempTypes = houseItem.houseType.split("-");
				if(tempTypes.length > 2){
					list.add(new BasicNameValuePair("room", tempTypes[0]));
					list.add(new BasicNameValuePair("hall", tempTypes[1]));
					list.add(new BasicNameValuePair("toilet", tempTypes[2]));
				}
				if(type == AgentHouse.Type.OLD){
					if(houseItem.hId != 0){
						list.add(new BasicNameValuePair("id", String.valueOf(houseItem.hId)));
					}
					list.add(new BasicNameValuePair("storey", houseItem.floor + "/" + houseItem.houseNumber));
					list.add(new BasicNameValuePair("buildArea", houseItem.totalArea));
					list.add(new BasicNameValuePair("totlePrice", houseItem.price));
					list.add(new BasicNameValuePair("remark", houseItem.description));
					list.add(new BasicNameValuePair("decoration", houseItem.fitment));
					list.add(new BasicNameValuePair("direction", houseItem.orientation));
					list.add(new BasicNameValuePair("sign", houseItem.sign));
					// isNewHouse inverts the item's type: houseItem.type 0 sends 1, any other
					// value sends 0.
					list.add(new BasicNameValuePair("isNewHouse", ((houseItem.type == 0 ? 1 : 0)+"")));
				}else if(type == AgentHouse.Type.NEW){
					if(houseItem.hId != 0){
						list.add(new BasicNameValuePair("nhid", String.valueOf(houseItem.hId)));
					}
					list.add(new BasicNameValuePair("totalprice", houseItem.price));
					list.add(new BasicNameValuePair("buildlevel", houseItem.floor));
					list.add(new BasicNameValuePair("buildnum", houseItem.houseNumber));
					list.add(new BasicNameValuePair("buildarea", houseItem.totalArea));
					list.add(new BasicNameValuePair("tremark", houseItem.description));
				}
				
				HttpRequestHandler handler = new HttpRequestHandler();
				String response = handler.postRequest(appendRequestUrl(URL_HOST, reqMethod, list), null);
				if(!StringUtils.isVoid(response)){
					bean = new UpSuccessBean();
					bean.parseFromResponse(response);
				}
				return bean;
			}
			
			@Override
			protected void onPostExecute(UpSuccessBean result) {
				if(callBack != null){
					callBack.callback(result);
				}
			}
		}.execute(houseItem);
	}
	/***
	 * 房源上下线
	 * @param finger
	 * @param hosueId
	 * @param newIds
	 * @param type
	 * @param callBack
	 */
	public void OnOffLineHosue(final AgentHouse.Type finger,final String hosueId , final String newIds, final int type,
			final TaskCallBack callBack){
		new AsyncBackgroundTask<String, String, BaseBean>(){
			@Override
			protected BaseBean doInBackground(String... params) {
				// Toggles a listing online or offline; nhid, newids and type are read back from
				// execute params 0 to 2. BaseBean is null for a void reply; the callback may be
				// null.
				BaseBean bean = null;
				// Always posts to ON_OFF_OLD_HOUSE, whatever finger holds.
				ReqMethod reqMethod = ReqMethod.ON_OFF_OLD_HOUSE;
				HttpRequestHandler handler = new HttpRequestHandler();
				String response = handler.postRequest(appendRequestUrl(URL_HOST, reqMethod, "nhid", String.valueOf(params[0]),
						"newids", String.valueOf(params[1]),
						"type", String.valueOf(params[2])), null);
				
				if(!StringUtils.isVoid(response)){
					bean = new BaseBean();
					bean.parseFromJson(response);
				}
				return bean;
			}
			@Override
			protected void onPostExecute(BaseBean result) {
				if(callBack!=null){
					callBack.callback(result);
				}
			}
		}.execute(String.valueOf(hosueId), String.valueOf(newIds), String.valueOf(type));
	}
	


	public void refreshHouse(final AgentHouse.Type type, final String hosueId, final String newIds, final TaskCallBack callBack) {
		new AsyncBackgroundTask<String, String, Result>() {
			@Override
			protected Result doInBackground(String... params) {
				// Always uses REFRESH_OLD_HOUSE, whatever type holds; the house ids are sent as
				// ids and newids.
				ReqMethod method = ReqMethod.REFRESH_OLD_HOUSE;
				String url = appendRequestUrl(URL_HOST, method, "ids", params[0], "newids", String.valueOf(params[1]));
				HttpRequestHandler hh = new HttpRequestHandler();
				String response = hh.postRequest(url, null);
				if (!StringUtils.isVoid(response)) {
					try {
						JSONObject jsObj = new JSONObject(response);
						int result = jsObj.getInt("result");
						// Only an integer result of 0 maps to Result.OK; a different code, a void
						// reply or a JSONException, which getInt also throws for a missing key,
						// ends in Result.ERROR.
						return result == 0 ? Result.OK : Result.ERROR;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return Result.ERROR;
			}

			@Override
			protected void onPostExecute(Result result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			}

		}.execute(new String[]{String.valueOf(hosueId), String.valueOf(newIds)});
	}

	public void removeHouse(final AgentHouse.Type type, final int hosueId, final TaskCallBack callBack) {
		new AsyncBackgroundTask<String, String, Result>() {
			@Override
			protected Result doInBackground(String... params) {
				// NEW picks REMOVE_NEW_HOUSE and every other type REMOVE_OLD_HOUSE.
				ReqMethod method;
				if (type == AgentHouse.Type.NEW) {
					method = ReqMethod.REMOVE_NEW_HOUSE;
				} else {
					method = ReqMethod.REMOVE_OLD_HOUSE;
				}
				// This call goes to URL_HOST_PORT rather than URL_HOST; the reply maps to OK or
				// ERROR as in refreshHouse.
				String url = appendRequestUrl(URL_HOST_PORT, method, "houseId", params[0]);

				HttpRequestHandler hh = new HttpRequestHandler();
				String response = hh.postRequest(url, null);
				if (!StringUtils.isVoid(response)) {
					try {
						JSONObject jsObj = new JSONObject(response);
						int result = jsObj.getInt("result");
						return result == 0 ? Result.OK : Result.ERROR;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return Result.ERROR;
			}

			@Override
			protected void onPostExecute(Result result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			}

		}.execute(new String[]{String.valueOf(hosueId)});
	}

	public void getHousesList(final AgentHouse.Type housesType, final int status, final int page, final TaskCallBack callBack) {
		new AsyncBackgroundTask<Integer, String, List<AgentHouse>>() {
			@Override
			protected List<AgentHouse> doInBackground(Integer... params) {
				// NEW reads HOUSES_LIST_NEW and any other type the second-hand list, ten per page
				// filtered by status; page comes from the captured argument.
				ReqMethod method = housesType == AgentHouse.Type.NEW ? ReqMethod.HOUSES_LIST_NEW
						: ReqMethod.HOUSES_LIST_SECOND;
				String url = appendRequestUrl(URL_HOST, method, "page", String.valueOf(page), "pageSize",
						String.valueOf(10), "status", String.valueOf(status));
				HttpRequestHandler hh = new HttpRequestHandler();
				String response = hh.postRequest(url, null);
				HousesManager manager = new HousesManager();
				manager.parseJsonArray(response);
				// Only the houses list is returned, whereas getHousesList2 returns the whole
				// HousesManager.
				return manager.houses;
			}

			@Override
			protected void onPostExecute(List<AgentHouse> result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			}

		}.execute(new Integer[]{page});
	}

	public void getHousesList2(final AgentHouse.Type housesType, final int status, final int page, final TaskCallBack callBack) {
		new AsyncBackgroundTask<Integer, String, HousesManager>() {
			@Override
			protected HousesManager doInBackground(Integer... params) {
				ReqMethod method = housesType == AgentHouse.Type.NEW ? ReqMethod.HOUSES_LIST_NEW
						: ReqMethod.HOUSES_LIST_SECOND;
				String url = appendRequestUrl(URL_HOST, method, "page", String.valueOf(page), "pageSize",
						String.valueOf(10), "status", String.valueOf(status));
				HttpRequestHandler hh = new HttpRequestHandler();
				String response = hh.postRequest(url, null);
				HousesManager manager = new HousesManager();
				manager.parseJsonArray(response);
				// Returning the manager gives the caller everything parseJsonArray filled in, not
				// only the list.
				return manager;
			}

			@Override
			protected void onPostExecute(HousesManager result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			}

		}.execute(new Integer[]{page});
	}

	public void getSelectHousesList(final int page, final TaskCallBack callBack) {
		new AsyncBackgroundTask<Integer, String, SelectCouponsResult>() {
			@Override
			protected SelectCouponsResult doInBackground(Integer... params) {
				// Second-hand houses with status 0, ten per page, parsed into SelectCouponsResult;
				// the result object is always created.
				String url = appendRequestUrl(URL_HOST, ReqMethod.HOUSES_LIST_SECOND, "page", String.valueOf(page),
						"pageSize", String.valueOf(10), "status", String.valueOf(0));
				HttpRequestHandler hh = new HttpRequestHandler();
				String response = hh.postRequest(url, null);
				SelectCouponsResult result = new SelectCouponsResult();
				result.parseFromJson(response);
				return result;
			}

			@Override
			protected void onPostExecute(SelectCouponsResult result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			}

		}.execute(new Integer[]{page});
	}

	public void getIsCooperate(final int nhid, final int type, final TaskCallBack callBack) {
		new AsyncBackgroundTask<Integer, String, CooperateBean>() {
			@Override
			protected CooperateBean doInBackground(Integer... params) {
				// Asks URL_HOST_PORT whether the house nhid of the given type is a cooperation
				// project; the CooperateBean is always created and parsed.
				String url = appendRequestUrl(URL_HOST_PORT, ReqMethod.IS_COOPERATE_PROJECT, "nhid",
						String.valueOf(nhid), "type", String.valueOf(type));
				HttpRequestHandler hh = new HttpRequestHandler();
				String response = hh.postRequest(url, null);
				CooperateBean bean = new CooperateBean();
				bean.parseFromResponse(response);
				return bean;
			}

			@Override
			protected void onPostExecute(CooperateBean result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			}

		}.execute(new Integer[]{nhid, type});
	}

	/**
	 * @param seeclient 显示位置
	 * @param cityId    城市ID
	 * @param page      第几页
	 * @param pageSize  页大小
	 * @param sortWay   排序方式
	 * @param isSide    是否查询随机展示的楼盘
	 * @param areaId    区域ID，大于0时才作为参数提交
	 * @param callBack  回调函数
	 */
	public void getLouPanList(final TaskCallBack callBack, int seeclient, int cityId, int page, int pageSize,
							  int sortWay, int isSide, final int areaId) {
		new AsyncBackgroundTask<Integer, String, CommissionItem>() {
			@Override
			protected CommissionItem doInBackground(Integer... params) {
				// Values come back by position from execute: 0 seeclient, 1 cityId, 2 page, 3
				// pageSize, 4 sortWay, 5 isSide, so that array and these indices must stay in the
				// same order.
				CommissionItem commissionItem = null;
				List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
				valuePairs.add(new BasicNameValuePair("seeclient", String.valueOf(params[0])));
				valuePairs.add(new BasicNameValuePair("cityId", String.valueOf(params[1])));
				valuePairs.add(new BasicNameValuePair("page", String.valueOf(params[2])));
				valuePairs.add(new BasicNameValuePair("pageSize", String.valueOf(params[3])));
				valuePairs.add(new BasicNameValuePair("sortWay", String.valueOf(params[4])));
				valuePairs.add(new BasicNameValuePair("isSide", String.valueOf(params[5])));
				// areaId is read from the captured argument and sent only when positive.
				if (areaId > 0) {
					valuePairs.add(new BasicNameValuePair("areaId", String.valueOf(areaId)));
				}
				HttpRequestHandler hh = new HttpRequestHandler();
				String url = appendRequestUrl(URL_HOST, ReqMethod.BUILDING_LIST, valuePairs);
				String response = hh.postRequest(url, null);
				if (!StringUtils.isVoid(response)) {
					commissionItem = new CommissionItem();
					commissionItem.parseArrayFromJsonStr(response);
				}
				return commissionItem;
			}

			@Override
			protected void onPostExecute(CommissionItem result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			}

		}.execute(new Integer[]{seeclient, cityId, page, pageSize, sortWay, isSide, areaId});
	}

	public void convertGift(final int gid, final int giftType, final int type, final String provinceName, final String cityName,
							final String address, final String truename, final String mobile, final TaskCallBack callBack) {
		new AsyncBackgroundTask<String, String, CommonBean>() {
			@Override
			protected CommonBean doInBackground(String... params) {
				// gid and type are always sent; the CommonBean is always created and parsed from
				// the reply.
				List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
				valuePairs.add(new BasicNameValuePair("gid", String.valueOf(gid)));
				valuePairs.add(new BasicNameValuePair("type", String.valueOf(type)));
				// Delivery fields are added only for giftType 1, so other gift types carry no
				// address at all.
				if (giftType == 1) {
					valuePairs.add(new BasicNameValuePair("provinceName", provinceName));
					valuePairs.add(new BasicNameValuePair("cityName", cityName));
					valuePairs.add(new BasicNameValuePair("address", address));
					valuePairs.add(new BasicNameValuePair("trueName", truename));
					valuePairs.add(new BasicNameValuePair("mobile", mobile));
				}

				String url = appendRequestUrl(URL_HOST, ReqMethod.CONVERTGIFT, valuePairs);
				HttpRequestHandler hh = new HttpRequestHandler();
				String response = hh.postRequest(url, null);
				CommonBean bean = new CommonBean();
				bean.paresFromJson(response);
				return bean;
			}

			@Override
			protected void onPostExecute(CommonBean result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			}

		}.execute(new String[]{String.valueOf(gid), String.valueOf(type), provinceName, cityName, address, truename});
	}

	/**
	 * 积分列表
	 *
	 * @param callBack
	 */
	public void giftList(final TaskCallBack callBack) {
		new AsyncBackgroundTask<Integer, String, IntegralBean>() {
			@Override
			protected IntegralBean doInBackground(Integer... params) {
				// Asks for page 1 with pageSize -1, the same paging getGiftById and giftOrderList
				// use.
				List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
				valuePairs.add(new BasicNameValuePair("page", "1"));
				// The IntegralBean is always created and parsed from the reply.
				valuePairs.add(new BasicNameValuePair("pageSize", "-1"));
				String url = appendRequestUrl(URL_HOST, ReqMethod.INTEGRALLIST, valuePairs);
				HttpRequestHandler hh = new HttpRequestHandler();
				String response = hh.postRequest(url, null);
				IntegralBean integralBean = new IntegralBean();
				integralBean.paresFromJson(response);
				return integralBean;
			}

			@Override
			protected void onPostExecute(IntegralBean result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			}

		}.execute();
	}

	/**
	 * 获取积分详情列表
	 *
	 * @param callBack
	 */
	public void getIntegralDetail(final TaskCallBack callBack, int page) {
		new AsyncBackgroundTask<Integer, Void, IntegralDetailListBean>() {

			@Override
			protected IntegralDetailListBean doInBackground(
					Integer... params) {

				// Twenty entries per page, the page arriving as params[0] through execute.
				List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
				valuePairs.add(new BasicNameValuePair("page", String.valueOf(params[0])));
				valuePairs.add(new BasicNameValuePair("pageSize",
						String.valueOf(20)));

				HttpRequestHandler h = new HttpRequestHandler();
				String url = appendRequestUrl(URL_HOST,
						ReqMethod.INTEGRAL_Detail, valuePairs);
				String response = h.postRequest(url, null);
				// Gson maps the reply directly: a null reply gives null, and malformed JSON throws
				// JsonSyntaxException, which nothing here catches.
				Gson gson = new Gson();
				IntegralDetailListBean bean = gson.fromJson(response,
						IntegralDetailListBean.class);
				return bean;
			}

			@Override
			protected void onPostExecute(IntegralDetailListBean bean) {
				if (callBack != null) {
					callBack.callback(bean);
				}
			}

		}.execute(page);
	}

	/**
	 * 礼品订单列表
	 *
	 * @param callBack
	 */
	public void giftOrderList(final TaskCallBack callBack) {
		new AsyncBackgroundTask<Integer, String, GiftOder>() {
			@Override
			protected GiftOder doInBackground(Integer... params) {
				// Page 1 with pageSize -1; the GiftOder bean is always created and parsed.
				List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
				valuePairs.add(new BasicNameValuePair("page", "1"));
				valuePairs.add(new BasicNameValuePair("pageSize", "-1"));
				String url = appendRequestUrl(URL_HOST, ReqMethod.GIFTODERLIST, valuePairs);
				HttpRequestHandler hh = new HttpRequestHandler();
				String response = hh.postRequest(url, null);
				GiftOder bean = new GiftOder();
				bean.pareFromStr(response);
				return bean;
			}

			@Override
			protected void onPostExecute(GiftOder result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			}

		}.execute();
	}

	/**
	 * 获取地址列表
	 *
	 * @param callBack
	 */
	public void getAgentAddress(final TaskCallBack callBack) {
		new AsyncBackgroundTask<String, String, AgentAddressBean>() {

			@Override
			protected AgentAddressBean doInBackground(String... param) {
				// No parameters of its own are added before appendRequestUrl; the AgentAddressBean
				// is always created and parsed.
				List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
				String url = appendRequestUrl(URL_HOST, ReqMethod.RECADDRESS,
						valuePairs);
				HttpRequestHandler h = new HttpRequestHandler();
				String response = h.postRequest(url, null);
				AgentAddressBean bean = new AgentAddressBean();
				bean.paresFromJson(response);
				return bean;
			}

			@Override
			protected void onPostExecute(AgentAddressBean result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			}

		}.execute("");
	}

	/**
	 * 意见反馈列表
	 */
	public void myFeedList(final int page, final TaskCallBack callBack) {
		new AsyncBackgroundTask<String, String, FeedListBean>() {

			@Override
			protected FeedListBean doInBackground(String... param) {
				// Only the page is sent; the FeedListBean is always created and parsed from the
				// reply.
				List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
				valuePairs.add(new BasicNameValuePair("page", String.valueOf(page)));
				String url = appendRequestUrl(URL_HOST, ReqMethod.MYFEEDLIST,
						valuePairs);
				HttpRequestHandler h = new HttpRequestHandler();
				String response = h.postRequest(url, null);
				FeedListBean bean = new FeedListBean();
				bean.parseFromResponse(response);
				return bean;
			}

			@Override
			protected void onPostExecute(FeedListBean result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			}

		}.execute("");
	}

	public void feedback(final String content, final List<String> photoList,
						 final TaskCallBack callBack) {
		new AsyncBackgroundTask<String, String, Result>() {
			@Override
			protected Result doInBackground(String... params) {
				// photoList must be non-null. Each kept path is followed by a comma, e.g. a local
				// file uploading to p1 and a remote u give "p1,u,". content arrives as params[0].
				StringBuilder sb = new StringBuilder();
				for (int i = 0, len = photoList.size(); i < len; i++) {
					String string = photoList.get(i);
					// Local files are uploaded with type 0, and an upload yielding nothing is
					// skipped without failing the feedback.
					if (ImageDownloader.Scheme.ofUri(string) == ImageDownloader.Scheme.HTTP || ImageDownloader.Scheme.ofUri(string) == ImageDownloader.Scheme.HTTPS) {
						// 若已经是服务器上的地址则仍然使用原来的服务器地址
						sb.append(string);
						sb.append(",");
					} else {
						String postImage = uploadImage(photoList.get(i), 0);
						if (!StringUtils.isVoid(postImage)) {
							sb.append(postImage);
							sb.append(",");
						}
					}
				}
				String url = appendRequestUrl(URL_HOST, ReqMethod.FEEDBACK,
						"content", params[0], "paths", sb.toString());
				HttpRequestHandler h = new HttpRequestHandler();
				String response = h.postRequest(url, null);
				// Starts as ERROR, so only a parsed result of 0 turns it into OK; a void or
				// unparsable reply stays ERROR.
				Result ret = Result.ERROR;
				if (!StringUtils.isVoid(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						ret = jsonObject.getInt("result") == 0 ? Result.OK : Result.ERROR;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return ret;
			}

			@Override
			protected void onPostExecute(Result result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			}

		}.execute(content);

	}

	public void resetCode(final String userName, final String password, final String smsCode,
						  final TaskCallBack callBack) {
		new AsyncBackgroundTask<String, String, ResetCodeBean>() {
			@Override
			protected ResetCodeBean doInBackground(String... params) {
				// Gson maps a non-void reply onto ResetCodeBean, otherwise null; callBack must be
				// non-null.
				ResetCodeBean resetCodeBean = null;
				List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
				valuePairs.add(new BasicNameValuePair("userName", userName));
				valuePairs.add(new BasicNameValuePair("code", smsCode));
				// The same new password is sent as both newpassword and conpassword.
				valuePairs.add(new BasicNameValuePair("newpassword", password));
				valuePairs.add(new BasicNameValuePair("conpassword", password));
				String url = appendRequestUrl(URL_HOST, ReqMethod.CRM_RESETCODE, valuePairs);
				HttpRequestHandler handler = new HttpRequestHandler();
				String str = handler.postRequest(url, null);
				if (!StringUtils.isVoid(str)) {
					Gson gson = new Gson();
					resetCodeBean = gson.fromJson(str, ResetCodeBean.class);
				}
				return resetCodeBean;

			}

			@Override
			protected void onPostExecute(ResetCodeBean resetCodeBean) {
				callBack.callback(resetCodeBean);
			}
		}.execute("");
	}

	public void updatePassword(final String oldPass, final String newPass,
							   final TaskCallBack callBack) {
		new AsyncBackgroundTask<String, String, Result>() {
			@Override
			protected Result doInBackground(String... params) {
				// As in resetCode, the new password fills both newpassword and conpassword; the
				// old one goes as oldpassword. callBack must be non-null.
				List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
				valuePairs.add(new BasicNameValuePair("oldpassword", oldPass));
				valuePairs.add(new BasicNameValuePair("newpassword", newPass));
				valuePairs.add(new BasicNameValuePair("conpassword", newPass));

				String url = appendRequestUrl(URL_HOST,
						ReqMethod.UPDATE_PASSwORD, valuePairs);
				HttpRequestHandler hh = new HttpRequestHandler();
				String response = hh.postRequest(url, null);
				return Result.parseJson(response);
			}

			@Override
			protected void onPostExecute(Result ret) {
				callBack.callback(ret);
			}

		}.execute("");
	}

	/**
	 * 经纪人团队列表
	 */
	public void getAgentTeam(final TaskCallBack callBack) {
		new AsyncBackgroundTask<String, String, List<AgentTeam>>() {

			@Override
			protected List<AgentTeam> doInBackground(String... params) {
				// No parameters of its own are sent.
				List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
				String url = appendRequestUrl(URL_HOST, ReqMethod.AGENT_TEAM, valuePairs);
				HttpRequestHandler hh = new HttpRequestHandler();
				String response = hh.postRequest(url, null);

				AgentTeam agentTeam = new AgentTeam();
				// parseJsonArray on a throwaway AgentTeam produces the list that reaches the
				// callback.
				List<AgentTeam> agentList = agentTeam.parseJsonArray(response);
				return agentList;
			}

			@Override
			protected void onPostExecute(List<AgentTeam> result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			}

		}.execute();
	}

	/**
	 * 发说说、发表贴子
	 * @param callBack callBack回调
	 * @param filePaths 图片文件列表
	 * @param content
	 * @param fid
	 * @param fname
	 * @param bid
	 */
	public void speakHouseOrReply(final TaskCallBack callBack,
			final List<String> filePaths, String content, String fid,
			String fname, String bid) {
		new AsyncBackgroundTask<String, Void, Result>() {

			@Override
			protected Result doInBackground(String... params) {
				// Every path is uploaded with type 0 and no check for remote URLs; paths is
				// omitted when nothing was uploaded.
				StringBuilder filePathSB = new StringBuilder("");
				if (filePaths != null && filePaths.size() != 0) {
					for (int i = 0; i < filePaths.size(); i++) {
						String path = filePaths.get(i);
						String filePath = uploadImage(path, 0);
						if (!StringUtils.isVoid(filePath)) {
							filePathSB.append(filePath);
							// The comma depends on the index, not on later uploads: three
							// successful uploads give "p1,p2,p3".
							if (i < filePaths.size() - 1) {
								filePathSB.append(",");
							}
						}
					}
				}
				List<NameValuePair> ls = new ArrayList<NameValuePair>();
				String pathStr = filePathSB.toString();
				// paths is sent only when at least one upload produced a path.
				if (!StringUtils.isVoid(pathStr))
					ls.add(new BasicNameValuePair("paths", pathStr));
				ls.add(new BasicNameValuePair("content", params[0]));
				
				// A non-void fid other than "0" makes this a building post with fid and fname;
				// otherwise a non-void bid is sent as parentId. Example: fid "0" with bid "57"
				// sends only parentId=57.
				if(!StringUtils.isVoid(params[1])&&!params[1].equals("0")) {
					ls.add(new BasicNameValuePair("fid", params[1]));
					ls.add(new BasicNameValuePair("fname", params[2]));
				} else if(!StringUtils.isVoid(params[3])) {
					ls.add(new BasicNameValuePair("parentId", params[3]));
				}
				
				String response = new HttpRequestHandler().postRequest(
						appendRequestUrl(URL_HOST, ReqMethod.ADDREPLY, ls), null);
				return Result.parseJson(response);
			}

			protected void onPostExecute(Result result) {
				if (callBack != null)
					callBack.callback(result);
			};
		}.execute(content, fid, fname, bid);
	}

	/**
	 * client_v=4.5 更新
	 * @param callBack callBack回调
	 * @param filePaths 图片文件列表
	 * @param content
	 * @param fid
	 * @param fname
	 * @param bid
	 * @param replyJId 
	 * @param replyJName 
	 * @param addReplyType 
	 */
	public void speakHouseOrReply_v4_5(final TaskCallBack callBack,
			final List<String> filePaths, String content, String fid,
			String fname, String bid, final int replyJId, final String replyJName, final int addReplyType) {
		new AsyncBackgroundTask<String, Void, Result>() {

			@Override
			protected Result doInBackground(String... params) {
				// Builds paths and chooses between building post and reply exactly as
				// speakHouseOrReply, then adds the quoting and reply-type fields.
				StringBuilder filePathSB = new StringBuilder("");
				if (filePaths != null && filePaths.size() != 0) {
					for (int i = 0; i < filePaths.size(); i++) {
						String path = filePaths.get(i);
						String filePath = uploadImage(path, 0);
						if (!StringUtils.isVoid(filePath)) {
							filePathSB.append(filePath);
							if (i < filePaths.size() - 1) {
								filePathSB.append(",");
							}
						}
					}
				}
				List<NameValuePair> ls = new ArrayList<NameValuePair>();
				String pathStr = filePathSB.toString();
				if (!StringUtils.isVoid(pathStr))
					ls.add(new BasicNameValuePair("paths", pathStr));
				ls.add(new BasicNameValuePair("content", params[0]));
				
				if(!StringUtils.isVoid(params[1])&&!params[1].equals("0")) {
					ls.add(new BasicNameValuePair("fid", params[1]));
					ls.add(new BasicNameValuePair("fname", params[2]));
				} else if(!StringUtils.isVoid(params[3])) {
					ls.add(new BasicNameValuePair("parentId", params[3]));
				}
				
				// The quoted agent is sent only when a name is present; replyJId then goes out
				// even if it is 0.
				if (!StringUtils.isVoid(replyJName)) {
					//回复引用
					ls.add(new BasicNameValuePair("beReplyJid", "" + replyJId));
					ls.add(new BasicNameValuePair("beReplyJname", replyJName));
				}
				
				// -1 means no reply type, so the pair is left out.
				if (addReplyType != -1) {
					//回复方式
					ls.add(new BasicNameValuePair("replyType", "" + addReplyType));
				}
				
				String response = new HttpRequestHandler().postRequest(
						appendRequestUrl(URL_HOST, ReqMethod.ADDREPLY, ls), null);
				return Result.parseJson(response);
			}

			protected void onPostExecute(Result result) {
				if (callBack != null)
					callBack.callback(result);
			};
		}.execute(content, fid, fname, bid);
	}

	/**
	 * 获取动态列表
	 * @param callBack
	 * @param cityId
	 * @param jobType
	 * @param pageNo
	 * @param bid -1 表示不传
	 * @param jId -1 表示不传
	 */
	public void getBBSList(final TaskCallBack callBack, int cityId,
			String jobType, final int pageNo, int bid, int jId) {
		new AsyncBackgroundTask<String, Void, DynamicList>() {

			@Override
			protected DynamicList doInBackground(String... params) {
				// params follow execute order: 0 cityId, 1 type, 2 page, 3 bid, 4 jId; ten entries
				// per page.
				List<NameValuePair> ls = new ArrayList<NameValuePair>();
				ls.add(new BasicNameValuePair("cityId", params[0]));
				ls.add(new BasicNameValuePair("type", params[1]));
				ls.add(new BasicNameValuePair("page", params[2]));
				ls.add(new BasicNameValuePair("pageSize", String
						.valueOf(10)));

				// -1 is compared as text, so a bid or jId of -1 is left out while any other value,
				// 0 included, is sent.
				if (!params[3].equals("-1"))
					ls.add(new BasicNameValuePair("bid", params[3]));
				if (!params[4].equals("-1"))
					ls.add(new BasicNameValuePair("jid", params[4]));
				
				String response = new HttpRequestHandler().postRequest(appendRequestUrl(
						URL_HOST, ReqMethod.BBS_LIST, ls), null);
				DynamicList bbsList = new DynamicList();
				bbsList.parseJsonFromResponse(response);
				return bbsList;
			}

			protected void onPostExecute(DynamicList result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			};
		}.execute(String.valueOf(cityId), jobType, String.valueOf(pageNo), String.valueOf(bid), String.valueOf(jId));
	}

	/**
	 * 贴子列表 / 动态列表通用接口：
	 * @param callBack
	 * @param jobType 动态类型
	 * @param pageNo 页码
	 * @param fid 楼盘id（传-1时不传此参数）
	 */
	public void getBBSList2(final TaskCallBack callBack, final String jobType, int pageNo, final int fid) {
		new AsyncBackgroundTask<String, Void, DynamicList>() {

			@Override
			protected DynamicList doInBackground(String... params) {
				// cityId is always sent as 0 here, unlike getBBSList, which sends the caller's
				// city.
				List<NameValuePair> ls = new ArrayList<NameValuePair>();
				int cityId = 0;
				ls.add(new BasicNameValuePair("cityId", String.valueOf(cityId)));
				ls.add(new BasicNameValuePair("type", String.valueOf(params[0])));
				ls.add(new BasicNameValuePair("page", String.valueOf(params[1])));
				ls.add(new BasicNameValuePair("pageSize", String
						.valueOf(10)));

				// fid -1 leaves the fid pair out; any other value is sent.
				if (!params[2].equals("-1"))
					ls.add(new BasicNameValuePair("fid", params[2]));
				
				String response = new HttpRequestHandler().postRequest(appendRequestUrl(
						URL_HOST, ReqMethod.BBS_LIST, ls), null);
				DynamicList bbsList = new DynamicList();
				bbsList.parseJsonFromResponse(response);
				return bbsList;
			}

			protected void onPostExecute(DynamicList result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			};
		}.execute(jobType, String.valueOf(pageNo), String.valueOf(fid));
	}
	
	/*
	 * 获取我的楼盘动态
	 */
	public void getMyBbsList(final TaskCallBack callBack, int type, int page, int showJid) {
		new AsyncBackgroundTask<String, Void, MyBbsListBean>() {

			@Override
			protected MyBbsListBean doInBackground(String... params) {
				// type, page and showJid come back from execute by position; pageSize is fixed at
				// 10.
				List<NameValuePair> ls = new ArrayList<NameValuePair>();
				ls.add(new BasicNameValuePair("type", params[0]));
				ls.add(new BasicNameValuePair("page", params[1]));
				ls.add(new BasicNameValuePair("pageSize", "10"));
				ls.add(new BasicNameValuePair("showJid", params[2]));
				String response = new HttpRequestHandler().postRequest(appendRequestUrl(
						URL_HOST, ReqMethod.MYBBS_LIST, ls), null);
				MyBbsListBean bean = new MyBbsListBean();
				bean.parseJson(response);
				return bean;
			}

			protected void onPostExecute(MyBbsListBean result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			};
		}.execute(String.valueOf(type), String.valueOf(page), String.valueOf(showJid));
	}
	
	/**
	 * 获取动态消息
	 * @param callBack
	 * @param page
	 */
	public void getDynamicMsg(final TaskCallBack callBack, int page) {
		new AsyncBackgroundTask<String, Void, DynamicMsgBean>() {

			@Override
			protected DynamicMsgBean doInBackground(String... params) {
				// Ten messages per page; the DynamicMsgBean is always created and parsed.
				List<NameValuePair> ls = new ArrayList<NameValuePair>();
				ls.add(new BasicNameValuePair("page", params[0]));
				ls.add(new BasicNameValuePair("pageSize", "10"));
				
				String response = new HttpRequestHandler().postRequest(appendRequestUrl(
						URL_HOST, ReqMethod.MESSAGEWARN, ls), null);
				DynamicMsgBean bean = new DynamicMsgBean();
				bean.parseJson(response);
				return bean;
			}

			protected void onPostExecute(DynamicMsgBean result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			};
		}.execute(String.valueOf(page));
	}
	
	/**
	 * 点赞列表
	 * @param callBack
	 * @param id
	 * @param page
	 */
	public void getPraiseList(final TaskCallBack callBack, int id, int page) {
		new AsyncBackgroundTask<String, Void, PraiseAgent>() {

			@Override
			protected PraiseAgent doInBackground(String... params) {
				// Sends the item id and page without a pageSize; the PraiseAgent bean is always
				// created and parsed.
				List<NameValuePair> ls = new ArrayList<NameValuePair>();
				ls.add(new BasicNameValuePair("id", params[0]));
				ls.add(new BasicNameValuePair("page", params[1]));
				String response = new HttpRequestHandler().postRequest(appendRequestUrl(
						URL_HOST, ReqMethod.PRAISELIST, ls), null);
				PraiseAgent bean = new PraiseAgent();
				bean.parseJson(response);
				return bean;
			}

			protected void onPostExecute(PraiseAgent result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			};
		}.execute(String.valueOf(id), String.valueOf(page));
	}
	
	/*
     * @功能：获取最新楼盘动态详情
     * @param callBack
     * @param id
     */
	public void getNewestHouseDetail(final TaskCallBack callBack, int id) {
		new AsyncBackgroundTask<String, Void, DynamicList>() {

			@Override
			protected DynamicList doInBackground(String... params) {
				// Reuses BBS_LIST with only an id and parses the reply as a DynamicList, the same
				// bean type the list calls use.
				List<NameValuePair> ls = new ArrayList<NameValuePair>();
				ls.add(new BasicNameValuePair("id", params[0]));
				String response = new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST, ReqMethod.BBS_LIST, ls),	null);
				DynamicList bbsList = new DynamicList();
				bbsList.parseJsonFromResponse(response);
				return bbsList;
			}

			protected void onPostExecute(DynamicList result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			};
		}.execute(String.valueOf(id));
	}
	
	/**
	 * 获取评论、回复列表
	 * @param callBack
	 * @param fid
	 * @param pageNo
	 */
	public void getCommentList(final TaskCallBack callBack, int fid, int pageNo) {
		new AsyncBackgroundTask<Integer, Void, CommentList>() {

			@Override
			protected CommentList doInBackground(Integer... params) {
				// Ten comments per page; the CommentList is always created and parsed.
				List<NameValuePair> ls = new ArrayList<NameValuePair>();
				int cityId = AccountPreferenceHelper.newInstance().getCityId(0);
				if (cityId == 0) {
					LocPreferenceHelper.newInstance().getCurCityId(0);
				}
				// The fid argument is sent as parentId.
				ls.add(new BasicNameValuePair("parentId", String.valueOf(params[0])));
				ls.add(new BasicNameValuePair("page", String.valueOf(params[1])));
				ls.add(new BasicNameValuePair("pageSize", String.valueOf(10)));
				String response = new HttpRequestHandler().postRequest(appendRequestUrl(
						URL_HOST, ReqMethod.COMMENTLIST, ls), null);
				CommentList commentList = new CommentList();
				commentList.parseJSONFromResponse(response);
				return commentList;
			}

			protected void onPostExecute(CommentList result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			};
		}.execute(fid, pageNo);
	}
	
	public void priaseOrReport(final TaskCallBack callBack, int operType, int id){
		new AsyncBackgroundTask<Integer, Void, Result>() {

			@Override
			protected Result doInBackground(Integer... params) {
				// operType and the item id are read back from execute in that order; the reply
				// goes through Result.parseJson.
				List<NameValuePair> ls = new ArrayList<NameValuePair>();
				ls.add(new BasicNameValuePair("operType", String.valueOf(params[0])));
				ls.add(new BasicNameValuePair("id", String.valueOf(params[1])));
				String response = new HttpRequestHandler().postRequest(appendRequestUrl(
						URL_HOST, ReqMethod.PRAISE_REPORT, ls), null);
				return Result.parseJson(response);
			}

			protected void onPostExecute(Result result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			};
		}.execute(operType, id);
	}

	/**
	 * 删除接口（单独接口，区别于发帖、动态回复）
	 * @param callBack
	 * @param id 贴子或者动态id
	 */
	public void deletePosts(final TaskCallBack callBack, final int id){
		new AsyncBackgroundTask<Integer, Void, Result>() {

			@Override
			protected Result doInBackground(Integer... params) {
				// Only the id is sent; the reply goes through Result.parseJson without a void
				// check.
				List<NameValuePair> ls = new ArrayList<NameValuePair>();
				ls.add(new BasicNameValuePair("id", String.valueOf(params[0])));
				String response = new HttpRequestHandler().postRequest(appendRequestUrl(
						URL_HOST, ReqMethod.DELETE_POSTS, ls), null);
				return Result.parseJson(response);
			}

			protected void onPostExecute(Result result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			};
		}.execute(id);
	}
	
	public void getDynamicList(final TaskCallBack callBack, int count, int did, int bid, int cityId) {
		new AsyncBackgroundTask<Integer, String, DynamicNotice>() {

			@Override
			protected DynamicNotice doInBackground(Integer... params) {
				// execute order is count, did, bid, cityId, read back as params 0 to 3; the city
				// is always sent.
				String response = null;
				// A did of 0 or more fetches with did and bid; a negative did fetches the first
				// page sized by count, e.g. did -1 and count 5 request pageStart 1 and pageSize 5.
				if (params[1] >= 0) {
					response = new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST, ReqMethod.GET_DYNAMIC, "cityId", String.valueOf(params[3]), 
                            "did", String.valueOf(params[1]),"bid", String.valueOf(params[2])), null);
				} else {
					response = new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST, ReqMethod.GET_DYNAMIC, "cityId", String.valueOf(params[3]), "pageStart", "1", "pageSize", String.valueOf(params[0])), null);
				}
				
				DynamicNotice dynamicNotice = new DynamicNotice();
				dynamicNotice.parseDynamicArrayFromRespnse(response);
				return dynamicNotice;
			}

			protected void onPostExecute(DynamicNotice result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			};

		}.execute(count, did, bid, cityId);
	}
	
	
	
	public void getNoticeList(final TaskCallBack callBack, int count, int scid) {
		new AsyncBackgroundTask<Integer, String, DynamicNotice>() {

			@Override
			protected DynamicNotice doInBackground(Integer... params) {
				String response = null;
				// The account city, defaulting to 0, decides the cityId value sent below.
				int cityId = AccountPreferenceHelper.newInstance().getCityId(0);
				// 0 means no city stored and is sent as an empty cityId instead of "0".
				String cityIdStr = cityId == 0 ? "" : String.valueOf(cityId);
				// scid 0 or more queries by scid; a negative scid asks for the first count
				// notices.
				if (params[1] >= 0) {
					response = new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST, ReqMethod.GET_NOTICE, "cityId", cityIdStr, 
					                                                                 "scid", String.valueOf(params[1])), null);
				} else {
					response = new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST, ReqMethod.GET_NOTICE, "cityId", cityIdStr, "pageStart", "1", "pageSize", String.valueOf(params[0])), null);
				}
				
				DynamicNotice dynamicNotice = new DynamicNotice();
				dynamicNotice.parseNoticeArrayFromResponse(response);

				return dynamicNotice;
			}

			protected void onPostExecute(DynamicNotice result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			};

		}.execute(count, scid);
	}
	
	
	/**
	 * 获取客户列表 
	 * @param callBack
	 * @param operType 操作类型
	 * @param page 传-1时获取全部
	 * @param status 客户状态
	 * @param searchFields
	 */
	public void getCustomerList(final TaskCallBack callBack, int operType, int page, int status, String searchFields) {
		new AsyncBackgroundTask<String, Void, CustomerListBean>() {

			@Override
			protected CustomerListBean doInBackground(String... params) {
				// execute order is operType, page, status, searchFields; the CustomerListBean is
				// always created and parsed.
				List<NameValuePair>  lst = new ArrayList<NameValuePair>();
				//operType page status searchFields
				lst.add(new BasicNameValuePair("operType", String.valueOf(params[0])));
				
				//当params[1]的值为-1时，分页默认传page=1,pageSize=Integer.MAX_VALUE
				if (String.valueOf(params[1]).equals("-1")) {
					lst.add(new BasicNameValuePair("page", "1"));
					lst.add(new BasicNameValuePair("pageSize", String.valueOf(Integer.MAX_VALUE)));
				}else {
					lst.add(new BasicNameValuePair("page", String.valueOf(params[1])));
					lst.add(new BasicNameValuePair("pageSize", String.valueOf(10)));
				}
				
				lst.add(new BasicNameValuePair("status", String.valueOf(params[2])));
				
				// searchFields is added only when non-void.
				if (!StringUtils.isVoid(params[3]))
					lst.add(new BasicNameValuePair("searchFields", String.valueOf(params[3])));
				
				String response = new HttpRequestHandler().postRequest(appendRequestUrl(
						URL_HOST, ReqMethod.CRM_DISTRIBUTE, lst), null);
				
				CustomerListBean customerListBean = new CustomerListBean();
				customerListBean.parseFromReponse(response);
				return customerListBean;
			}

			protected void onPostExecute(CustomerListBean result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			};
		}.execute(String.valueOf(operType), String.valueOf(page), String.valueOf(status), String.valueOf(searchFields));
	}
	
	/**
	 * 获取客户列表 
	 * @param callBack
	 * @param operType 操作类型
	 * @param page 传-1时获取全部
	 * @param status 客户状态
	 * @param searchFields
	 * @param fid 传-1时不传此参数
	 */
	public void getCustomerList(final TaskCallBack callBack, int operType, int page, int status, String searchFields, int fid) {
		new AsyncBackgroundTask<String, Void, CustomerListBean>() {

			@Override
			protected CustomerListBean doInBackground(String... params) {
				// Same construction as the four-argument getCustomerList, with fid as the fifth
				// value.
				List<NameValuePair>  lst = new ArrayList<NameValuePair>();
				//operType page status searchFields
				lst.add(new BasicNameValuePair("operType", String.valueOf(params[0])));
				
				//当params[1]的值为-1时，分页默认传page=1,pageSize=Integer.MAX_VALUE
				if (String.valueOf(params[1]).equals("-1")) {
					lst.add(new BasicNameValuePair("page", "1"));
					lst.add(new BasicNameValuePair("pageSize", String.valueOf(Integer.MAX_VALUE)));
				}else {
					lst.add(new BasicNameValuePair("page", String.valueOf(params[1])));
					lst.add(new BasicNameValuePair("pageSize", String.valueOf(10)));
				}
				
				lst.add(new BasicNameValuePair("status", String.valueOf(params[2])));
				
				if (!StringUtils.isVoid(params[3]))
					lst.add(new BasicNameValuePair("searchFields", String.valueOf(params[3])));
				
                // fid travels as params[4]; "-1" leaves it out.
                if (!"-1".equals(params[4])) {
                    lst.add(new BasicNameValuePair("fid", params[4]));
                }
				
				String response = new HttpRequestHandler().postRequest(appendRequestUrl(
						URL_HOST, ReqMethod.CRM_DISTRIBUTE, lst), null);
				
				CustomerListBean customerListBean = new CustomerListBean();
				customerListBean.parseFromReponse(response);
				return customerListBean;
			}

			protected void onPostExecute(CustomerListBean result) {
				if (callBack != null) {
					callBack.callback(result);
				}
			};
		}.execute(String.valueOf(operType), String.valueOf(page), String.valueOf(status), String.valueOf(searchFields), String.valueOf(fid));
	}


/**
 * Request methods for customers, houses, rankings, gold advisers and wallet data,
 * each running its HTTP call in a background task and passing the result to a callback.
 */

	// 获取客户列表
	public void getCustomerInfo(final TaskCallBack callBack, int page,
			int kid, int operType) {
		new AsyncBackgroundTask<String, Void, CustomerListBean>() {

			@Override
			protected CustomerListBean doInBackground(String... params) {
				// Posts page, kid and operType to CRM_DISTRIBUTE, the same method getCustomerList
				// uses.
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("page", String.valueOf(params[0])));
				list.add(new BasicNameValuePair("kid", String.valueOf(params[1])));
				list.add(new BasicNameValuePair("operType", String.valueOf(params[2])));
				// pageSize is -1 here, where getCustomerList sends 10 or 2147483647.
				list.add(new BasicNameValuePair("pageSize", "-1"));
				String result = new HttpRequestHandler()
						.postRequest(appendRequestUrl(URL_HOST,
								ReqMethod.CRM_DISTRIBUTE, list), null);
				CustomerListBean bean = new CustomerListBean();
				bean.parseFromReponse(result);
				return bean;
			}

			@Override
			protected void onPostExecute(CustomerListBean result) {
				if(callBack!=null) callBack.callback(result);
			}
        }.execute(String.valueOf(page),String.valueOf(kid), String.valueOf(operType));
	}

	// 添加客户,派客
	public void addCustomer(final int fid, final String bname, final int bid,
			final  int cityId, final String trueName, final String mobile, 
			final int sex, final String cityName, final String appkey, final TaskCallBack callBack) {
		new AsyncBackgroundTask<String, String, ResultBean>() {
			@Override
			protected ResultBean doInBackground(String... params) {
				// Adds a customer tied to a building; Gson maps a non-void reply onto ResultBean,
				// otherwise null.
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("fid", String.valueOf(fid)));
				list.add(new BasicNameValuePair("bname", bname));
				list.add(new BasicNameValuePair("bid", String.valueOf(bid)));
				list.add(new BasicNameValuePair("cityId", String.valueOf(cityId)));
				list.add(new BasicNameValuePair("trueName", trueName));
				list.add(new BasicNameValuePair("mobile", mobile));
				list.add(new BasicNameValuePair("sex", String.valueOf(sex)));
				list.add(new BasicNameValuePair("cityName", cityName));
				
				String result = new HttpRequestHandler().postRequest(
						appendRequestUrl(URL_HOST, ReqMethod.CRM_ADDCUS, list), null);
				if (!StringUtils.isVoid(result)) {
					Gson gson = new Gson();
					ResultBean bean = gson.fromJson(result, ResultBean.class);

					return bean;
				}
				return null;
			}

			@Override
			protected void onPostExecute(ResultBean bean) {
				// callBack must be non-null because it is called without a check.
				callBack.callback(bean);
			}
		}.execute("");
	}
	/**
	 * 添加客户意向楼盘
	 * @param callBack
	 * @param mobile 客户电话
	 * @param sex 客户性别
	 * @param fid 意向id
	 * @param multiAreaId 意向区域Id
	 * @param multiHouseType 意向户型
	 * @param priceRegion 意向价位
	 * @param multiAreaName 意向区域名称
	 * @param pushcusId 跟踪记录id
	 * @param cityId 城市id
	 * @param remark 备注
	 * @param kid 客户id
	 */
	public void addCustomerIntent(TaskCallBack callBack, final String cusName,
			final String mobile, final String otherPhone, final int sex, final int fid,
			final String multiAreaId, final String multiHouseType,
			final String priceRegion, final String multiAreaName,
			final String pushcusId, final int cityId,
			final String remark, final int kid) {
		new AsyncBackgroundTask<String, String, Result>() {
			@Override
			protected Result doInBackground(String... params) {
				// name, mobile and sex are always sent, and kid at the end; the remaining fields
				// only when set.
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("name", cusName));
				list.add(new BasicNameValuePair("mobile", mobile));
				list.add(new BasicNameValuePair("sex", String.valueOf(sex)));
				// fid 0 is treated as no building and left out.
				if (fid != 0) {
					list.add(new BasicNameValuePair("fid", String.valueOf(fid)));
				}
				if (!StringUtils.isVoid(multiAreaId)) {
					list.add(new BasicNameValuePair("purposeArea",
							multiAreaId));
				}
				if (!StringUtils.isVoid(otherPhone)) {
					list.add(new BasicNameValuePair("telphone",
							otherPhone));
				}
				if (!StringUtils.isVoid(multiHouseType)) {
					list.add(new BasicNameValuePair("purposeHouseType",
							multiHouseType));
				}
				if (!StringUtils.isVoid(priceRegion)) {
					list.add(new BasicNameValuePair("purposePrice",
							priceRegion));
				}
				if (!StringUtils.isVoid(multiAreaName)) {
					list.add(new BasicNameValuePair("purposeAreaName",
							multiAreaName));
				}
				// A non-void pushcusId must parse as an integer, since Integer.valueOf throws
				// NumberFormatException otherwise; -1 is left out.
				if (!StringUtils.isVoid(pushcusId)&&Integer.valueOf(pushcusId) != -1) {
					list.add(new BasicNameValuePair("pushcusId", pushcusId));
				}
				// purposeCity is tied to area name, house type or price, not to multiAreaId: a
				// price range alone still sends cityId as purposeCity.
				if (!StringUtils.isVoid(multiAreaName)
						|| !StringUtils.isVoid(multiHouseType)
						|| !StringUtils.isVoid(priceRegion)) {
					list.add(new BasicNameValuePair("purposeCity",
							String.valueOf(cityId)));
				}
				if (!StringUtils.isVoid(remark)) {
					list.add(new BasicNameValuePair("remark", remark));
				}
				// kid is always sent, even when 0.
				list.add(new BasicNameValuePair("kid", String.valueOf(kid)));
				String url = new HttpRequestHandler().postRequest(
						appendRequestUrl(URL_HOST,
								ReqMethod.ADD_CUSTOMER_INTENT, list), null);
				return Result.parseJson(url);
			}

			// callBack must be non-null because it is called without a check.
			protected void onPostExecute(Result bean) {
				callBack.callback(bean);
			}

		}.execute("");
	}

	// 派客楼盘首页
	public void getHomeList(final int cityId, final int seeclient, final TaskCallBack  callBack){
		new AsyncBackgroundTask<String, String, ProjectListBean>() {

			@Override
			protected ProjectListBean doInBackground(String... params) {
				// cityId and seeclient are sent; Gson maps a non-void reply onto ProjectListBean,
				// otherwise null, and callBack must be non-null.
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("cityId", String.valueOf(cityId)));
				list.add(new BasicNameValuePair("seeclient", String.valueOf(seeclient)));
				String result = new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST, ReqMethod.CRM_HOME, list), null);
				if(!StringUtils.isVoid(result)){
					Gson gson = new Gson();
					ProjectListBean bean = gson.fromJson(result, ProjectListBean.class);
					return bean;
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(ProjectListBean bean) {
				callBack.callback(bean);
			}
		}.execute(String.valueOf(cityId),String.valueOf(seeclient));
	}
	//获取礼品详情
	public void getGiftById(TaskCallBack  callBack,String id){
		new AsyncBackgroundTask<String, String,IntegralBean>() {

			@Override
			protected IntegralBean doInBackground(String... params) {
				// Uses the INTEGRALLIST method with a gid and the page 1, pageSize -1 paging of
				// giftList.
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("gid", params[0]));
				list.add(new BasicNameValuePair("page", "1"));
				list.add(new BasicNameValuePair("pageSize", "-1"));
				String result= new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST,ReqMethod.INTEGRALLIST,list), null);
				IntegralBean bean=new IntegralBean();
				bean.paresFromJson(result);
				return bean;
			}
			
			@Override
			protected void onPostExecute(IntegralBean result) {
				if(callBack != null){
					callBack.callback(result);
				}
			}
		}.execute(id);
	}
	
	//绑定设备
	public void bindInstall(final TaskCallBack callBack ,String crmId,String mobile){
		new AsyncBackgroundTask<String, String, HttpRequestBase.Result>() {

			@Override
			protected HttpRequestBase.Result doInBackground(String... params) {
				// Binds the device id to the CRM id and mobile, which come back from execute in
				// that order.
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("crmId", params[0]));
				list.add(new BasicNameValuePair("mobile", params[1]));
				list.add(new BasicNameValuePair("deviceId", PackageUtils.getDeviceId()));
				String result = new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST, ReqMethod.BIND_INSTALL, list), null);
				return Result.parseJson(result);
			}
			
			@Override
			protected void onPostExecute(Result result) {
				if(callBack!=null)	callBack.callback(result);
			}
		}.execute(crmId,mobile);
	}
	
	//经纪人排行榜
	public void getRankList(final int operType,final int cityId, final TaskCallBack  callBack){
		new AsyncBackgroundTask<String, String, RankListBean>() {

			@Override
			protected RankListBean doInBackground(String... params) {
				// Gson maps a non-void reply onto RankListBean, otherwise null; callBack must be
				// non-null.
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("operType", String.valueOf(operType)));
				list.add(new BasicNameValuePair("cityId", String.valueOf(cityId)));
				String result = new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST, ReqMethod.RANK_LIST, list), null);
				if(!StringUtils.isVoid(result)){
					Gson gson = new Gson();
					RankListBean bean = gson.fromJson(result, RankListBean.class);
					return bean;
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(RankListBean bean) {
				callBack.callback(bean);
			}
		}.execute("");
	}
	//派客搜索项目列表
	//我爱接客之  接客楼盘搜索
	public void hobbyBuildList(final TaskCallBack  callBack){
		new AsyncBackgroundTask<String, String, PlotListBean>() {
			
			@Override
			protected PlotListBean doInBackground(String... params) {
				// No parameters of its own; Gson maps a non-void reply onto PlotListBean,
				// otherwise null, and callBack must be non-null.
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				String result = new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST, ReqMethod.HOBBY_BUILDLIST, list), null);
				if(!StringUtils.isVoid(result)){
					Gson gson = new Gson();
					PlotListBean bean = gson.fromJson(result, PlotListBean.class);
					return bean;
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(PlotListBean bean) {
				callBack.callback(bean);
			}
		}.execute("");
	}

	//户外跑-推荐
	public void  hotBuildList(final TaskCallBack  callBack){
		new AsyncBackgroundTask<String, String, PlotListBean>() {
			
			@Override
			protected PlotListBean doInBackground(String... params) {
				// Same as hobbyBuildList but posted to HOT_BUILDLIST.
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				String result = new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST, ReqMethod.HOT_BUILDLIST, list), null);
				if(!StringUtils.isVoid(result)){
					Gson gson = new Gson();
					PlotListBean bean = gson.fromJson(result, PlotListBean.class);
					return bean;
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(PlotListBean bean) {
				callBack.callback(bean);
			}
		}.execute("");
	}
	
	//顾问列表
	public void  goldAdviserList(final TaskCallBack  callBack){
		new AsyncBackgroundTask<String, String, AdviserListBean>() {
			
			@Override
			protected AdviserListBean doInBackground(String... params) {
				// No parameters of its own; Gson maps a non-void reply onto AdviserListBean,
				// otherwise null.
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				String result = new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST, ReqMethod.GOLD_ADVISER_LIST, list), null);
				if(!StringUtils.isVoid(result)){
					Gson gson = new Gson();
					AdviserListBean bean = gson.fromJson(result, AdviserListBean.class);
					return bean;
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(AdviserListBean bean) {
				callBack.callback(bean);
			}
		}.execute("");
	}
	
	//移除顾问
	public void  removeGoldadviser(int btid,final TaskCallBack  callBack){
		new AsyncBackgroundTask<String, String, BaseBean>() {

			@Override
			protected BaseBean doInBackground(String... params) {
				// The adviser id goes as btid; Gson maps a non-void reply onto BaseBean, otherwise
				// null, and callBack must be non-null.
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("btid", String.valueOf(params[0])));
				String result = new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST, ReqMethod.REMOVE_GOLD_ADVISER, list), null);
				if(!StringUtils.isVoid(result)){
					Gson gson = new Gson();
					BaseBean bean = gson.fromJson(result, BaseBean.class);
					return bean;
				}
				return null;
			}
			@Override
			protected void onPostExecute(BaseBean bean) {
				callBack.callback(bean);
			}
		}.execute(String.valueOf(btid));
	}
	
	//搜索楼盘
	public void  searchBuild(String bname,final TaskCallBack  callBack){
		new AsyncBackgroundTask<String, String, PlotListBean>(){

			@Override
			protected PlotListBean doInBackground(String... params) {
				// The search name goes as bname; null for a void reply.
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("bname", params[0]));
				String result =new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST, ReqMethod.SEARCH_BUILD, list), null);
				if(!StringUtils.isVoid(result)){
					Gson gson=new Gson();
					PlotListBean bean= gson.fromJson(result, PlotListBean.class);
					return bean;
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(PlotListBean bean) {
				callBack.callback(bean);
			}
		}.execute(bname);
	}
	
	//添加楼盘顾问
	public void addGoldadviser(String bids,final TaskCallBack  callBack) {
		new AsyncBackgroundTask<String, String, BaseBean>() {

			@Override
			protected BaseBean doInBackground(String... params) {
				// The whole bids string is sent under the singular name bid.
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("bid",bids));
				String  result=new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST,ReqMethod.ADD_GOLD_ADVISER, list), null);
				if(!StringUtils.isVoid(result)){
					Gson gson=new Gson();
					BaseBean bean=gson.fromJson(result, BaseBean.class);
					return bean;
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(BaseBean bean) {
				callBack.callback(bean);
			}
		}.execute(bids);
	}
	

    /**************************** 钱包4.4 ****************************/
	/**
	 * 钱包首页信息,
	 * @param callBack
	 */
	public void getWalletInfo_v4_4(final TaskCallBack callBack) {
		new AsyncBackgroundTask<String, Void, WalletPageBean>() {
			@Override
			protected WalletPageBean doInBackground(String... params) {
				// Wallet calls go to URL_HOST_WALLET rather than URL_HOST.
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				String result = new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST_WALLET, ReqMethod.BAGINDEX, list), null);
				WalletPageBean bean = new WalletPageBean();
				bean.parseJson(result);
				return bean;
			}
			@Override
			protected void onPostExecute(WalletPageBean bean) {
				// The page bean is created unconditionally, so this check always passes and the
				// callback runs for every reply.
				if(bean != null){
					callBack.callback(bean);
				}
			}
		}.execute();
	}
	
	/**
	 * 账户明细
	 */
	public void getWalletBills_v4_4(final TaskCallBack callBack, int page){
		new AsyncBackgroundTask<String, Void, WalletBillsBean>(){
			@Override
			protected WalletBillsBean doInBackground(String... params) {
				// The page arrives as params[0] with ten entries per page; the bean is always
				// created and parsed.
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("page", params[0]));
				list.add(new BasicNameValuePair("pageSize", "10"));
				String result = new HttpRequestHandler().postRequest((appendRequestUrl(URL_HOST_WALLET, ReqMethod.ACCOUNTHIS, list)), null);
				WalletBillsBean bean = new WalletBillsBean();
				bean.parseJson(result);
				return bean;
			}
			@Override
			protected void onPostExecute(WalletBillsBean bean) {
				if(bean != null){
					callBack.callback(bean);
				}
			}
		}.execute(String.valueOf(page));
	}
	
	/**
	 * 获取明细详情
	 */
	public void getBillDetail_v4_4(final TaskCallBack callBack, int id, int type){
		new AsyncBackgroundTask<String, Void, WalletBillDetailBean>(){
			@Override
			protected WalletBillDetailBean doInBackground(String... params) {
				// id and type are read back from execute in that order.
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("id", params[0]));
				list.add(new BasicNameValuePair("type", params[1]));
				String result = new HttpRequestHandler().postRequest((appendRequestUrl(URL_HOST_WALLET, ReqMethod.WALLETORDERDETAIL, list)), null);
				WalletBillDetailBean bean = new WalletBillDetailBean();
				bean.parseJson(result);
				return bean;
			}
			@Override
			protected void onPostExecute(WalletBillDetailBean bean) {
				if(bean != null){
					callBack.callback(bean);
				}
			}
		}.execute(String.valueOf(id), String.valueOf(type));
	}
	
	/**
	 * 红包列表
	 */
	public void getWalletFreeze_v4_4(final TaskCallBack callBack, int status, int page){
		new AsyncBackgroundTask<String, Void, WalletFreezeBean>(){
			@Override
			protected WalletFreezeBean doInBackground(String... params) {
				// status and page come from execute; ten entries per page.
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("status", params[0]));
				list.add(new BasicNameValuePair("page", params[1]));
				list.add(new BasicNameValuePair("pageSize", "10"));
				String result = new HttpRequestHandler().postRequest((appendRequestUrl(URL_HOST_WALLET, ReqMethod.WALLETORDERLIST, list)), null);
				WalletFreezeBean bean = new WalletFreezeBean();
				// status goes both into the query and into parseJson.
				bean.parseJson(result,status);
				return bean;
			}
			@Override
			protected void onPostExecute(WalletFreezeBean bean) {
				if(bean != null){
					callBack.callback(bean);
				}
			}
		}.execute(String.valueOf(status), String.valueOf(page));
	}
	
	/**
	 * 校验原密码
	 */
	public void checkOldPass_v4_4(final TaskCallBack callBack, String zfpassword){
		new AsyncBackgroundTask<String, Void, Result>(){
			@Override
			protected Result doInBackground(String... params) {
				// The payment password is encrypted with HttpParamsHelper.encryptFromKeyStr; if
				// that throws, the exception is printed and the request goes out without
				// zfpassword.
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				try {
					list.add(new BasicNameValuePair("zfpassword", HttpParamsHelper.encryptFromKeyStr(params[0])));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The callback runs only for a non-null Result.
				String result = new HttpRequestHandler().postRequest((appendRequestUrl(URL_HOST_WALLET, ReqMethod.WALLETCHECKOLDPASS, list)), null);
				return Result.parseJson(result);
			}
			@Override
			protected void onPostExecute(Result bean) {
				if(bean != null){
					callBack.callback(bean);
				}
			}
		}.execute(zfpassword);
	}


    /**
     * Builds checkUpdate's request body from the caller's pairs plus the base pairs.
     */
    private StringEntity getRequestBody(List<NameValuePair> params) {
        try {
            List<NameValuePair> baseParams = getBaseNameValuePairs();
            // addAll modifies the caller's list in place, so the passed list ends up holding the
            // base pairs too.
            params.addAll(baseParams);
            // HttpParamsHelper.sortParam turns the combined pairs into the signed string that
            // becomes a UTF-8 StringEntity.
            String sign = HttpParamsHelper.sortParam(params);
            return new StringEntity(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so null tells the caller that no body could be built.
        return null;
    }

    public void agentList(final int type, final TaskCallBack callBack) {
        new AsyncBackgroundTask<String, String, MineAgentList>() {

            @Override
            protected com.velvarex.android.agentrob.bean.mine.MineAgentList doInBackground(
                    String... params) {
                // The type arrives as text through execute; the MineAgentList is always created
                // and parsed.
                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
                listParams.add(new BasicNameValuePair("type", params[0]));
                String response = new HttpRequestHandler().postRequest(
                        appendRequestUrl(URL_HOST, ReqMethod.AGENT_LIST, listParams),
                        null);
                MineAgentList mineAgentList = new MineAgentList();
                mineAgentList.parseFormResponse(response);
                return mineAgentList;
            }

            @Override
            protected void onPostExecute(MineAgentList bean) {
                // callBack must be non-null because it is called without a check.
                callBack.callback(bean);
            }
        }.execute(type + "");
    }

    /**
     * 代理人明细
     *
     * @param showJid 代理人id
     * @param callBack
     */
    public void agentDetail(final int showJid, final TaskCallBack callBack) {
        new AsyncBackgroundTask<String, String, DetailAgentBean>() {

            @Override
            protected DetailAgentBean doInBackground(
                    String... params) {
                // showJid arrives as text through execute; the DetailAgentBean is always created
                // and parsed.
                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
                listParams.add(new BasicNameValuePair("showJid", params[0]));
                String response = new HttpRequestHandler().postRequest(
                        appendRequestUrl(URL_HOST, ReqMethod.AGENT_DETAIL,
                                listParams), null);
                DetailAgentBean mineAgentList = new DetailAgentBean();
                mineAgentList.parseFromJson(response);
                return mineAgentList;
            }

            @Override
            protected void onPostExecute(DetailAgentBean bean) {
                callBack.callback(bean);
            }
        }.execute(showJid + "");
    }


    public void getBoutiqueHouseList(final TaskCallBack callBack) {
        new AsyncBackgroundTask<Integer, String, List<WeShopHouse>>() {

            @Override
            protected List<WeShopHouse> doInBackground(Integer... params) {

                // No parameters of its own are sent.
                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
                String response = new HttpRequestHandler().postRequest(
                        appendRequestUrl(URL_HOST, ReqMethod.BOUTIQUE_HOUSE_LIST,
                                listParams), null);
                WeShopHouseList weHouseList = new WeShopHouseList();
                weHouseList.parseJsonArray(response);
                // Only the list inside WeShopHouseList reaches the callback.
                return weHouseList.list;
            }

            @Override
            protected void onPostExecute(List<WeShopHouse> result) {
                if (callBack != null) {
                    callBack.callback(result);
                }
            }

        }.execute();
    }

    /**
     * 获取红包列表
     *
     * @param callBack
     */
    public void WeShopPacket(final TaskCallBack callBack) {
        new AsyncBackgroundTask<Integer, String, WeShopPacket>() {

            @Override
            protected WeShopPacket doInBackground(Integer... params) {

                // No parameters; the WeShopPacket bean is always created and parsed from the
                // reply.
                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
                String response = new HttpRequestHandler().postRequest(
                        appendRequestUrl(URL_HOST, ReqMethod.WE_SHOP_PACKET,
                                listParams), null);
                WeShopPacket weHouseList = new WeShopPacket();
                weHouseList.parseFromJson(response);
                return weHouseList;
            }

            @Override
            protected void onPostExecute(WeShopPacket result) {
                if (callBack != null) {
                    callBack.callback(result);
                }
            }

        }.execute();
    }


    public void getMicroShopVisit(String stime, String etime, final TaskCallBack callBack) {
        new AsyncBackgroundTask<String, String, VisitResult>() {

            @Override
            protected VisitResult doInBackground(String... params) {
                // Posts the time range as stime and etime to WE_SHOP_PACKET, the method
                // WeShopPacket also uses.
                VisitResult result = null;
                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
                listParams.add(new BasicNameValuePair("stime", params[0]));
                listParams.add(new BasicNameValuePair("etime", params[1]));
                String response = new HttpRequestHandler().postRequest(
                        appendRequestUrl(URL_HOST, ReqMethod.WE_SHOP_PACKET,
                                listParams), null);
                // Null or empty replies give null; anything else is parsed as an array into
                // VisitResult.
                if (response != null && !"".equals(response)) {
                    result = new VisitResult();
                    result.parseJsonArray(response);
                }
                return result;
            }

            @Override
            protected void onPostExecute(VisitResult result) {
                if (callBack != null) {
                    callBack.callback(result);
                }
            }

        }.execute(stime, etime);
    }

    public void getWeShopHouseList(final WeShopActivity.WeiShopHouseType housesType, int page,
                                   final TaskCallBack callBack) {
        new AsyncBackgroundTask<Integer, String, List<WeShopHouse>>() {

            @Override
            protected List<WeShopHouse> doInBackground(Integer... params) {
                // NEW reads HOUSES_LIST_NEW and every other type the second-hand list, with status
                // 0 and ten per page.
                ReqMethod method = housesType == WeShopActivity.WeiShopHouseType.NEW ? ReqMethod.HOUSES_LIST_NEW : ReqMethod.HOUSES_LIST_SECOND;
                String result = new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST, method,
                        "page", String.valueOf(page), "pageSize", String.valueOf(10), "status", String.valueOf(0)), null);
                WeShopHouseList houses = new WeShopHouseList();
                houses.parseJsonArray(result);

                return houses.list;
            }

            @Override
            protected void onPostExecute(List<WeShopHouse> result) {
                if (callBack != null) {
                    callBack.callback(result);
                }
            }

        }.execute(page);
    }

    /**
     * @param newHouseId
     * @param oldHouseId
     * @param type
     * @param callBack
     */
    public void updateBoutiqueHouseList(final String newHouseId, final String oldHouseId, final int type, final WeShopActivity.WeiShopHouseType houseType, final TaskCallBack callBack) {
        new AsyncBackgroundTask<String, String, Result>() {

            @Override
            protected Result doInBackground(String... params) {
                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
                // NEW sends newIds and OLD sends esfIds; any other house type sends neither id
                // list.
                switch (houseType) {
                    case NEW:
                        listParams.add(new BasicNameValuePair("newIds", String.valueOf(params[0])));
                        break;
                    case OLD:
                        listParams.add(new BasicNameValuePair("esfIds", String.valueOf(params[1])));
                        break;
                }

                // type, params[2], is always added after the id choice.
                listParams.add(new BasicNameValuePair("type", String.valueOf(params[2])));

                String response = new HttpRequestHandler().postRequest(
                        appendRequestUrl(URL_HOST, ReqMethod.UPDATE_BOUTIQUE_HOUSE,
                                listParams), null);
                return Result.parseJson(response);
            }

            @Override
            protected void onPostExecute(Result result) {
                if (callBack != null) {
                    callBack.callback(result);
                }
            }
        }.execute(newHouseId, oldHouseId, String.valueOf(type));
    }

    /**
     * @param newHouseId
     * @param oldHouseId
     * @param type
     * @param callBack
     */
    public void updateBoutiqueHouseList(final String newHouseId, final String oldHouseId, final int type, final AgentHouse.Type houseType, final TaskCallBack callBack) {
        new AsyncBackgroundTask<String, String, Result>() {

            @Override
            protected Result doInBackground(String... params) {
                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
                // Sends newIds and esfIds together whatever houseType holds; String.valueOf turns
                // a null id into the text "null".
                listParams.add(new BasicNameValuePair("newIds", String.valueOf(params[0])));
                listParams.add(new BasicNameValuePair("esfIds", String.valueOf(params[1])));
                listParams.add(new BasicNameValuePair("type", String.valueOf(params[2])));
                String response = new HttpRequestHandler().postRequest(
                        appendRequestUrl(URL_HOST, ReqMethod.UPDATE_BOUTIQUE_HOUSE,
                                listParams), null);
                return Result.parseJson(response);
            }

            @Override
            protected void onPostExecute(Result result) {
                if (callBack != null) {
                    callBack.callback(result);
                }
            }
        }.execute(newHouseId, oldHouseId, String.valueOf(type));
    }

    public void weShopSetting(final String weShopSuffix, final String weShopBg, final String shopNotice, final int template, final String weixin, final TaskCallBack callBack) {

        new AsyncBackgroundTask<String, String, Result>() {

            @Override
            protected Result doInBackground(String... params) {
                // The execute order maps params[2] to the template, so psign carries it: template
                // 2 is sent as psign=2, while shopNotice and weixin come from params[3] and
                // params[4].
                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
                listParams.add(new BasicNameValuePair("shopPath", String.valueOf(params[0])));
                listParams.add(new BasicNameValuePair("backgroudPath", String.valueOf(params[1])));
                // String.valueOf turns any null string here into the text "null".
                listParams.add(new BasicNameValuePair("psign", String.valueOf(params[2])));
                listParams.add(new BasicNameValuePair("shopNotice", String.valueOf(params[3])));
                listParams.add(new BasicNameValuePair("weixin", String.valueOf(params[4])));

                String response = new HttpRequestHandler().postRequest(
                        appendRequestUrl(URL_HOST, ReqMethod.WE_SHOP_SETTING,
                                listParams), null);
                return Result.parseJson(response);
            }

            @Override
            protected void onPostExecute(Result result) {
                if (callBack != null) {
                    callBack.callback(result);
                }
            }

        }.execute(weShopSuffix, weShopBg, String.valueOf(template), shopNotice, weixin);
    }

    public void getShopBackgroundList(final TaskCallBack callBack) {
        new AsyncBackgroundTask<String, String, MicBgResult>() {

            @Override
            protected MicBgResult doInBackground(String... params) {
                // No parameters of its own are sent.
                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
                String response = new HttpRequestHandler().postRequest(
                        appendRequestUrl(URL_HOST, ReqMethod.WE_SHOP_BACKGROUND,
                                listParams), null);
                MicBgResult ret = null;
                if (response != null && !"".equals(response)) {
                    // Parsed with fastjson's JSON.parseObject, unlike most calls here, which use
                    // Gson or bean parsers; null or empty replies give null.
                    ret = JSON.parseObject(response, MicBgResult.class);
                }
                return ret;

            }

            @Override
            protected void onPostExecute(MicBgResult result) {
                if (callBack != null) {
                    callBack.callback(result);
                }
            }
        }.execute();
    }


    public void storeData(final TaskCallBack callBack) {
        new AsyncBackgroundTask<Integer, String, StoreBean>() {

            @Override
            protected StoreBean doInBackground(Integer... params) {

                // No parameters; the StoreBean is always created and parsed.
                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
                String response = new HttpRequestHandler().postRequest(
                        appendRequestUrl(URL_HOST, ReqMethod.STORE_DATA,
                                listParams), null);
                StoreBean bean = new StoreBean();
                bean.parseFromJson(response);
                return bean;
            }

            @Override
            protected void onPostExecute(StoreBean result) {
                if (callBack != null) {
                    callBack.callback(result);
                }
            }

        }.execute();
    }

    public void getCityList(final TaskCallBack callBack) {
        new AsyncBackgroundTask<String, String, List<City>>() {

            @Override
            protected List<City> doInBackground(String... params) {
                // Parses with parseJsonFromResponse, while getCityListAsync uses
                // parseAllCityJsonFromResponse on the same reply.
                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
                String resoponse = new HttpRequestHandler().postRequest(
                        appendRequestUrl(URL_HOST, ReqMethod.CITY_LIST, listParams), null);
                City city = new City();
                List<City> cityList = city.parseJsonFromResponse(resoponse);
                return cityList;
            }

            @Override
            protected void onPostExecute(List<City> result) {
                if (callBack != null) {
                    callBack.callback(result);
                }
            }
        }.execute("");
    }

    /**
     * Runs the request and parsing directly on the caller's thread and blocks until the reply
     * arrives, without any AsyncBackgroundTask.
     */
    public List<City> getCityListAsync() {
        List<NameValuePair> listParams = new ArrayList<NameValuePair>();
        String resoponse = new HttpRequestHandler().postRequest(
                appendRequestUrl(URL_HOST, ReqMethod.CITY_LIST, listParams), null);
        City city = new City();
        // Uses parseAllCityJsonFromResponse, not the parseJsonFromResponse that getCityList uses.
        List<City> cityList = city.parseAllCityJsonFromResponse(resoponse);
        return cityList;
    }

    public void requestAD(final TaskCallBack callBack) {
        new AsyncBackgroundTask<String, String, ImgAD>() {

            @Override
            protected ImgAD doInBackground(String... params) {
                // Empty until one of the branches below fills it.
                String cityId = "";
                AccountPreferenceHelper accountPrefHelper = AccountPreferenceHelper
                        .newInstance();
                // 是否登录
                if (accountPrefHelper.isUserLogined()) {
                    // A logged-in user sends the account city with a 0 default; otherwise the
                    // current located city with a -1 default.
                    cityId = accountPrefHelper.getCityId(0) + "";
                } else {// 未登录状态
                    cityId = LocPreferenceHelper.newInstance().getCurCityId(-1)+"";
                }
                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
                listParams.add(new BasicNameValuePair("cityId", cityId));
                String resoponse = new HttpRequestHandler().postRequest(
                        appendRequestUrl(URL_HOST, ReqMethod.IMG_AD, listParams), null);
                ImgAD ad = new ImgAD();
                ad.parseJson(resoponse);
                return ad;
            }

            @Override
            protected void onPostExecute(ImgAD result) {
                if (callBack != null) {
                    callBack.callback(result);
                }
            }
        }.execute("");
    }

    public void registerSendSms(final String userName, final TaskCallBack callBack) {
        new AsyncBackgroundTask<String, String, Result>() {

            @Override
            protected Result doInBackground(String... params) {
                // Sends only the user name, posted to CRM_SENDSMS_REGISTER.
                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
                listParams.add(new BasicNameValuePair("userName", userName));
                String resoponse = new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST, ReqMethod.CRM_SENDSMS_REGISTER, listParams), null);
                // A void reply gives null instead of passing it to Result.parseJson.
                return StringUtils.isVoid(resoponse) ? null : Result.parseJson(resoponse);
            }

            @Override
            protected void onPostExecute(Result bean) {
                callBack.callback(bean);
            }
        }.execute("");
    }

    public void getRedList(final int type, final TaskCallBack callBack) {
        new AsyncBackgroundTask<String, String, RedBean>() {

            @Override
            protected RedBean doInBackground(String... params) {
                // Null unless the reply is non-void; callBack must be non-null.
                RedBean result = null;
                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
                listParams.add(new BasicNameValuePair("type", String.valueOf(type)));
                String resoponse = new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST, ReqMethod.RED_LIST, listParams), null);
                if (!StringUtils.isVoid(resoponse)) {
                    result = new RedBean();
                    result.parseFromResponse(resoponse);
                }
                return result;
            }

            @Override
            protected void onPostExecute(RedBean bean) {
                callBack.callback(bean);
            }
        }.execute("");
    }

    /**
     * @param type
     * @param fid
     * @param shareUrl
     * @param callBack
     */
    public void shareRed(final int type, final int fid, final String shareUrl, final TaskCallBack callBack) {
        new AsyncBackgroundTask<String, String, ShareRedBean>() {

            @Override
            protected ShareRedBean doInBackground(String... params) {
                // type, fid and shareUrl are sent; null unless the reply is non-void.
                ShareRedBean result = null;
                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
                listParams.add(new BasicNameValuePair("type", String.valueOf(type)));
                listParams.add(new BasicNameValuePair("fid", String.valueOf(fid)));
                listParams.add(new BasicNameValuePair("shareUrl", shareUrl));
                String resoponse = new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST, ReqMethod.SHARED_RED, listParams), null);
                if (!StringUtils.isVoid(resoponse)) {
                    result = new ShareRedBean();
                    result.parseFromResponse(resoponse);
                }
                return result;
            }

            @Override
            protected void onPostExecute(ShareRedBean bean) {
                callBack.callback(bean);
            }
        }.execute("");
    }

    /**
     * page 分页
     * showJid 代理人showId
     *
     * @param page
     * @param showJid
     * @param callBack
     */
    public void getEvaluateList(final int page, final int showJid, final TaskCallBack callBack) {
        new AsyncBackgroundTask<String, String, EvaluateBean>() {

            @Override
            protected EvaluateBean doInBackground(String... params) {
                // page and showJid come from the captured arguments; null unless the reply is
                // non-void.
                EvaluateBean result = null;
                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
                listParams.add(new BasicNameValuePair("page", String.valueOf(page)));
                listParams.add(new BasicNameValuePair("showJid", String.valueOf(showJid)));
                String resoponse = new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST, ReqMethod.EVALUATE_LIST, listParams), null);
                if (!StringUtils.isVoid(resoponse)) {
                    result = new EvaluateBean();
                    result.parseFromResponse(resoponse);
                }
                return result;
            }

            @Override
            protected void onPostExecute(EvaluateBean bean) {
                callBack.callback(bean);
            }
        }.execute(String.valueOf(page), String.valueOf(showJid));
    }

    /**
     * btid	int	顾问Id
     *
     * @param btid
     * @param callBack
     */
    public void goldAdviserBuild(final int btid, final TaskCallBack callBack) {
        new AsyncBackgroundTask<String, String, GoldAgentListBean>() {

            @Override
            protected GoldAgentListBean doInBackground(String... params) {
                // The adviser id goes as btid; null unless the reply is non-void.
                GoldAgentListBean result = null;
                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
                listParams.add(new BasicNameValuePair("btid", String.valueOf(btid)));
                String resoponse = new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST, ReqMethod.GOLD_AGENT_LIST, listParams), null);
                if (!StringUtils.isVoid(resoponse)) {
                    result = new GoldAgentListBean();
                    result.parseFromResponse(resoponse);
                }
                return result;
            }

            @Override
            protected void onPostExecute(GoldAgentListBean bean) {
                callBack.callback(bean);
            }
        }.execute(String.valueOf(btid));
    }

    /**
     * 踢出顾问
     *
     * @param btid
     * @param callBack
     */
    public void kickAdviser(final int btid, final int mybtid, final TaskCallBack callBack) {
        new AsyncBackgroundTask<String, String, Result>() {

            @Override
            protected Result doInBackground(String... params) {
                // Sends both adviser ids, btid and mybtid; a void reply gives null.
                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
                listParams.add(new BasicNameValuePair("btid", String.valueOf(btid)));
                listParams.add(new BasicNameValuePair("mybtid", String.valueOf(mybtid)));
                String resoponse = new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST, ReqMethod.KICK_AGENT, listParams), null);
                // callBack must be non-null because it is called without a check.
                return StringUtils.isVoid(resoponse) ? null : Result.parseJson(resoponse);
            }

            @Override
            protected void onPostExecute(Result bean) {
                callBack.callback(bean);
            }
        }.execute(String.valueOf(btid), String.valueOf(mybtid));
    }

    /**
     * 抽奖接口
     *
     * @param gid
     * @param callBack
     */
    public void drawGift(final int gid, final TaskCallBack callBack)
    {
        new AsyncBackgroundTask<String, String, DrawGiftBean>()
        {
            @Override
            protected DrawGiftBean doInBackground(String... params)
            {
                // Null unless the reply is non-void.
                DrawGiftBean mbean = null;
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("gid", String.valueOf(gid)));
                String url = appendRequestUrl(URL_HOST, ReqMethod.DRAW_GIFT, pairs);
                // Uses the three-argument postRequest with false, as the phone-book, coupon and
                // order-list calls do.
                String json = new HttpRequestHandler().postRequest(url, null, false);
                if (!StringUtils.isVoid(json))
                {

                    mbean = new DrawGiftBean();
                    mbean.parseFromResponse(json);
                }
                return mbean;
            }

            @Override
            protected void onPostExecute(DrawGiftBean s)
            {
                callBack.callback(s);
            }
        }.execute(String.valueOf(gid));
    }

    /**
     * 添加地址接口
     *
     * @param id
     * @param provinceName
     * @param cityName
     * @param address
     * @param trueName
     * @param mobile
     * @param callBack
     */
    public void appendAddress(final int id, final String provinceName, final String cityName, final String address, final String trueName, final String mobile, final TaskCallBack callBack)
    {
        new AsyncBackgroundTask<String, String, BaseBean>()
        {
            @Override
            protected BaseBean doInBackground(String... params)
            {
                // All fields come from the captured arguments; null unless the reply is non-void.
                BaseBean mbean = null;
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("id", String.valueOf(id)));
                pairs.add(new BasicNameValuePair("provinceName", provinceName));
                pairs.add(new BasicNameValuePair("cityName", cityName));
                pairs.add(new BasicNameValuePair("address", address));
                pairs.add(new BasicNameValuePair("trueName", trueName));
                pairs.add(new BasicNameValuePair("mobile", mobile));
                String url = appendRequestUrl(URL_HOST, ReqMethod.APPEND_ADDRESS, pairs);
                String json = new HttpRequestHandler().postRequest(url, null);
                if (!StringUtils.isVoid(json))
                {

                    mbean = new BaseBean();
                    mbean.parseFromJson(json);
                }
                return mbean;
            }

            @Override
            protected void onPostExecute(BaseBean s)
            {
                callBack.callback(s);
            }
        }.execute(String.valueOf(id), cityName, address, trueName, mobile);
    }

    /**
     * 获取通讯录列表接口
     *
     * @param page
     * @param callBack
     */
    public void getPhoneBook(final int page, final TaskCallBack callBack)
    {
        new AsyncBackgroundTask<String, String, PhoneBookList>()
        {
            @Override
            protected PhoneBookList doInBackground(String... params)
            {
                // Ten entries per page; null unless the reply is non-void.
                PhoneBookList mbean = null;
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("page", String.valueOf(params[0])));
                int pageSize = 10;
                pairs.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));

                String url = appendRequestUrl(URL_HOST, ReqMethod.PHONE_BOOK, pairs);
                // Same three-argument postRequest with false as drawGift.
                String json = new HttpRequestHandler().postRequest(url, null, false);
                if (!StringUtils.isVoid(json))
                {

                    mbean = new PhoneBookList();
                    mbean.parseFromReponse(json);
                }
                return mbean;
            }

            @Override
            protected void onPostExecute(PhoneBookList s)
            {
                callBack.callback(s);
            }
        }.execute(String.valueOf(page));
    }

    /**
     * 绑定通讯录接口
     *
     * @param callBack
     */
    public void bindBook(final TaskCallBack callBack)
    {
        new AsyncBackgroundTask<String, String, Result>()
        {
            @Override
            protected Result doInBackground(String... params)
            {
                // Binds the device id; a void reply gives null.
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("deviceId", PackageUtils.getDeviceId()));
                String url = appendRequestUrl(URL_HOST, ReqMethod.BOUND_BOOK, pairs);
                String json = new HttpRequestHandler().postRequest(url, null, false);
                return !StringUtils.isVoid(json) ? Result.parseJson(json) : null;
            }

            @Override
            protected void onPostExecute(Result s)
            {
                callBack.callback(s);
            }
        }.execute();
    }

    /**
     * 解除绑定通讯录接口
     *
     * @param callBack
     */
    public void unbindBook(final TaskCallBack callBack)
    {
        new AsyncBackgroundTask<String, String, Result>()
        {
            @Override
            protected Result doInBackground(String... params)
            {
                // Unbinds the device id; a void reply gives null.
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("deviceId", PackageUtils.getDeviceId()));
                String url = appendRequestUrl(URL_HOST, ReqMethod.UNBOUND_BOOK, pairs);
                String json = new HttpRequestHandler().postRequest(url, null, false);
                return !StringUtils.isVoid(json) ? Result.parseJson(json) : null;
            }

            @Override
            protected void onPostExecute(Result s)
            {
                callBack.callback(s);
            }
        }.execute();
    }

    /**
     * 上传手机通讯录接口
     *
     * @param mobile
     * @param callBack
     */
    public void addPhoneBook(final String mobile, final TaskCallBack callBack)
    {
        new AsyncBackgroundTask<String, String, Result>()
        {
            @Override
            protected Result doInBackground(String... params)
            {
                // Sends the mobile string with the device id; a void reply gives null.
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("mobile", String.valueOf(mobile)));
                pairs.add(new BasicNameValuePair("deviceId", PackageUtils.getDeviceId()));
                String url = appendRequestUrl(URL_HOST, ReqMethod.ADD_PHONE_BOOK, pairs);
                String json = new HttpRequestHandler().postRequest(url, null, false);
                return !StringUtils.isVoid(json) ? Result.parseJson(json) : null;
            }

            @Override
            protected void onPostExecute(Result s)
            {
                callBack.callback(s);
            }
        }.execute();
    }

    /**
     * 会员专享列表接口
     *
     * @param subtype
     * @param nhid
     * @param htype
     * @param callBack
     */
    public void menber(final int subtype, final int nhid, final int htype, final TaskCallBack callBack)
    {
        new AsyncBackgroundTask<String, String, MemberDetailBean>()
        {
            @Override
            protected MemberDetailBean doInBackground(String... strings)
            {
                // subtype, nhid and htype come back from execute as text.
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();

                pairs.add(new BasicNameValuePair("subtype", strings[0]));
                pairs.add(new BasicNameValuePair("nhid", strings[1]));
                pairs.add(new BasicNameValuePair("htype", strings[2]));
                // Member calls go to URL_HOST_PORT; the MemberDetailBean is always created and
                // parsed.
                String url = appendRequestUrl(URL_HOST_PORT, ReqMethod.MEMBER, pairs);
                String list = new HttpRequestHandler().postRequest(url, null);
                MemberDetailBean memberDetailBean = new MemberDetailBean();
                memberDetailBean.parseFromJson(list);
                return memberDetailBean;
            }

            @Override
            protected void onPostExecute(MemberDetailBean bean)
            {
                callBack.callback(bean);
            }

        }.execute(subtype + "", nhid + "", htype + "");
    }

    /**
     * 查询看房时间接口
     *
     * @param gid
     * @param nhid
     * @param callBack
     */
    public void showTime(final int gid, final int nhid, final TaskCallBack callBack)
    {
        new AsyncBackgroundTask<String, String, ShowTimeBean>()
        {
            @Override
            protected ShowTimeBean doInBackground(String... strings)
            {
                // gid and nhid come back from execute as text.
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();

                pairs.add(new BasicNameValuePair("gid", strings[0]));
                pairs.add(new BasicNameValuePair("nhid", strings[1]));
                String url = appendRequestUrl(URL_HOST_PORT, ReqMethod.SHOWTIME, pairs);
                String json = new HttpRequestHandler().postRequest(url, null);

                ShowTimeBean showTimeBean = new ShowTimeBean();
                showTimeBean.parseFromJson(json);
                return showTimeBean;
            }

            @Override
            protected void onPostExecute(ShowTimeBean bean)
            {
                callBack.callback(bean);
            }

        }.execute(gid + "", nhid + "");
    }

    /**
     * 订单完成接口
     *
     * @param ordercode
     * @param ucid
     * @param callBack
     */
    public void gotoComplete(final String ordercode, final int ucid, final TaskCallBack callBack)
    {
        new AsyncBackgroundTask<String, String, BaseBean>()
        {
            @Override
            protected BaseBean doInBackground(String... strings)
            {
                // Completes an order on URL_HOST_PORT; the BaseBean is always created and parsed.
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("ordercode", ordercode));
                pairs.add(new BasicNameValuePair("ucid", ucid + ""));
                String url = appendRequestUrl(URL_HOST_PORT, ReqMethod.GOTO_COMPLETE, pairs);
                String json = new HttpRequestHandler().postRequest(url, null);
                BaseBean basebean = new BaseBean();
                basebean.parseFromJson(json);
                return basebean;
            }

            @Override
            protected void onPostExecute(BaseBean bean)
            {
                callBack.callback(bean);
            }

        }.execute();
    }

    /**
     * 订单取消接口
     *
     * @param ordercode
     * @param ucid
     * @param callBack
     */
    public void gotoCancel(final String ordercode, final int ucid, final TaskCallBack callBack)
    {
        new AsyncBackgroundTask<String, String, BaseBean>()
        {
            @Override
            protected BaseBean doInBackground(String... strings)
            {
                // Cancels an order with the same fields as gotoComplete; the BaseBean is always
                // created and parsed.
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("ordercode", ordercode));
                pairs.add(new BasicNameValuePair("ucid", ucid + ""));
                String url = appendRequestUrl(URL_HOST_PORT, ReqMethod.GOTO_CANCEL, pairs);
                String json = new HttpRequestHandler().postRequest(url, null);
                BaseBean basebean = new BaseBean();
                basebean.parseFromJson(json);
                return basebean;
            }

            @Override
            protected void onPostExecute(BaseBean bean)
            {
                callBack.callback(bean);
            }

        }.execute();
    }

    /**
     * 我要预定接口
     *
     * @param bean
     * @param type
     * @param callBack
     */
    public void order(final OrderDialogBean bean, final String type, final TaskCallBack callBack)
    {
        new AsyncBackgroundTask<String, String, MemberOrderBean>()
        {
            @Override
            protected MemberOrderBean doInBackground(String... strings)
            {
                // Fields come from the captured OrderDialogBean; bean must be non-null.
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("gid", bean.gid + ""));
                pairs.add(new BasicNameValuePair("ucid", bean.ucid + ""));
                pairs.add(new BasicNameValuePair("fid", bean.fid + ""));

                pairs.add(new BasicNameValuePair("type", bean.houseType + ""));
                // Division runs before string concatenation, so a time of 90000 ms is sent as 90,
                // whole seconds with the remainder dropped.
                pairs.add(new BasicNameValuePair("time", bean.time / 1000L + ""));
                pairs.add(new BasicNameValuePair("num", bean.num + ""));
                // The type argument goes as clienttype, while the type field above carries
                // bean.houseType.
                pairs.add(new BasicNameValuePair("clienttype", type));
                pairs.add(new BasicNameValuePair("refreshTime", bean.refreshTime + ""));

                String url = appendRequestUrl(URL_HOST_PORT, ReqMethod.ORDER, pairs);
                String json = new HttpRequestHandler().postRequest(url, null);

                MemberOrderBean basebean = new MemberOrderBean();
                basebean.parseFromJson(json);
                return basebean;
            }

            @Override
            protected void onPostExecute(MemberOrderBean bean)
            {
                callBack.callback(bean);
            }

        }.execute();
    }

    /**
     * 我的优惠券、我的减免券
     *
     * @param subtype
     * @param gid
     * @param callBack
     */
    public void getMyCoupons(final int subtype, final int gid, final TaskCallBack callBack)
    {
        new AsyncBackgroundTask<String, String, CouponsBean>()
        {
            @Override
            protected CouponsBean doInBackground(String... strings)
            {
                // Null unless the reply is non-void.
                CouponsBean mbean = null;
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("subtype", String.valueOf(strings[0])));
                pairs.add(new BasicNameValuePair("gid", String.valueOf(strings[1])));
                String url = appendRequestUrl(URL_HOST_PORT, ReqMethod.COUPONS, pairs);
                String list = new HttpRequestHandler().postRequest(url, null, false);
                if (!StringUtils.isVoid(list))
                {
                    mbean = new CouponsBean();
                    mbean.parseFormResponse(list);
                }
                return mbean;
            }

            @Override
            protected void onPostExecute(CouponsBean bean)
            {
                callBack.callback(bean);
            }
        }.execute(String.valueOf(subtype), String.valueOf(gid));
    }

    /**
     * 体验服务
     *
     * @param ucid
     * @param callBack
     */
    public void experServe(final int ucid, final TaskCallBack callBack)
    {
        new AsyncBackgroundTask<String, String, Result>()
        {
            @Override
            protected Result doInBackground(String... strings)
            {
                // The ucid goes to URL_HOST_PORT's EXPER_SERVE method.
                String url = appendRequestUrl(URL_HOST_PORT, ReqMethod.EXPER_SERVE, "ucid", strings[0]);
                String json = new HttpRequestHandler().postRequest(url, null);
                if (!StringUtils.isVoid(json))
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(json);
                        int result = jsonObject.getInt("result");
                        // Only result 0 maps to OK; a void reply, another code or a JSONException
                        // gives ERROR.
                        return result == 0 ? Result.OK : Result.ERROR;
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                return Result.ERROR;
            }

            @Override
            protected void onPostExecute(Result result)
            {
                if (callBack != null)
                    callBack.callback(result);
            }
        }.execute(String.valueOf(ucid));
    }

    /**
     * 会员预定列表
     *
     * @param page
     * @param callBack
     */
    public void memberOrderList(final int page, final TaskCallBack callBack)
    {
        new AsyncBackgroundTask<String, String, OrderListBean>()
        {
            @Override
            protected OrderListBean doInBackground(String... strings)
            {
                // Ten orders per page; null unless the reply is non-void.
                OrderListBean list = null;
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("page", String.valueOf(strings[0])));
                pairs.add(new BasicNameValuePair("pageSize", "10"));
                String url = appendRequestUrl(URL_HOST_PORT, ReqMethod.MEMBER_ORDER_LIST, pairs);
                String json = new HttpRequestHandler().postRequest(url, null, false);
                if (!StringUtils.isVoid(json))
                {
                    list = new OrderListBean();
                    list.parseFromJson(json);
                }
                return list;
            }

            @Override
            protected void onPostExecute(OrderListBean result)
            {
                if (callBack != null)
                    callBack.callback(result);
            }
        }.execute(String.valueOf(page));
    }

    /**
     * 是否有未完成订单
     *
     * @param callBack
     */
    public void unFinishOrder(final TaskCallBack callBack)
    {
        new AsyncBackgroundTask<String, String, UnFinishOrderBean>()
        {
            @Override
            protected UnFinishOrderBean doInBackground(String... strings)
            {
                // No parameters; null unless the reply is non-void.
                UnFinishOrderBean list = null;
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                String url = appendRequestUrl(URL_HOST_PORT, ReqMethod.UNFINISH_ORDER, pairs);
                String json = new HttpRequestHandler().postRequest(url, null, false);
                if (!StringUtils.isVoid(json))
                {
                    list = new UnFinishOrderBean();
                    list.parseFromJson(json);
                }
                return list;
            }

            @Override
            protected void onPostExecute(UnFinishOrderBean result)
            {
                if (callBack != null)
                    callBack.callback(result);
            }
        }.execute();
    }

    /**
     * 生成支付订单
     *
     * @param ordercode
     * @param clienttype
     * @param callBack
     */
    public void createSign(final String ordercode, final String clienttype, final TaskCallBack callBack)
    {
        new AsyncBackgroundTask<String, String, MemberOrderBean>()
        {
            @Override
            protected MemberOrderBean doInBackground(String... strings)
            {
                // Null unless the reply is non-void.
                MemberOrderBean list = null;
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("ordercode", ordercode));
                // The clienttype argument is sent as pay_way.
                pairs.add(new BasicNameValuePair("pay_way", clienttype));
                String url = appendRequestUrl(URL_HOST_PORT, ReqMethod.CREATE_SIGN, pairs);
                String json = new HttpRequestHandler().postRequest(url, null, false);
                if (!StringUtils.isVoid(json))
                {
                    list = new MemberOrderBean();
                    list.parseFromJson(json);
                }
                return list;
            }

            @Override
            protected void onPostExecute(MemberOrderBean result)
            {
                if (callBack != null)
                    callBack.callback(result);
            }
        }.execute();
    }

    /**
     * 完成预订订单
     *
     * @param ordercode
     * @param callBack
     */
    public void complateOrder(final String ordercode, final TaskCallBack callBack)
    {
        new AsyncBackgroundTask<String, String, OrderDialogBean>()
        {
            @Override
            protected OrderDialogBean doInBackground(String... strings)
            {
                // Null unless the reply is non-void.
                OrderDialogBean list = null;
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("ordercode", ordercode));
                String url = appendRequestUrl(URL_HOST_PORT, ReqMethod.COMPLATE_ORDER, pairs);
                String json = new HttpRequestHandler().postRequest(url, null, false);
                if (!StringUtils.isVoid(json))
                {
                    list = new OrderDialogBean();
                    list.parseFromJson(json);
                }
                return list;
            }

            @Override
            protected void onPostExecute(OrderDialogBean result)
            {
                if (callBack != null)
                    callBack.callback(result);
            }

            // Logs any progress values as text via Arrays.toString.
            @Override
            protected void onProgressUpdate(String... values)
            {
                super.onProgressUpdate(values);
                LogUtils.d("a", "aa:" + Arrays.toString(values));
            }
        }.execute();
    }
}
