/*
 * Extends BaseResult with a list of MyInvitation records carrying the same fields as MyEnlist
 * except isSelect.
 */
package com.raldaro.nlws.model;

import java.util.List;

public class AllRewardMyInvitationResult extends BaseResult {
	public List<MyInvitation> result;
	public class MyInvitation{
		public int userId;
		public int orderId;
		public String nickName;
		public int age;
		public int sex;
		public int xssex;
		public int number;
		public String image;
		public String orderTime;
		public int personNum;
		public int joinNum;
	}
}
