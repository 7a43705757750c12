/*
 * Used in two roles: a container instance receives the list response through
 * parseArrayFromJsonStr, which stores "result", "isSideCity" and the area list on itself, then
 * creates one fresh CommissionItem per "Homes" element, fills it with parseObjecetFromJson and
 * adds it to items. The per-project fields mean something only on those child instances, and the
 * list fields only on the container, except awardArray, which each child fills.
 */
package com.velvarex.android.agentrob.bean.home;

import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommissionItem extends BaseBean {

	public int fid; 
	public int seeclient;
	public String commission;
	public String buildPath;
	public String bname;
	public String awardinfo; // 奖励金额
	public String servesEtime;
	public String priceRemark;
	public int favorableId;
	public String favorable;
	public int districtId;
	public String districtName;
	public int type;
	public int countCus;   // 总客户数
	public String fxUrl;
	public int bid;        // 楼盘ID
	public String address;
	public boolean isSelect; // 是否选择
	public String buildType; // 建筑类型
	public int filingpattern; //备案模式
	public int isSideCity; //是否是计务繁星会员
	public int cityId; 
	public String cityName; 
	public int isNew;        // 是否新增佣金楼盘
	public int isHot;        // 是否是热门推荐
	public int isshareRed;
	public int yxCusNumber; //每人最多拓客数量
	public int cjCusNumber; //销售部签多少人后结束拓写

	public boolean hasHouse = true;

	public List<CommissionItem> items = new ArrayList<CommissionItem>();
	public ArrayList<AreaEntity> areaArray = new ArrayList<AreaEntity>(); // 区域列表

	public void parseArrayFromJsonStr(String str) {
		if (StringUtils.isVoid(str))
			return;

		try {
			JSONObject jsonObject = new JSONObject(str);
			// result is not declared here, so it comes from BaseBean; it is recorded but does not
			// stop parsing when non-zero.
			result = jsonObject.optInt("result");
			isSideCity = jsonObject.optInt("isSideCity");
			
			// Same wrap-and-reparse step as the award list in CommissionDetail: the value's text,
			// array or string, is embedded under "array" so either form parses as a JSONArray.
			String areaArrayStr = jsonObject.optString("areaArray");
            if(!StringUtils.isVoid(areaArrayStr)){
            	areaArrayStr = "{\"array\":"+areaArrayStr+"}";
            	JSONArray areaArrayJson = (new JSONObject(areaArrayStr)).optJSONArray("array");
            	if(areaArrayJson != null){
            		for(int i=0; i<areaArrayJson.length();i++){
            			AreaEntity areaBean = new AreaEntity();
            			areaBean.parseFromJson(areaArrayJson.getJSONObject(i));
            			areaArray.add(areaBean);
            		}
            	}
            }
			
			// Without "Homes" the container keeps its area list and items stays empty.
			if (!jsonObject.has("Homes"))
				return;

			JSONArray array = jsonObject.getJSONArray("Homes");
			if (array != null && array.length() == 0) {
			}

			// Each child is added only after it parses fully; a failing element throws to the
			// catch, so it and all later elements are lost while earlier ones stay in items.
			final int size = array.length();
			for (int i = 0; i < size; i++) {
				JSONObject object = array.getJSONObject(i);

				CommissionItem info = new CommissionItem();
				info.parseObjecetFromJson(object);
				items.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * "fid" and "bname" are required, since getInt and getString throw when they are absent; the
	 * has()-guarded keys stay at their defaults, and the optX keys fall back to 0 or "".
	 */
	private void parseObjecetFromJson(JSONObject object) throws JSONException {
		fid = object.getInt("fid");
		bname = object.getString("bname");
		
		if(object.has("awardinfo")){
			awardinfo = object.getString("awardinfo");
		}
		if(object.has("buildPath")){
			buildPath = object.getString("buildPath");
		}
		if(object.has("countCus")){
			countCus = object.getInt("countCus");
		}

		if (object.has("servesEtime")) {
			servesEtime = object.getString("servesEtime");
		}

		if (object.has("cityId")) {
			cityId = object.getInt("cityId");
		}
		if (object.has("cityName")) {
			cityName = object.getString("cityName");
		}
		
		if (object.has("priceRemark")) {
			priceRemark = object.getString("priceRemark");
		}
		if (object.has("commission")) {
			commission = object.getString("commission");
		}
		if (object.has("bid")) {
			bid = object.getInt("bid");
		}
		
		if (object.has("fxUrl")) {
			fxUrl = object.getString("fxUrl");
		}
		if (object.has("filingpattern")) {
			filingpattern = object.optInt("filingpattern");
		}

		districtId = object.optInt("districtId");
		districtName = object.optString("districtName");
		seeclient = object.optInt("seeclient");
		type = object.optInt("type");
		buildType = object.optString("buildType");
		address = object.optString("address");

		favorable = object.optString("favorable");
		favorableId = object.optInt("favorableId");
		if (object.has("isshareRed")) {
			isshareRed = object.optInt("isshareRed");
		}

		yxCusNumber = object.optInt("yxCusNumber");
		cjCusNumber = object.optInt("cjCusNumber");
		
		isHot = object.optInt("isHot");
		isNew = object.optInt("isNew");
		
		// Appends to this child's own awardArray, declared at the end of the class but initialised
		// before any method runs.
		String awardArrayStr = object.optString("awardArray");
        if(!StringUtils.isVoid(awardArrayStr)){
        	awardArrayStr = "{\"array\":"+awardArrayStr+"}";
        	JSONArray awardArrayJson = (new JSONObject(awardArrayStr)).optJSONArray("array");
        	if(awardArrayJson != null){
        		for(int i=0; i<awardArrayJson.length();i++){
        			AwardArray aa = new AwardArray();
        			aa.parseFromJson(awardArrayJson.getJSONObject(i));
        			awardArray.add(aa);
        		}
        	}
        }
	}

	public ArrayList<AwardArray> awardArray = new ArrayList<AwardArray>(); // 楼盘奖励配置

}
