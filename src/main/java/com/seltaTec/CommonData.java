/*
 * Holds a process-wide device list, null until some code assigns it.
 */
package com.seltaTec;

import java.util.List;

public class CommonData {

	
	public static List<DeviceInfo> DeviceList = null;
}
