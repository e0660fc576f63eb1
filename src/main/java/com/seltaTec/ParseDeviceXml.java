/*
 * Turns the portal's XML reply text into DeviceInfo objects. The constructor keeps the text, and
 * GetList parses it afresh on each call. A Device start tag opens a new DeviceInfo, and every
 * later start tag is taken as a field of that latest device until the next Device tag. Any
 * exception, such as a bad port number, is printed and stops parsing, and the devices read so far
 * are returned.
 */
package com.seltaTec;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the portal's reply: one Device element a device, its children named as DeviceInfo's
 * fields. A reply that cannot be read gives the devices read so far.
 */
public class ParseDeviceXml {
	private String xml;

	public ParseDeviceXml(String xml) {
		this.xml = xml;
	}

	public List<DeviceInfo> GetList() {
		List<DeviceInfo> list = new ArrayList<DeviceInfo>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			// Null until the first Device tag, so tags before it, such as the reply's root, are
			// ignored.
			DeviceInfo device = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if (name.equals("Device")) {
					device = new DeviceInfo();
					// Added before its fields are read, so a device whose later field fails to
					// parse still appears, with the fields set up to that point.
					list.add(device);
				} else if (device != null) {
					// nextText reads the element's text and moves to its end tag; a child that
					// holds nested tags makes it throw, which ends the parse.
					setField(device, name, parser.nextText().trim());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Tag names not listed here are ignored. Port fields go through Integer.parseInt, so empty or
	 * non-numeric text such as an empty WebPort element throws NumberFormatException, which
	 * GetList catches.
	 */
	private void setField(DeviceInfo device, String name, String text) {
		switch (name) {
		case "Id": device.Id = text; break;
		case "Ip": device.Ip = text; break;
		case "UserName": device.UserName = text; break;
		case "Password": device.Password = text; break;
		case "WebPort": device.WebPort = Integer.parseInt(text); break;
		case "MediaPort": device.MediaPort = Integer.parseInt(text); break;
		case "MobilePort": device.MobilePort = Integer.parseInt(text); break;
		case "UpnpWebPort": device.UpnpWebPort = Integer.parseInt(text); break;
		case "UpnpMediaPort": device.UpnpMediaPort = Integer.parseInt(text); break;
		case "UpnpMobilePort": device.UpnpMobilePort = Integer.parseInt(text); break;
		}
	}
}
