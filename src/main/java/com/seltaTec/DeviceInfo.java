package com.seltaTec;

/**
 * Plain holder of one device's address, credentials and port numbers.
 */
public class DeviceInfo {
	public String Id;
	public String Ip;
	public int MediaPort;
	public int MobilePort;
	public String Password;
	public int UpnpMediaPort;
	public int UpnpMobilePort;
	public int UpnpWebPort;
	public String UserName;
	public int WebPort;
}
