/*
 * Logged-in user record, with public fields filled by JSON parsing and a list of photo-wall
 * entries. The accessors read and write those same fields.
 */
package com.raldaro.nlws.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前登录的用户 (fastjson 解析, KJDB 存储; photos 单独存储)
 */
public class UserBean {
	public int Id;
	public int userId;
	public String accountName;
	public String nickName;
	public String image;
	public int sex;
	public String birthday;
	public int sexualOrientation;
	public String sign;
	public int charm;
	/**
	 * LoginActivity opens MainActivity when this is 1 and the scan check-in screen otherwise;
	 * LoginActivity2 sets it to 1 after a successful check-in.
	 */
	public int ws_flag;
	public List<PhotoBean> photos = new ArrayList<PhotoBean>();

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getImage() {
		return image;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getSexualOrientation() {
		return sexualOrientation;
	}

	public void setSexualOrientation(int sexualOrientation) {
		this.sexualOrientation = sexualOrientation;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public int getCharm() {
		return charm;
	}

	public List<PhotoBean> getPhotos() {
		return photos;
	}

	public void setPhotos(List<PhotoBean> photos) {
		// A null argument is stored as an empty list, so code that reads the list after this call
		// needs no null check.
		this.photos = photos == null ? new ArrayList<PhotoBean>() : photos;
	}

}
