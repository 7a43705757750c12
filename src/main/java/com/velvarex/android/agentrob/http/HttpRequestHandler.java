/*
 * Sends one HTTP GET or POST through Apache HttpClient and returns the reply body as a UTF-8
 * string, reporting failures through toasts posted to the application handler. Each public request
 * method stores the URL, builds the request and passes it to doHttpRequest, which creates a new
 * client, connection manager and cookie store for that call. The response then goes to a result
 * handler. The handlers map non-200 statuses to error strings, log the body, toast the JSON
 * message field and force a logout when the JSON result is -2. Calls on one instance must not
 * overlap, because each rewrites url, mCookieStore, mHttpClient and error_res_id.
 */
package com.velvarex.android.agentrob.http;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.function.LoginOutObservalbe;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.common.ForceLogoutActivity;
import com.velvarex.lib.logger.Logger;
import com.velvarex.lib.utils.LogUtils;
import com.velvarex.lib.utils.NetworkUtils;
import com.velvarex.lib.utils.StringUtils;
import com.velvarex.lib.utils.ToastUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpRequestHandler {

    public static final int HTTP_MAX_REQUEST_TIME = 30 * 1000;

    private final static String TAG = HttpRequestHandler.class.getSimpleName();

    private static final String ENCODING_UTF8 = "utf-8";

    /**
     * Created anew by doHttpRequest and bound to the request context, so the result handlers can
     * read cookies the server set on this response. Both handlers set it back to null before
     * returning.
     */
    private CookieStore mCookieStore;
    private String mToken = "";
    /**
     * Non-null while execute is running, and also after execute has thrown. That is the window in
     * which cancelHttpConnection has something to shut down.
     */
    private HttpClient mHttpClient;
    private String url;


    /**
     * Returns the decoded body on status 200, an empty string on any other status, and null when
     * no response arrived or an exception escaped the handler, for example while reading the body.
     * A null entity sends the POST with no body.
     */
    public String postRequest(String url, HttpEntity entity) {
        try {
            this.url = url;
            HttpPost httpRequest = new HttpPost(url);
            if (entity != null)
                httpRequest.setEntity(entity);
            HttpResponse httpResponse = doHttpRequest(httpRequest);
            return handleHttpResponseResult(httpResponse);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same flow as the two-argument version, except that showMessage false suppresses the toast of
     * the JSON message field. Status-error toasts, logging and the forced logout on result -2
     * still happen.
     */
    public String postRequest(String url, HttpEntity entity,boolean showMessage) {
        try {
            this.url = url;
            HttpPost httpRequest = new HttpPost(url);
            if (entity != null)
                httpRequest.setEntity(entity);
            HttpResponse httpResponse = doHttpRequest(httpRequest);
            return handleHttpResponseResult(httpResponse, showMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs the same pipeline as postRequest but drops the returned string, so the caller gets only
     * the side effects: toasts, logs and a possible forced logout.
     */
    public void getRequest(String url) {
        try {
            this.url = url;
            HttpUriRequest httpRequest = new HttpGet(url);
            HttpResponse httpResponse = doHttpRequest(httpRequest);
            handleHttpResponseResult(httpResponse);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止连接
     */
    public void cancelHttpConnection() {
        // Shutting down the manager closes the connections used by the request in doHttpRequest.
        // Clearing the field makes a second call do nothing.
        if (mHttpClient != null) {
            mHttpClient.getConnectionManager().shutdown();
            mHttpClient = null;
        }
    }

    /**
     * Builds fresh parameters, a scheme registry, a thread-safe connection manager and a client on
     * every call, so no connection is reused between requests. Returns null on any exception or
     * error. Only a SocketTimeoutException also shows a toast; the others are just printed.
     */
    private HttpResponse doHttpRequest(HttpUriRequest httpRequest) {
        HttpResponse httpResponse = null;
        // A new store per request means cookies never carry over between calls. The result handler
        // reads this same field, so it must run after this method and before another request
        // starts.
        mCookieStore = new BasicCookieStore();
        HttpContext localContext = new BasicHttpContext();
        localContext.setAttribute(ClientContext.COOKIE_STORE, mCookieStore);

        try {
            HttpParams httpParams = new BasicHttpParams();
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParams, ENCODING_UTF8);
            HttpProtocolParams.setUseExpectContinue(httpParams, false);
            // Connect and socket-read limits are each 15000 ms and apply separately, so a slow
            // server can keep a request open longer than either value.
            HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
            HttpConnectionParams.setSoTimeout(httpParams, 15000);

            // 代理
            NetworkUtils.instance(AgentrobApplicaion.getInstance()).fillProxy(httpParams);

            // 支持HTTP、HTTPS两种模式
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            // Plain sockets on port 80 serve http URLs, and the default SSL socket factory on port
            // 443 serves https URLs. Other schemes have no entry in the registry.
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
            schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

            ClientConnectionManager manager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
            mHttpClient = new DefaultHttpClient(manager, httpParams);

            httpResponse = mHttpClient.execute(httpRequest, localContext);
            // Cleared after a completed execute, so cancelHttpConnection no longer finds a client.
            // If execute throws, this line is skipped.
            mHttpClient = null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            // The toast is posted to the application's handler rather than shown here, because
            // this method runs on whatever thread called the request method.
            AgentrobApplicaion.getInstance().getHander().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showDefaultMsg(AgentrobApplicaion.getInstance(), AgentrobApplicaion.getInstance().getApplicationContext().getString(R.string.http_error_timeout),false);
                }
            });
            e.printStackTrace();
        } catch (HttpHostConnectException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return httpResponse;
    }

    /**
     * A field rather than a local, so the anonymous Runnable can read it when it runs. It is reset
     * to the generic network error at the start of each handled response.
     */
    private int error_res_id;//错误id
    /**
     * 解析结果
     *
     * @throws IOException
     */
    private String handleHttpResponseResult(HttpResponse httpResponse)
            throws IOException {
        // Result handler for postRequest(url, entity) and getRequest. Returns null for a null
        // response, an empty string for a non-200 status, and otherwise the UTF-8 body, which it
        // also tries to read as JSON.
        String result = "";
        if (httpResponse != null) {
            final int statusCode = httpResponse.getStatusLine().getStatusCode();
            // Example: status 502 matches no case and keeps common_error_network, while 404, 500
            // and 503 each get their own string.
            error_res_id = R.string.common_error_network;
            if (statusCode != HttpStatus.SC_OK) {
                switch (statusCode) {
                    case HttpStatus.SC_NOT_FOUND:
                        error_res_id = R.string.http_error_404;
                        break;
                    case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                        error_res_id = R.string.http_error_500;
                        break;
                    case HttpStatus.SC_SERVICE_UNAVAILABLE:
                        error_res_id = R.string.http_error_503;
                        break;
                }
                AgentrobApplicaion.getInstance().getHander().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showDefaultMsg(AgentrobApplicaion.getInstance(), AgentrobApplicaion
                                .getInstance().getApplicationContext()
                                .getString(error_res_id),false);
                    }
                });
                // A non-200 reply returns before the body is read. Callers then see an empty
                // string and cannot tell which status it was, except through the toast and this
                // log.
                LogUtils.i("PRETTYLOGGER", "url : " + url + " \nstatusCode : " + statusCode);
                mCookieStore = null;
                return result;
            }
            // mCookieStore is the store doHttpRequest attached to this request. Only cookies named
            // MT are examined: an empty value logs a warning, and every MT cookie logs a debug
            // line.
            List<Cookie> cookies = mCookieStore.getCookies();
            for (Cookie c : cookies) {
                if (c.getName().equals("MT")) {
                    if (TextUtils.isEmpty(c.getValue())) {
                        LogUtils.w(TAG, "handleHttpResponseResult - CLEAR MT");
                    }
                    LogUtils.d(TAG, "handleHttpResponseResult - MT received");

                    if (!c.getValue().equals(mToken)) {
                    }
                }
            }
            // The whole entity is read into bytes and decoded as UTF-8, whatever charset the
            // response declares. An exception here leaves the method and reaches the caller's
            // catch, which returns null.
            result = new String(EntityUtils.toByteArray(httpResponse.getEntity()), "UTF-8");
            if (StringUtils.isVoid(result)) {
                Logger.i(url + "\n StatusCode:" + httpResponse.getStatusLine().getStatusCode());
            } else {
                Logger.json(url + "\n StatusCode:" + statusCode, result);
            }

            // A body that is not a JSON object only prints a stack trace, and the raw string is
            // still returned.
            try {
                if (!StringUtils.isVoid(result)) {
                    JSONObject json =  new JSONObject(result);
                    // Any message that passes the StringUtils.isVoid check and differs from the
                    // three texts below is shown as a toast. The texts are matched exactly, so any
                    // other spelling is shown.
                    final String message = json.optString("message");
                    // 业务错误提示
                    if (!StringUtils.isVoid(message)
                            && !message.equals("暂无数据")
                            && !message.equals("参数错误")
                            && !message.equals("很遗憾，换客失败！")) {
                        LogUtils.d(TAG, "message:" + result);
                        AgentrobApplicaion.getInstance().getHander().post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showDefaultMsg(AgentrobApplicaion.getInstance(), message,false);
                            }
                        });
                    }

                    // optInt yields 0 when result is absent or not a number, so only an explicit
                    // -2 reaches the logout branch.
                    int res = json.optInt("result");
                    AccountPreferenceHelper mHelper = AccountPreferenceHelper.newInstance();
                    if (res == -2) {
                        // Runs only while a user is logged in. It clears the account, notifies
                        // observers, then opens ForceLogoutActivity with FLAG_ACTIVITY_NEW_TASK,
                        // which is needed because the starting context is the application, not an
                        // activity.
                        if (mHelper.isUserLogined()) {
                            mHelper.loginOut(AgentrobApplicaion.getInstance());
                            LoginOutObservalbe.instance().notifyLoginOutChanged();
                            Intent intent = new Intent(AgentrobApplicaion.getInstance(), ForceLogoutActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AgentrobApplicaion.getInstance().startActivity(intent);
                        }
                    }

                }
            } catch(Exception e){
                e.printStackTrace();
            }
        } else {
            // No response means doHttpRequest caught an exception. Returning null separates this
            // case from the empty string of a non-200 status.
            Logger.i(url + "\n No response");
            result = null;
        }
        mCookieStore = null;
        return result;
    }



    /**
     * 解析结果
     *
     * @throws IOException
     */
    private String handleHttpResponseResult(HttpResponse httpResponse,final boolean showMessage)
            throws IOException {
        // Identical to the single-argument handler except for the showMessage check on the JSON
        // message toast.
        String result = "";
        if (httpResponse != null) {
            final int statusCode = httpResponse.getStatusLine().getStatusCode();
            error_res_id = R.string.common_error_network;
            if (statusCode != HttpStatus.SC_OK) {
                switch (statusCode) {
                    case HttpStatus.SC_NOT_FOUND:
                        error_res_id = R.string.http_error_404;
                        break;
                    case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                        error_res_id = R.string.http_error_500;
                        break;
                    case HttpStatus.SC_SERVICE_UNAVAILABLE:
                        error_res_id = R.string.http_error_503;
                        break;
                }
                AgentrobApplicaion.getInstance().getHander().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showDefaultMsg(AgentrobApplicaion.getInstance(), AgentrobApplicaion
                                .getInstance().getApplicationContext()
                                .getString(error_res_id),false);
                    }
                });
                LogUtils.i("PRETTYLOGGER", "url : " + url + " \nstatusCode : " + statusCode);
                mCookieStore = null;
                return result;
            }
            List<Cookie> cookies = mCookieStore.getCookies();
            for (Cookie c : cookies) {
                if (c.getName().equals("MT")) {
                    if (TextUtils.isEmpty(c.getValue())) {
                        LogUtils.w(TAG, "handleHttpResponseResult - CLEAR MT");
                    }
                    LogUtils.d(TAG, "handleHttpResponseResult - MT received");

                    if (!c.getValue().equals(mToken)) {
                    }
                }
            }
            result = new String(EntityUtils.toByteArray(httpResponse.getEntity()), "UTF-8");
            if (StringUtils.isVoid(result)) {
                Logger.i(url + "\n StatusCode:" + httpResponse.getStatusLine().getStatusCode());
            } else {
                Logger.json(url + "\n StatusCode:" + statusCode, result);
            }

            try {
                if (!StringUtils.isVoid(result)) {
                    JSONObject json =  new JSONObject(result);
                    final String message = json.optString("message");
                    // 业务错误提示
                    if (!StringUtils.isVoid(message)
                            && !message.equals("暂无数据")
                            && !message.equals("参数错误")
                            && !message.equals("很遗憾，换客失败！")) {
                        LogUtils.d(TAG, "message:" + result);
                        AgentrobApplicaion.getInstance().getHander().post(new Runnable() {
                            @Override
                            public void run() {
                                // The flag is read inside the posted Runnable, so with showMessage
                                // false the Runnable is still posted but does nothing.
                                if(showMessage){
                                    ToastUtils.showDefaultMsg(AgentrobApplicaion.getInstance(), message,false);
                                }
                            }
                        });
                    }

                    int res = json.optInt("result");
                    AccountPreferenceHelper mHelper = AccountPreferenceHelper.newInstance();
                    if (res == -2) {
                        if (mHelper.isUserLogined()) {
                            mHelper.loginOut(AgentrobApplicaion.getInstance());
                            LoginOutObservalbe.instance().notifyLoginOutChanged();
                            Intent intent = new Intent(AgentrobApplicaion.getInstance(), ForceLogoutActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AgentrobApplicaion.getInstance().startActivity(intent);
                        }
                    }

                }
            } catch(Exception e){
                e.printStackTrace();
            }
        } else {
            Logger.i(url + "\n No response");
            result = null;
        }
        mCookieStore = null;
        return result;
    }

}
