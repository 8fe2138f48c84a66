/*
 * Accepts and discards every event batch, always reporting success and validity; the base factory
 * hands it out once the failure count reaches its limit.
 */
package com.elnetec.zadviser.communications.api.impl.eventqueue.processor.empty;

import com.elnetec.ecc.css.api.structures.Event;
import com.elnetec.zadviser.communications.api.impl.eventqueue.processor.IEventProcessor;

import java.util.List;

/**
 * A no operation event processor..
 */
public class EmptyEventProcessor implements IEventProcessor {

	@Override
	public void close() throws Exception {
		//nothing to do in close
	}

	@Override
	public boolean processEvents(List<Event> event) {
		return true;
	}

	@Override
	public boolean isValid() {
		return true;
	}
}
