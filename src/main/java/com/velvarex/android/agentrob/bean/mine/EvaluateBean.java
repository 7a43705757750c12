/*
 * Parses an agent's evaluation summary and its list of single reviews from a JSON response.
 * Summary numbers come straight from the top-level object. Each element of the "Evaluate" array is
 * passed to EvaluateDetailBean.parseFromJson and appended to the evaluate list built in the
 * constructor.
 */
package com.velvarex.android.agentrob.bean.mine;

import com.velvarex.android.agentrob.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价的列表
 */
public class EvaluateBean {
	/**
	 *成功
	 */	
	public int result;
	/**
	 *评价数量
	 */
	public int number;
	/**
	 *好评数量
	 */
	public double goodEvaluateNumber;
	/**
	 * 中评数量
	 */
	public double generalEvaluateNumber;
	/**
	 * 差评数量
	 */
	public double badEvaluateNumber;
	/**
	 *评价等级
	 */
	public String evaluateGrade;
	
	/**
	 * 打分列表
	 */
	public List<EvaluateDetailBean> evaluate;
	
	/**
	 * 回复率
	 */
	public double replyRate;
	
	/**
	 * 回复时长
	 */
	public String responseTimes;
	
	public EvaluateBean(){
		evaluate = new ArrayList<EvaluateDetailBean>();
	}
	
	
	/**
	 * The list is never cleared, so parsing a second response appends to the reviews from the
	 * first. result is read but not checked, so reviews are collected whatever its value.
	 */
	public void parseFromResponse(String resposne) {
		if (StringUtils.isVoid(resposne)) {
			return ;
		} else {
			
			try {
				JSONObject json = new JSONObject(resposne);
				
				result = json.optInt("result");
				number = json.optInt("number");
				// optDouble gives NaN, not 0, for an absent key, so these counts read NaN when the
				// server leaves them out.
				goodEvaluateNumber = json.optDouble("goodEvaluateNumber");
				generalEvaluateNumber = json.optDouble("generalEvaluateNumber");
				badEvaluateNumber = json.optDouble("badEvaluateNumber");
				
				evaluateGrade = json.optString("evaluateGrade");	
				
				// These reads are guarded, so an absent key keeps the earlier value instead of NaN
				// or an empty string.
				if(json.has("replyRate"))
					replyRate = json.optDouble("replyRate");
				
				if(json.has("responseTimes"))
					responseTimes = json.optString("responseTimes");
				
				
				JSONArray array = null;
				array = json.optJSONArray("Evaluate");
				if (array == null || array.length() == 0) {
					return ;
				} else {					
					int len = array.length();
					JSONObject joTemp;

					for (int i = 0; i < len; i++) {						
						EvaluateDetailBean detail = new EvaluateDetailBean();
						// A non-object element gives null here. The detail bean then stays empty
						// but is still added, so the list grows by exactly the array length.
						joTemp = array.optJSONObject(i);
						detail.parseFromJson(joTemp);
						evaluate.add(detail);
					}
				}
				
			} catch (JSONException e) {				
				e.printStackTrace();
			}
			
		}
	}
}
