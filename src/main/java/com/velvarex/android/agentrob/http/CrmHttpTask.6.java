package com.velvarex.android.agentrob.http;

import com.google.gson.Gson;
import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.bean.ResultBean;
import com.velvarex.android.agentrob.bean.customer.CustomerListBean;
import com.velvarex.android.agentrob.bean.customer.ProjectListBean;
import com.velvarex.android.agentrob.bean.mine.RankListBean;
import com.velvarex.android.agentrob.bean.more.AdviserListBean;
import com.velvarex.android.agentrob.bean.more.IntegralBean;
import com.velvarex.android.agentrob.bean.more.PlotListBean;
import com.velvarex.android.agentrob.bean.wallet.version4_4.WalletBillDetailBean;
import com.velvarex.android.agentrob.bean.wallet.version4_4.WalletBillsBean;
import com.velvarex.android.agentrob.bean.wallet.version4_4.WalletFreezeBean;
import com.velvarex.android.agentrob.bean.wallet.version4_4.WalletPageBean;
import com.velvarex.android.agentrob.utils.HttpParamsHelper;
import com.velvarex.android.agentrob.utils.PackageUtils;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.core.AsyncBackgroundTask;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Request methods for customers, houses, rankings, gold advisers and wallet data,
 * each running its HTTP call in a background task and passing the result to a callback.
 */
public class CrmHttpTask extends HttpRequestBase {

	// 获取客户列表
	public void getCustomerInfo(final TaskCallBack callBack, int page,
			int kid, int operType) {
		// Loads a page of customers. The execute arguments arrive as params in the same order
		// (page, kid, operType), so reordering either side swaps the posted values.
		new AsyncBackgroundTask<String, Void, CustomerListBean>() {

			@Override
			protected CustomerListBean doInBackground(String... params) {
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("page", String.valueOf(params[0])));
				list.add(new BasicNameValuePair("kid", String.valueOf(params[1])));
				list.add(new BasicNameValuePair("operType", String.valueOf(params[2])));
				list.add(new BasicNameValuePair("pageSize", "-1"));
				String result = new HttpRequestHandler()
						.postRequest(appendRequestUrl(URL_HOST,
								ReqMethod.CRM_DISTRIBUTE, list), null);
				CustomerListBean bean = new CustomerListBean();
				// The bean is always created here, so the callback gets a bean even for an empty
				// response. Its contents depend on parseFromReponse.
				bean.parseFromReponse(result);
				return bean;
			}

			@Override
			protected void onPostExecute(CustomerListBean result) {
				// A null callBack is allowed here and simply skips delivery.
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
				// An empty response yields null, which is passed to the callback as is.
				if (!StringUtils.isVoid(result)) {
					Gson gson = new Gson();
					ResultBean bean = gson.fromJson(result, ResultBean.class);

					return bean;
				}
				return null;
			}

			@Override
			protected void onPostExecute(ResultBean bean) {
				// callBack is called without a null check, so callers must pass one.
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
				// Optional fields are added only when non-empty, so the server sees no key rather
				// than an empty value. name, mobile, sex and kid are always sent.
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("name", cusName));
				list.add(new BasicNameValuePair("mobile", mobile));
				list.add(new BasicNameValuePair("sex", String.valueOf(sex)));
				// A fid of 0 counts as not set, and the key is left out.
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
				// The isVoid test runs first, so Integer.valueOf is never reached for an empty id.
				// A value that is not a whole number throws NumberFormatException on the
				// background thread. An id of -1 is left out of the request.
				if (!StringUtils.isVoid(pushcusId)&&Integer.valueOf(pushcusId) != -1) {
					list.add(new BasicNameValuePair("pushcusId", pushcusId));
				}
				// purposeCity is sent only when an area name, house type or price is given. An
				// area id alone does not add it.
				if (!StringUtils.isVoid(multiAreaName)
						|| !StringUtils.isVoid(multiHouseType)
						|| !StringUtils.isVoid(priceRegion)) {
					list.add(new BasicNameValuePair("purposeCity",
							String.valueOf(cityId)));
				}
				if (!StringUtils.isVoid(remark)) {
					list.add(new BasicNameValuePair("remark", remark));
				}
				// kid is sent on every call, whatever the other fields hold.
				list.add(new BasicNameValuePair("kid", String.valueOf(kid)));
				String url = new HttpRequestHandler().postRequest(
						appendRequestUrl(URL_HOST,
								ReqMethod.ADD_CUSTOMER_INTENT, list), null);
				return Result.parseJson(url);
			}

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
				// doInBackground reads the captured cityId and seeclient, not params. The execute
				// arguments are passed but never read.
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
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				// gid is the id given to execute. page is fixed at 1.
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
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("crmId", params[0]));
				list.add(new BasicNameValuePair("mobile", params[1]));
				// deviceId is read on the background thread when the request is built, not taken
				// from the caller.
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
		// The request carries no parameters. An empty response gives null to the callback.
		new AsyncBackgroundTask<String, String, PlotListBean>() {
			
			@Override
			protected PlotListBean doInBackground(String... params) {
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
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				// btid travels through execute as a string, and String.valueOf leaves it
				// unchanged.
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
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				// The whole bids string goes out under the single key "bid", exactly as the caller
				// formatted it. The execute argument is not read.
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
		// Fetches the wallet home page with no parameters, so execute takes no arguments.
		new AsyncBackgroundTask<String, Void, WalletPageBean>() {
			@Override
			protected WalletPageBean doInBackground(String... params) {
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				// Wallet requests use URL_HOST_WALLET instead of URL_HOST.
				String result = new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST_WALLET, ReqMethod.BAGINDEX, list), null);
				// doInBackground always returns a new bean, so the null check in onPostExecute
				// always passes. The callback runs even when the response was empty, and what the
				// bean holds is up to parseJson.
				WalletPageBean bean = new WalletPageBean();
				bean.parseJson(result);
				return bean;
			}
			@Override
			protected void onPostExecute(WalletPageBean bean) {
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
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("page", params[0]));
				// Pages hold 10 entries, and page comes from the caller as params[0].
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
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				// id and type arrive as params[0] and params[1], matching the execute order.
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
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				// status and page arrive as params[0] and params[1], matching the execute order.
				list.add(new BasicNameValuePair("status", params[0]));
				list.add(new BasicNameValuePair("page", params[1]));
				list.add(new BasicNameValuePair("pageSize", "10"));
				String result = new HttpRequestHandler().postRequest((appendRequestUrl(URL_HOST_WALLET, ReqMethod.WALLETORDERLIST, list)), null);
				WalletFreezeBean bean = new WalletFreezeBean();
				// status goes to parseJson along with the response, and to the request.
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
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				try {
					// If encryption throws, the zfpassword key is left out and the request is
					// still posted without it.
					list.add(new BasicNameValuePair("zfpassword", HttpParamsHelper.encryptFromKeyStr(params[0])));
				} catch (Exception e) {
					e.printStackTrace();
				}
				String result = new HttpRequestHandler().postRequest((appendRequestUrl(URL_HOST_WALLET, ReqMethod.WALLETCHECKOLDPASS, list)), null);
				return Result.parseJson(result);
			}
			@Override
			protected void onPostExecute(Result bean) {
				// The callback is skipped for a null result, so the caller gets no call at all in
				// that case.
				if(bean != null){
					callBack.callback(bean);
				}
			}
		}.execute(zfpassword);
	}
}
