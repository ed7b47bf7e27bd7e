/*
 * Splits a payment result string on semicolons and keeps the resultStatus and result values. Both
 * stay null when the input is empty or the keys are absent.
 */
package com.raldaro.nlws.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 支付宝返回的结果串 resultStatus={..};memo={..};result={..}
 */
public class PayResult implements Serializable {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			}
			// The second check is needed because "resultStatus" also starts with "result".
			if (resultParam.startsWith("result")
					&& !resultParam.startsWith("resultStatus")) {
				result = getValue(resultParam, "result");
			}
		}
	}

	/**
	 * Returns the text between "key={" and the last "}". For "resultStatus={A}" with key
	 * resultStatus, that is "A".
	 */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(),
				content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

}
