package com.seltaTec.History;

/**
 * One recorder of the address book or one pane's favourite: where it is, how to log in, how many
 * channels it has and which channel was last shown.
 */
public class Record {
	public String Address = "";
	public String Port = "80";
	public String ShowName = "";
	public String UserName = "";
	public String Password = "";
	public String MaxChannel = "32";
	public String CurrentC = "0";

	public Record() {
	}

	/**
	 * number is the record's place in its list. The list order is what History.xml keeps, so it
	 * is not stored.
	 */
	public Record(int number, String address, String port, String showName, String userName,
			String password, String maxChannel, String currentC) {
		Address = address;
		Port = port;
		ShowName = showName;
		UserName = userName;
		Password = password;
		MaxChannel = maxChannel;
		CurrentC = currentC;
	}

	public String getAd() {
		return Address;
	}

	public String getPt() {
		return Port;
	}

	public String getUn() {
		return UserName;
	}

	public String getPw() {
		return Password;
	}

	public String getSn() {
		return ShowName;
	}

	public String getMC() {
		return MaxChannel;
	}

	public String getCurrentC() {
		return CurrentC;
	}

	public void setAd(String address) {
		Address = address;
	}

	public void setPt(String port) {
		Port = port;
	}

	public void SetUn(String userName) {
		UserName = userName;
	}

	public void setPw(String password) {
		Password = password;
	}

	public void setSn(String showName) {
		ShowName = showName;
	}

	public void setMC(String maxChannel) {
		MaxChannel = maxChannel;
	}
}
