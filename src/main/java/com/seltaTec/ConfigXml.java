/*
 * Reads a small XML configuration file into public string fields for server, port, user name,
 * password and information. getXml loads the file text, and parseXml walks it with an
 * XmlPullParser. Each start tag goes to startElement, which copies the attributes of Item elements
 * into the fields. Any attribute that is not found leaves its field at the empty-string default.
 */
package com.seltaTec;

import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;

import org.xmlpull.v1.XmlPullParser;

public class ConfigXml {

	public String server = "";
	public String port = "";
	public String username = "";
	public String password = "";
	public String information = "";
	private String key = null;

	public String getXml(String fileName) throws IOException
	{ 
		String str = null;
		try{
			File Configfile = new File("//data//data//com.AndroidV2//ConfigXml.xml");
			InputStream Configfilestream = new FileInputStream(Configfile);
			ByteBuffer pInBuffer = ByteBuffer.allocate(10240);
			pInBuffer.position(0);
			// This is one read of at most 10240 bytes, and datalength is the count actually read.
			// An empty file makes read return -1, the negative array size throws, and the catch
			// below leaves str null, so callers must handle a null result.
			int datalength = Configfilestream.read(pInBuffer.array(), pInBuffer.position(),10240);
			Configfilestream.close();
			pInBuffer.position(0);
			byte bdata[] = new byte[datalength];
			pInBuffer.get(bdata, 0, datalength);
			// Bytes are decoded with the platform default charset.
			str = new String(bdata);
			}catch(Exception e){ e.printStackTrace();}

		return str;
	}

	public void parseXml(String xml) {
		InputStreamReader isr = null;
		ByteArrayInputStream bytes = new ByteArrayInputStream(xml.getBytes());
		try {
			isr = new InputStreamReader(bytes);
			XmlPullParser  parser = Xml.newPullParser();
			parser.setInput(isr);
			boolean isDone = true;
			// Loops until END_DOCUMENT; any parse error lands in the empty catch and ends parsing
			// with whatever fields were already set.
			while (isDone) {
				int eventCode = parser.next();
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					Log.d("KXmlParser", "起始节点：" + parser.getName());
					break;
				case XmlPullParser.END_DOCUMENT:
					isDone = false;
					break;
				case XmlPullParser.START_TAG:
					startElement(parser);
					break;
				case XmlPullParser.TEXT:
					characters(parser);
					break;
				}
			}
		} catch (Exception e) {
		}
	}

	public void startElement(XmlPullParser parser)
			throws Exception {
		// 处理单个节点
		String xmlName = parser.getName();
		key = xmlName;
		// Only Item tags are read, and each one overwrites the fields, so with several Item
		// elements the last one's values win; other attribute names are ignored.
		if (key.equals("Item")==true) {
			int count = parser.getAttributeCount();
			Log.d("KXmlParser", "count" + count);
			for (int i = 0; i < count; i++) {
				String AttributeName = parser.getAttributeName(i);
				if (AttributeName.equals("server")==true) {
					this.server = parser.getAttributeValue(i);
				} else if (AttributeName.equals("port")==true) {
					this.port = parser.getAttributeValue(i);
				} else if (AttributeName.equals("username")==true) {
					this.username = parser.getAttributeValue(i);
				} else if (AttributeName.equals("password")==true) {
					this.password = parser.getAttributeValue(i);
				} else if (AttributeName.equals("information")==true) {
					this.information = parser.getAttributeValue(i);
				}
			}
		}
	}

	public void endElement(XmlPullParser parser) {
	}

	public void characters(XmlPullParser parser) {
        // 获取节点内容
		if (key != null){
			String valueString = parser.getText();
			key=null;
		}
	}
	
}
