/*
 * Parses a list of posts from the "mySpeekList" array of a JSON response and passes each element
 * to FeedBean.parseFromJson. The list is created once in the constructor and is filled only when
 * the response's result is 0.
 */
package com.velvarex.android.agentrob.bean.mine;

import com.velvarex.android.agentrob.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我说列表
 */
public class FeedListBean {
	public int result;
	public List<FeedBean> mySpeekList;
	public FeedListBean(){
		mySpeekList = new ArrayList<FeedBean>();
	}

	/**
	 * Items build up across calls because the list is never cleared. Void input returns at once. A
	 * malformed body prints the exception and leaves the list as it was.
	 */
	public void parseFromResponse(String resposne) {
		if (StringUtils.isVoid(resposne)) {
			return ;
		} else {
			
			try {
				JSONObject json = new JSONObject(resposne);
				if(json != null){
					result = json.optInt("result");
					if (result == 0){
						JSONArray array = null;
						array = json.optJSONArray("mySpeekList");
						if (array == null || array.length() == 0) {
							return ;
						} else {					
							int len = array.length();
							JSONObject joTemp;

							for (int i = 0; i < len; i++) {						
								FeedBean detail = new FeedBean();
								// A non-object element still adds an empty FeedBean, so each call
								// grows the list by the full array length.
								joTemp = array.optJSONObject(i);
								detail.parseFromJson(joTemp);
								mySpeekList.add(detail);
							}
						}
					}
				}
				
			} catch (JSONException e) {				
				e.printStackTrace();
			}
			
		}
	}
}
