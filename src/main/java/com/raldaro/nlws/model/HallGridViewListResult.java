/*
 * Extends BaseResult with a list of GridViewDate entries, each with a string userId and int sex,
 * god and charm.
 */
package com.raldaro.nlws.model;

import java.util.List;

public class HallGridViewListResult extends BaseResult {
    public List<GridViewDate> result;

	/**
	 * Prints the list through each entry's own toString.
	 */
	@Override
	public String toString() {
		return "HallGridViewListResult [result=" + result + "]";
	}

	public class GridViewDate{
    	public String userId;
        public int sex;
        public String image;
        public String nickName;
        public int god;
        public int charm;
		@Override
		public String toString() {
			return "GridViewDate [userId=" + userId + ", sex=" + sex
					+ ", image=" + image + ", nickName=" + nickName + ", god="
					+ god + ", charm=" + charm + "]";
		}
        
    }
}
