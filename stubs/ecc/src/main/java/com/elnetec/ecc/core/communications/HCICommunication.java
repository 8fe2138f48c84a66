/*
 * Stand-in for the HCI client library (not served by any registry): one TCP connection to a host's
 * HCI. A request is a line of tab-separated words, followed by the lines it announces; the host
 * answers "OK [text]" or "ERR message", and some answers are followed by lines of their own.
 */
package com.elnetec.ecc.core.communications;

import com.elnetec.ecc.core.exceptions.EccException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class HCICommunication {

	private static final int TIMEOUT_MILLIS = 30000;
	private static final int CONNECT_FAILED = 8;

	private Socket socket;
	private BufferedReader reader;
	private BufferedWriter writer;

	/**
	 * @return 0 when connected, 8 when the host cannot be reached
	 */
	public int connect(String hostIPAddress, int port) {
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(hostIPAddress, port), TIMEOUT_MILLIS);
			socket.setSoTimeout(TIMEOUT_MILLIS);
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
			return 0;
		} catch (IOException e) {
			disconnect();
			return CONNECT_FAILED;
		}
	}

	public void disconnect() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				// closed already
			}
			socket = null;
			writer = null;
		}
	}

	/**
	 * Sends a request and the lines it announces, and returns the text of the host's OK answer.
	 */
	public String request(List<String> lines, String... words) throws EccException, SocketTimeoutException {
		if (writer == null) {
			throw new EccException("Not connected to a host.");
		}
		try {
			writer.write(String.join("\t", words));
			writer.newLine();
			for (String line : lines) {
				writer.write(line);
				writer.newLine();
			}
			writer.flush();
		} catch (IOException e) {
			throw new EccException(e);
		}
		String answer = readLine();
		if (answer.startsWith("ERR ")) {
			throw new EccException(answer.substring(4));
		}
		return answer.startsWith("OK ") ? answer.substring(3) : "";
	}

	/**
	 * Reads a line that follows an answer.
	 */
	public String readLine() throws EccException, SocketTimeoutException {
		try {
			String line = reader.readLine();
			if (line == null) {
				throw new EccException("The host closed the connection.");
			}
			return line;
		} catch (SocketTimeoutException e) {
			throw e;
		} catch (IOException e) {
			throw new EccException(e);
		}
	}
}
