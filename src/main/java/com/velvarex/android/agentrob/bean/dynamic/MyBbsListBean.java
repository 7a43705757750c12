/*
 * Holds the user's own posts. parseJson passes the string to the inherited parseFromJson(String),
 * then builds one child bean per element of myBbsArray. compareTo orders beans by their stored
 * time with the larger value first, so sorting myBbsArray puts the latest posts at the top.
 */
package com.velvarex.android.agentrob.bean.dynamic;

import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：我的动态实体类
 */
public class MyBbsListBean extends BaseBean implements Comparable<MyBbsListBean>{

	public int id;
	public String content;
	public String ctime;
	public String title;
	public String paths;
	public String yuanTime;

	public ArrayList<MyBbsListBean> myBbsArray=new ArrayList<MyBbsListBean>();

	public MyBbsListBean() {
		super();
	}

	public void parseJson(String jsonString) {
		if(!StringUtils.isVoid(jsonString)){
			super.parseFromJson(jsonString);
			try {
				JSONObject jsonAllObject=new JSONObject(jsonString);
				if(jsonAllObject!=null){
					JSONArray jsonArray=jsonAllObject.optJSONArray("myBbsArray");
					if(jsonArray!=null){
						for(int i=0;i<jsonArray.length();i++){
							MyBbsListBean bean=new MyBbsListBean();
							bean.parseFromJson(jsonArray.getJSONObject(i));
							myBbsArray.add(bean);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	public void parseFromJson(JSONObject jsonObject){
		if(jsonObject!=null){
			id = jsonObject.optInt("id");
			content = jsonObject.optString("content");
			// The ctime value goes into yuanTime, which compareTo reads; the ctime field itself is
			// left unset here.
			yuanTime = jsonObject.optString("ctime");
			title = jsonObject.optString("title");
			paths = jsonObject.optString("paths");
		}

	}

	/**
	 * 将时间排序，时间大的放在前面
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(MyBbsListBean bean) {
		int newBig = 0;
		// A bean with an empty time sorts before one with a time; two empty times are equal.
		if(StringUtils.isVoid(yuanTime)||StringUtils.isVoid(bean.yuanTime)){
			if(StringUtils.isVoid(yuanTime)!=StringUtils.isVoid(bean.yuanTime)){
				newBig=StringUtils.isVoid(yuanTime)?-1:1;
			}
		}else{
			// Compares the first three parts from splitMidline as integers, starting with the
			// first part. The result is the other bean's part minus this bean's, so larger values
			// sort earlier. For example, parts 2015,3,10 against 2015,5,1: the first parts match
			// and the second differ, giving 5 - 3 = 2, so this bean sorts after the other.
			if(!yuanTime.equals(bean.yuanTime)){
				// Any exception, such as a non-numeric part or fewer than three parts, leaves the
				// result at 0, so the two beans count as equal.
				try {
					String[] thisTime = StringUtils.splitMidline( yuanTime );
					String[] beTime = StringUtils.splitMidline( bean.yuanTime );
					if(thisTime[0].equals(beTime[0])){
						if(thisTime[1].equals(beTime[1])){
							if(!thisTime[2].equals(beTime[2])){
								newBig = Integer.valueOf(beTime[2]).intValue() - Integer.valueOf(thisTime[2]).intValue();
							}
						}else{
							newBig = Integer.valueOf(beTime[1]).intValue() - Integer.valueOf(thisTime[1]).intValue();
						}
					}else{
						newBig = Integer.valueOf(beTime[0]).intValue() - Integer.valueOf(thisTime[0]).intValue();
					}
				} catch (Exception e) {
				}
			}
		}
		return newBig;
	}
}
