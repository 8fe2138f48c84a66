/*
 * Stand-in for the zAdviser data service (a server of the maker's, not rebuilt): a small HTTP
 * server on loopback, on the JDK's com.sun.net.httpserver. Every request names a customer id
 * (query parameter customerId) and carries its access key (header accessKey); its folder's
 * customers.properties holds customerId=accessKey lines, and any other key is refused with 403.
 *
 * GET /rules serves rules.csv from its folder: a row per match rule (rule id, product name, range
 * start, range end, pattern; a rule with no match rule has the last three empty).
 * POST /upload?fileName=NAME keeps the body as uploads/CUSTOMERID/NAME in its folder.
 *
 * Start: java -cp stubs/hosts/target/stubs-hosts.jar stubs.hosts.DataService PORT FOLDER
 * (port 0 takes any free port; the address is printed).
 */
package stubs.hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class DataService {

	private final HttpServer server;
	private final Path folder;

	public DataService(int port, Path folder) throws IOException {
		this.folder = Files.createDirectories(folder);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/rules", exchange -> answer(exchange, false));
		server.createContext("/upload", exchange -> answer(exchange, true));
	}

	public static void main(String[] args) throws IOException {
		DataService service = new DataService(Integer.parseInt(args[0]), Paths.get(args[1])).start();
		System.out.println("Stand-in data service listening on " + service.getUrl());
	}

	public String getUrl() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	public DataService start() {
		server.start();
		return this;
	}

	public void close() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange, boolean upload) throws IOException {
		Map<String, String> query = new HashMap<>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		for (String parameter : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			String[] nameAndValue = parameter.split("=", 2);
			query.put(nameAndValue[0], nameAndValue.length > 1 ? URLDecoder.decode(nameAndValue[1], StandardCharsets.UTF_8) : "");
		}
		String customerId = query.getOrDefault("customerId", "");
		Properties customers = new Properties();
		Path customersFile = folder.resolve("customers.properties");
		if (Files.exists(customersFile)) {
			try (Reader reader = Files.newBufferedReader(customersFile)) {
				customers.load(reader);
			}
		}
		String accessKey = exchange.getRequestHeaders().getFirst("accessKey");
		byte[] body = new byte[0];
		int status = 200;
		if (accessKey == null || !accessKey.equals(customers.getProperty(customerId))) {
			status = 403;
		} else if (upload) {
			Path uploads = Files.createDirectories(folder.resolve("uploads").resolve(customerId));
			try (InputStream in = exchange.getRequestBody()) {
				Files.copy(in, uploads.resolve(Paths.get(query.getOrDefault("fileName", "upload")).getFileName()),
						StandardCopyOption.REPLACE_EXISTING);
			}
		} else if (Files.exists(folder.resolve("rules.csv"))) {
			body = Files.readAllBytes(folder.resolve("rules.csv"));
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
