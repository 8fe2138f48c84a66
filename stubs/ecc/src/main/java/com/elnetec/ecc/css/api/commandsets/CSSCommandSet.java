/*
 * Stand-in for the HCI client library (not served by any registry): the host's CSS requests.
 */
package com.elnetec.ecc.css.api.commandsets;

import com.elnetec.ecc.core.communications.HCICommunication;
import com.elnetec.ecc.core.exceptions.EccException;
import com.elnetec.ecc.css.api.services.Browse;
import com.elnetec.ecc.css.api.services.DeleteDs;
import com.elnetec.ecc.css.api.services.ListDs;
import com.elnetec.ecc.css.api.structures.Dsn;
import com.elnetec.ecc.css.api.structures.Event;

import java.io.IOException;
import java.io.Writer;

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

	/**
	 * Lists the datasets of the given name.
	 *
	 * @param limit the most to list, 0 for all; a name lists one at the most
	 */
	public ListDs listDs(String datasetName, int limit) throws EccException, SocketTimeoutException {
		ArrayList<Dsn> datasets = new ArrayList<>();
		for (String name : communication.request(List.of(), "LISTDS", datasetName).split("\t")) {
			if (!name.isEmpty()) {
				datasets.add(new Dsn(name));
			}
		}
		return new ListDs(datasets);
	}

	public DeleteDs deleteDatasets(ArrayList<String> datasetNames) throws EccException, SocketTimeoutException {
		String[] codes = communication.request(datasetNames, "DELETEDS", String.valueOf(datasetNames.size())).split(" ");
		return new DeleteDs(Integer.parseInt(codes[0]), Integer.parseInt(codes[1]));
	}

	/**
	 * Writes the dataset's lines to the writer.
	 */
	public void browse(Browse browse, Writer writer) throws EccException, IOException {
		for (int lines = Integer.parseInt(communication.request(List.of(), "BROWSE", browse.getDsn())); lines > 0; lines--) {
			writer.write(communication.readLine());
			writer.write(System.lineSeparator());
		}
	}
}
