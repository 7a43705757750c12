/*
 * Parses a JSON response about exchanged customers into a tree of beans. parseFromJson reads the
 * top-level counts and the "Pushcus" array, saves the two counts into the account preferences, and
 * builds one child CustomChangeBean per array element through parseJson. parseJson fills the
 * per-customer fields and decodes the "cusPurpose" text as a nested JSON array of
 * ExchangeCustomIntentBean items. Both lists are only appended to and never cleared, so parsing
 * twice into the same instance repeats entries.
 */
package com.velvarex.android.agentrob.bean.exchange;

import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已兑换客源bean
 */
public class CustomChangeBean extends BaseBean {
	public int id, status, type, jid,sex;
	public String jname,agentName,storeName,duihuanTime,name,mobile,cityname,path,purposebuild,
	purposearea,purposeprice,otherpurpose;
	public int number,commonNumber,approveNumber;
	public String buyPlan;
	public String convertTime = ""; // 兑换时间
	public ArrayList<CustomChangeBean> Pushcus = new ArrayList<CustomChangeBean>();
	public boolean isSelected = false;	//是否已经选中
	/**
	 * Only parseFromJson overwrites this, and optInt gives 0 when the key is absent; child beans
	 * built by parseJson keep -5.
	 */
	public int islogin = -5;		//是否来自他人的录入
	public String cusPurpose = "";		//兑换客源的需求信息，json格式
	public ArrayList<ExchangeCustomIntentBean> cusPurposeArray = new ArrayList<ExchangeCustomIntentBean>();
	
	@Override
	public void parseFromJson(String jsonStr) {
		if (!StringUtils.isVoid(jsonStr)) {
			try {
				JSONObject json = new JSONObject(jsonStr);
				// optInt yields 0 for a missing or non-numeric key, so absent counts read as 0
				// rather than failing.
				result = json.optInt("result");
				number = json.optInt("number");
				commonNumber = json.optInt("commonNumber");
				approveNumber = json.optInt("approveNumber");
				islogin = json.optInt("islogin");
				// Each parse writes both counts to preferences, including 0 when the keys are
				// missing.
				AccountPreferenceHelper accountHelper = AccountPreferenceHelper.newInstance();
				accountHelper.putExchangeNumber(commonNumber);
				accountHelper.putExchangeNumberRen(approveNumber);
				JSONArray array = json.optJSONArray("Pushcus");
				CustomChangeBean customBean = null;
				if(array != null){
					for (int i = 0; i < array.length(); i++) {
						// getJSONObject throws if an element is not an object; the outer catch
						// then ends the loop, keeping the children already added.
						JSONObject tmpArray = array.getJSONObject(i);
						customBean = new CustomChangeBean();
						customBean.parseJson(tmpArray);
						Pushcus.add(customBean);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void parseJson(JSONObject json) {
		if (json != null) {		
			id = json.optInt("id");
			mobile = json.optString("mobile");
			name = json.optString("name");
			path = json.optString("path");
			cityname = json.optString("cityname");
			otherpurpose = json.optString("otherpurpose");
			purposeprice = json.optString("purposeprice");
			purposearea = json.optString("purposearea");
			purposebuild  = json.optString("purposebuild");
			status = json.optInt("status");
			type = json.optInt("type");
			jid = json.optInt("jid");
			agentName = json.optString("agentName");
			storeName = json.optString("storeName");
			// The JSON key convertTime is stored here; the convertTime field is not assigned by
			// parsing and keeps its empty default.
			duihuanTime = json.optString("convertTime");
			jname = json.optString("jname");
			sex = json.optInt("sex");
			cusPurpose = json.optString("cusPurpose");
			// optString returns "" for a missing key, so the isVoid check skips decoding when
			// there is no purpose data.
			String cusPurposeString = json.optString("cusPurpose");
			if(!StringUtils.isVoid(cusPurposeString)){
				try {
					// Text that is not a JSON array throws here and is caught below, leaving
					// cusPurposeArray empty while cusPurpose still holds the raw text.
					JSONArray cusPurposeArr = new JSONArray(cusPurposeString);
					if(cusPurposeArr != null) {
						JSONObject tmpObject = null;
						ExchangeCustomIntentBean bean = null;
						for(int i =0; i < cusPurposeArr.length(); i++) {
							bean = new ExchangeCustomIntentBean();
							// The per-element try skips one bad element and keeps decoding the
							// rest.
							try {
								tmpObject = cusPurposeArr.getJSONObject(i);
								bean.parseFromJson(tmpObject);
								cusPurposeArray.add(bean);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * An inner class, so it is created only through an enclosing bean; its keys are camelCase,
	 * unlike the lowercase keys read in parseJson.
	 */
	public class ExchangeCustomIntentBean implements Serializable{
		public String bname;
		public String purposePrice;
		public String purposeArea;
		public int bid;
		
		public void parseFromJson(JSONObject json){
			bname = json.optString("bname");
			purposePrice = json.optString("purposePrice");
			purposeArea = json.optString("purposeArea");
			bid = json.optInt("bid");
		}
	}
}
