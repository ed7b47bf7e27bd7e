/*
 * Common status field of server replies; these screens treat 0 as success.
 */
package com.raldaro.nlws.model;

public class BaseResult {
	public int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
