/*
 * Server reply with a plain string payload, plus the inherited status.
 */
package com.raldaro.nlws.model;

public class StringResult extends BaseResult {
	public String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
