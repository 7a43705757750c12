/*
 * Holds one project's fields privately behind plain getters and setters, among them fid, bid,
 * bname, priceRemark, commission, the city name and ID, countCus, buildPath, awardinfo,
 * servesEtime and filingpattern. No accessor validates or derives anything, so each getter returns
 * exactly what the last setter stored. Fields that are never set stay null or 0.
 */
package com.velvarex.android.agentrob.bean.customer;

public class ProjectBean {
	//fid: 报备id
	private int fid;
	//项目id
	private int bid;
	private String bname;
	private String priceRemark;
	//返拥类型
	private String commission;
	/**
	 * cityName and cityId are set separately, and nothing keeps them in step.
	 */
	private String cityName;
	private int cityId;
	private int countCus;
	private String buildPath;
	private String awardinfo;
	private String servesEtime;
	/**
	 * filingpattern is a plain int, and no range is enforced here.
	 */
	private int filingpattern;
	
	public int getFilingpattern() {
		return filingpattern;
	}

	public void setFilingpattern(int filingpattern) {
		this.filingpattern = filingpattern;
	}

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public String getBname() {
		return bname;
	}

	public void setBname(String bname) {
		this.bname = bname;
	}

	public String getBuildPath() {
		return buildPath;
	}

	public void setBuildPath(String buildPath) {
		this.buildPath = buildPath;
	}

	public int getCountCus() {
		return countCus;
	}

	public void setCountCus(int countCus) {
		this.countCus = countCus;
	}

	public String getAwardinfo() {
		return awardinfo;
	}

	public void setAwardinfo(String awardinfo) {
		this.awardinfo = awardinfo;
	}

	public String getServesEtime() {
		return servesEtime;
	}

	public void setServesEtime(String servesEtime) {
		this.servesEtime = servesEtime;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getPriceRemark() {
		return priceRemark;
	}

	public void setPriceRemark(String priceRemark) {
		this.priceRemark = priceRemark;
	}

	public String getCommission() {
		return commission;
	}

	public void setCommission(String commission) {
		this.commission = commission;
	}

	public int getBid() {
		return bid;
	}

	public void setBid(int bid) {
		this.bid = bid;
	}
}
