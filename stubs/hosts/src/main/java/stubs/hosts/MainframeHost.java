/*
 * Stand-in for a mainframe's host connection (HCI); the mainframe itself is not rebuilt. A small
 * TCP server on loopback that answers the plain-text requests of the stubs/ecc client, one line
 * each: words separated by tabs, then the lines the request announces. It answers "OK [text]" or
 * "ERR message".
 *
 * Its folder holds its settings, host.properties (zadviser=true|false: whether it supports
 * events, on by default), and events.txt, where each event it receives is appended as one line.
 *
 * Start: java -cp stubs/hosts/target/stubs-hosts.jar stubs.hosts.MainframeHost PORT FOLDER
 * (port 0 takes any free port; the port is printed).
 */
package stubs.hosts;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class MainframeHost {

	private final ServerSocket serverSocket;
	private final Path folder;
	private final Properties settings = new Properties();
	private Thread serving;

	public MainframeHost(int port, Path folder) throws IOException {
		this.folder = Files.createDirectories(folder);
		Path settingsFile = folder.resolve("host.properties");
		if (Files.exists(settingsFile)) {
			try (Reader reader = Files.newBufferedReader(settingsFile)) {
				settings.load(reader);
			}
		}
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public static void main(String[] args) throws IOException {
		MainframeHost host = new MainframeHost(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("Stand-in mainframe listening on " + host.getAddress());
		host.serve();
	}

	public String getAddress() {
		return serverSocket.getInetAddress().getHostAddress() + ":" + serverSocket.getLocalPort();
	}

	/**
	 * Serves connections on a background thread until closed.
	 */
	public MainframeHost start() {
		serving = new Thread(this::serve, "Stand-in mainframe");
		serving.setDaemon(true);
		serving.start();
		return this;
	}

	public void close() throws IOException, InterruptedException {
		serverSocket.close();
		// The port is free only once the serving thread has left accept.
		serving.join();
	}

	private void serve() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				new Thread(() -> converse(socket), "Stand-in mainframe connection").start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void converse(Socket socket) {
		try (Socket connection = socket;
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8))) {
			String request;
			while ((request = reader.readLine()) != null) {
				String[] words = request.split("\t");
				List<String> more = new ArrayList<>();
				String status;
				try {
					status = "OK " + answer(words, reader, more);
				} catch (IllegalStateException | IOException e) {
					more.clear();
					status = "ERR " + e.getMessage();
				}
				writer.write(status);
				writer.newLine();
				for (String line : more) {
					writer.write(line);
					writer.newLine();
				}
				writer.flush();
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	/**
	 * Carries out one request and returns the text of its OK answer; lines that follow the answer
	 * are put in more.
	 */
	private String answer(String[] words, BufferedReader reader, List<String> more) throws IOException {
		switch (words[0]) {
		case "ZADVISER":
			return supportsEvents() ? "Y" : "N";
		case "EVENTS":
			List<String> events = readLines(reader, words);
			if (!supportsEvents()) {
				throw new IllegalStateException("zAdviser events are not supported on this host.");
			}
			synchronized (this) {
				Files.write(folder.resolve("events.txt"), events, StandardCharsets.UTF_8, StandardOpenOption.CREATE,
						StandardOpenOption.APPEND);
			}
			return "";
		default:
			throw new IllegalStateException("Unknown request " + words[0]);
		}
	}

	private boolean supportsEvents() {
		return Boolean.parseBoolean(settings.getProperty("zadviser", "true"));
	}

	private static List<String> readLines(BufferedReader reader, String[] words) throws IOException {
		List<String> lines = new ArrayList<>();
		for (int i = Integer.parseInt(words[1]); i > 0; i--) {
			lines.add(reader.readLine());
		}
		return lines;
	}
}
