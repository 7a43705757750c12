package com.velvarex.android.agentrob.http;

import com.alibaba.fastjson.JSON;
import com.velvarex.android.agentrob.bean.City;
import com.velvarex.android.agentrob.bean.ShareRedBean;
import com.velvarex.android.agentrob.bean.home.ImgAD;
import com.velvarex.android.agentrob.bean.mine.DetailAgentBean;
import com.velvarex.android.agentrob.bean.mine.EvaluateBean;
import com.velvarex.android.agentrob.bean.mine.MineAgentList;
import com.velvarex.android.agentrob.bean.mine.StoreBean;
import com.velvarex.android.agentrob.bean.more.GoldAgentListBean;
import com.velvarex.android.agentrob.bean.uploadhouse.AgentHouse;
import com.velvarex.android.agentrob.bean.wallet2.RedBean;
import com.velvarex.android.agentrob.bean.weshop.MicBgResult;
import com.velvarex.android.agentrob.bean.weshop.VisitResult;
import com.velvarex.android.agentrob.bean.weshop.WeShopHouse;
import com.velvarex.android.agentrob.bean.weshop.WeShopHouseList;
import com.velvarex.android.agentrob.bean.weshop.WeShopPacket;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.preference.LocPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.weshop.WeShopActivity;
import com.velvarex.android.agentrob.utils.HttpParamsHelper;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.core.AsyncBackgroundTask;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

public class CrmHttpTask extends HttpRequestBase {

