/*
 * Turns a response string into banner entries: parseJsonArray walks the "Poster" array and gives
 * each element to a fresh instance's parseJson, which copies the icon, link, share texts and flags
 * into the fields behind the getters. A void string, a missing "Poster" array and a parse error
 * all yield Collections.emptyList(), which is never null but cannot be added to.
 */
package com.velvarex.android.agentrob.bean.home;

import com.velvarex.android.agentrob.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerBean implements Serializable {
	/**
	 * Stays "0" unless parseJson finds the key "isshareRed".
	 */
	public String isShareRed = "0";
	private String result;
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	private String bannerIcon;
	private String webviewUrl;

	public String getBannerIcon() {
		return bannerIcon;
	}

	public void setBannerIcon(String indexBanner) {
		this.bannerIcon = indexBanner;
	}

	public String getWebviewUrl() {
		return webviewUrl;
	}

	public void setWebviewUrl(String bannerUrl) {
		this.webviewUrl = bannerUrl;
	}

	private String sharecontent;
	private String shareUrl;
	private String shareTitle;
	private int isLogin;

	public String getSharecontent() {
		return sharecontent;
	}

	public void setSharecontent(String sharecontent) {
		this.sharecontent = sharecontent;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public int getIsLogin() {
		return isLogin;
	}

	public void setIsLogin(int isLogin) {
		this.isLogin = isLogin;
	}

	/**
	 * Copies each key only when present, so absent keys leave the field at its prior value; object
	 * must be non-null. A JSONException, such as a non-numeric "islogin", ends the copy there,
	 * keeping fields set before it and leaving later ones untouched.
	 */
	public void parseJson(JSONObject object) {
		try {
			if (object.has("indexBanner")) {
				bannerIcon = object.getString("indexBanner");
			}

			if (object.has("bannerUrl")) {
				webviewUrl = object.getString("bannerUrl");
			}

			if (object.has("sharecontent")) {
				sharecontent = object.getString("sharecontent");
			}

			if (object.has("shareUrl")) {
				shareUrl = object.getString("shareUrl");
			}

			if (object.has("shareTitle")) {
				shareTitle = object.getString("shareTitle");
			}

			if (object.has("islogin")) {
				isLogin = object.getInt("islogin");
			}
			
			if (object.has("isshareRed")) {
				isShareRed = object.getString("isshareRed");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static List<BannerBean> parseJsonArray(String str) {
		if (StringUtils.isVoid(str))
			return Collections.emptyList();

		try {
			JSONObject jsonObject = new JSONObject(str);
			JSONArray array = jsonObject.optJSONArray("Poster");
			if (array == null)
				return Collections.emptyList();

			List<BannerBean> bannerList = new ArrayList<BannerBean>();
			BannerBean banner = null;
			int length = array.length();

			// If any element is not a JSON object, getJSONObject throws and the partly built list
			// is dropped in favour of an empty one.
			for (int i = 0; i < length; i++) {
				JSONObject object = array.getJSONObject(i);
				banner = new BannerBean();
				banner.parseJson(object);
				bannerList.add(banner);
			}

			return bannerList;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return Collections.emptyList();
	}

}
