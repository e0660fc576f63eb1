/*
 * Sends one request over TCP to the given host on port 15000 and returns the XML text of the
 * reply. A request is a 16-byte header (version, command, body length and four zero reserved
 * bytes, each a big-endian 32-bit field) followed by a UTF-8 XML body holding either a device id
 * or a user name and password. requestData reads until the reply header's length says the body is
 * complete, and returns the body or one of the two failure codes.
 */
package com.seltaTec;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

public class XmlClient {

	private String host;
	/**
	 * Together these allow 20 idle waits of 300 ms, about 6 s without data, before the read loop
	 * stops.
	 */
	private static final int SLEEP_TIME = 300;
	private static final int CONNECT_TIMES = 20;
	/**
	 * Returned in place of XML: "-1" when no usable reply header arrived, "-2" when any exception
	 * occurred; callers must test for them before parsing.
	 */
	public static final String GET_DATA_FAIL = "-1";
	public static final String CONNECT_FAIL = "-2";

	public XmlClient(String host) {
		this.host = host;
	}

	// 获取包头
	private byte[] getHead(int xmlLength, int command) {
		// For a 100-byte body with command 0x0412 the header is 00 00 00 C9 | 00 00 04 12 | 00 00
		// 00 64 | 00 00 00 00.
		byte[] version = BigEndian32(0x00c9); // 版本号
		byte[] cmd = BigEndian32(command); // 命令
		byte[] len = BigEndian32(xmlLength); // 长度
		byte[] reserve = new byte[4]; // 保留
		byte[] head = new byte[16];
		System.arraycopy(version, 0, head, 0, 4);
		System.arraycopy(cmd, 0, head, 4, 4);
		System.arraycopy(len, 0, head, 8, 4);
		System.arraycopy(reserve, 0, head, 12, 4);
		return head;
	}

	// 设备xml
	private String getDeviceXml(String deviceId) {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
		xml += "<DeviceMessage>";
		xml += "<DeviceID>" + escapeXml(deviceId) + "</DeviceID>";
		xml += "</DeviceMessage>";
		return xml;
	}

	// 账户xml
	private String getAccountXml(String user, String password) {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
		xml += "<DeviceMessage>";
		xml += "<UserName>" + escapeXml(user) + "</UserName>";
		xml += "<Password>" + escapeXml(password) + "</Password>";
		xml += "</DeviceMessage>";
		return xml;
	}

	/**
	 * Escapes the five XML special characters, e.g. "a<b&c" becomes "a&lt;b&amp;c". Null is
	 * returned as null, which the string concatenation in the XML builders writes as the text
	 * "null".
	 */
	private static String escapeXml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	// 封装账户请求包
	public byte[] getAccountRequest(String user, String password) {
		String xml = getAccountXml(user, password);
		byte[] data = null;
		try {
			data = xml.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The header length is the byte count of the UTF-8 body, not its character count, so a
		// non-ASCII character adds two or more bytes.
		byte[] head = getHead(data.length, 0x0414);
		int total = data.length+head.length;
		byte[] request = new byte[total];
		System.arraycopy(head, 0, request, 0, head.length);
		System.arraycopy(data, 0, request, head.length, data.length);
		return request;
	}

	// 封装序列号请求包
	public byte[] getDeviceRequest(String deviceId) {
		String xml = getDeviceXml(deviceId);
		byte[] data = null;
		try {
			data = xml.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] head = getHead(data.length, 0x0412);
		int total = data.length + head.length;// 得到总长度，即头+纯数据的长度
		byte[] request = new byte[total];
		System.arraycopy(head, 0, request, 0, head.length);
		System.arraycopy(data, 0, request, head.length, data.length);
		return request;
	}

	// 取得用户名密码xml
	public String getXml(String userName, String password) {
		byte[] command = getAccountRequest(userName, password);
		return requestData(command);
	}

	// 取得序列号xml
	public String getXml(String deviceId) {
		byte[] command = getDeviceRequest(deviceId);
		return requestData(command);
	}

	// 发送请求，并接收xml
	public String requestData(byte[] command) {
		String xml = GET_DATA_FAIL;

		Socket socket = null;
		InputStream in = null;
		OutputStream out = null;
		
		try {
			// The 10 s read timeout only affects blocking reads; the loop below calls read only
			// when available() reports data, so its own waits set the time limit.
			socket = new Socket(host, 15000);
			socket.setSoTimeout(10000);
			out = socket.getOutputStream();
			out.write(command);
			byte[] buffer = new byte[8196];
			in = socket.getInputStream();
			DataInputStream dis = new DataInputStream(in);
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			int len;
			boolean hasLen = false;
			int xmlLen = -1;
			// 只有等待数据时才计入次数
			int times = 0;
			// times counts only idle polls, so a slow but steady reply can take longer than 6 s in
			// total.
			while (times < CONNECT_TIMES) {
				if(dis.available()<=0){
					Thread.sleep(SLEEP_TIME);
					System.out.println("第"+times+"休眠"+SLEEP_TIME);
					times++;
					continue;
				}
				len = dis.read(buffer);
				bao.write(buffer, 0, len);
				byte[] temp = bao.toByteArray();
				// The header is parsed once, as soon as 16 bytes have arrived. If its reserved
				// bytes 12-15 are all zero the reply is treated as invalid and the loop stops with
				// hasLen false, so "-1" is returned.
				if (temp.length >= 16 && !hasLen) {
					if(temp[12] == 0 && temp[13] == 0 && temp[14] == 0 && temp[15] == 0){
						System.out.println("获取的数据无效");
						break;
					}
					byte[] lenByte = new byte[4];
					System.arraycopy(temp, 8, lenByte, 0, 4);
					xmlLen = bytesToInt(lenByte);
					hasLen = true;
				}

				// The test is exact equality: if more than xmlLen + 16 bytes arrive, the loop
				// keeps polling until the idle waits run out, and only the first xmlLen body bytes
				// are used.
				if (hasLen && temp.length == (xmlLen + 16)) {
					break;
				}
			}
			if (hasLen) {
				// Decoded with the platform default charset. If fewer than xmlLen body bytes
				// arrived, this constructor throws and the catch returns "-2".
				xml = new String(bao.toByteArray(), 16, xmlLen);
				System.out.println("服务器获取数据：" + xmlLen);
			}
		} catch (Exception e) {
			xml = CONNECT_FAIL;
			System.out.println("发送出错");
			e.printStackTrace();
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return xml;

	}

	// int转换成字节数组，高字节=>低字节; 即返回的byte[4]，高字节的数，在前面
	private byte[] BigEndian32(int value) {
		byte[] b = new byte[4];
		b[3] = (byte) (value & 0xff);
		b[2] = (byte) ((value & 0xff00) >> 8);
		b[1] = (byte) ((value & 0xff0000) >> 16);
		b[0] = (byte) ((value & 0xff000000) >> 24);
		return b;
	}

	/**
	 * Inverse of BigEndian32, with each byte masked to 0-255 before shifting, e.g. {0x00, 0x00,
	 * 0x01, 0x2C} gives 300.
	 */
	private int bytesToInt(byte[] b) {
		return b[3] & 0xff | (b[2] & 0xff) << 8 | (b[1] & 0xff) << 16
				| (b[0] & 0xff) << 24;
	}

}
