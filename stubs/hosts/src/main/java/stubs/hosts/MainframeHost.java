/*
 * Stand-in for a mainframe's host connection (HCI); the mainframe itself is not rebuilt. A small
 * TCP server on loopback that answers the plain-text requests of the stubs/ecc client, one line
 * each: words separated by tabs, then the lines the request announces. It answers "OK [text]" or
 * "ERR message".
 *
 * Its folder holds its settings, host.properties: user and password (the logon it accepts), lpar
 * (its LPAR name) and zadviser=true|false (whether it supports events, on by default). Each event
 * it receives is appended as one line to events.txt. After logon it keeps datasets as files in
 * datasets/, and runs JES jobs: a submitted job's JCL is kept in jobs/, and the job writes the
 * records file, records.csv, into the dataset named on its "//CSVOUT   DD  DSN=" line, then ends.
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
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

public class MainframeHost {

	private static final String DATASET_LINE = "//CSVOUT   DD  DSN=";

	private final ServerSocket serverSocket;
	private final Path folder;
	private final Properties settings = new Properties();
	private Thread serving;
	private final AtomicInteger jobNumber = new AtomicInteger();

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
		return serverSocket.getInetAddress().getHostAddress() + ":" + getPort();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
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
		boolean loggedOn = false;
		try (Socket connection = socket;
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8))) {
			String request;
			while ((request = reader.readLine()) != null) {
				String[] words = request.split("\t");
				List<String> more = new ArrayList<>();
				String status;
				try {
					if (words[0].equals("LOGON")) {
						loggedOn = words.length == 3 && words[1].equals(settings.getProperty("user"))
								&& words[2].equals(settings.getProperty("password"));
					}
					status = "OK " + answer(words, reader, more, loggedOn);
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
	private String answer(String[] words, BufferedReader reader, List<String> more, boolean loggedOn) throws IOException {
		switch (words[0]) {
		case "LOGON":
			if (!loggedOn) {
				throw new IllegalStateException("Logon refused for user " + (words.length > 1 ? words[1] : "") + ".");
			}
			// a logon is answered with the LPAR name
		case "LPAR":
			return settings.getProperty("lpar", "");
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
			if (!loggedOn) {
				throw new IllegalStateException("Not logged on.");
			}
			return answerLoggedOn(words, reader, more);
		}
	}

	private String answerLoggedOn(String[] words, BufferedReader reader, List<String> more) throws IOException {
		Path datasets = Files.createDirectories(folder.resolve("datasets"));
		switch (words[0]) {
		case "LISTDS":
			return Files.exists(datasets.resolve(words[1])) ? words[1] : "";
		case "DELETEDS":
			int returnCode = 0;
			for (String name : readLines(reader, words)) {
				if (!Files.deleteIfExists(datasets.resolve(name))) {
					returnCode = 8;
				}
			}
			return returnCode + " 0";
		case "BROWSE":
			Path dataset = datasets.resolve(words[1]);
			if (!Files.exists(dataset)) {
				throw new IllegalStateException("Dataset " + words[1] + " not found.");
			}
			more.addAll(Files.readAllLines(dataset, StandardCharsets.UTF_8));
			return String.valueOf(more.size());
		case "SUBMIT":
			List<String> jcl = readLines(reader, words);
			String jobName = jcl.isEmpty() ? "" : jcl.get(0).replaceFirst("^//", "").split(" ")[0];
			String jobId = String.format("JOB%05d", jobNumber.incrementAndGet());
			Files.write(Files.createDirectories(folder.resolve("jobs")).resolve(jobId + ".jcl"), jcl, StandardCharsets.UTF_8);
			Path records = folder.resolve("records.csv");
			for (String line : jcl) {
				if (line.startsWith(DATASET_LINE) && Files.exists(records)) {
					Files.copy(records, datasets.resolve(line.substring(DATASET_LINE.length()).split(",")[0]),
							StandardCopyOption.REPLACE_EXISTING);
				}
			}
			return jobName + "\t" + jobId;
		case "STATUS":
			if (!Files.exists(folder.resolve("jobs").resolve(words[2] + ".jcl"))) {
				throw new IllegalStateException("Job " + words[2] + " not found.");
			}
			return "ENDED";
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
