/*
 * Stand-in for the device portal that XmlClient asks on port 15000, which cannot be had here. It
 * listens on the loopback address, reads XmlClient's 16-byte header and request XML (0x0412 with
 * a DeviceID, 0x0414 with a UserName and Password), looks the serial or the account up in a data
 * file and answers with the matching devices, or refuses (reserve 0, no XML).
 *
 * Data file: ';'-separated lines, '#' starts a comment. The first line names the columns: the
 * account, its password, then DeviceInfo's fields, which name the reply's elements. Each further
 * line is one device of an account; a line with only the account and its password is an account
 * without devices.
 *
 * Start: java -cp target/classes portal.DevicePortal stubs/portal/devices.txt
 */
package portal;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class DevicePortal implements Runnable {
	public static final int PORT = 15000;
	private static final int DEVICE_REQUEST = 0x0412;
	private static final int ACCOUNT_REQUEST = 0x0414;

	private final String[] columns;
	private final List<String[]> rows = new ArrayList<String[]>();
	private final ServerSocket server;

	public DevicePortal(File data, int port) throws IOException {
		List<String[]> lines = new ArrayList<String[]>();
		for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				lines.add(line.split(";", -1));
			}
		}
		columns = lines.remove(0);
		rows.addAll(lines);
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
	}

	public static void main(String[] args) throws IOException {
		new DevicePortal(new File(args.length > 0 ? args[0] : "stubs/portal/devices.txt"), PORT).run();
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				answer(socket);
			} catch (Exception e) {
				if (!server.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	public void close() throws IOException {
		server.close();
	}

	private void answer(Socket socket) throws Exception {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		byte[] head = new byte[16];
		in.readFully(head);
		ByteBuffer header = ByteBuffer.wrap(head);
		int command = header.getInt(4);
		byte[] body = new byte[header.getInt(8)];
		in.readFully(body);
		Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(body));

		StringBuilder devices = null;
		for (String[] row : rows) {
			boolean match;
			if (command == DEVICE_REQUEST) {
				match = row.length > 2 && row[2].equals(text(request, "DeviceID"));
			} else {
				match = command == ACCOUNT_REQUEST && row[0].equals(text(request, "UserName"))
						&& row[1].equals(text(request, "Password"));
			}
			if (!match) {
				continue;
			}
			if (devices == null) {
				devices = new StringBuilder();
			}
			if (row.length > 2) {
				devices.append("<Device>");
				for (int i = 2; i < columns.length; i++) {
					devices.append('<').append(columns[i]).append('>').append(escape(row[i]))
							.append("</").append(columns[i]).append('>');
				}
				devices.append("</Device>\n");
			}
		}

		byte[] xml = new byte[0];
		if (devices != null) {
			xml = ("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<DeviceMessage>\n" + devices
					+ "</DeviceMessage>\n").getBytes(StandardCharsets.UTF_8);
		}
		OutputStream out = socket.getOutputStream();
		out.write(ByteBuffer.allocate(16).putInt(0x00c9).putInt(command).putInt(xml.length)
				.putInt(devices == null ? 0 : 1).array());
		out.write(xml);
		out.flush();
	}

	private static String text(Document document, String name) {
		NodeList nodes = document.getElementsByTagName(name);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
