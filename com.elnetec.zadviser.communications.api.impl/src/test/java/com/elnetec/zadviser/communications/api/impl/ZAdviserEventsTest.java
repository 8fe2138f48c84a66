/*
 * Sends events through ZAdviserEventBuilder into the services that the Activator registers, where
 * they wait in the event queue database. A publish then sends them to a local MainframeHost, which
 * writes each line it receives to events.txt. The parameters run every test once with H2 and once
 * with HSQL, chosen through com.elnetec.zadviser.db. Queue and failure counts are read straight
 * from the database files under the OSGi instance area, so the tests see what stays stored across
 * a failed flush.
 */
package com.elnetec.zadviser.communications.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnetec.zadviser.api.ZAdviserEventBuilder;
import com.elnetec.zadviser.api.events.ComplexEventData;
import com.elnetec.zadviser.api.events.IZAdviserEventType;
import com.elnetec.zadviser.api.events.IZAdviserProductInfo;
import com.elnetec.zadviser.communications.api.ZAdviserCommunicationServicesProvider;
import com.elnetec.zadviser.communications.api.impl.internal.Activator;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

import stubs.hosts.MainframeHost;

/**
 * Events sent through the zAdviser API's builder, queued by the services that this bundle's activator
 * registers, and flushed to the stand-in mainframe; once with each database.
 */
@RunWith(Parameterized.class)
public class ZAdviserEventsTest {

	/**
	 * One constant serves as both event type and product info, so the product columns in the
	 * host's lines are TESTPROD, TP and 01.02.03.
	 */
	enum EventType implements IZAdviserEventType, IZAdviserProductInfo {
		BUILD;

		public String getEventId() {
			return "BUILD";
		}

		public IZAdviserProductInfo getProductInfo() {
			return this;
		}

		public String getProductName() {
			return "TESTPROD";
		}

		public String getProductCode() {
			return "TP";
		}

		public String getProductRelease() {
			return "01.02.03";
		}
	}

	/**
	 * The layout is 3 then 4 characters, so step D with count 42 is sent as "D  0042".
	 */
	static class BuildData extends ComplexEventData {
		BuildData(String step, int count) {
			setValue("step", step);
			setValue("count", count);
		}

		public IZAdviserEventType getEventType() {
			return EventType.BUILD;
		}

		protected void defineLayout() {
			addField("step", 3);
			addField("count", 4);
		}
	}

