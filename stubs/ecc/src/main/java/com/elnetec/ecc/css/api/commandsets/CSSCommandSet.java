/*
 * Stand-in for the HCI client library (not served by any registry): the host's CSS requests.
 */
package com.elnetec.ecc.css.api.commandsets;

import com.elnetec.ecc.core.communications.HCICommunication;
import com.elnetec.ecc.core.exceptions.EccException;
import com.elnetec.ecc.css.api.structures.Event;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class CSSCommandSet {

	private final HCICommunication communication;

	CSSCommandSet(HCICommunication communication) {
		this.communication = communication;
	}

	/**
	 * Sends the events, one line each: time, product name, code, release, user id, event id, value
	 * and LPAR, separated by tabs.
	 */
	public void sendWriteRoiRequest(List<Event> events) throws EccException, SocketTimeoutException {
		List<String> lines = new ArrayList<>();
		for (Event event : events) {
			lines.add(Stream.of(event.getTime(), event.getProductName(), event.getProductCode(), event.getProductRelease(),
					event.getUserId(), event.getEventId(), event.getValue(), event.getLpar())
					.map(field -> field == null ? "" : field).collect(Collectors.joining("\t")));
		}
		communication.request(lines, "EVENTS", String.valueOf(lines.size()));
	}
}
