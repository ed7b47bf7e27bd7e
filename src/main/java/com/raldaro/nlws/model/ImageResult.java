/*
 * Extends BaseResult with a single PhotoBean result and a plain getter and setter.
 */
package com.raldaro.nlws.model;

import com.raldaro.nlws.bean.PhotoBean;

public class ImageResult extends BaseResult{
	
	public PhotoBean result;

	public PhotoBean getResult() {
		return result;
	}

	public void setResult(PhotoBean result) {
		this.result = result;
	}
	

}
