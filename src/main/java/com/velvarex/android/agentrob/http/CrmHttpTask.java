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

public class CrmHttpTask extends HttpRequestBase {

	private final String DEBUG_TAG = CrmHttpTask.class.getSimpleName();

	/**
	 * Read once when the class loads, so the value stays fixed for the life of the process.
	 */
	public static final String VERSION_CODE = String.valueOf(PackageUtils.getCurrentVersionCode());

	private static boolean sIsFirstLoadCommission = true;

	@Override
	public List<NameValuePair> getBaseNameValuePairs() {
		// Every request built on this base carries versionCode and the stored app key, with ""
		// passed to getAppKey as the default.
		List<NameValuePair> basePairs = new ArrayList<NameValuePair>();
		basePairs.add(new BasicNameValuePair("versionCode", VERSION_CODE));
		basePairs.add(new BasicNameValuePair("key", AccountPreferenceHelper.newInstance().getAppKey("")));
		return basePairs;
	}

	public void loginCrm(final String userName, final String passWord, final TaskCallBack callBack) {
		new AsyncBackgroundTask<String, String, AgentBean>() {
			@Override
			protected AgentBean doInBackground(String... params) {
				AgentBean loginBean = null;
				List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
				urlParams.add(new BasicNameValuePair("userName", userName));
				urlParams.add(new BasicNameValuePair("password", passWord));
				// A new formatter is built per call because SimpleDateFormat is not thread-safe.
				// It formats device local time as "yyyy-MM-dd HH:mm:ss", for example 09:05:03
				// gives "09:05:03", with Locale.CHINA fixing the digits.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				Date curDate = new Date(System.currentTimeMillis());
				String dateStr = formatter.format(curDate);
				urlParams.add(new BasicNameValuePair("timestamp", dateStr));
				urlParams.add(new BasicNameValuePair("app_key", "123456789"));
				urlParams.add(new BasicNameValuePair("v", "1.0"));
				urlParams.add(new BasicNameValuePair("sessionId", "123"));
				urlParams.add(new BasicNameValuePair("deviceType", "ANDROID"));
				urlParams.add(new BasicNameValuePair("deviceNumber", PackageUtils.getDeviceId()));
				String responseStr = new HttpRequestHandler().postRequest(
						appendRequestUrl(URL_HOST, ReqMethod.LOGIN_CRM, urlParams), null);
				LogUtils.i("mydebug---", "登录 ： " + responseStr);
				// An empty response leaves loginBean null, so the callback receives null on
				// network failure.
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
				// Only loginCrm and the asynchronous uploadImage check for a null callback. The
				// other methods here call callBack directly, so they need a non-null one.
				if (callBack != null) {
					callBack.callback(result);
				}
			}
		}.execute("");
	}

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
			JPushInterface.resumePush(AgentrobApplicaion.getInstance().getApplicationContext());
			// Push is resumed before setting the alias, so pushes stopped earlier start again for
			// this phone.
			JPushInterface.setAlias(AgentrobApplicaion.getInstance().getApplicationContext(), phone,
					new TagAliasCallback() {
						public void gotResult(int arg0, String arg1, Set<String> arg2) {
							LogUtils.d("TagAliasCallback", "arg0:" + arg0 + ";arg1:" + arg1);
							// on failure, wait and set the alias again
							if (arg0 != 0) {
								try {
									// The sleep runs on whatever thread delivers the callback.
									// Retries repeat every 30 seconds for as long as the SDK
									// reports a non-zero code.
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

				// Unlike the other requests, this always returns a bean, even for an empty
				// response. Callers cannot detect failure by a null result.
				AgentBean avatar = new AgentBean();
				avatar.parseJsonFromResponse(responseStr);
				return avatar;
			}

			protected void onPostExecute(AgentBean result) {
				callBack.callback(result);
			}
		}.execute("");
	}

	public void updatePersonPath(final String personPath, final TaskCallBack callBack) {
		new AsyncBackgroundTask<String, String, Result>() {
			@Override
			protected Result doInBackground(String... params) {
				Result result = null;
				List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
				String servicePersonPath = "";
				if (!StringUtils.isVoid(personPath)) {
					// Same rule as updateBasePersonInfo: remote URLs pass through, and local paths
					// are uploaded. A null or empty personPath sends "" as personPath.
					if (ImageDownloader.Scheme.ofUri(personPath) == ImageDownloader.Scheme.HTTP
							|| ImageDownloader.Scheme.ofUri(personPath) == ImageDownloader.Scheme.HTTPS) {
						servicePersonPath = personPath;
					} else {
						// uploadImage returns "" on failure, so the update can still go out with
						// an empty personPath.
						servicePersonPath = uploadImage(personPath, 1);
					}
				}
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

	public void getArea(final String cityName, final int dtid, final TaskCallBack callBack) {
		new AsyncBackgroundTask<String, String, AllAreaBean>() {
			@Override
			protected AllAreaBean doInBackground(String... params) {
				AllAreaBean result = null;
				List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
				if (!StringUtils.isVoid(cityName)) {
				}
				// Only dtid and a fixed type of 1 are sent with this request.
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

	public void approveIDCards(final String idCard, final String idCardPhoto, final String personPath,
			final TaskCallBack callBack) {
		new AsyncBackgroundTask<String, String, ApproveBean>() {
			@Override
			protected ApproveBean doInBackground(String... params) {
				ApproveBean result = null;
				String serviceIdCardPath = "";
				// The ID card photo is always uploaded when given, with no URL check. Only
				// personPath may already be remote.
				if (!StringUtils.isVoid(idCardPhoto)) {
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
					if (result.getResult().equals("0")) {
						AccountPreferenceHelper.newInstance().setPersonPath(serviceIdCardPath);

					}
				}
				return result;
			}

			protected void onPostExecute(ApproveBean result) {
				callBack.callback(result);
			}
		}.execute("");
	}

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
				// The business card image is sent as callingcardPath. It is "" when no path was
				// given or the upload failed.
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

	public void getFirm(final String firm, final TaskCallBack callBack) {
		new AsyncBackgroundTask<String, String, SearchFirmBean>() {
			@Override
			protected SearchFirmBean doInBackground(String... params) {
				SearchFirmBean result = null;
				List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
				urlParams.add(new BasicNameValuePair("name", firm));
				// Uses the account's city id, with 0 passed as the default when none is stored.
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

	public void getBanner(final TaskCallBack callBack) {
		new AsyncBackgroundTask<String, String, List<BannerBean>>() {
			@Override
			protected List<BannerBean> doInBackground(String... params) {
				List<BannerBean> list = null;
				String cityId;
				AccountPreferenceHelper accountHelper = AccountPreferenceHelper.newInstance();
				// Logged-in users get banners for their account city. Others get the located city,
				// and 0 is passed as the default for either lookup.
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

	public void updateBasePersonInfo(String personpath, String districtId, String districtName, String grade,
			final TaskCallBack callBack) {
		new AsyncBackgroundTask<String, String, ApproveBean>() {
			@Override
			protected ApproveBean doInBackground(String... params) {
				ApproveBean result = null;
				// params come positionally from execute(personpath, districtId, districtName,
				// grade) below, so index 0 is the photo path, 1 the district id, 2 its name and 3
				// the grade. Reordering either side sends values under the wrong keys.
				String servicePersonPath = params[0];
				// A path with an http or https scheme already names a server image and is sent as
				// is. Any other non-empty path is taken as a local file and uploaded first. An
				// empty path stays empty.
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
					// A result of "0" counts as success. Only then is the sent person path cached
					// locally, so the stored path matches what the server accepted.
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

	@SuppressWarnings("deprecation")
	public String uploadImage(String filePath, int type) {
		File imageFile = BitmapUtils.commpressImage(filePath);
		if (imageFile == null) {
			return "";
		}
		// The image goes in a multipart part named "file" as image/jpeg. Its file name and the
		// type travel in the URL as fileFileName and type. Every caller here passes type 1.
		MultipartEntity multipartEntity = new MultipartEntity();
		ContentBody contentBody = new FileBody(imageFile, "image/jpeg");
		multipartEntity.addPart("file", contentBody);
		String uploadUrl = appendRequestUrl(URL_HOST, ReqMethod.UPLOAD_FILE, "fileFileName", imageFile.getName(),
				"type", String.valueOf(type));
		String responseString = new HttpRequestHandler().postRequest(uploadUrl, multipartEntity);
		FileUpload fileUpload = new FileUpload();
		fileUpload.parseJson(responseString);
		return fileUpload.path == null ? "" : fileUpload.path;
	}

	/**
	 * Asynchronous twin of uploadImage(String, int) with the same "" result on failure. A null
	 * callBack is tolerated, and the result is then dropped.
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

}
