/*
 * Stand-in for the P2P licence service, which cannot be reached here. It always refuses: a
 * negative result, which makes the live preview stop its selected pane and end the process.
 */
package com.seltaTec;

public class P2plicense {

	public static int Getp2pLicense() {
		return -1;
	}
}
