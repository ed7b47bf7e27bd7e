/*
 * Extends BaseResult with a list of MessageNotice records; inOrout and incomeType are ints whose
 * values nothing here interprets.
 */
package com.raldaro.nlws.model;

import java.util.List;

public class MessageNoticeResult extends BaseResult {
   public List<MessageNotice> result;

   /**
    * 交易记录 
    */
   public class MessageNotice{
	   public int id;
	   public String number;
	   public int inOrout;
	   public String nowTime;
	   public String description;
	   public String image;
	   public int incomeType;
	   public int fId;
   }
}
