package com.raldaro.nlws.bean;

/**
 * 照片墙的一张照片 (fastjson 解析, KJDB 存储)
 */
public class PhotoBean {
	/**
	 * Field names match the JSON keys because fastjson maps fields by name.
	 */
	public int id;
	public String image;

}
