/*
 * Extends BaseResult with one Result of user and order fields plus a list of Message entries, each
 * holding two description strings, an image and a time.
 */
package com.raldaro.nlws.model;

import java.util.List;

public class SendOrderDetailsResult extends BaseResult {
	public Result result;
	public class Result{
		public int userId;
		public int orderId;
		public String nickName;
		public int age;
		public int sex;
		public float number;
		public String orderTime;
		public String image;
		public String sign;
		public int flag;
		public List<Message> message;
		public class Message{
			public String desc1;
			public String desc2;
			public String systemImage;
			public String nowTime;
		}
	}
}
