/*
 * Parses a red packet detail response into public fields in one pass; parse errors are printed and
 * fields keep their prior values.
 */
package com.velvarex.android.agentrob.bean.wallet2;

import com.velvarex.android.agentrob.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/*{"result":"10000","totalCost":"22","typeName":"跑马灯","redURL":"","remark":"测试","redName":"测试","ctime":"2015-07-11"}*/
public class RedBean{
	public int result;
	public Double totalCost;
	public String typeName;
	public String redName;
	public String redUrl;
	public String remark;
	public String ctime;
	
	public void parseFromResponse(String response){
		if(!StringUtils.isVoid(response)){
			try {
				JSONObject object = new JSONObject(response);
				// A string result such as "10000" is coerced to the int 10000.
				result = object.optInt("result");
				totalCost = object.optDouble("totalCost");
				// The key is redURL while the field is redUrl.
				redUrl = object.optString("redURL");
				redName = object.optString("redName");
				remark = object.optString("remark");
				ctime = object.optString("ctime");
				typeName = object.optString("typeName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
}
