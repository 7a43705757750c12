package com.velvarex.android.agentrob.http;

import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.bean.customer.PhoneBookList;
import com.velvarex.android.agentrob.bean.member.MemberDetailBean;
import com.velvarex.android.agentrob.bean.member.MemberOrderBean;
import com.velvarex.android.agentrob.bean.member.OrderDialogBean;
import com.velvarex.android.agentrob.bean.member.OrderListBean;
import com.velvarex.android.agentrob.bean.member.ShowTimeBean;
import com.velvarex.android.agentrob.bean.member.UnFinishOrderBean;
import com.velvarex.android.agentrob.bean.more.DrawGiftBean;
import com.velvarex.android.agentrob.bean.wallet.CouponsBean;
import com.velvarex.android.agentrob.utils.PackageUtils;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.core.AsyncBackgroundTask;
import com.velvarex.lib.utils.LogUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public method sends one request for one ReqMethod. doInBackground builds the name/value
 * pairs, posts them and parses the reply into a bean. onPostExecute then hands that bean, or null
 * where noted, to the caller's TaskCallBack.
 */
public class CrmHttpTask extends HttpRequestBase
{
    /**
     * 抽奖接口
     *
     * @param gid
     * @param callBack
     */
    public void drawGift(final int gid, final TaskCallBack callBack)
    {
        // Each call builds a new task and a new HttpRequestHandler. Repeated calls therefore send
        // repeated requests, with no deduplication or shared state between them.
        new AsyncBackgroundTask<String, String, DrawGiftBean>()
        {
            @Override
            protected DrawGiftBean doInBackground(String... params)
            {
                DrawGiftBean mbean = null;
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("gid", String.valueOf(gid)));
                String url = appendRequestUrl(URL_HOST, ReqMethod.DRAW_GIFT, pairs);
                String json = new HttpRequestHandler().postRequest(url, null, false);
                // An empty response leaves mbean null, and that null reaches the callback, so
                // callers must handle it.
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
                // callBack is called without a null check, so this method needs a non-null
                // callback. The same holds for every method up to getMyCoupons.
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
                // An empty response leaves mbean null for the callback.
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
                PhoneBookList mbean = null;
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                // params[0] is the page passed to execute. It is sent as given, with no bounds
                // check.
                pairs.add(new BasicNameValuePair("page", String.valueOf(params[0])));
                // The page size is fixed at 10 rows per request. memberOrderList uses the same
                // literal.
                int pageSize = 10;
                pairs.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));

                String url = appendRequestUrl(URL_HOST, ReqMethod.PHONE_BOOK, pairs);
                String json = new HttpRequestHandler().postRequest(url, null, false);
                // An empty response makes the callback receive null instead of an empty list.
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
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                // The same deviceId key and value are sent by unbindBook and addPhoneBook.
                pairs.add(new BasicNameValuePair("deviceId", PackageUtils.getDeviceId()));
                String url = appendRequestUrl(URL_HOST, ReqMethod.BOUND_BOOK, pairs);
                String json = new HttpRequestHandler().postRequest(url, null, false);
                // A non-empty response is parsed into a Result. An empty one gives the callback
                // null.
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
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                // String.valueOf turns a null mobile into the text "null" rather than leaving the
                // key out.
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
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();

                // The indexes follow the execute argument order subtype, nhid, htype. Reordering
                // either side swaps the values sent.
                pairs.add(new BasicNameValuePair("subtype", strings[0]));
                pairs.add(new BasicNameValuePair("nhid", strings[1]));
                pairs.add(new BasicNameValuePair("htype", strings[2]));
                // From here on, endpoints are built on URL_HOST_PORT instead of URL_HOST.
                String url = appendRequestUrl(URL_HOST_PORT, ReqMethod.MEMBER, pairs);
                // There is no empty-response check here. A new bean is always returned, and
                // parseFromJson receives whatever postRequest gave back, so this method never
                // passes null to the callback.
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
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();

