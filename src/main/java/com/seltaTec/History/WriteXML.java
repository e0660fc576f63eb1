/*
 * Serialises a Record list to the caller's Writer, with a Records root around the Record elements.
 * ReadXML looks up the same element and attribute names, so a rename on one side breaks reading
 * the files back. The writer is flushed but not closed, so closing stays with the caller, as
 * saveFavourite in the tests does.
 */
package com.seltaTec.History;

import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * Writes History.xml and Favorite.xml: one Record element a record, its seven fields as
 * attributes, in list order.
 */
public class WriteXML {

	public static void Writeback(List<Record> list, Writer writer) throws IOException {
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(writer);
		// true writes standalone="yes" into the declaration; the caller's Writer decides the bytes
		// actually written, so it should encode UTF-8 to match.
		serializer.startDocument("utf-8", true);
		serializer.startTag(null, "Records");
		for (Record record : list) {
			serializer.startTag(null, "Record");
			// Attributes are written in a fixed order, but ReadXML fetches each one by name, so
			// the order does not matter for reading.
			serializer.attribute(null, "Address", record.Address);
			serializer.attribute(null, "Port", record.Port);
			serializer.attribute(null, "ShowName", record.ShowName);
			serializer.attribute(null, "UserName", record.UserName);
			serializer.attribute(null, "Password", record.Password);
			serializer.attribute(null, "MaxChannel", record.MaxChannel);
			serializer.attribute(null, "CurrentC", record.CurrentC);
			serializer.endTag(null, "Record");
		}
		serializer.endTag(null, "Records");
		serializer.endDocument();
		// Pushes buffered output through to the caller's Writer before returning.
		writer.flush();
	}
}
