package com.elnetec.zadviser.communications.api.impl.eventqueue.processor;

import com.elnetec.ecc.css.api.structures.Event;

import java.util.List;

/**
 * Interface to process the zAdviser Events.
 */
public interface IEventProcessor extends AutoCloseable {

	/**
	 * Process a list of Events.
	 *
	 * @param events
	 * @return boolean
	 */
	boolean processEvents(List<Event> events);

	/**
	 * @return boolean
	 */
	boolean isValid();

}
