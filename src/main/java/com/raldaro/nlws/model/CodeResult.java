/*
 * Extends BaseResult with one inner Account under result, reached directly or through
 * getResult/setResult, holding location, barName, barImg and an int barFlag.
 */
package com.raldaro.nlws.model;

public class CodeResult extends BaseResult {
	public Account result;
    public Account getResult() {
		return result;
	}
	public void setResult(Account result) {
		this.result = result;
	}

	/**
	 * Shares its simple name with the Account nested in AccountResult but is a separate type with
	 * different fields, so references must qualify the right outer class.
	 */
	public class Account{
    	public String location;
    	public String barName;
    	public String barImg;
    	public int barFlag;
		public int getBarFlag() {
			return barFlag;
		}
		public void setBarFlag(int barFlag) {
			this.barFlag = barFlag;
		}
		public String getBarName() {
			return barName;
		}
		public void setBarName(String barName) {
			this.barName = barName;
		}
		public String getBarImg() {
			return barImg;
		}
		public void setBarImg(String barImg) {
			this.barImg = barImg;
		}
		public String getLocation() {
			return location;
		}
		public void setLocation(String location) {
			this.location = location;
		}
		@Override
		public String toString() {
			return "Account [location=" + location + ", barName=" + barName
					+ ", barImg=" + barImg + ", barFlag=" + barFlag + "]";
		}
	}
}
