/*
 * Parses a Record list back from a stream with a pull parser. Each start tag named Record, at any
 * depth, becomes one Record whose seven fields are read from its attributes by name. A parse error
 * is printed and ends the loop, and whatever was collected is returned; an IOException from the
 * stream still reaches the caller.
 */
package com.seltaTec.History;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads back what WriteXML wrote. An empty or unreadable file gives the records read so far,
 * so a new file gives an empty list.
 */
public class ReadXML {

	public static List<Record> ReadoutXML(InputStream in) throws IOException {
		List<Record> list = new ArrayList<Record>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "utf-8");
			// The loop starts at the parser's current event and runs to END_DOCUMENT; the outer
			// Records tag is skipped because only the name Record is matched.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getName().equals("Record")) {
					Record record = new Record();
					// getAttributeValue gives null for a missing attribute, so a Record element
					// without, say, Port ends up with a null Port, not the Record default "80".
					record.Address = parser.getAttributeValue(null, "Address");
					record.Port = parser.getAttributeValue(null, "Port");
					record.ShowName = parser.getAttributeValue(null, "ShowName");
					record.UserName = parser.getAttributeValue(null, "UserName");
					record.Password = parser.getAttributeValue(null, "Password");
					record.MaxChannel = parser.getAttributeValue(null, "MaxChannel");
					record.CurrentC = parser.getAttributeValue(null, "CurrentC");
					list.add(record);
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return list;
	}
}
