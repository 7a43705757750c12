/*
 * Reads the wallet home page summary: balance, frozen amount, card count, payment password flag
 * and coupon count, after BaseBean handles the shared response fields.
 */
package com.velvarex.android.agentrob.bean.wallet.version4_4;

import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletPageBean  extends BaseBean{
	/*{"result":"10000","uid":"1","balance":"1345","zfpwd":1,
	 * "couponsNumber":0,"freezMoney":"0.00","token":"<token>","cardnum":0}*/
	public String balance = "0.00";	  //余额
	public String freezMoney = "0.00"; //预冻金
	public int cardnum;//银行卡数量
	public int zfpwd;//是否设置支付密码,0:为设置(默认),1:已设置
	public int couponsNum; //优惠券 数量
	
	public void parseJson(String jsonStr){
		if(!StringUtils.isVoid(jsonStr)){
			super.parseFromJson(jsonStr);
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				if(jsonObject!=null){
					balance = jsonObject.optString("balance");
					freezMoney = jsonObject.optString("freezMoney");
					cardnum = jsonObject.optInt("cardnum");
					zfpwd = jsonObject.optInt("zfpwd");
					// The JSON key is couponsNumber, not the field name.
					couponsNum = jsonObject.optInt("couponsNumber");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
