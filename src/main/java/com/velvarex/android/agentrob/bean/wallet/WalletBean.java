/*
 * Parses a wallet response into public fields: result from the top level, balances and flags from
 * the nested userData object, and card details from userData.bankInfo only when isBank is 1.
 * Malformed text is caught and printed, leaving every field at its prior value.
 */
package com.velvarex.android.agentrob.bean.wallet;

import com.velvarex.android.agentrob.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletBean {
	public int result =-100;
	public String walletId;
	public String cardNo;
	public String bankName;
	public Double banlance;
	public Double coming;
	public int type;//类型，1:储蓄卡,2:信用卡
	public String bankCode;
	public int isPayPass;
	public int isBank;
	
	public void parseFromResponse(String resposne){
		if (StringUtils.isVoid(resposne)) {
			return;
		}
		try {
			JSONObject object = new JSONObject(resposne);
			if(object.has("result")){
				String tempReslut = object.optString("result");
				// When the text passes isVoid, an unconvertible value keeps the prior result (-100
				// on a new instance); otherwise optInt's default 0 is stored.
				if(!StringUtils.isVoid(tempReslut)){
					result = object.optInt("result", result);
				}else{
					result = object.optInt("result");
				}
			}
			JSONObject userData = object.optJSONObject("userData");
			if(userData==null){
				userData = object.optJSONObject("userData");
				if(userData==null){
					return;
				}
			}
				walletId = userData.optString("walletId");
				// optDouble gives NaN for a missing or non-numeric key, so banlance and coming are
				// not null after this point.
				banlance = userData.optDouble("banlance");
				coming  = userData.optDouble("coming");
				isPayPass = userData.optInt("isPayPass");
				isBank = userData.optInt("isBank"); //是否绑卡,0:否(默认),1:是
				if(isBank==1){
					JSONObject bankinfo = userData.optJSONObject("bankInfo");
					if(bankinfo!=null){
						cardNo = bankinfo.optString("cardNo");
						bankName = bankinfo.optString("bankName");
						type = bankinfo.optInt("type");
						bankCode = bankinfo.optString("bankCode");
					}
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