                // strings[0] is gid and strings[1] is nhid, in the order passed to execute below.
                pairs.add(new BasicNameValuePair("gid", strings[0]));
                pairs.add(new BasicNameValuePair("nhid", strings[1]));
                String url = appendRequestUrl(URL_HOST_PORT, ReqMethod.SHOWTIME, pairs);
                // As in menber, the bean is built and parsed without an empty check, so the
                // callback always receives a ShowTimeBean.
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
        // execute gets no arguments. ordercode and ucid come from the captured method parameters.
        new AsyncBackgroundTask<String, String, BaseBean>()
        {
            @Override
            protected BaseBean doInBackground(String... strings)
            {
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("ordercode", ordercode));
                pairs.add(new BasicNameValuePair("ucid", ucid + ""));
                String url = appendRequestUrl(URL_HOST_PORT, ReqMethod.GOTO_COMPLETE, pairs);
                // There is no empty check, so the callback always gets a BaseBean, even when the
                // response was empty.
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
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("ordercode", ordercode));
                pairs.add(new BasicNameValuePair("ucid", ucid + ""));
                String url = appendRequestUrl(URL_HOST_PORT, ReqMethod.GOTO_CANCEL, pairs);
                // Same as gotoComplete: a BaseBean is always returned whatever the response was.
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
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("gid", bean.gid + ""));
                pairs.add(new BasicNameValuePair("ucid", bean.ucid + ""));
                pairs.add(new BasicNameValuePair("fid", bean.fid + ""));

                pairs.add(new BasicNameValuePair("type", bean.houseType + ""));
                // The time is divided by 1000 with the remainder dropped before it is sent, so
                // 1500000123456 goes out as 1500000123. The long literal keeps the division in
                // long arithmetic.
                pairs.add(new BasicNameValuePair("time", bean.time / 1000L + ""));
                pairs.add(new BasicNameValuePair("num", bean.num + ""));
                // The method's type argument is sent under the key clienttype. The request's own
                // "type" key, set above, carries bean.houseType instead, so keep the two apart
                // when editing.
                pairs.add(new BasicNameValuePair("clienttype", type));
                pairs.add(new BasicNameValuePair("refreshTime", bean.refreshTime + ""));

                String url = appendRequestUrl(URL_HOST_PORT, ReqMethod.ORDER, pairs);
                // There is no empty check, so the callback always receives a MemberOrderBean.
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
                CouponsBean mbean = null;
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("subtype", String.valueOf(strings[0])));
                pairs.add(new BasicNameValuePair("gid", String.valueOf(strings[1])));
                String url = appendRequestUrl(URL_HOST_PORT, ReqMethod.COUPONS, pairs);
                String list = new HttpRequestHandler().postRequest(url, null, false);
                // The callback receives null when the response is empty.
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
                // This uses the single-pair form of appendRequestUrl with key "ucid" and the value
                // given to execute.
                String url = appendRequestUrl(URL_HOST_PORT, ReqMethod.EXPER_SERVE, "ucid", strings[0]);
                String json = new HttpRequestHandler().postRequest(url, null);
                if (!StringUtils.isVoid(json))
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(json);
                        int result = jsonObject.getInt("result");
                        // Only a result of 0 maps to Result.OK. Any other number gives
                        // Result.ERROR.
                        return result == 0 ? Result.OK : Result.ERROR;
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                // Reached for an empty response and also when getInt throws because "result" is
                // missing or not a number. This task therefore never hands null to the callback.
                return Result.ERROR;
            }

            @Override
            protected void onPostExecute(Result result)
            {
                // From here on callBack may be null, and the result is then dropped.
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
                OrderListBean list = null;
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("page", String.valueOf(strings[0])));
                // The page size is 10, matching getPhoneBook.
                pairs.add(new BasicNameValuePair("pageSize", "10"));
                String url = appendRequestUrl(URL_HOST_PORT, ReqMethod.MEMBER_ORDER_LIST, pairs);
                String json = new HttpRequestHandler().postRequest(url, null, false);
                // The callback receives null when the response is empty.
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
                UnFinishOrderBean list = null;
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                // No parameters are added, so the pairs list is passed empty.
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
                MemberOrderBean list = null;
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("ordercode", ordercode));
                // The clienttype argument is sent under the key pay_way, not clienttype.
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

            @Override
            protected void onProgressUpdate(String... values)
            {
                super.onProgressUpdate(values);
                LogUtils.d("a", "aa:" + Arrays.toString(values));
            }
        }.execute();
    }
}
