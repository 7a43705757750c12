/*
 * One customer record in an exchange listing, built either directly through the full constructor
 * or from a JSON object by parseFromJson. A null object leaves every field at its default, and
 * missing keys give 0 or "".
 */
package com.velvarex.android.agentrob.bean.exchange;

import com.velvarex.android.agentrob.bean.BaseBean;

import org.json.JSONObject;

/**客源池-兑换客源-单个客源信息
 */

public class ExchangeCustomArray extends BaseBean{
	public int    customerId;
	public String customerPhone;
	public String districtName;
	public String avgprice;
	public int 	  status,isAuthCus;
	public String   exchangeInfo;
	
	/**
	 * exchangeInfo comes before isAuthCus in the parameter list, the reverse of their field order,
	 * so callers passing both must keep this order.
	 */
	public ExchangeCustomArray(int customerId, String customerPhone,
			String districtName, String avgprice, int status,
			String exchangeInfo , int isAuthCus) {
		super();
		this.customerId = customerId;
		this.customerPhone = customerPhone;
		this.districtName = districtName;
		this.avgprice = avgprice;
		this.status = status;
		this.exchangeInfo = exchangeInfo;
		this.isAuthCus = isAuthCus;
	}
	
	public ExchangeCustomArray() {
		super();
	}

	public void parseFromJson(JSONObject obj){
		if(obj!=null){
			this.customerId		= obj.optInt("customerId");
			this.customerPhone	= obj.optString("customerPhone");
			this.districtName	= obj.optString("districtName");
			this.avgprice		= obj.optString("avgprice");
			this.status			= obj.optInt("status");
			this.exchangeInfo	= obj.optString("exchangeInfo");
			this.isAuthCus		= obj.optInt("isAuthCus");
		}
	}
}
