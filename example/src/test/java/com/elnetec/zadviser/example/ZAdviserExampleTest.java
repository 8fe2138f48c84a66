/*
 * Runs ZAdviserExample.main against a MainframeHost whose host.properties reports LPAR1. It then
 * checks the three event lines that the host writes to events.txt, in the order the example sends
 * them.
 */
package com.elnetec.zadviser.example;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.hosts.MainframeHost;

public class ZAdviserExampleTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theExampleEventsReachTheHostWithProductContextLparAndUser() throws Exception {
		Path hostFolder = folder.newFolder("host").toPath();
		Files.write(hostFolder.resolve("host.properties"), Arrays.asList("lpar=LPAR1"));
		// Port 0 is passed here, and the port the host actually uses is read back with getPort.
		MainframeHost host = new MainframeHost(0, hostFolder).start();
		int port = host.getPort();
		// The hci setting defines USER1 on this host, so the two Topaz events carry USER1 and
		// LPAR1. The plain API builder's EXRUN event carries the local user name, an empty context
		// and LOCAL.
		System.setProperty("com.elnetec.ecc.hci", "USER1@localhost:" + port);
		System.setProperty("osgi.instance.area", folder.newFolder("workspace").toURI().toString());
		try {
			ZAdviserExample.main(new String[] { "hci://localhost:" + port });
		} finally {
			host.close();
		}

		// Each line loses its text up to the first tab. A line without a tab is kept whole, since
		// indexOf gives -1.
		List<String> events = Files.readAllLines(hostFolder.resolve("events.txt")).stream()
				.map(line -> line.substring(line.indexOf('\t') + 1)).collect(Collectors.toList());
		assertEquals(Arrays.asList(
				"TOPAZWB\tKB\t01.00.00\tUSER1\tEXOPEN\tOTHR\tLPAR1",
				"TOPAZWB\tKB\t01.00.00\tUSER1\tEXOPEN\tCONT\tLPAR1",
				"TOPAZWB\tKB\t01.00.00\t" + System.getProperty("user.name") + "\tEXRUN\t\tLOCAL"), events);
	}
}
