/*
 * Holds the shared server addresses and builds GET-style request URLs for subclasses. The static
 * block sets all addresses from a system property, or a built-in default, through reInitUrl, which
 * can switch them later at runtime. appendRequestUrl joins the host, the method's name and
 * URL-encoded parameters, always adding the subclass's base pairs. Result turns a response's
 * integer "result" into OK or ERROR, and TaskCallBack and ProgressCallBack are the callback types.
 */
package com.velvarex.android.agentrob.http;

import com.velvarex.android.agentrob.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求任务基类：服务器地址、请求地址拼接、公共参数、回调接口
 */
public abstract class HttpRequestBase {

    /**
     * 服务器地址的设置项（系统属性）；未设置时使用正式环境地址
     */
    private static final String KEY_BASE_URL = "agentrob.base.url";

    private static final String DEFAULT_BASE_URL = "http://test.example/";

    /** 服务器根地址，以"/"结尾 */
    public static String URL;
    /** 业务接口(.action)地址 */
    public static String URL_HOST;
    /** .mvc 接口地址 */
    public static String URL_HOST_PORT;
    /** 钱包接口及钱包网页地址 */
    public static String URL_HOST_WALLET;

    static {
        reInitUrl(System.getProperty(KEY_BASE_URL, DEFAULT_BASE_URL));
    }

    /**
     * 切换服务器（测试模式弹窗）：所有地址都由同一个根地址得出
     *
     * @param baseUrl 根地址，如 http://test.example/
     */
    public static void reInitUrl(String baseUrl) {
        // The fields are static and not final, so a switch affects only URLs built after this
        // call.
        URL = baseUrl;
        URL_HOST = baseUrl;
        URL_HOST_PORT = baseUrl;
        URL_HOST_WALLET = baseUrl;
    }

    /**
     * 请求公共参数
     */
    public abstract List<NameValuePair> getBaseNameValuePairs();

    /**
     * 拼接请求地址：host + 接口名 + "?" + 参数（含公共参数），参数值按UTF-8编码
     */
    public String appendRequestUrl(String host, ReqMethod method, List<NameValuePair> params) {
        // The caller's list is left as it is; the base pairs go into a copy.
        List<NameValuePair> allParams = new ArrayList<NameValuePair>(params);
        // The base pairs come after the caller's, and a duplicate key appears twice: ("id","7")
        // plus base ("v","2") gives "?id=7&v=2".
        allParams.addAll(getBaseNameValuePairs());
        // format uses form encoding, so a space becomes "+". With no parameters at all, the URL
        // ends in a bare "?".
        return host + method.getRequestMethod() + "?" + URLEncodedUtils.format(allParams, "UTF-8");
    }

    /**
     * 拼接请求地址，参数按 键, 值, 键, 值 … 依次给出
     */
    public String appendRequestUrl(String host, ReqMethod method, String... keyValues) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // An odd trailing key is dropped: ("a","1","b") yields only a=1.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.add(new BasicNameValuePair(keyValues[i], keyValues[i + 1]));
        }
        return appendRequestUrl(host, method, params);
    }

    /**
     * 只关心成败的请求结果：result 为 0 即 OK
     */
    public static enum Result {
        OK, ERROR;

        /**
         * 最近一次解析到的 result 值；没有可读的 result 时为 -100
         */
        public static int mResult = -100;

        public static Result parseJson(String json) {
            mResult = -100;
            if (!StringUtils.isVoid(json)) {
                try {
                    // A missing or non-integer "result" leaves -100, which maps to ERROR, just
                    // like an empty input.
                    mResult = new JSONObject(json).getInt("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return mResult == 0 ? OK : ERROR;
        }
    }

    /**
     * 请求完成回调（主线程）
     */
    public interface TaskCallBack {
        <T> void callback(T data);
    }

    /**
     * 上传进度回调（主线程）
     */
    public interface ProgressCallBack {
        /**
         * @param progress 已上传的百分比
         * @param position 列表中的位置
         */
        <T> void callback(int progress, int position);
    }
}
