/*
 * Stand-in for the HCI client library (not served by any registry): a logged-on host connection.
 */
package com.elnetec.ecc.core.connections;

import com.elnetec.ecc.core.communications.HCICommunication;

public class HCISystem {

	private final HCICommunication communication;
	private final HCIConnection connection;

	public HCISystem(HCICommunication communication, HCIConnection connection) {
		this.communication = communication;
		this.connection = connection;
	}

	public HCICommunication getHCIComm() {
		return communication;
	}

	public HCIConnection getHCIConnection() {
		return connection;
	}
}
