package com.velvarex.android.agentrob.http;
import com.google.gson.Gson;
import com.velvarex.android.agentrob.bean.home.CommissionItem;
import com.velvarex.android.agentrob.bean.mine.AgentTeam;
import com.velvarex.android.agentrob.bean.mine.FeedListBean;
import com.velvarex.android.agentrob.bean.mine.ResetCodeBean;
import com.velvarex.android.agentrob.bean.more.AgentAddressBean;
import com.velvarex.android.agentrob.bean.more.CommonBean;
import com.velvarex.android.agentrob.bean.more.GiftOder;
import com.velvarex.android.agentrob.bean.more.IntegralBean;
import com.velvarex.android.agentrob.bean.more.IntegralDetailListBean;
import com.velvarex.android.agentrob.bean.uploadhouse.AgentHouse;
import com.velvarex.android.agentrob.bean.uploadhouse.CooperateBean;
import com.velvarex.android.agentrob.bean.uploadhouse.HousesManager;
import com.velvarex.android.agentrob.bean.wallet.SelectCouponsResult;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.core.AsyncBackgroundTask;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method starts its own AsyncBackgroundTask. The request and parsing run in doInBackground,
 * and the callback is made from onPostExecute with whatever that produced.
 */
public class CrmHttpTask extends HttpRequestBase {

