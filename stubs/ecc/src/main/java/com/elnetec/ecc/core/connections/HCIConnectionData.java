/*
 * Stand-in for the HCI client library (not served by any registry): what a host connection (HCI)
 * supports, as the host itself answers.
 */
package com.elnetec.ecc.core.connections;

import com.elnetec.ecc.core.communications.HCICommunication;
import com.elnetec.ecc.core.exceptions.EccException;

import java.net.SocketTimeoutException;
import java.util.Collections;

public class HCIConnectionData {

	private final String ipAddress;
	private final int port;
	private boolean zAdviserSupported;

	public HCIConnectionData(String ipAddress, int port) {
		this.ipAddress = ipAddress;
		this.port = port;
	}

	/**
	 * Asks the host what it supports; a host that cannot be reached supports nothing. The stand-in
	 * always asks at once, so neither flag changes what it does.
	 */
	public void refresh(boolean force, boolean async) {
		HCICommunication communication = new HCICommunication();
		try {
			zAdviserSupported = communication.connect(ipAddress, port) == 0
					&& "Y".equals(communication.request(Collections.emptyList(), "ZADVISER"));
		} catch (EccException | SocketTimeoutException e) {
			zAdviserSupported = false;
		} finally {
			communication.disconnect();
		}
	}

	public boolean isZAdviserSupported() {
		return zAdviserSupported;
	}

	public String getIPAddress() {
		return ipAddress;
	}

	public int getPort() {
		return port;
	}
}
