/*
 * Server reply with a UserBean payload, plus the inherited status.
 */
package com.raldaro.nlws.model;

import com.raldaro.nlws.bean.UserBean;

public class UserResult extends BaseResult {
	public UserBean result;

	public UserBean getResult() {
		return result;
	}

	public void setResult(UserBean result) {
		this.result = result;
	}

}
