package com.seltaTec.bean;

/**
 * One entry of the serial-number book: the device serial and the portal server it is looked up
 * on, with the user name and password that the live preview logs in with.
 */
public class UserBean {
	private String userName;
	private String serivalNumber;
	private String password;
	private String server;

	public UserBean() {
	}

	public UserBean(String userName, String serivalNumber, String password, String server) {
		this.userName = userName;
		this.serivalNumber = serivalNumber;
		this.password = password;
		this.server = server;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSerivalNumber() {
		return serivalNumber;
	}

	public void setSerivalNumber(String serivalNumber) {
		this.serivalNumber = serivalNumber;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}
}
