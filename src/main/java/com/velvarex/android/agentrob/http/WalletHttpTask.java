/*
 * Sends the wallet-related POST requests, each inside its own AsyncBackgroundTask: wallet info,
 * two kinds of order list, withdrawal, bank card lookup, bind and unbind, pay password change and
 * recovery, SMS codes, gesture password reset and bank branch search. Every public method follows
 * the same path: doInBackground builds a name/value list from its arguments, and getRequestBody
 * appends the shared busId, appKey and v pairs from getBaseNameValuePairs and turns the list into
 * a UTF-8 entity. HttpRequestHandler then posts that entity to URL_HOST_WALLET plus the ReqMethod
 * path, and the response string is parsed into a bean that onPostExecute hands to the optional
 * TaskCallBack. Both fields are final, and the account values are read afresh for every request.
 */
package com.velvarex.android.agentrob.http;

import com.google.gson.Gson;
import com.velvarex.android.agentrob.bean.ResultBean;
import com.velvarex.android.agentrob.bean.wallet.BranchOfBank;
import com.velvarex.android.agentrob.bean.wallet.CardInfoObject;
import com.velvarex.android.agentrob.bean.wallet.OrderListBean;
import com.velvarex.android.agentrob.bean.wallet.PhoneCode;
import com.velvarex.android.agentrob.bean.wallet.WalletBean;
import com.velvarex.android.agentrob.bean.wallet2.OrderListBean2;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.utils.HttpParamsHelper;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.core.AsyncBackgroundTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 钱包请求发送任务
 *
 */
public class WalletHttpTask extends HttpRequestBase {

    private final String DEBUG_TAG = WalletHttpTask.class.getSimpleName();

    /**
     * Protocol version, sent under the key v with every request through getBaseNameValuePairs.
     */
    private final String PORT_VERSION = "1.1";
    /**
     * 请求公共参数
     *
     * @return
     */
    @Override
    public List<NameValuePair> getBaseNameValuePairs() {
        // A new list is built on each call, so busId and appKey always reflect the account values
        // current at request time; getRequestBody appends these three pairs after the
        // request-specific ones.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("busId", String.valueOf(AccountPreferenceHelper.newInstance().getJid(0))));
        nameValuePairs.add(new BasicNameValuePair("appKey", AccountPreferenceHelper.newInstance().getAppKey("")));
        nameValuePairs.add(new BasicNameValuePair("v", PORT_VERSION));
        return nameValuePairs;
    }

    /**
     * 获取钱包信息
     * @param callBack
     */
    public void getWallet(final TaskCallBack callBack) {
        // Nothing is passed to execute, so the request body carries only the three shared pairs
        // added by getRequestBody.
        new AsyncBackgroundTask<Integer, String, WalletBean>() {
            @Override
            protected WalletBean doInBackground(Integer... resultPage) {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                StringEntity entity = getRequestBody(params);
                // The wallet host is joined directly to the method path with no separator, and the
                // response is kept as a raw string for the bean to parse.
                String response = new HttpRequestHandler().postRequest(URL_HOST_WALLET +
                        ReqMethod.GET_WALLET_INFO.getRequestMethod(), entity);
                WalletBean walletBean = new WalletBean();
                // The bean is created whether or not the response is usable, so what
                // parseFromResponse makes of an empty or malformed response decides what the
                // callback receives.
                walletBean.parseFromResponse(response);
                return walletBean;
            }

            @Override
            protected void onPostExecute(WalletBean wallet) {
                // The callback is optional: with null the request still runs and the parsed bean
                // is simply dropped.
                if (callBack != null) {
                    callBack.callback(wallet);
                }
            }

        }.execute();
    }

