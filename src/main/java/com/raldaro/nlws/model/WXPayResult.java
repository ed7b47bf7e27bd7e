/*
 * Extends BaseResult with a WxResult of six strings: appId, partnerId, nonceStr, timeStamp,
 * prepayId and sign, all printed by its toString.
 */
package com.raldaro.nlws.model;

public class WXPayResult extends BaseResult {
	public WxResult result;
	
	public class WxResult {
		public String appId;
		public String partnerId;
		public String nonceStr;
		public String timeStamp;
		public String prepayId;
		public String sign;
		@Override
		public String toString() {
			return "WxResult [appId=" + appId + ", partnerId=" + partnerId
					+ ", nonceStr=" + nonceStr + ", timeStamp=" + timeStamp
					+ ", prepayId=" + prepayId + ", sign=" + sign + "]";
		}
	}

}
