/*
 * Holds a result code and an SMS code. Unlike the other beans, it has no JSON parsing, so callers
 * must fill it through its setters.
 */
package com.velvarex.android.agentrob.bean.agent;

public class SendSmsBean {

	private int result;
	private String smscode;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getSmscode() {
		return smscode;
	}

	public void setSmscode(String smscode) {
		this.smscode = smscode;
	}

}
