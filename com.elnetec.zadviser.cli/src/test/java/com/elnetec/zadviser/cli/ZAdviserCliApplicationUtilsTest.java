/*
 * Checks three things in ZAdviserCliApplicationUtils: its JCL text helpers, its date strings, and
 * the per-host record of the last run. A date string is the year followed by the three-digit day
 * of the year, so 10 February 2024 is 2024041. The start date is the last run's day when there is
 * one; otherwise it is the initial range counted back from the end. The last run is stored under
 * the persistData folder and read back by host.
 */
package com.elnetec.zadviser.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elnetec.zadviser.cli.zadviser.utils.ZAdviserCliApplicationUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZAdviserCliApplicationUtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void onlyTheDateLineHasItsRangeReplaced() {
		// Only a line holding DATE(START,END) has START and END replaced. A statement line with
		// the same words gives null, and so does null input.
		assertEquals("  DATE(2024001,2024031) ", ZAdviserCliApplicationUtils.replaceJclDateValues("  DATE(START,END) ", "2024001", "2024031"));
		assertNull(ZAdviserCliApplicationUtils.replaceJclDateValues("//STEP START,END", "2024001", "2024031"));
		assertNull(ZAdviserCliApplicationUtils.replaceJclDateValues(null, "2024001", "2024031"));
	}

	@Test
	public void theDatasetNameStandsBetweenTheCsvoutPrefixAndTheFirstComma() {
		// The CSVOUT prefix must match with its exact spacing. A DSN with no comma after it gives
		// null.
		assertEquals("A.B.C", ZAdviserCliApplicationUtils.findDatasetName("//CSVOUT   DD  DSN=A.B.C,DISP=SHR"));
		assertNull(ZAdviserCliApplicationUtils.findDatasetName("//CSVOUT DD DSN=A.B.C,DISP=SHR"));
		assertNull(ZAdviserCliApplicationUtils.findDatasetName("//CSVOUT   DD  DSN=A.B.C"));
	}

	@Test
	public void theRangeStartsAtTheLastRunElseTheInitialRangeBeforeTheEnd() {
		Calendar end = new GregorianCalendar(2024, Calendar.FEBRUARY, 10);
		assertEquals("2024041", ZAdviserCliApplicationUtils.generateEndDateString(end.getTime()));
		// With no last run (-1), the start is 30 days before day 041, which is day 011.
		assertEquals("2024011", ZAdviserCliApplicationUtils.generateStartDateString(-1, 30, end.getTime()));
		// With a last run, the start is that run's own day, here day 365 of 2023; the range and
		// the end date are not used.
		assertEquals("2023365", ZAdviserCliApplicationUtils.generateStartDateString(
				new GregorianCalendar(2023, Calendar.DECEMBER, 31).getTimeInMillis(), 30, null));
	}

	@Test
	public void theLastRunIsKeptForEachHost() throws Exception {
		String persist = folder.getRoot().getPath() + "/persist";
		// HOSTB reads -1 because the time was recorded for HOSTA only, even though both share the
		// same persist folder.
		ZAdviserCliApplicationUtils.setLastExecutionTime(ZAdviserCliOptionProcessorTest.processor("-host", "HOSTA", "-persistData", persist), 1234L);

		assertEquals(1234L, ZAdviserCliApplicationUtils.getLastExecutionTime(ZAdviserCliOptionProcessorTest.processor("-host", "HOSTA", "-persistData", persist)));
		assertEquals(-1L, ZAdviserCliApplicationUtils.getLastExecutionTime(ZAdviserCliOptionProcessorTest.processor("-host", "HOSTB", "-persistData", persist)));
	}
}
