/*
 * Parses the "AgentArray" of a response into MineAgentBean rows and adds up their customer counts
 * in total.
 */
package com.velvarex.android.agentrob.bean.mine;

import com.velvarex.android.agentrob.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineAgentList extends BaseBean{
	public int number;
	public List<MineAgentBean> rankCus = new ArrayList<MineAgentBean>();
	public int total=0;
	
	public MineAgentList(){
	}
	
	/**
	 * Only a null string is skipped. An empty or malformed one throws JSONException, which is
	 * printed. Rows are read only when result is 0.
	 */
	public void parseFormResponse(String resposne){
		if(resposne != null){
			JSONObject json;
			try {
				json = new JSONObject(resposne);

				result = json.optInt("result");
				if(result==0){
					JSONArray array = json.optJSONArray("AgentArray");

					if (array != null && array.length() != 0) {
						for(int i=0;i<array.length();i++){
							JSONObject jo = array.optJSONObject(i);
							MineAgentBean bean = new MineAgentBean();
							bean.parseFromJson(jo);
							rankCus.add(bean);
							// This sum runs across rows and across calls, since neither total nor
							// rankCus is ever reset. For example, rows with cusNumber 2, 5 and 0
							// give a total of 7.
							total += bean.cusNumber;
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
}
