/*
 * Extends BaseResult with one Result profile, including charm, birthday, the meNotSeeHe and
 * heNotSeeMe ints and a list of Photo id and image pairs.
 */
package com.raldaro.nlws.model;

import java.util.List;

public class UserDetailsResult extends BaseResult {
	public Result result;
	
    public class Result{
    	public int charm;
    	public String userId;
    	public String nickName;
    	public int sex;
    	public String birthday;
    	public int sexualOrientation;
    	public String image;
    	public String constellation;
    	public String sign;
    	public int age;
    	public int meNotSeeHe;
    	public int heNotSeeMe;
    	public List<Photo> photos;
    	public class Photo{
    		public int id;
    		public String image;
    	}
    	
		/**
		 * Leaves charm, birthday, meNotSeeHe, heNotSeeMe and photos out of the printed text.
		 */
		@Override
		public String toString() {
			return "result [userId=" + userId + ", nickName="
					+ nickName + ", sex=" + sex + ", sexualOrientation="
					+ sexualOrientation + ", image=" + image
					+ ", constellation=" + constellation + ", sign=" + sign
					+ ", age=" + age + "]";
		}
    	
    }
}
