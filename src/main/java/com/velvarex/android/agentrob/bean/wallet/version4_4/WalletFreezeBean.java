/*
 * Parses a frozen-fund list response into banceArray, one WalletFreezeBean per element. parseJson
 * receives a type from the caller and stamps it into each item's validOrInvalid before
 * parseFromJson fills the item, so the list category comes from the caller, not from the response.
 */
package com.velvarex.android.agentrob.bean.wallet.version4_4;

import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletFreezeBean extends BaseBean {
	
	public ArrayList<WalletFreezeBean> banceArray = new ArrayList<WalletFreezeBean>();
	
	public String feeName;		//欢乐赚活动
	public String bname;			//北京-安定门-测试
	public String cusName;
	public String cusMobile;
	public String ctime;			//2016-03-17
	public String color;			//"+",
	public String successInfo;
	public String failInfo;
	public String url;
	public String feeRemark;//"欢乐赚活动"
	public int unfreeStatus;   //解冻状态,1:不能提现(默认);2:可以提现;3:申请提现;4:申请失败;5:申请成功
	public double money;
	
	/**
	 * Set only on list items by parseJson; the outer instance keeps 0.
	 */
	public int  validOrInvalid = 0;	//0 1 2 有效 无效 预冻中
	
	public void parseJson(String jsonStr,int type){
		if(!StringUtils.isVoid(jsonStr)){
			super.parseFromJson(jsonStr);
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				if(jsonObject!=null){
					JSONArray jsonArray = jsonObject.optJSONArray("banceArray");
					
					// Items are appended without clearing the list, so parsing two responses into
					// one instance merges them.
					if(jsonArray!=null){
						for(int i=0 ;i<jsonArray.length();i++){
							// A non-object element throws, ending the loop with earlier items
							// kept.
							JSONObject tempObj = jsonArray.getJSONObject(i);
							WalletFreezeBean bean = new WalletFreezeBean();
							bean.validOrInvalid =type;
							bean.parseFromJson(tempObj);
							banceArray.add(bean);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
	public void parseFromJson(JSONObject object){
		if(object!=null){
			 feeName= object.optString("feeName");//	欢乐赚活动
			 bname = object.optString("bname");//	北京-安定门-测试
			 cusName= object.optString("cusName");
			 cusMobile= object.optString("cusMobile");
			 ctime= object.optString("ctime");//		2016-03-17
			 color = object.optString("color");//		"+",
			 successInfo= object.optString("successInfo");
			 failInfo= object.optString("failInfo");
			 url= object.optString("url");
			 // NaN when money is absent or non-numeric.
			 money= object.optDouble("money");
			 feeRemark= object.optString("feeRemark");//	"欢乐赚活动"
			 unfreeStatus= object.optInt("unfreeStatus");
		}
		
	}
	
	
	
	
	
}
