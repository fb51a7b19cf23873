/*
 * Carries the user name and password entered for login as two strings, set and read through plain
 * accessors without any checks.
 */
package com.melbebex.propertycloud_mv.bean;

//登录
public class LoginBean {
	private String UserName;
	private String Password;
	
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getPassword() {
		return Password;
	}
	public void setPassword(String password) {
		Password = password;
	}
}
