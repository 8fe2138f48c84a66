/*
 * Runs the built launch script as a child process against a MainframeHost and a DataService that
 * each test starts afresh from files. host.properties sets the logon and LPAR, records.csv the
 * data, customers.properties the access key for CUST1, and report.jcl the job. run passes the host
 * address, service URL and workspace through the environment, and returns the exit code with the
 * merged output kept in output. events() then reads the host's events.txt, checks the fields
 * shared by every event and reduces each one to user, value and LPAR.
 */
package com.elnetec.zadviser.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.hosts.DataService;
import stubs.hosts.MainframeHost;

/**
 * Runs the assembled program through its launch script, against the stand-in mainframe and data
 * service.
 */
public class ZAdviserCliProgramTest {

	/**
	 * The second record's EDATA contains a comma, so that record has more fields than the header.
	 * The encrypted file expected by the first test keeps only its first six fields.
	 */
	private static final List<String> RECORDS = Arrays.asList(
			"PRODSNAME,ASUSER,TCBUSER,EUID,EID,EDATA",
			"ISPW,alice,bob,U1,1,USER=carol;JOB=X,2,other data",
			"FILEAID,dave,,U2,3,abc");

	private static final String ME = System.getProperty("user.name");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MainframeHost host;
	private DataService service;
	private Path hostFolder;
	private Path serviceFolder;
	private String hostPort;
	private String output;
	/**
	 * Appended as is to JAVA_OPTS by run, so a test that sets it must begin it with a space.
	 */
	private String javaOptions = "";

	@Before
	public void startHosts() throws Exception {
		hostFolder = folder.newFolder("host").toPath();
		// events() later expects LPAR1 as the LPAR of each run that logged on here.
		Files.write(hostFolder.resolve("host.properties"), Arrays.asList("user=USER1", "password=SECRET", "lpar=LPAR1"));
		Files.write(hostFolder.resolve("records.csv"), RECORDS);
		host = new MainframeHost(0, hostFolder).start();
		hostPort = String.valueOf(host.getPort());
		serviceFolder = folder.newFolder("service").toPath();
		Files.write(serviceFolder.resolve("customers.properties"), Arrays.asList("CUST1=KEY1"));
		Files.write(serviceFolder.resolve("rules.csv"), Arrays.asList("1,ISPW,0,16,(?<=USER=)\\w+", "4,ISPW,,,"));
		service = new DataService(0, serviceFolder).start();
		Files.write(folder.getRoot().toPath().resolve("report.jcl"), Arrays.asList(
				"//ZADVJOB JOB (ACCT),'ZADVISER',CLASS=A",
				"//STEP1    EXEC PGM=ZADVRPT",
				"//SYSIN    DD  *",
				" DATE(START,END)",
				"/*",
				"//CSVOUT   DD  DSN=USER1.ZADV.CSV,DISP=(NEW,CATLG)"));
	}

	@After
	public void stopHosts() throws Exception {
		host.close();
		service.close();
	}

	@Test
	public void stepDDownloadsEncryptsUploadsAndStartsTheNextRunAtItsEnd() throws Exception {
		// Gives step D every option, so one run downloads, encrypts, uploads for CUST1 and
		// persists state under "persist" for the next run.
		assertEquals(0, run("-buildStep", "D", "-host", "localhost", "-port", hostPort, "-id", "USER1", "-pass", "SECRET",
				"-initialDateRange", "30", "-jclFilePath", "report.jcl", "-unencryptedDataFile", "out/data.csv",
				"-encryptionKey", "EKEY", "-encryptedDataFile", "out/data.enc.csv", "-accessKey", "KEY1", "-customerId",
				"CUST1", "-uploadDataFile", "out/data.enc.csv", "-persistData", "persist"));

		assertTrue(output, output.startsWith("[main] INFO com.elnetec.zadviser.cli.ZAdviserCliApplication - zAdviser CLI 01.00.00 started."));
		assertTrue(output, output.contains("accessKey=********; encryptionKey=********; customerId=CUST1"));
		// Checks that neither key appears anywhere in the output, not only on the options line
		// where both are masked.
		assertFalse(output, output.contains("KEY1") || output.contains("EKEY"));
		assertEquals(RECORDS, Files.readAllLines(file("out/data.csv")));
		List<String> encrypted = Arrays.asList(
				"PRODSNAME,ASUSER,TCBUSER,EUID,EID,EDATA",
				"ISPW,03728F4B,87C47FAA,U1,1,USER=A498B8B9;JOB=X",
				"FILEAID,8A3396FD,,U2,3,ABC");
		assertEquals(encrypted, Files.readAllLines(file("out/data.enc.csv")));
		assertEquals(encrypted, Files.readAllLines(serviceFolder.resolve("uploads/CUST1/data.enc.csv")));
		// The host's datasets folder is empty afterwards, so the step leaves no dataset behind.
		assertEquals(0, hostFolder.resolve("datasets").toFile().list().length);
		DateTimeFormatter julian = DateTimeFormatter.ofPattern("yyyyDDD");
		String today = LocalDate.now().format(julian);
		String monthAgo = LocalDate.now().minusDays(30).format(julian);
		// Dates use the Julian form yyyyDDD. For example, day 45 of a year gives that year
		// followed by 045, and 30 days earlier gives 015.
		assertTrue(Files.readAllLines(hostFolder.resolve("jobs/JOB00001.jcl")).contains(" DATE(" + monthAgo + "," + today + ")"));

		// Same persist folder, no upload options. Its range starts at today, not 30 days back, so
		// the start comes from the first run's persisted end and not from -initialDateRange.
		assertEquals(0, run("-buildStep", "D", "-host", "localhost", "-port", hostPort, "-id", "USER1", "-pass", "SECRET",
				"-initialDateRange", "30", "-jclFilePath", "report.jcl", "-unencryptedDataFile", "out/data.csv",
				"-persistData", "persist"));
		assertTrue(Files.readAllLines(hostFolder.resolve("jobs/JOB00002.jcl")).contains(" DATE(" + today + "," + today + ")"));
		// Both D runs logged on as USER1 at LPAR1. The value pairs the step letter with Y for a
		// run that succeeded, where the failures below give N.
		assertEquals(Arrays.asList("USER1\tDY\tLPAR1", "USER1\tDY\tLPAR1"), events());
	}