	/**
	 * The name pattern labels each run with its database.
	 */
	@Parameters(name = "{0}")
	public static List<String> databases() {
		return Arrays.asList("H2", "HSQL");
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final String database;
	private final Activator activator = new Activator();
	private MainframeHost host;
	private Path events;

	public ZAdviserEventsTest(String database) {
		this.database = database;
	}

	@Before
	public void startHostAndServices() throws Exception {
		// These properties are set before activator.start, so the services it creates find the
		// database kind, the workspace for the queue files and the host address.
		System.setProperty("com.elnetec.zadviser.db", database);
		System.setProperty("osgi.instance.area", folder.newFolder("workspace").toURI().toString());
		Path hostFolder = folder.newFolder("host").toPath();
		// Port 0 takes a free port, and getAddress then gives the value for com.elnetec.ecc.hci.
		host = new MainframeHost(0, hostFolder).start();
		events = hostFolder.resolve("events.txt");
		System.setProperty("com.elnetec.ecc.hci", host.getAddress());
		// The shown Activator ignores its BundleContext, so null is passed here.
		activator.start(null);
	}

	@After
	public void stop() throws Exception {
		// The services are unregistered, which shuts them down, before the host is closed.
		activator.stop(null);
		host.close();
	}

	@Test
	public void eventsWaitInTheQueueAndReachTheHostOnPublish() throws Exception {
		ZAdviserEventBuilder.getDefault(new BuildData("D", 42)).setLpar("LPAR1").setUserId("USER1").send();
		ZAdviserEventBuilder.getDefault(new BuildData("U", 7)).send();
		// Sending only queues: both rows are in EVENTS and nothing has reached the host yet.
		assertEquals(2, queued());
		assertTrue(Files.notExists(events));

		// The sync publish returns after the flush, so the file can be read at once.
		ZAdviserCommunicationServicesProvider.getZAdviserCommunicationServices().publishEventsSyncExec();

		List<String> lines = Files.readAllLines(events, StandardCharsets.UTF_8);
		assertEquals(2, lines.size());
		// Each line is tab-separated: timestamp, product name, code, release, user, event id,
		// value and LPAR. The second event had no LPAR or user set, so it carries the JVM user and
		// LOCAL.
		assertTrue(lines.get(0), lines.get(0).matches("\\d{4}-\\d\\d-\\d\\dT[^\t]+\tTESTPROD\tTP\t01.02.03\tUSER1\tBUILD\tD  0042\tLPAR1"));
		assertTrue(lines.get(1), lines.get(1).endsWith("\tTESTPROD\tTP\t01.02.03\t" + System.getProperty("user.name") + "\tBUILD\tU  0007\tLOCAL"));
		assertEquals(0, queued());
	}

	@Test
	public void anEventFromATypeAloneIsSentWithAnEmptyValueByTheAsyncPublish() throws Exception {
		// An event built from the type alone has an empty value, which shows as two adjacent tabs.
		ZAdviserEventBuilder.getDefault(EventType.BUILD).send();

		ZAdviserCommunicationServicesProvider.getZAdviserCommunicationServices().publishEvents();

		// publishEvents returns before the flush is done, so the test polls up to 100 times at 100
		// ms, about 10 seconds, for the file.
		for (int wait = 0; wait < 100 && Files.notExists(events); wait++) {
			Thread.sleep(100);
		}
		// Each line is cut from the event id onward, dropping the timestamp, product and user
		// columns.
		assertEquals(Collections.singletonList("BUILD\t\tLOCAL"),
				Files.readAllLines(events).stream().map(line -> line.substring(line.indexOf("\tBUILD\t") + 1)).toList());
	}

	@Test
	public void aFailedFlushKeepsTheEventsUntilTheHostIsBack() throws Exception {
		ZAdviserEventBuilder.getDefault(new BuildData("D", 1)).send();
		// The port is kept so the restarted host listens at the address the services were given.
		int port = host.getPort();
		host.close();

		// With the host closed, the flush fails: the event stays queued and the FAILURE value
		// becomes 1.
		ZAdviserCommunicationServicesProvider.getZAdviserCommunicationServices().publishEventsSyncExec();
		assertEquals(1, queued());
		assertEquals(1, failures());

		host = new MainframeHost(port, events.getParent()).start();
		// A successful flush resets the failure count to 0 and sends the kept event exactly once.
		ZAdviserCommunicationServicesProvider.getZAdviserCommunicationServices().publishEventsSyncExec();
		assertEquals(0, queued());
		assertEquals(0, failures());
		assertEquals(1, Files.readAllLines(events).size());
	}

	@Test
	public void withNothingRegisteredAnEventIsDropped() throws Exception {
		// With the services unregistered, send has no queue to go to. After they are registered
		// again there is nothing to publish.
		activator.stop(null);

		ZAdviserEventBuilder.getDefault(new BuildData("D", 1)).send();

		activator.start(null);
		ZAdviserCommunicationServicesProvider.getZAdviserCommunicationServices().publishEventsSyncExec();
		assertEquals(0, queued());
	}

	private int queued() throws SQLException {
		return count("SELECT COUNT(*) FROM EVENTS");
	}

	private int failures() throws SQLException {
		// VALUE is quoted because it is a reserved word in SQL.
		return count("SELECT \"VALUE\" FROM FAILURE");
	}

	private int count(String sql) throws SQLException {
		// osgi.instance.area holds a file: URI of a folder, which ends in a slash. Cutting the
		// scheme leaves a path that the database path can be appended to.
		String workspace = System.getProperty("osgi.instance.area").substring("file:".length());
		boolean h2 = database.equals("H2");
		// H2 connects with an empty user and HSQL with SA, both with an empty password.
		String url = h2 ? "jdbc:h2:file:" + workspace + "zadviser/h2/zadviser" : "jdbc:hsqldb:file:" + workspace + "zadviser/hsql/zadviser";
		try (Connection connection = DriverManager.getConnection(url, h2 ? "" : "SA", "");
				ResultSet rs = connection.createStatement().executeQuery(sql)) {
			rs.next();
			return rs.getInt(1);
		}
	}
}
