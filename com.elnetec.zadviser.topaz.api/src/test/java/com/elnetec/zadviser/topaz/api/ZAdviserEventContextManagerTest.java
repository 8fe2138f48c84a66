/*
 * Checks that the static registry in ZAdviserEventContextManager refuses a context whose part id
 * or context code is already registered, and that a refused add leaves no trace. The registry is
 * static, so the VIEW registration made first is still there for the later lookups.
 */
package com.elnetec.zadviser.topaz.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.elnetec.zadviser.topaz.api.contexts.DefaultEventContext;
import com.elnetec.zadviser.topaz.api.contexts.IZAdviserEventContext;
import com.elnetec.zadviser.topaz.api.contexts.ZAdviserEventContextManager;
import com.elnetec.zadviser.topaz.api.exceptions.DuplicateContextCodeException;
import com.elnetec.zadviser.topaz.api.exceptions.DuplicatePartIdException;

import org.junit.Test;

public class ZAdviserEventContextManagerTest {

	enum Context implements IZAdviserEventContext {
		/**
		 * Each of SAME_PART and SAME_CODE clashes with VIEW on exactly one key. OTHER_VIEW reuses
		 * SAME_PART's code and SAME_CODE's part id, so adding it works only if both refused adds
		 * were undone.
		 */
		VIEW("VIEW", "test.view"), SAME_PART("OTHV", "test.view"), SAME_CODE("VIEW", "test.other"), OTHER_VIEW("OTHV", "test.other");

		private final String code;
		private final String partId;

		Context(String code, String partId) {
			this.code = code;
			this.partId = partId;
		}

		public String getContextCode() {
			return code;
		}

		public String getPartId() {
			return partId;
		}
	}

	@Test
	public void aContextWhosePartIdOrCodeIsTakenIsRefusedAndLeavesTheRegistryAsItWas() {
		ZAdviserEventContextManager.addZAdviserEventContext(Context.VIEW);

		assertEquals("test.view", assertThrows(DuplicatePartIdException.class,
				() -> ZAdviserEventContextManager.addZAdviserEventContext(Context.SAME_PART)).getPartId());
		assertEquals("VIEW", assertThrows(DuplicateContextCodeException.class,
				() -> ZAdviserEventContextManager.addZAdviserEventContext(Context.SAME_CODE)).getContextCode());
		// Before OTHER_VIEW is added, "test.other" still resolves to DefaultEventContext.OTHER, so
		// SAME_CODE's part id was not kept.
		assertSame(DefaultEventContext.OTHER, ZAdviserEventContextManager.getZAdviserEventContext("test.other"));

		// This succeeds only because neither refused context left "OTHV" or "test.other" behind.
		ZAdviserEventContextManager.addZAdviserEventContext(Context.OTHER_VIEW);
		assertSame(Context.VIEW, ZAdviserEventContextManager.getZAdviserEventContext("test.view"));
		assertSame(Context.OTHER_VIEW, ZAdviserEventContextManager.getZAdviserEventContext("test.other"));
	}
}
