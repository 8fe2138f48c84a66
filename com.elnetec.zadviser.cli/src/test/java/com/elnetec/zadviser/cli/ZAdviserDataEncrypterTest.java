/*
 * Runs ZAdviserDataEncrypter end to end against a local DataService, reached through the
 * com.elnetec.zadviser.url property. The service serves one customer key and two ISPW security
 * rules. The encrypted file is then compared line by line. A name that a rule finds, carol here,
 * gets the same replacement in every row, including the FILEAID row, and ASUSER names are replaced
 * too. As the test name states, the EID and EDATA pair that its rule cannot read is removed.
 */
package com.elnetec.zadviser.cli;

import static org.junit.Assert.assertEquals;

import com.elnetec.zadviser.cli.execution.ZAdviserDataEncrypter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.hosts.DataService;

public class ZAdviserDataEncrypterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aNameFoundByARuleIsEncryptedEverywhereAndAPairItsRuleCannotReadIsRemoved() throws Exception {
		Path serviceFolder = folder.newFolder("service").toPath();
		Files.write(serviceFolder.resolve("customers.properties"), Arrays.asList("CUST1=KEY1"));
		// Each row is id, product, range start, range end and pattern, which is the CSV that the
		// rules request returns.
		Files.write(serviceFolder.resolve("rules.csv"), Arrays.asList("1,ISPW,0,10,(?<=USER=)\\w+", "5,ISPW,0,40,(?<=X=)\\w+"));
		// Port 0 lets the service pick a free port, which getUrl then reports.
		DataService service = new DataService(0, serviceFolder).start();
		Path data = folder.getRoot().toPath().resolve("data.csv");
		Files.write(data, Arrays.asList(
				"PRODSNAME,ASUSER,TCBUSER,EUID,EID,EDATA",
				"ISPW,alice,,U1,5,X=zed,1,USER=carol",
				"ISPW,alice,,\"U3,B\",5,X=zed,1,USER=carol",
				"FILEAID,dave,,U2,3,owner carol"));
		// Set before the encrypter runs, so its data service requests reach this service. The
		// service is closed in finally, so a failing encrypt does not leave it running.
		System.setProperty("com.elnetec.zadviser.url", service.getUrl());
		try {
			new ZAdviserDataEncrypter(ZAdviserCliOptionProcessorTest.processor("-accessKey", "KEY1", "-customerId", "CUST1",
					"-encryptionKey", "EKEY", "-unencryptedDataFile", data.toString(), "-encryptedDataFile", data + ".enc")).encrypt();
		} finally {
			service.close();
		}

		assertEquals(Arrays.asList(
				"PRODSNAME,ASUSER,TCBUSER,EUID,EID,EDATA",
				"ISPW,03728F4B,,U1,1,USER=A498B8B9",
				"ISPW,03728F4B,,\"U3,B\",1,USER=A498B8B9",
				"FILEAID,8A3396FD,,U2,3,OWNER A498B8B9"), Files.readAllLines(data.resolveSibling("data.csv.enc")));
	}
}