	public void refreshHouse(final AgentHouse.Type type, final String hosueId, final String newIds, final TaskCallBack callBack) {
		new AsyncBackgroundTask<String, String, Result>() {
			@Override
			protected Result doInBackground(String... params) {
				ReqMethod method = ReqMethod.REFRESH_OLD_HOUSE;
				// Both ids are sent as text. A null hosueId or newIds reaches the server as the
				// string "null", because String.valueOf on a null object returns "null".
				String url = appendRequestUrl(URL_HOST, method, "ids", params[0], "newids", String.valueOf(params[1]));
				HttpRequestHandler hh = new HttpRequestHandler();
				String response = hh.postRequest(url, null);
				if (!StringUtils.isVoid(response)) {
					try {
						JSONObject jsObj = new JSONObject(response);
						// Only a "result" of 0 counts as success. Any other code, an empty
						// response, unparsable JSON, or a missing "result" key all end in ERROR.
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

		}.execute(new String[]{String.valueOf(hosueId), String.valueOf(newIds)});
	}

	public void removeHouse(final AgentHouse.Type type, final int hosueId, final TaskCallBack callBack) {
		new AsyncBackgroundTask<String, String, Result>() {
			@Override
			protected Result doInBackground(String... params) {
				ReqMethod method;
				if (type == AgentHouse.Type.NEW) {
					method = ReqMethod.REMOVE_NEW_HOUSE;
				} else {
					method = ReqMethod.REMOVE_OLD_HOUSE;
				}
				// Removal goes to URL_HOST_PORT, not URL_HOST. Any type other than NEW, including
				// null, picks the old-house endpoint.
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
				// A null housesType compares unequal to NEW, so it selects the second-hand list.
				ReqMethod method = housesType == AgentHouse.Type.NEW ? ReqMethod.HOUSES_LIST_NEW
						: ReqMethod.HOUSES_LIST_SECOND;
				// The page size is fixed at 10. The page and status come from the captured
				// arguments, not from params.
				String url = appendRequestUrl(URL_HOST, method, "page", String.valueOf(page), "pageSize",
						String.valueOf(10), "status", String.valueOf(status));
				HttpRequestHandler hh = new HttpRequestHandler();
				String response = hh.postRequest(url, null);
				HousesManager manager = new HousesManager();
				manager.parseJsonArray(response);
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

	/**
	 * Sends the same request as getHousesList but returns the whole HousesManager instead of only
	 * its houses list.
	 */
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
				// Always asks for the second-hand list with status 0 and 10 per page, and parses
				// the reply as a SelectCouponsResult.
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
				// Goes to URL_HOST_PORT, as removeHouse does; most other calls here use URL_HOST.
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
				CommissionItem commissionItem = null;
				List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
				// The indexes 0 to 5 must match the order of the array passed to execute below.
				// Reordering either side sends values under the wrong names. Index 6 (areaId) is
				// not read here; the captured areaId is used instead.
				valuePairs.add(new BasicNameValuePair("seeclient", String.valueOf(params[0])));
				valuePairs.add(new BasicNameValuePair("cityId", String.valueOf(params[1])));
				valuePairs.add(new BasicNameValuePair("page", String.valueOf(params[2])));
				valuePairs.add(new BasicNameValuePair("pageSize", String.valueOf(params[3])));
				valuePairs.add(new BasicNameValuePair("sortWay", String.valueOf(params[4])));
				valuePairs.add(new BasicNameValuePair("isSide", String.valueOf(params[5])));
				// areaId is sent only when it is above 0, so 0 or a negative value means no area
				// filter.
				if (areaId > 0) {
					valuePairs.add(new BasicNameValuePair("areaId", String.valueOf(areaId)));
				}
				HttpRequestHandler hh = new HttpRequestHandler();
				String url = appendRequestUrl(URL_HOST, ReqMethod.BUILDING_LIST, valuePairs);
				String response = hh.postRequest(url, null);
				// An empty response leaves commissionItem null, so the callback can receive null.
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
				List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
				valuePairs.add(new BasicNameValuePair("gid", String.valueOf(gid)));
				valuePairs.add(new BasicNameValuePair("type", String.valueOf(type)));
				// Only giftType 1 adds the shipping fields (province, city, address, name,
				// mobile). Any other giftType sends gid and type alone. giftType itself is never
				// sent. The array passed to execute is not read.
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
				List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
				// page 1 and pageSize -1 are fixed, the same values giftOrderList sends.
				valuePairs.add(new BasicNameValuePair("page", "1"));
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

				List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
				valuePairs.add(new BasicNameValuePair("page", String.valueOf(params[0])));
				// This list uses 20 items per page, while the house lists here use 10.
				valuePairs.add(new BasicNameValuePair("pageSize",
						String.valueOf(20)));

				HttpRequestHandler h = new HttpRequestHandler();
				String url = appendRequestUrl(URL_HOST,
						ReqMethod.INTEGRAL_Detail, valuePairs);
				String response = h.postRequest(url, null);
				// Gson returns null for a null or empty response, so the callback can receive
				// null. The page number is read from params[0], which is the value passed to
				// execute.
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
				List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
				// The parameter list stays empty, so the URL holds only what appendRequestUrl adds
				// for RECADDRESS.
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
				List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
				// Only the page is sent; no pageSize goes with this request.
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
				StringBuilder sb = new StringBuilder();
				// photoList must not be null. Entries that are already http or https addresses are
				// kept, and all others are uploaded first. An upload that returns an empty path is
				// dropped without notice, so the request can carry fewer paths than the list
				// holds.
				for (int i = 0, len = photoList.size(); i < len; i++) {
					String string = photoList.get(i);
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
				// Every kept path is followed by a comma, so "paths" ends with one, for example
				// "a.jpg,b.jpg,". An empty list sends an empty "paths". The content comes from
				// params[0], which is the value passed to execute.
				String url = appendRequestUrl(URL_HOST, ReqMethod.FEEDBACK,
						"content", params[0], "paths", sb.toString());
				HttpRequestHandler h = new HttpRequestHandler();
				String response = h.postRequest(url, null);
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
				ResetCodeBean resetCodeBean = null;
				List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
				// The same password is sent as both "newpassword" and "conpassword", so the
				// confirmation always matches. An empty response leaves resetCodeBean null.
				valuePairs.add(new BasicNameValuePair("userName", userName));
				valuePairs.add(new BasicNameValuePair("code", smsCode));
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
				List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
				// The new password fills both "newpassword" and "conpassword", so the confirmation
				// always matches.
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
				List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
				// No parameters are added for the team list.
				String url = appendRequestUrl(URL_HOST, ReqMethod.AGENT_TEAM, valuePairs);
				HttpRequestHandler hh = new HttpRequestHandler();
				String response = hh.postRequest(url, null);

				AgentTeam agentTeam = new AgentTeam();
				// The AgentTeam instance only serves to parse; the returned list is what reaches
				// the callback.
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
}
