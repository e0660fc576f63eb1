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

	/** The port the live preview connects to: the UPnP-mapped mobile port where there is one. */
	public String getPreviewPort() {
		return String.valueOf(UpnpMobilePort != 0 ? UpnpMobilePort : MobilePort);
	}
}
