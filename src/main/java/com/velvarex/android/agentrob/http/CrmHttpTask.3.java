package com.velvarex.android.agentrob.http;

import com.google.gson.Gson;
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
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.preference.LocPreferenceHelper;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.core.AsyncBackgroundTask;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Each call runs one request on an AsyncBackgroundTask: parameters are built and posted in
 * doInBackground, and the parsed result goes to the callback in onPostExecute.
 */
public class CrmHttpTask extends HttpRequestBase{
	/***
	 * 客户活跃提醒
	 */
	public void cusActiveWarn(final TaskCallBack callBack, int page){
		new AsyncBackgroundTask<String, Void, RemindListBean>(){

			@Override
			protected RemindListBean doInBackground(String... params) {
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("page", String.valueOf(params[0])));
				// The page size is fixed at 10, and page is passed through as given.
				list.add(new BasicNameValuePair("pageSize", String.valueOf(10)));
				
				HttpRequestHandler handler = new HttpRequestHandler();
				String response = handler.postRequest(appendRequestUrl(URL_HOST, ReqMethod.CUS_ACTIVE_WARN, list), null);
				RemindListBean bean = new RemindListBean();
				bean.parseFromResponse(response);
				return bean;
			}
			
			@Override
			protected void onPostExecute(RemindListBean result) {
				// A null callBack is allowed here; the result is then dropped.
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
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				// type is sent as operType, paired with the customer id.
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
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("fid", String.valueOf(params[0])));
				list.add(new BasicNameValuePair("scids", params[1]));
				
				HttpRequestHandler handler = new HttpRequestHandler();
				String response = handler.postRequest(appendRequestUrl(URL_HOST, ReqMethod.ADD_CUS_BYIDS, list), null);
				
				BaseBean bean = new BaseBean();
				bean.parseBaseFromJson(response);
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
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("cusId", String.valueOf(params[0])));
				HttpRequestHandler handler = new HttpRequestHandler();
				String response = handler.postRequest(appendRequestUrl(URL_HOST, ReqMethod.CRM_DISTRIBUTE_DETAIL, list), null);
				// bean stays null when the response is empty, and that null reaches the callback.
				CusmentListBean bean = null;
				if(!StringUtils.isVoid(response)){
					Gson gson = new Gson();
					bean = gson.fromJson(response, CusmentListBean.class);
				}
				return bean;
			}
			@Override
			protected void onPostExecute(CusmentListBean bean) {
				// callBack is called without a null check, so callers must pass one. It receives
				// null when the response is empty.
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
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				// The customer id is sent under the key "kid".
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
				HttpRequestHandler handler = new HttpRequestHandler();
				// The id goes out under "nhid" for both new and old houses.
				String response = handler.postRequest(appendRequestUrl(URL_HOST, reqMethod, "nhid", String.valueOf(params[0])),
						null);
				
				AgentHouse houseItem = new AgentHouse();
				// Only GET_NEW_HOUSE_DETAIL marks the item NEW; every other request method marks
				// it OLD. The flag is set before parsing.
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
				List<AreaHouses> list = null;
				List<NameValuePair> listSource = new ArrayList<NameValuePair>();
				// bname must not be null, because trim() would throw. A blank name searches by the
				// stored latitude and longitude instead of by name.
				if(StringUtils.isVoid(params[0].trim())){
					LocPreferenceHelper instance = LocPreferenceHelper.newInstance();
					listSource.add(new BasicNameValuePair("lat", instance.getLatitude()));
					listSource.add(new BasicNameValuePair("lng", instance.getLongtitude()));
				}else{
					listSource.add(new BasicNameValuePair("bname", params[0]));
				}
				listSource.add(new BasicNameValuePair("type", params[1]));	
				// The city comes from account preferences, and -1 is sent when none is stored.
				listSource.add(new BasicNameValuePair("cityId", "" + AccountPreferenceHelper.newInstance().getCityId(-1)));
				
				HttpRequestHandler handler = new HttpRequestHandler();
				String response = handler.postRequest(appendRequestUrl(URL_HOST, ReqMethod.SEARCH_AREA_HOUSE, listSource),
						null);
				
				// An empty response returns a null list, so the callback must handle null.
				if(!StringUtils.isVoid(response)){
					AreaHouses houses = new AreaHouses();
					houses.parseJsonFromResponse(response);
					list = houses.list;
				}
				return list;
			}
			@Override
			protected void onPostExecute(List<AreaHouses> list) {
				// callBack is called without a null check, so callers must pass one.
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
				List<AreaHouses> list = null;
				List<NameValuePair> listSource = new ArrayList<NameValuePair>();
				// Blank bname switches to a location search, as in the two-argument-type overload;
				// bname must not be null.
				if(StringUtils.isVoid(params[0].trim())){
					LocPreferenceHelper instance = LocPreferenceHelper.newInstance();
					listSource.add(new BasicNameValuePair("lat", instance.getLatitude()));
					listSource.add(new BasicNameValuePair("lng", instance.getLongtitude()));
				}else{
					listSource.add(new BasicNameValuePair("bname", params[0]));
				}
				// type is always 2 here. typeStr and the third execute argument are not read, and
				// cityId comes from the captured parameter.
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
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				// name and fid are read from the captured parameters. The "" passed to execute is
				// never used.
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
				// callBack is called without a null check. It receives null on an empty response.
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
				StringBuilder fileSB = new StringBuilder("");
				// photoList must not be null. Everything here runs on the background thread,
				// including the uploads.
				int len = photoList.size();
				for(int index = 0; index < len; index++){
					String tempPath = photoList.get(index);
					// Only http and https paths are sent as they are. Any other scheme is uploaded
					// first, one at a time and in list order, so the joined paths keep the list
					// order.
					ImageDownloader.Scheme scheme = ImageDownloader.Scheme.ofUri(tempPath);
					// local files are uploaded first, remote ones are kept as they are
					if(scheme != ImageDownloader.Scheme.HTTP && scheme != ImageDownloader.Scheme.HTTPS){
						String uploadPath = uploadImage(photoList.get(index), 0);
						// A failed upload (empty result) is dropped silently, so the path list can
						// be shorter than photoList.
						if(!StringUtils.isVoid(uploadPath)){
							fileSB.append(uploadPath);
							fileSB.append(",");
						}
					}else{
						fileSB.append(tempPath);
						fileSB.append(",");
					}
				}
				String string = fileSB.toString();
				if(string.endsWith(",")){
					string = string.substring(0, fileSB.lastIndexOf(","));
				}
				
				AgentHouse houseItem = params[0];
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("bname", houseItem.housesName));
				list.add(new BasicNameValuePair("title", houseItem.title));
				list.add(new BasicNameValuePair("path", string));
				// type is "0" when the description is empty and "1" otherwise.
				list.add(new BasicNameValuePair("type", StringUtils.isVoid(houseItem.description) ? "0" : "1"));
				list.add(new BasicNameValuePair("areaId", String.valueOf(houseItem.areaId)));
				list.add(new BasicNameValuePair("streetId", String.valueOf(houseItem.streetId)));
				
				// houseType is split on "-" into room, hall and toilet, so "3-2-1" sends room=3,
				// hall=2, toilet=1. With fewer than three parts all three keys are left out. A
				// null houseType throws here.
				String[] tempTypes = houseItem.houseType.split("-");
				if(tempTypes.length > 2){
					list.add(new BasicNameValuePair("room", tempTypes[0]));
					list.add(new BasicNameValuePair("hall", tempTypes[1]));
					list.add(new BasicNameValuePair("toilet", tempTypes[2]));
				}
				// The branch follows the type argument, not houseItem.flag. A type that is neither
				// OLD nor NEW sends only the common fields above.
				if(type == AgentHouse.Type.OLD){
					// The id key is sent only for a nonzero hId, and zero leaves it out.
					if(houseItem.hId != 0){
						list.add(new BasicNameValuePair("id", String.valueOf(houseItem.hId)));
					}
					// storey joins floor and houseNumber with a slash, e.g. floor "5" and
					// houseNumber "18" give "5/18".
					list.add(new BasicNameValuePair("storey", houseItem.floor + "/" + houseItem.houseNumber));
					list.add(new BasicNameValuePair("buildArea", houseItem.totalArea));
					// OLD uses the keys "totlePrice" and "buildArea", while NEW uses "totalprice"
					// and "buildarea". They are sent exactly as spelled.
					list.add(new BasicNameValuePair("totlePrice", houseItem.price));
					list.add(new BasicNameValuePair("remark", houseItem.description));
					list.add(new BasicNameValuePair("decoration", houseItem.fitment));
					list.add(new BasicNameValuePair("direction", houseItem.orientation));
					list.add(new BasicNameValuePair("sign", houseItem.sign));
					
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
				String response = handler.postRequest(appendRequestUrl(URL_HOST,reqMethod,list), null);
				// bean stays null on an empty response, and the callback gets null.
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
				UpSuccessBean bean = null;
				AgentHouse houseItem = params[0];
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				
				
				list.add(new BasicNameValuePair("bname", houseItem.housesName));
				list.add(new BasicNameValuePair("title", houseItem.title));
				// imagePath is sent unchanged. Unlike the list variant, nothing is uploaded here.
				list.add(new BasicNameValuePair("path", imagePath));
				list.add(new BasicNameValuePair("type", StringUtils.isVoid(houseItem.description) ? "0" : "1"));
				list.add(new BasicNameValuePair("areaId", String.valueOf(houseItem.areaId)));
				list.add(new BasicNameValuePair("streetId", String.valueOf(houseItem.streetId)));
				
				// Same split as the list variant: "3-2-1" gives room 3, hall 2, toilet 1, and
				// fewer than three parts omits all three keys.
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
					// isNewHouse is the inverse of houseItem.type: 1 when type is 0, otherwise 0.
					// Only this single-path variant sends it.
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
				BaseBean bean = null;
				// The request method is fixed, and finger does not change it.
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
	
}
