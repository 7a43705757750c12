package com.velvarex.android.agentrob.http;

import android.content.Intent;
import com.google.gson.Gson;
import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.City;
import com.velvarex.android.agentrob.bean.FileUpload;
import com.velvarex.android.agentrob.bean.UpdataResult;
import com.velvarex.android.agentrob.bean.agent.AgentBean;
import com.velvarex.android.agentrob.bean.change2.PushDataBean;
import com.velvarex.android.agentrob.bean.exchange.CustomChangeBean;
import com.velvarex.android.agentrob.bean.exchange.CustomerObject;
import com.velvarex.android.agentrob.bean.exchange.ExchangeCusDetail;
import com.velvarex.android.agentrob.bean.home.CommissionDetail;
import com.velvarex.android.agentrob.bean.home.CommissionItem;
import com.velvarex.android.agentrob.function.LoginOutObservalbe;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.preference.LocPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.common.ForceLogoutActivity;
import com.velvarex.android.agentrob.utils.BitmapUtils;
import com.velvarex.android.agentrob.utils.PackageUtils;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.core.AsyncBackgroundTask;

import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CrmHttpTask extends HttpRequestBase {

    private static boolean sIsFirstLoadCommission = true;

    /**
     * 压缩图片后上传，并回调上传进度；压缩失败时返回null
     */
    public void uploadImageWithProgres(final TaskCallBack callBack, final String filePath, final int type,
                               final int position, final ProgressCallBack progressCallBack) {
        
        // 在非ui线程中处理异步逻辑
        (new AsyncBackgroundTask<String, Integer, FileUpload>() {
            long totalSize = 0;

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                progressCallBack.callback(values[0], position);
            };

            @Override
            protected FileUpload doInBackground(String... filenames) {

                String json = null;
                File file = BitmapUtils.commpressImage(filePath);
                FileUpload fileUpload = null;
                if (null != file) {
                    CustomMultiPartEntity reqEntity = new CustomMultiPartEntity(
                            HttpMultipartMode.BROWSER_COMPATIBLE,
                            null,
                            Charset.forName("UTF-8"),
                            new CustomMultiPartEntity.ProgressListener() {

                                @Override
                                public void transferred(long num) {
                                    Integer[] numbers = {
                                            (int) (((float) num / (float) totalSize) * 100)
                                    };
                                    publishProgress(numbers);
                                }
                            });

                    ContentBody cbFile = new FileBody(file, "image/jpeg");
                    reqEntity.addPart("file", cbFile);
                    totalSize = reqEntity.getContentLength();

                    String url = appendRequestUrl(URL_HOST,
                            ReqMethod.UPLOAD_FILE,
                            "fileFileName", file.getName(),
                            "type", String.valueOf(type));

                    HttpRequestHandler hh = new HttpRequestHandler();
                    json = hh.postRequest(url, reqEntity);
                    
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
            @Override
            protected CommissionItem doInBackground(Integer... args) {
                LocPreferenceHelper loc = LocPreferenceHelper.newInstance();
                AccountPreferenceHelper helper = AccountPreferenceHelper.newInstance();
                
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
                    if (page == 1 && StringUtils.isVoid(bname)) {
                        try {
                            JSONObject object = new JSONObject(result);
                            if (helper.isUserLogined() == false || sIsFirstLoadCommission) {
                                helper.putHasHouseOrNot(object.optInt("result") == 0);
                                sIsFirstLoadCommission = helper.isUserLogined() ? false : true;
                            }

                            // result为-4时改为请求全国的楼盘列表
                            if (object.optInt("result") == -4) {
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
                            e.printStackTrace();
                        }
                    }
                    
                    commissionItem.parseArrayFromJsonStr(result);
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

                HttpRequestHandler hh = new HttpRequestHandler();
                String url = appendRequestUrl(URL_HOST,
                        ReqMethod.BUILDING_LIST, "cityId", String.valueOf(cityIds[0]),
                        "seeclient", "0", "page", "1", "pageSize", String.valueOf(Integer.MAX_VALUE));
                String result = hh.postRequest(url, null);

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

            @Override
            protected AgentBean doInBackground(String... params) {
                List<NameValuePair> values = new ArrayList<NameValuePair>();
                values.add(new BasicNameValuePair("userName", params[0]));
                values.add(new BasicNameValuePair("password", params[1]));
                values.add(new BasicNameValuePair("trueName", params[2]));
                values.add(new BasicNameValuePair("cityId", params[3]));
                values.add(new BasicNameValuePair("refmobile", params[4]));
                values.add(new BasicNameValuePair("code", params[5]));
                values.add(new BasicNameValuePair("isapply", "0"));
                values.add(new BasicNameValuePair("agentMid", "0"));
                values.add(new BasicNameValuePair("agentId", "0"));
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
    
    public void checkUpdate(final String apksign,
            final TaskCallBack callBack) {
        
        (new AsyncBackgroundTask<String, String, UpdataResult>() {

            @Override
            protected UpdataResult doInBackground(String... params) {
                List<NameValuePair> values = new ArrayList<NameValuePair>();
                values.add(new BasicNameValuePair("apk_sign", apksign));
                values.add(new BasicNameValuePair("apk_type", "android"));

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

            private boolean isLogin = true;

            @Override
            protected CustomChangeBean doInBackground(String... prams) {
                List<NameValuePair> values = new ArrayList<NameValuePair>();
                values.add(new BasicNameValuePair("operType", prams[0]));
                values.add(new BasicNameValuePair("page", prams[1]));
                values.add(new BasicNameValuePair("pageSize", prams[2]));
                values.add(new BasicNameValuePair("type", prams[3]));
                AccountPreferenceHelper mAccountPreferenceHelper = AccountPreferenceHelper.newInstance();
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
                if (mAccountPreferenceHelper.isUserLogined() && bean.islogin == 0) {
                    //退出账号
                    mAccountPreferenceHelper.loginOut(AgentrobApplicaion.getInstance());
                    LoginOutObservalbe.instance().notifyLoginOutChanged();
                    //弹出强制退出对话框
                    Intent intent = new Intent(AgentrobApplicaion.getInstance(), ForceLogoutActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AgentrobApplicaion.getInstance().startActivity(intent);
                    isLogin = false;
                }
                return bean;
            }

            @Override
            protected void onPostExecute(CustomChangeBean bean) {
                if (null != callBack) {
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
                List<NameValuePair> values = new ArrayList<NameValuePair>();
                values.add(new BasicNameValuePair("cityId", resorceId[0]));
                
                
                HttpRequestHandler requestHandler = new HttpRequestHandler();
                String url = appendRequestUrl(URL_HOST, ReqMethod.PUSHDATA, values);
                String json = requestHandler.postRequest(url, null);
                PushDataBean pushDataBean = null;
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
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("id", values[0]));

                HttpRequestHandler requestHandler = new HttpRequestHandler();
                String url = appendRequestUrl(URL_HOST, ReqMethod.CONVERTCUS, list);
                String postRequest = requestHandler.postRequest(url, null);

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
}
