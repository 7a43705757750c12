/*
 * Reports connectivity and copies the system HTTP proxy into Apache HttpParams. Each instance
 * holds only the application context taken in its constructor.
 */
package com.velvarex.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.HttpParams;

/**
 * 网络状态与代理设置
 */
public class NetworkUtils {

	private Context mContext;

	private NetworkUtils(Context context) {
		// The application context is stored instead of the caller's context, so keeping a helper
		// around does not keep an activity alive.
		mContext = context.getApplicationContext();
	}

	/**
	 * A new helper per call, so no Context outlives its application.
	 */
	public static NetworkUtils instance(Context context) {
		return new NetworkUtils(context);
	}

	/**
	 * 当前是否有已连接的网络
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// When there is no active network the call gives null, which counts as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * 系统设置了HTTP代理时，让请求走该代理
	 */
	@SuppressWarnings("deprecation")
	public void fillProxy(HttpParams httpParams) {
		String host = Proxy.getDefaultHost();
		// With no proxy configured the host is null, and the params are then left untouched.
		if (host != null) {
			httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(host, Proxy.getDefaultPort()));
		}
	}
}
