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
	private String lparName;

	public HCIConnectionData(String ipAddress, int port) {
		this.ipAddress = ipAddress;
		this.port = port;
	}

	/**
	 * Asks the host what it supports and its LPAR name; a host that cannot be reached supports
	 * nothing and has no name. The stand-in always asks at once, so neither flag changes what it
	 * does.
	 */
	public void refresh(boolean force, boolean async) {
		HCICommunication communication = new HCICommunication();
		zAdviserSupported = false;
		lparName = null;
		try {
			if (communication.connect(ipAddress, port) == 0) {
				zAdviserSupported = "Y".equals(communication.request(Collections.emptyList(), "ZADVISER"));
				lparName = communication.request(Collections.emptyList(), "LPAR");
			}
		} catch (EccException | SocketTimeoutException e) {
			// nothing more is known of the host
		} finally {
			communication.disconnect();
		}
	}

	public boolean isZAdviserSupported() {
		return zAdviserSupported;
	}

	/**
	 * @return the host's LPAR name, or null when the host could not be asked
	 */
	public String getLPARName() {
		return lparName;
	}

	public String getIPAddress() {
		return ipAddress;
	}

	public int getPort() {
		return port;
	}
}