    /**
     * 获取订单列表信息
     * @param walletId  钱包ID
     * @param status   状态
     * @param orderType 订单类型
     * @param size 条数
     * @param startId 起始id
     * @param callBack
     */
    public void getOrderList(String walletId, int status, int orderType, int size, int startId, final TaskCallBack callBack) {
        // The five numbers are converted to strings for execute and read back from param by
        // position, so the argument order given to execute must match the indices used below.
        new AsyncBackgroundTask<String, String, OrderListBean>() {
            @Override
            protected OrderListBean doInBackground(String... param) {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("walletId", param[0]));
                params.add(new BasicNameValuePair("status", param[1]));
                params.add(new BasicNameValuePair("orderType", param[2]));
                params.add(new BasicNameValuePair("size", param[3]));
                // For walletId w1, status 1, orderType 2, size 20 and startId 0, the body gets
                // walletId=w1, status=1, orderType=2, size=20 and startId=0. It is then followed
                // by busId, appKey and v=1.1, eight pairs in all.
                params.add(new BasicNameValuePair("startId", param[4]));

                StringEntity entity = getRequestBody(params);
                // Unlike the other endpoints here, the order-list URL puts a "/" between
                // URL_HOST_WALLET and the method path.
                String response = new HttpRequestHandler().postRequest(URL_HOST_WALLET + "/" +
                        ReqMethod.ORDERLIST_GET.getRequestMethod(), entity);
                OrderListBean orderBean = new OrderListBean();
                // status here comes from the enclosing method's parameter, not from param, and the
                // parser receives it together with the raw response.
                orderBean.parseFromResponse(response, status);
                return orderBean;
            }

            @Override
            protected void onPostExecute(OrderListBean result) {
                if (callBack != null) {
                    callBack.callback(result);
                }
            }

        }.execute(walletId, String.valueOf(status), String.valueOf(orderType), String.valueOf(size), String.valueOf(startId));
    }

    /**
     * 获取订单列表信息2
     * @param walletId  钱包ID
     * @param size 条数
     * @param startId 起始id
     * @param callBack
     */
    public void getOrderList2(String walletId, int status, int size, int startId, final TaskCallBack callBack) {
        // Same flow as getOrderList but without orderType, so the indices shift: status is
        // param[1], size param[2] and startId param[3].
        new AsyncBackgroundTask<String, Void, OrderListBean2>() {
            @Override
            protected OrderListBean2 doInBackground(String... param) {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("walletId", param[0]));
                params.add(new BasicNameValuePair("status", param[1]));
                params.add(new BasicNameValuePair("size", param[2]));
                params.add(new BasicNameValuePair("startId", param[3]));

                StringEntity entity = getRequestBody(params);
                // Uses the same "/" separator as getOrderList.
                String response = new HttpRequestHandler().postRequest(URL_HOST_WALLET + "/" +
                        ReqMethod.ORDERLIST_GET2.getRequestMethod(), entity);
                OrderListBean2 orderBean = null;
                // The response is mapped by Gson straight onto OrderListBean2. Any exception
                // during parsing is swallowed and leaves orderBean null, so the callback must cope
                // with null.
                try {
                    Gson gson = new Gson();
                    orderBean = gson.fromJson(response, OrderListBean2.class);
                } catch (Exception e) {
                }
                return orderBean;
            }

            @Override
            protected void onPostExecute(OrderListBean2 orderBean) {
                if (callBack != null) {
                    callBack.callback(orderBean);
                }
            }

        }.execute(walletId, String.valueOf(status), String.valueOf(size), String.valueOf(startId));
    }

    /**
     * 提现申请
     * @param orderArray    订单Id
     * @param payPass   支付密码
     * @param walletId
     * @param callBack
     */
    public void apply(String orderArray, String payPass, String walletId, final TaskCallBack callBack) {
        new AsyncBackgroundTask<String, String, ResultBean>() {
            @Override
            protected ResultBean doInBackground(String... param) {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // String.valueOf on a null argument yields the text "null", so a missing
                // orderArray, payPass or walletId is sent as that word rather than left out.
                params.add(new BasicNameValuePair("orderArray", String.valueOf(param[0])));
                params.add(new BasicNameValuePair("payPass", String.valueOf(param[1])));
                params.add(new BasicNameValuePair("walletId", String.valueOf(param[2])));

                StringEntity entity = getRequestBody(params);
                String response = new HttpRequestHandler().postRequest(URL_HOST_WALLET +
                        ReqMethod.APPLY.getRequestMethod(), entity);
                ResultBean resultBean = new ResultBean();
                // ResultBean is filled through an instance parseJson call, whereas the card and
                // password requests use the static Result.parseJson.
                resultBean.parseJson(response);
                return resultBean;
            }

            @Override
            protected void onPostExecute(ResultBean result) {
                if (callBack != null) {
                    callBack.callback(result);
                }
            }
        }.execute(orderArray, payPass, walletId);
    }

    /**
     * 查询银行卡信息
     * @param callBack
     * @param cardNo    银行卡号
     */
    public void selectCardInfo(TaskCallBack callBack, String cardNo) {
        // The card number is the only request-specific pair, and the lookup result is parsed into
        // a CardInfoObject.
        new AsyncBackgroundTask<String, Void, CardInfoObject>() {
            @Override
            protected CardInfoObject doInBackground(String... param) {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("cardNo", param[0]));
                StringEntity entity = getRequestBody(params);
                String response = new HttpRequestHandler().postRequest(URL_HOST_WALLET +
                        ReqMethod.CARDINFO_GET.getRequestMethod(), entity);
                CardInfoObject cardInfo = new CardInfoObject();
                cardInfo.parseFromResponse(response);
                return cardInfo;
            }

            @Override
            protected void onPostExecute(CardInfoObject result) {
                if (callBack != null) {
                    callBack.callback(result);
                }
            }
        }.execute(cardNo);
    }


    /**
     * 绑定银行卡
     * @param callBack
     */
    public void bindBankCard(TaskCallBack callBack, final List<NameValuePair> nameValuePairs) {
        // The caller supplies the whole set of card fields, and only the shared pairs are added
        // here.
        new AsyncBackgroundTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... v) {
                // getRequestBody appends busId, appKey and v to the caller's own list, so the list
                // passed in is changed; reusing it for a second call would carry those pairs
                // twice.
                StringEntity entity = getRequestBody(nameValuePairs);
                String response = new HttpRequestHandler().postRequest(URL_HOST_WALLET +
                        ReqMethod.BINDCARD_POST.getRequestMethod(), entity);
                Result resultBean = Result.parseJson(response);
                return resultBean;
            }

            @Override
            protected void onPostExecute(Result result) {
                if (callBack != null) {
                    callBack.callback(result);
                }
            }
        }.execute();
    }

    /**
     * 解绑定银行卡
     */
    public void unBindBankCard(TaskCallBack callBack, final List<NameValuePair> nameValuePairs) {
        // Mirrors bindBankCard and differs only in the UNBINDCARD_POST path, so the caller's list
        // is extended in the same way.
        new AsyncBackgroundTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... v) {
                StringEntity entity = getRequestBody(nameValuePairs);
                String response = new HttpRequestHandler().postRequest(URL_HOST_WALLET +
                        ReqMethod.UNBINDCARD_POST.getRequestMethod(), entity);
                Result resultBean = Result.parseJson(response);
                return resultBean;
            }

            @Override
            protected void onPostExecute(Result result) {
                if (callBack != null) {
                    callBack.callback(result);
                }
            }
        }.execute();
    }

    /**
     * 修改支付密码
     * @param callBack
     * @param oldPass  旧的支付密码
     * @param newPass   新的支付密码
     * @param walletId  钱包ID
     */
    public void updatePayPass(TaskCallBack callBack, String oldPass, String newPass, String walletId) {
        // The old and new pay passwords go out as oldPayPass and newPayPass, and the execute order
        // oldPass, newPass, walletId must match param[0] to param[2].
        new AsyncBackgroundTask<String, Void, Result>() {
            @Override
            protected Result doInBackground(String... param) {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("oldPayPass", param[0]));
                params.add(new BasicNameValuePair("newPayPass", param[1]));
                params.add(new BasicNameValuePair("walletId", param[2]));

                StringEntity entity = getRequestBody(params);
                String response = new HttpRequestHandler().postRequest(URL_HOST_WALLET +
                        ReqMethod.RESETPASS_POST.getRequestMethod(), entity);
                Result resultBean = Result.parseJson(response);
                return resultBean;
            }

            @Override
            protected void onPostExecute(Result result) {
                if (callBack != null) {
                    callBack.callback(result);
                }
            }
        }.execute(oldPass, newPass, walletId);
    }

    /**
     * 找回支付密码
     * @param callBack
     * @param walletId  钱包Id
     * @param cardNo    银行卡号
     * @param newPass   新的支付密码
     * @param code      验证码
     */
    public void forgetPayPass(TaskCallBack callBack, String walletId, String cardNo, String newPass, String code, String name) {
        // Five values travel through execute in the order walletId, cardNo, newPass, code, name,
        // matching param[0] to param[4]. name has no javadoc entry but is sent like the others.
        new AsyncBackgroundTask<String, Void, Result>() {
            @Override
            protected Result doInBackground(String... param) {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("walletId", param[0]));
                params.add(new BasicNameValuePair("cardNo", param[1]));
                params.add(new BasicNameValuePair("newPayPass", param[2]));
                params.add(new BasicNameValuePair("code", param[3]));
                params.add(new BasicNameValuePair("name", param[4]));

                StringEntity entity = getRequestBody(params);
                String response = new HttpRequestHandler().postRequest(URL_HOST_WALLET +
                        ReqMethod.FINDPASS_POST.getRequestMethod(), entity);
                Result resultBean = Result.parseJson(response);
                return resultBean;
            }

            @Override
            protected void onPostExecute(Result result) {
                if (callBack != null) {
                    callBack.callback(result);
                }
            }
        }.execute(walletId, cardNo, newPass, code, name);
    }

    /**
     * 发送短信验证码
     * @param callBack
     * @param phone     手机号
     * @param walletId  钱包ID
     * @param sendType  发送类型
     */
    public void getSMSCode(TaskCallBack callBack, String phone, String walletId, int sendType) {
        // sendType is converted to text and sent under the key type, not sendType.
        new AsyncBackgroundTask<String, Void, PhoneCode>() {
            @Override
            protected PhoneCode doInBackground(String... param) {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("phone", param[0]));
                params.add(new BasicNameValuePair("walletId", param[1]));
                params.add(new BasicNameValuePair("type", param[2]));
                StringEntity entity = getRequestBody(params);
                String response = new HttpRequestHandler().postRequest(URL_HOST_WALLET +
                        ReqMethod.SENDSMS_POST.getRequestMethod(), entity);
                PhoneCode phoneCode = new PhoneCode();
                phoneCode.parseFromResponse(response);
                return phoneCode;
            }

            @Override
            protected void onPostExecute(PhoneCode result) {
                if (callBack != null) {
                    callBack.callback(result);
                }
            }
        }.execute(phone, walletId, String.valueOf(sendType));
    }

    /**
     * 忘记手势密码（通过支付密码重置手势密码）
     * @param callBack
     * @param payPass   支付密码
     * @param walletId  钱包ID
     */
    public void forgetGesturePwd(TaskCallBack callBack, String payPass, String walletId) {
        // Sends the pay password and wallet ID to the gesture-password reset path, and the
        // callback receives the static Result.parseJson outcome.
        new AsyncBackgroundTask<String, Void, Result>() {
            @Override
            protected Result doInBackground(String... param) {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("payPass", param[0]));
                params.add(new BasicNameValuePair("walletId", param[1]));

                StringEntity entity = getRequestBody(params);
                String response = new HttpRequestHandler().postRequest(URL_HOST_WALLET +
                        ReqMethod.FINDSIGNPASS_POST.getRequestMethod(), entity);
                Result resultBean = Result.parseJson(response);
                return resultBean;
            }

            @Override
            protected void onPostExecute(Result result) {
                if (callBack != null) {
                    callBack.callback(result);
                }
            }
        }.execute(payPass, walletId);
    }

    /**
     * 获取开户地址信息
     * @param callBack
     * @param cityCode     城市编号
     * @param bankCode     所属银行
     * @param bankAddr     搜索字符串
     */
    public void getCardAddress(TaskCallBack callBack, String cityCode, String bankCode, String bankAddr) {
        // cityCode, bankCode and the bankAddr search text are sent in that order, and the reply is
        // parsed into a BranchOfBank.
        new AsyncBackgroundTask<String, Void, BranchOfBank>() {
            @Override
            protected BranchOfBank doInBackground(String... param) {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("cityCode", param[0]));
                params.add(new BasicNameValuePair("bankCode", param[1]));
                params.add(new BasicNameValuePair("bankAddr", param[2]));

                StringEntity entity = getRequestBody(params);
                String response = new HttpRequestHandler().postRequest(URL_HOST_WALLET +
                        ReqMethod.CARDADDRESSINFO.getRequestMethod(), entity);
                BranchOfBank branchOfBank = new BranchOfBank();
                branchOfBank.parseFromResponse(response);
                return branchOfBank;
            }

            @Override
            protected void onPostExecute(BranchOfBank result) {
                if (callBack != null) {
                    callBack.callback(result);
                }
            }
        }.execute(cityCode, bankCode, bankAddr);
    }

    /**
     * 测试请求
     * @param name
     * @param callBack
     */
    private void requestDemo(String name, final TaskCallBack callBack) {
        // Posts a single userName pair to the LOGIN_CRM path on the wallet host.
        new AsyncBackgroundTask<String, String, String>() {
            @Override
            protected String doInBackground(String... param) {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("userName", param[0]));
                StringEntity entity = getRequestBody(params);
                String response = new HttpRequestHandler().postRequest(URL_HOST_WALLET +
                        ReqMethod.LOGIN_CRM.getRequestMethod(), entity);
                // Only whether a response came back is kept. A response that StringUtils.isVoid
                // reports as void gives null, and anything else gives an empty string, so the body
                // itself never reaches the callback.
                return StringUtils.isVoid(response) ? null : "";
            }

            @Override
            protected void onPostExecute(String response) {
                if (callBack != null) {
                    callBack.callback(response);
                }
            }

        }.execute(name);
    }

    /**
     * 获取请求体
     *
     * @return
     */
    private StringEntity getRequestBody(List<NameValuePair> params) {

        // Every request passes through here. The caller's list is extended in place with the base
        // pairs, converted to one string by HttpParamsHelper.sortParam and wrapped as a UTF-8
        // StringEntity.
        try {
            List<NameValuePair> publicparams = getBaseNameValuePairs();
            params.addAll(publicparams);
            String sortParam = HttpParamsHelper.sortParam(params);
            return new StringEntity(sortParam, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception while building the body is printed and null is returned, and every caller
        // hands that value straight to postRequest.
        return null;
    }

}
