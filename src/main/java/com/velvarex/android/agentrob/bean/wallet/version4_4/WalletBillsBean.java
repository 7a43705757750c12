/*
 * Models a wallet bill list with one class in two roles: the outer instance holds the outMoney and
 * incomeMoney totals plus banceArray, and each array element is a fresh WalletBillsBean filled by
 * parseFromJson(JSONObject). parseJson drives the flow, delegating shared response fields to
 * BaseBean first.
 */
package com.velvarex.android.agentrob.bean.wallet.version4_4;

import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//钱包_账单列表
public class WalletBillsBean extends BaseBean{
	/*{"banceArray":[{"feeName":"欢乐赚活动-红包悬赏","ctime":"2016-03-18",
	 * "color":"+","money":"5.00","bname":"北京-安定门-测试","id":34,
	 * "type":0,"status":1,"failInfo":"","monthMoney":"0.00","unfreeStatus":0},
	 * {"feeName":"欢乐赚活动-红包悬赏","ctime":"2016-03-18","color":"+",
	 * "money":"5.00","bname":"北京-安定门-测试","id":33,"type":0,"status":1,
	 * "failInfo":"","monthMoney":"0.00","unfreeStatus":0}],
	 * "incomeMoney":"2500.86","outMoney":"0.00"}*/
	public double monthMoney; //24小时后预冻金额
	public String failInfo;//失败原因
	public int status;//钱包状态,0:待打款;1:交易成功;2:交易失败;3:审核中;4:交易取消
	public int type;//易冻类型,0:非预冻金收入(默认);1:预冻金
	public int    id;
	public String color;		// 符号 ["-""+"]
	public String ctime;
	public String bname;	//名称	
	public double money; //金额
	public String feeName;	//类型
	public String outMoney; 		// 总支出
	public String incomeMoney;	//总收入
	public int unfreeStatus;//提现状态,1:不能提现(默认);2:可以提现;3:申请提现;4:申请失败;5:申请成功
	
	
	public ArrayList<WalletBillsBean> banceArray = new ArrayList<WalletBillsBean>();
	
	public void parseJson(String jsonStr){
		if(!StringUtils.isVoid(jsonStr)){
			super.parseFromJson(jsonStr);
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				if(jsonObject!=null){
					outMoney = jsonObject.optString("outMoney");
					incomeMoney = jsonObject.optString("incomeMoney");
					// A missing or non-array banceArray leaves the list as it was; nothing is
					// cleared, so a second call appends duplicates.
					JSONArray jsonArray = jsonObject.optJSONArray("banceArray");
					if(jsonArray!=null){
						for(int i=0 ;i<jsonArray.length();i++){
							// getJSONObject throws for a non-object element, ending the loop;
							// items added before it stay in the list.
							JSONObject tempObj = jsonArray.getJSONObject(i);
							WalletBillsBean bean = new WalletBillsBean();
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
		// A null object leaves every field untouched.
		if(object!=null){
			feeName =  object.optString("feeName");
			ctime =  object.optString("ctime");
			color = object.optString("color");
			// money arrives as a string such as "5.00"; optDouble converts it to 5.0, and gives
			// NaN if absent.
			money = object.optDouble("money");
			bname = object.optString("bname");
			id = object.optInt("id");
			type = object.optInt("type");
			status = object.optInt("status");
			failInfo = object.optString("failInfo");
			monthMoney = object.optDouble("monthMoney");
			unfreeStatus = object.optInt("unfreeStatus");
		}
	}
	
}
