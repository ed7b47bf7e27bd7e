/*
 * Extends BaseResult with a list of MyEnlist records, each a flat set of public int and string
 * fields with no accessors.
 */
package com.raldaro.nlws.model;

import java.util.List;

public class AllRewardMyEnlistResult extends BaseResult {
	public List<MyEnlist> result;
	public class MyEnlist{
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
		public int isSelect;
		public int joinNum;
	}
	

}
