package com.tordalia.app.db;

/**
 * A user who has logged in on this device, as LoginUserDBHelper keeps it.
 */
public class LoginUserInfo {
	public String userName;
	public String password;

	public LoginUserInfo(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}
}
