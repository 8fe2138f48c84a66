/*
 * Tests the fixed-width value that ComplexEventData builds, using a small subclass. The shared
 * layout comes first, then the subclass's own layout, and each field is padded to its length.
 * Values that would not fit are refused. The last test checks that an event built on such data
 * treats an empty LPAR or user id as unset.
 */
package com.elnetec.zadviser.api.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.elnetec.zadviser.api.GenericZAdviserEventBuilder.ZAdviserEvent;

import org.junit.Test;

public class ComplexEventDataTest {

	/**
	 * The layout totals 11 characters: 2 for shared, then 5, 3 and 1. So the value before any
	 * field is set is 11 spaces.
	 */
	static class Data extends ComplexEventData {
		@Override
		protected void defineSharedLayout() {
			addField("shared", 2);
		}

		@Override
		protected void defineLayout() {
			addField("text", 5);
			addField("number", 3);
			addField("flag", 1);
		}

		public IZAdviserEventType getEventType() {
			return null;
		}
	}

	@Test
	public void fieldsArePaddedToTheirLengthsInLayoutOrder() {
		Data data = new Data();
		assertEquals("           ", data.getValue());

		data.setValue("text", "ab");
		data.setValue("number", 7);
		data.setValue("flag", true);
		data.setValue("shared", "S");
		// Traced: "S" padded to 2 gives "S ", "ab" padded to 5 gives "ab   ", 7 zero-filled to 3
		// gives "007", and true gives "Y".
		assertEquals("S ab   007Y", data.getValue());

		data.setValue("flag", false);
		// A null string is not refused; it blanks the field back to spaces.
		data.setValue("text", (String) null);
		assertEquals("S      007N", data.getValue());
	}

	@Test
	public void valuesThatDoNotFitTheLayoutAreRefused() {
		Data data = new Data();
		assertThrows(IllegalArgumentException.class, () -> data.setValue("text", "abcdef"));
		// 1000 needs four digits but number has three. A boolean for a text field, and any name
		// not in the layout, are refused for every value type.
		assertThrows(IllegalArgumentException.class, () -> data.setValue("number", 1000));
		assertThrows(IllegalArgumentException.class, () -> data.setValue("text", true));
		assertThrows(IllegalArgumentException.class, () -> data.setValue("missing", "a"));
		assertThrows(IllegalArgumentException.class, () -> data.setValue("missing", 1));
		assertThrows(IllegalArgumentException.class, () -> data.setValue("missing", true));
	}

	@Test
	public void aLayoutTakesEachFieldOnceAndAtMost44Characters() {
		Data data = new Data();
		assertThrows(IllegalArgumentException.class, () -> data.addField("text", 1));
		// 11 characters are already used, so this field fills the value to MAX_VALUE_LENGTH
		// exactly, and one more character is then refused.
		data.addField("rest", ComplexEventData.MAX_VALUE_LENGTH - 11);
		assertThrows(IllegalArgumentException.class, () -> data.addField("more", 1));
	}

	@Test
	public void anEmptyLparOrUserCountsAsUnset() {
		ZAdviserEvent event = new ZAdviserEvent(new Data());
		event.setLpar("");
		event.setUserId("");
		assertEquals("LOCAL", event.getLpar());
		// Empty strings fall back to the defaults: LOCAL for the LPAR and the JVM's user.name for
		// the user.
		assertEquals(System.getProperty("user.name"), event.getUserId());
	}
}