	@Test
	public void stepUUploads() throws Exception {
		Files.write(file("upload.csv"), RECORDS);
		// With HSQL selected, the test then expects workspace/zadviser/hsql to exist as a folder.
		javaOptions = " -Dcom.elnetec.zadviser.db=HSQL";

		assertEquals(0, run("-buildStep", "U", "-accessKey", "KEY1", "-customerId", "CUST1", "-uploadDataFile", "upload.csv"));

		assertEquals(RECORDS, Files.readAllLines(serviceFolder.resolve("uploads/CUST1/upload.csv")));
		// Step U never logs on, so its event carries the local user name and LOCAL instead of a
		// host user and LPAR.
		assertEquals(Arrays.asList(ME + "\tUY\tLOCAL"), events());
		assertTrue(file("workspace/zadviser/hsql").toFile().isDirectory());
	}

	@Test
	public void aFailedStepEndsWithItsMessageAFailureExitAndAFailureEvent() throws Exception {
		Files.write(file("upload.csv"), RECORDS);
		// KEY2 is not CUST1's key in customers.properties, so the data service refuses the upload.
		assertNotEquals(0, run("-buildStep", "U", "-accessKey", "KEY2", "-customerId", "CUST1", "-uploadDataFile", "upload.csv"));
		assertTrue(output, output.contains("The zAdviser data service refused the request"));

		// The wrong password makes the logon fail after the connection is made.
		assertNotEquals(0, run("-buildStep", "D", "-host", "localhost", "-port", hostPort, "-id", "USER1", "-pass", "WRONG",
				"-initialDateRange", "30", "-jclFilePath", "report.jcl", "-unencryptedDataFile", "out/data.csv"));
		assertTrue(output, output.contains("Logon refused for user USER1."));

		assertNotEquals(0, run("-buildStep", "D", "-host", "localhost", "-port", "1", "-id", "USER1", "-pass", "SECRET",
				"-initialDateRange", "30", "-jclFilePath", "report.jcl", "-unencryptedDataFile", "out/data.csv"));
		assertTrue(output, output.contains("Cannot connect to host localhost, port 1."));

		// An empty step fails validation before any connection is tried.
		assertNotEquals(0, run("-buildStep", ""));
		assertTrue(output, output.contains("The option -buildStep must be D or U."));
		// Four failed runs but only three events, since the run with an empty step sends none. The
		// failed D runs carry the local user and LOCAL, because no logon succeeded.
		assertEquals(Arrays.asList(ME + "\tUN\tLOCAL", ME + "\tDN\tLOCAL", ME + "\tDN\tLOCAL"), events());
	}

	private Path file(String name) {
		return folder.getRoot().toPath().resolve(name);
	}

	/**
	 * @return the user id, value and LPAR of each event the host received
	 */
	private List<String> events() throws Exception {
		List<String> events = new ArrayList<>();
		for (String event : Files.readAllLines(hostFolder.resolve("events.txt"))) {
			List<String> fields = Arrays.asList(event.split("\t"));
			// Field 0 is skipped. Fields 1 to 3 must be TOPAZCLI's name, code and release, and
			// field 5 its event id.
			assertEquals(Arrays.asList("TOPAZCLI", "KB", "01.00.00"), fields.subList(1, 4));
			assertEquals("ZADVAPI", fields.get(5));
			// Keeps fields 4, 6 and 7, e.g. "USER1\tDY\tLPAR1".
			events.add(fields.get(4) + "\t" + fields.get(6) + "\t" + fields.get(7));
		}
		return events;
	}

	private int run(String... args) throws Exception {
		// The script path is resolved against the test's working folder. The child runs in the
		// temporary folder, so relative arguments such as report.jcl and out/data.csv land there.
		List<String> command = new ArrayList<>(Arrays.asList("sh", new File("target/zadviser-cli/zadviser-cli.sh").getAbsolutePath()));
		command.addAll(Arrays.asList(args));
		ProcessBuilder builder = new ProcessBuilder(command).directory(folder.getRoot()).redirectErrorStream(true);
		// Any javaOptions set by the test are added after the host address and service URL.
		builder.environment().put("JAVA_OPTS", "-Dcom.elnetec.ecc.hci=" + host.getAddress() + " -Dcom.elnetec.zadviser.url=" + service.getUrl() + javaOptions);
		builder.environment().put("ZADVISER_WORKSPACE", file("workspace").toString());
		Process process = builder.start();
		// Standard error is merged into this stream, and it is read to its end before waitFor, so
		// the child cannot stall on a full pipe.
		output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return process.waitFor();
	}
}
