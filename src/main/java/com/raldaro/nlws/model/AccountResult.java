/*
 * Extends BaseResult with one Account under result. That field is reachable directly and through
 * getAccount/setAccount, which read and write the same field.
 */
package com.raldaro.nlws.model;

public class AccountResult extends BaseResult {
	public Account result;
	
	public Account getAccount() {
		return result;
	}
	public void setAccount(Account result) {
		this.result = result;
	}
	

	@Override
	public String toString() {
		return "AccountResult [result=" + result + "]";
	}




	/**
	 * Not static, so each Account can only be created through an enclosing AccountResult instance;
	 * holds a double kCoin and int flower and systemCharm values with plain accessors.
	 */
	public class Account{
		public double kCoin;
		public int flower;
		public int systemCharm;
		public double getkCoin() {
			return kCoin;
		}
		public void setkCoin(double kCoin) {
			this.kCoin = kCoin;
		}
		public int getFlower() {
			return flower;
		}
		public void setFlower(int flower) {
			this.flower = flower;
		}
		public int getSystemCharm() {
			return systemCharm;
		}
		public void setSystemCharm(int systemCharm) {
			this.systemCharm = systemCharm;
		}
		@Override
		public String toString() {
			return "Account [kCoin=" + kCoin + ", flower=" + flower
					+ ", systemCharm=" + systemCharm + "]";
		}
		
		
	}

}