    /**
     * Builds a POST body from the given pairs plus the base pairs, passed through
     * HttpParamsHelper.sortParam and encoded as UTF-8. It returns null if anything throws, so
     * callers must handle a missing body.
     */
    private StringEntity getRequestBody(List<NameValuePair> params) {
        try {
            // The base pairs are appended to the caller's own list, so the caller's list changes.
            // Passing an unmodifiable list would throw, and that is caught and turns into a null
            // return.
            List<NameValuePair> baseParams = getBaseNameValuePairs();
            params.addAll(baseParams);
            // The body is whatever sortParam returns for the combined list, so the base pairs must
            // already be in the list at this point.
            String sign = HttpParamsHelper.sortParam(params);
            return new StringEntity(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The list type is sent as its decimal string through the execute argument. callBack is called
     * without a null check, so it must not be null.
     */
    public void agentList(final int type, final TaskCallBack callBack) {
        new AsyncBackgroundTask<String, String, MineAgentList>() {

            @Override
            protected com.velvarex.android.agentrob.bean.mine.MineAgentList doInBackground(
                    String... params) {
                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
                listParams.add(new BasicNameValuePair("type", params[0]));
                String response = new HttpRequestHandler().postRequest(
                        appendRequestUrl(URL_HOST, ReqMethod.AGENT_LIST, listParams),
                        null);
                MineAgentList mineAgentList = new MineAgentList();
                // The response is parsed even when it is null or empty, so the callback always
                // gets a bean, never null.
                mineAgentList.parseFormResponse(response);
                return mineAgentList;
            }

            @Override
            protected void onPostExecute(MineAgentList bean) {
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
        // showJid goes through execute as a string and is sent unchanged. callBack must not be
        // null because it is called directly.
        new AsyncBackgroundTask<String, String, DetailAgentBean>() {

            @Override
            protected DetailAgentBean doInBackground(
                    String... params) {
                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
                listParams.add(new BasicNameValuePair("showJid", params[0]));
                String response = new HttpRequestHandler().postRequest(
                        appendRequestUrl(URL_HOST, ReqMethod.AGENT_DETAIL,
                                listParams), null);
                DetailAgentBean mineAgentList = new DetailAgentBean();
                // A bean is returned even for an empty response; how fields end up then depends on
                // parseFromJson.
                mineAgentList.parseFromJson(response);
                return mineAgentList;
            }

            @Override
            protected void onPostExecute(DetailAgentBean bean) {
                callBack.callback(bean);
            }
        }.execute(showJid + "");
    }


    /**
     * Sends no parameters beyond those appendRequestUrl adds. A null callBack is allowed and
     * simply skips the callback.
     */
    public void getBoutiqueHouseList(final TaskCallBack callBack) {
        new AsyncBackgroundTask<Integer, String, List<WeShopHouse>>() {

            @Override
            protected List<WeShopHouse> doInBackground(Integer... params) {

                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
                String response = new HttpRequestHandler().postRequest(
                        appendRequestUrl(URL_HOST, ReqMethod.BOUTIQUE_HOUSE_LIST,
                                listParams), null);
                WeShopHouseList weHouseList = new WeShopHouseList();
                weHouseList.parseJsonArray(response);
                // The callback gets the list field of the parsed holder, whatever parseJsonArray
                // left there, including for an empty response.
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
        // A bean is always returned, even when the response is empty.
        new AsyncBackgroundTask<Integer, String, WeShopPacket>() {

            @Override
            protected WeShopPacket doInBackground(Integer... params) {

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


    /**
     * stime and etime are passed through execute in that order and read back as params[0] and
     * params[1]. They are sent as-is, with no format check here.
     */
    public void getMicroShopVisit(String stime, String etime, final TaskCallBack callBack) {
        new AsyncBackgroundTask<String, String, VisitResult>() {

            @Override
            protected VisitResult doInBackground(String... params) {
                VisitResult result = null;
                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
                listParams.add(new BasicNameValuePair("stime", params[0]));
                listParams.add(new BasicNameValuePair("etime", params[1]));
                String response = new HttpRequestHandler().postRequest(
                        appendRequestUrl(URL_HOST, ReqMethod.WE_SHOP_PACKET,
                                listParams), null);
                // A null or empty response gives the callback null instead of an empty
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
                // Any type other than NEW, including null, selects the second-hand list.
                ReqMethod method = housesType == WeShopActivity.WeiShopHouseType.NEW ? ReqMethod.HOUSES_LIST_NEW : ReqMethod.HOUSES_LIST_SECOND;
                // Each page holds a fixed 10 items and uses status 0. The page number is taken
                // from the enclosing method, not from the execute argument.
                String result = new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST, method,
                        "page", String.valueOf(page), "pageSize", String.valueOf(10), "status", String.valueOf(0)), null);
                WeShopHouseList houses = new WeShopHouseList();
                houses.parseJsonArray(result);

                // As with the boutique list, the callback gets the holder's list field, not the
                // holder itself.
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
                // Only one id field is sent, chosen by the house type. The other id argument is
                // ignored. A null houseType makes the switch throw a NullPointerException on the
                // background thread.
                switch (houseType) {
                    case NEW:
                        // The indexes follow the execute call's argument order: 0 = newHouseId, 1
                        // = oldHouseId, 2 = type. Reordering either side changes which value goes
                        // under which key.
                        listParams.add(new BasicNameValuePair("newIds", String.valueOf(params[0])));
                        break;
                    case OLD:
                        listParams.add(new BasicNameValuePair("esfIds", String.valueOf(params[1])));
                        break;
                }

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
        // This overload always sends both newIds and esfIds, whatever houseType is.
        new AsyncBackgroundTask<String, String, Result>() {

            @Override
            protected Result doInBackground(String... params) {
                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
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

    /**
     * The background params are positional. The order is suffix, background, template, notice,
     * weixin, so index 2 carries the template number.
     */
    public void weShopSetting(final String weShopSuffix, final String weShopBg, final String shopNotice, final int template, final String weixin, final TaskCallBack callBack) {

        new AsyncBackgroundTask<String, String, Result>() {

            @Override
            protected Result doInBackground(String... params) {
                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
                listParams.add(new BasicNameValuePair("shopPath", String.valueOf(params[0])));
                listParams.add(new BasicNameValuePair("backgroudPath", String.valueOf(params[1])));
                // The template int, turned into a string by execute, is sent under the key
                // "psign". String.valueOf on a null argument sends the text "null", not an empty
                // value.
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
                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
                String response = new HttpRequestHandler().postRequest(
                        appendRequestUrl(URL_HOST, ReqMethod.WE_SHOP_BACKGROUND,
                                listParams), null);
                MicBgResult ret = null;
                // A null or empty response skips fastjson and gives the callback null. A non-empty
                // body that is not valid JSON makes parseObject throw on the background thread.
                if (response != null && !"".equals(response)) {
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

                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
                String response = new HttpRequestHandler().postRequest(
                        appendRequestUrl(URL_HOST, ReqMethod.STORE_DATA,
                                listParams), null);
                StoreBean bean = new StoreBean();
                // The bean is returned even if the response was empty.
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

    /**
     * The "" passed to execute is unused. The request takes no arguments.
     */
    public void getCityList(final TaskCallBack callBack) {
        new AsyncBackgroundTask<String, String, List<City>>() {

            @Override
            protected List<City> doInBackground(String... params) {
                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
                String resoponse = new HttpRequestHandler().postRequest(
                        appendRequestUrl(URL_HOST, ReqMethod.CITY_LIST, listParams), null);
                City city = new City();
                // The callback gets whatever parseJsonFromResponse returns for the raw response,
                // without any empty check here.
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
     * Despite the name, the request runs on the calling thread and its result is returned
     * directly. It parses with parseAllCityJsonFromResponse, while getCityList uses
     * parseJsonFromResponse, so the two can return different lists for the same response.
     */
    public List<City> getCityListAsync() {
        List<NameValuePair> listParams = new ArrayList<NameValuePair>();
        String resoponse = new HttpRequestHandler().postRequest(
                appendRequestUrl(URL_HOST, ReqMethod.CITY_LIST, listParams), null);
        City city = new City();
        List<City> cityList = city.parseAllCityJsonFromResponse(resoponse);
        return cityList;
    }

    public void requestAD(final TaskCallBack callBack) {
        new AsyncBackgroundTask<String, String, ImgAD>() {

            @Override
            protected ImgAD doInBackground(String... params) {
                // cityId ends up as the decimal form of an int, never empty, because one of the
                // two branches below always assigns it.
                String cityId = "";
                AccountPreferenceHelper accountPrefHelper = AccountPreferenceHelper
                        .newInstance();
                // 是否登录
                if (accountPrefHelper.isUserLogined()) {
                    // A logged-in user with no stored city sends "0".
                    cityId = accountPrefHelper.getCityId(0) + "";
                } else {// 未登录状态
                    // Without login, a missing location city is sent as "-1", so the server sees a
                    // different fallback than for logged-in users.
                    cityId = LocPreferenceHelper.newInstance().getCurCityId(-1)+"";
                }
                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
                listParams.add(new BasicNameValuePair("cityId", cityId));
                String resoponse = new HttpRequestHandler().postRequest(
                        appendRequestUrl(URL_HOST, ReqMethod.IMG_AD, listParams), null);
                ImgAD ad = new ImgAD();
                // The ad bean is returned even when the response is empty.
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

    /**
     * userName is read from the enclosing method. The "" given to execute is ignored. callBack
     * must not be null.
     */
    public void registerSendSms(final String userName, final TaskCallBack callBack) {
        new AsyncBackgroundTask<String, String, Result>() {

            @Override
            protected Result doInBackground(String... params) {
                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
                listParams.add(new BasicNameValuePair("userName", userName));
                String resoponse = new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST, ReqMethod.CRM_SENDSMS_REGISTER, listParams), null);
                // An empty or null response gives the callback null rather than a Result, so the
                // callback must check for null.
                return StringUtils.isVoid(resoponse) ? null : Result.parseJson(resoponse);
            }

            @Override
            protected void onPostExecute(Result bean) {
                callBack.callback(bean);
            }
        }.execute("");
    }

    /**
     * type is read from the enclosing method, not from the execute argument.
     */
    public void getRedList(final int type, final TaskCallBack callBack) {
        new AsyncBackgroundTask<String, String, RedBean>() {

            @Override
            protected RedBean doInBackground(String... params) {
                RedBean result = null;
                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
                listParams.add(new BasicNameValuePair("type", String.valueOf(type)));
                String resoponse = new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST, ReqMethod.RED_LIST, listParams), null);
                // The bean is only created for a non-empty response, so the callback gets null
                // when nothing comes back.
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
                ShareRedBean result = null;
                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
                listParams.add(new BasicNameValuePair("type", String.valueOf(type)));
                listParams.add(new BasicNameValuePair("fid", String.valueOf(fid)));
                // shareUrl is added as given. A null value produces a pair with a null value.
                listParams.add(new BasicNameValuePair("shareUrl", shareUrl));
                String resoponse = new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST, ReqMethod.SHARED_RED, listParams), null);
                // An empty response gives the callback null.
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
        // page and showJid are also passed to execute, but the request reads the captured values.
        new AsyncBackgroundTask<String, String, EvaluateBean>() {

            @Override
            protected EvaluateBean doInBackground(String... params) {
                EvaluateBean result = null;
                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
                listParams.add(new BasicNameValuePair("page", String.valueOf(page)));
                listParams.add(new BasicNameValuePair("showJid", String.valueOf(showJid)));
                String resoponse = new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST, ReqMethod.EVALUATE_LIST, listParams), null);
                // An empty response gives the callback null, not an empty list bean.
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
        // btid is sent as the adviser id. callBack is called without a null check.
        new AsyncBackgroundTask<String, String, GoldAgentListBean>() {

            @Override
            protected GoldAgentListBean doInBackground(String... params) {
                GoldAgentListBean result = null;
                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
                listParams.add(new BasicNameValuePair("btid", String.valueOf(btid)));
                String resoponse = new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST, ReqMethod.GOLD_AGENT_LIST, listParams), null);
                // An empty response gives the callback null.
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
        // btid and mybtid are read from the enclosing method. callBack must not be null.
        new AsyncBackgroundTask<String, String, Result>() {

            @Override
            protected Result doInBackground(String... params) {
                List<NameValuePair> listParams = new ArrayList<NameValuePair>();
                listParams.add(new BasicNameValuePair("btid", String.valueOf(btid)));
                listParams.add(new BasicNameValuePair("mybtid", String.valueOf(mybtid)));
                String resoponse = new HttpRequestHandler().postRequest(appendRequestUrl(URL_HOST, ReqMethod.KICK_AGENT, listParams), null);
                // As with the other Result calls, an empty response gives the callback null.
                return StringUtils.isVoid(resoponse) ? null : Result.parseJson(resoponse);
            }

            @Override
            protected void onPostExecute(Result bean) {
                callBack.callback(bean);
            }
        }.execute(String.valueOf(btid), String.valueOf(mybtid));
    }
}
