/*
 * Checks validateArgs, after parse, for the two build steps. The step D tests start from a full
 * valid set of step D options and change one or two of them, so each assertion isolates one
 * missing or bad option and its message. An encrypted data file brings in an encryption key, an
 * access key and a customer id, and an upload file brings in the last two. Step U needs only the
 * access key, customer id and upload file, and its letter is accepted in lower case. Any other
 * step, or none, is refused. The static processor helper is shared with the utilities and
 * encrypter tests.
 */
package com.elnetec.zadviser.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.elnetec.zadviser.cli.resources.ZAdviserCliMessages;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZAdviserCliOptionProcessorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void stepDNeedsItsOptionsAndTheOnesItsFilesCallFor() throws Exception {
		// Zero and a non-number are both refused as an initial date range.
		assertRefused(ZAdviserCliMessages.msg_initial_date_range_null_or_invalid, "-initialDateRange", "0");
		assertRefused(ZAdviserCliMessages.msg_initial_date_range_null_or_invalid, "-initialDateRange", "many");
		// An option given with no new value is only removed, so these cases drop the JCL path or
		// the unencrypted file.
		assertRefused(ZAdviserCliMessages.msg_jcl_null, "-jclFilePath");
		assertRefused(ZAdviserCliMessages.msg_unencrypted_data_file_null, "-unencryptedDataFile");
		// The messages appear in order, each once the options before it are supplied: encryption
		// key, then access key, then customer id.
		assertRefused(ZAdviserCliMessages.msg_encryption_key_null, "-encryptedDataFile", "enc.csv");
		assertRefused(ZAdviserCliMessages.msg_access_key_null, "-encryptedDataFile", "enc.csv", "-encryptionKey", "E");
		assertRefused(ZAdviserCliMessages.msg_customer_id_null, "-encryptedDataFile", "enc.csv", "-encryptionKey", "E", "-accessKey", "A");
		assertRefused(ZAdviserCliMessages.msg_access_key_null, "-uploadDataFile", "up.csv");
		assertRefused(ZAdviserCliMessages.msg_customer_id_null, "-uploadDataFile", "up.csv", "-accessKey", "A");
		// The encrypted file is given the same path as the unencrypted one, and that is refused
		// even with every key supplied.
		assertRefused(ZAdviserCliMessages.msg_same_named_data_files, "-encryptedDataFile", new File(folder.getRoot(), "data.csv").getPath(),
				"-encryptionKey", "E", "-accessKey", "A", "-customerId", "C");
		// A folder is not accepted as the unencrypted data file.
		assertRefused(ZAdviserCliMessages.msg_unencrypted_data_file_invalid, "-unencryptedDataFile", folder.getRoot().getPath());
		// Step D with none of its options is refused; only the exception type is checked here.
		assertThrows(IllegalArgumentException.class, () -> processor("-buildStep", "D").validateArgs());

		// Validating the full step D set creates the unencrypted data file, as the isFile check
		// shows.
		processor(stepD()).validateArgs();
		assertTrue(new File(folder.getRoot(), "data.csv").isFile());
	}

	@Test
	public void stepUNeedsItsThreeOptionsAndAnyOtherStepIsRefused() throws Exception {
		processor("-buildStep", "u", "-accessKey", "A", "-customerId", "C", "-uploadDataFile", "up.csv").validateArgs();
		assertRefusedMessage(ZAdviserCliMessages.msg_access_key_null, "-buildStep", "U", "-customerId", "C", "-uploadDataFile", "up.csv");
		assertRefusedMessage(ZAdviserCliMessages.msg_customer_id_null, "-buildStep", "U", "-accessKey", "A", "-uploadDataFile", "up.csv");
		assertRefusedMessage(ZAdviserCliMessages.msg_upload_data_file_null, "-buildStep", "U", "-accessKey", "A", "-customerId", "C");
		// An unknown step letter and a missing -buildStep give the same message.
		assertRefusedMessage(ZAdviserCliMessages.msg_build_step_null_or_invalid, "-buildStep", "X");
		assertRefusedMessage(ZAdviserCliMessages.msg_build_step_null_or_invalid);
	}

	/**
	 * @return valid step D options
	 */
	private List<String> stepD() {
		// The data file lies in the temporary folder so the test can check that validation creates
		// it.
		return new ArrayList<>(Arrays.asList("-buildStep", "D", "-host", "localhost", "-port", "16196", "-id", "U", "-pass", "P",
				"-initialDateRange", "30", "-jclFilePath", "report.jcl", "-unencryptedDataFile",
				new File(folder.getRoot(), "data.csv").getPath()));
	}

	/**
	 * Refuses valid step D options with the given option's value replaced, removed when no value
	 * follows, or added.
	 */
	private void assertRefused(String message, String... change) throws Exception {
		// Options are taken in pairs. A present option is removed with the value after it, then
		// re-added at the end if a new value follows. For example, change "-jclFilePath" alone
		// drops "-jclFilePath report.jcl" and adds nothing.
		List<String> args = stepD();
		for (int i = 0; i < change.length; i += 2) {
			int at = args.indexOf(change[i]);
			if (at >= 0) {
				args.subList(at, at + 2).clear();
			}
			if (i + 1 < change.length) {
				args.addAll(Arrays.asList(change[i], change[i + 1]));
			}
		}
		assertRefusedMessage(message, args.toArray(new String[0]));
	}

	private void assertRefusedMessage(String message, String... args) throws Exception {
		ZAdviserCliOptionProcessor processor = processor(args);
		// Both the exception type and its exact text are checked, so each case must fail on the
		// expected rule before any other.
		assertEquals(message, assertThrows(IllegalArgumentException.class, processor::validateArgs).getMessage());
	}

	private ZAdviserCliOptionProcessor processor(List<String> args) throws Exception {
		return processor(args.toArray(new String[0]));
	}

	/**
	 * Parses before returning, since validateArgs works on the parsed options.
	 */
	static ZAdviserCliOptionProcessor processor(String... args) throws Exception {
		ZAdviserCliOptionProcessor processor = new ZAdviserCliOptionProcessor(args);
		processor.parse();
		return processor;
	}
}
