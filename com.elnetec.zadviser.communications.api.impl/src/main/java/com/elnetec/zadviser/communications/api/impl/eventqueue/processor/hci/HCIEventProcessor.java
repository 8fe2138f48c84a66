/*
 * Sends zAdviser event batches to a host over HCI. The constructor keeps only those configured HCI
 * connections that report zAdviser support. Each processEvents call moves to the next kept
 * connection in round-robin order, connects, sends the batch as a WriteRoi request and
 * disconnects. A batch counts as sent only if the connect returned 0 and the send threw none of
 * the caught exceptions. After close empties the list, isValid reports false and processEvents
 * does nothing.
 */
package com.elnetec.zadviser.communications.api.impl.eventqueue.processor.hci;

import com.elnetec.ecc.core.communications.HCICommunication;
import com.elnetec.ecc.core.configuration.HCIConfiguration;
import com.elnetec.ecc.core.configuration.HCIConfigurationProperties;
import com.elnetec.ecc.core.connections.HCIConnectionData;
import com.elnetec.ecc.core.exceptions.EccException;
import com.elnetec.ecc.css.api.commandsets.CSSCommandSet;
import com.elnetec.ecc.css.api.commandsets.CommandSetFactory;
import com.elnetec.ecc.css.api.structures.Event;
import com.elnetec.frameworks.hostservices.common.logging.HostServicesLogger;
import com.elnetec.zadviser.communications.api.impl.eventqueue.processor.IEventProcessor;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * Process zAdviser Events through an HCI.
 */
public class HCIEventProcessor implements IEventProcessor {

	private static final HostServicesLogger logger = new HostServicesLogger(HCIEventProcessor.class);

	private List<HCIConnectionData> connectionDataList = new ArrayList<>();
	/**
	 * Index of the connection used by the last send; it starts at -1 so that the first
	 * pre-increment selects index 0.
	 */
	private int connectionDataIndex = -1;

	/**
	 * Default Constructor.
	 */
	public HCIEventProcessor() {
		HCIConfiguration hciConfigurations[] = HCIConfigurationProperties.getHCIConfigurations();
		for (HCIConfiguration hciConfiguration : hciConfigurations) {
			HCIConnectionData connectionData = new HCIConnectionData(hciConfiguration.getHostIPAddress(),
					hciConfiguration.getPort());
			connectionData.refresh(true, false);
			// Hosts without zAdviser support are dropped, so if none qualify the processor is
			// invalid.
			if (connectionData.isZAdviserSupported()) {
				connectionDataList.add(connectionData);
			}
		}
	}


	/**
	 * Use the HCI to send WriteRoiRequest to send the zAdviser Events.
	 *
	 * @see com.elnetec.zadviser.communications.api.impl.eventqueue.processor.IEventProcessor#processEvents(List<Event>)
	 */
	@Override
	public boolean processEvents(List<Event> eventList) {
		boolean processedEvents = false;
		if (!connectionDataList.isEmpty()) {
			// With three connections the index runs 0, 1, 2 and then wraps to 0, so successive
			// batches rotate across hosts whether or not the previous send failed.
			if (++connectionDataIndex >= connectionDataList.size()) {
				connectionDataIndex = 0; //wrap around to the first connection
			}
			HCIConnectionData connectionData = connectionDataList.get(connectionDataIndex);

			HCICommunication hciCommunication = new HCICommunication();
			try {
				logger.debug("Connecting to an HCI to process zAdviser events...");
				// A non-zero connect result leaves processedEvents false without logging an error.
				if ( hciCommunication.connect(connectionData.getIPAddress(), connectionData.getPort()) == 0) {
					logger.debug("Processing zAdviser events...");
					final CSSCommandSet cssCommandSet = CommandSetFactory.getCSSCommandSet(hciCommunication);
					cssCommandSet.sendWriteRoiRequest(eventList);
					processedEvents = true;
				}
			} catch (EccException | SocketTimeoutException e) {
				String message = String.format("Failed to process zAdviser events on host %s, port %s.",
						connectionData.getIPAddress(),
						connectionData.getPort());
				logger.error(message, e);
			} finally {
				if (hciCommunication != null) {
					hciCommunication.disconnect();
				}
			}
		}
		return processedEvents;
	}

	@Override
	public void close() {
		if (connectionDataList != null) {
			connectionDataList.clear();
		}
	}

	@Override
	public boolean isValid() {
		return !connectionDataList.isEmpty();
	}
}
