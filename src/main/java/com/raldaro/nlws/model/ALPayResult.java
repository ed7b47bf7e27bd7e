/*
 * Extends BaseResult with a result holding an order number, fee, signature, signature type and
 * order info, all kept as strings and all printed by toString.
 */
package com.raldaro.nlws.model;

public class ALPayResult extends BaseResult {
	
	public ALResult result;
	
	public class ALResult {
		public String out_trade_no;
		public String total_fee;
		public String sign;
		public String sign_type;
		public String orderinfo;
		@Override
		public String toString() {
			return "ALResult [out_trade_no=" + out_trade_no + ", total_fee="
					+ total_fee + ", sign=" + sign + ", sign_type=" + sign_type
					+ ", orderinfo=" + orderinfo + "]";
		}
	}

}
