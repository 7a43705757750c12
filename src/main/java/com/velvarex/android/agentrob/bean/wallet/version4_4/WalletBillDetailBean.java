/*
 * Holds one wallet bill's detail. parseJson lets BaseBean.parseFromJson handle the shared response
 * fields, then parses the same text again and copies flat top-level keys into the public fields,
 * each key mapping to the field of the same name, with no nested objects.
 */
package com.velvarex.android.agentrob.bean.wallet.version4_4;

import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletBillDetailBean extends BaseBean{
	
	public String username;
	public double money;
	public String bname;
	public String orderNumber;	//订单号
	public String cityName; 	//城市名称
	public String statusText; 	//交易状态
	public String remark; 			//备注
	public String bankName; 			//银行名称
	public String bankCard; 			//银行卡号
	public String agentName; 		//经纪人名称
	public String mobile;
	public String cusname;
	public String url;
	public String payName; 	//支付方式
	public String payWay;
	public String moneyName; 	//交易项目
	public String zcTime; 			//周程
	public String rzTime; 			//入账
	public String bbTime; 			//报备
	public String dkTime; 			//带看
	public String jyTime; 			//交易
	public String passTime; 			//审核通过
	
	public void parseJson(String jsonStr){
		if(!StringUtils.isVoid(jsonStr)){
			// Runs before the local parse, and a failure in that parse does not undo it.
			super.parseFromJson(jsonStr);
			try {
				// Only this constructor can throw here; malformed text skips every assignment
				// below, leaving prior values (null strings and 0 money on a new instance).
				JSONObject jsonObject = new JSONObject(jsonStr);
				if(jsonObject!=null){
					// Missing or non-numeric money becomes NaN rather than 0.
					money = jsonObject.optDouble("money");
					bname = jsonObject.optString("bname");
					// optString stores an empty string for an absent key, so these fields are
					// non-null once this block runs.
					mobile = jsonObject.optString("mobile");
					jyTime = jsonObject.optString("jyTime");
					statusText  = jsonObject.optString("statusText");
					payWay = jsonObject.optString("payWay");
					orderNumber = jsonObject.optString("orderNumber");
					bbTime = jsonObject.optString("bbTime");
					dkTime = jsonObject.optString("dkTime");
					cityName = jsonObject.optString("cityName");
					agentName = jsonObject.optString("agentName");
					username = jsonObject.optString("username");
					zcTime = jsonObject.optString("zcTime");
					rzTime = jsonObject.optString("rzTime");
					cusname = jsonObject.optString("cusname");
					url = jsonObject.optString("url");
					passTime = jsonObject.optString("passTime");
					bankName = jsonObject.optString("bankName");
					bankCard = jsonObject.optString("bankCard");
					payName = jsonObject.optString("payName");
					moneyName = jsonObject.optString("moneyName");
					remark = jsonObject.optString("remark");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
