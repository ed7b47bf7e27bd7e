/*
 * Extends BaseResult with three int totals, sendnum, getnum and totalnum, beside a list of
 * Invitation records.
 */
package com.raldaro.nlws.model;

import java.util.List;

public class InvitationResult extends BaseResult {

	public int sendnum;
	public int getnum;
	public int totalnum;
	public List<Invitation> result;
	
	public class Invitation{
		public int orderId;
		public String image;
		public String nickName;
		public int age;
		public int sex;
		/**
		 * number is a string here, unlike the int number in the reward records.
		 */
		public String number;
		public String orderTime;
		public int flag;
		public String currentTime;
		
		public int userId;

		public int wnum;
		public int type;
	}

}
