/*
 * Stand-in for the HCI client library (not served by any registry): the address of one host
 * connection (HCI).
 */
package com.elnetec.ecc.core.configuration;

public class HCIConfiguration {

	private final String hostIPAddress;
	private final int port;

	public HCIConfiguration(String hostIPAddress, int port) {
		this.hostIPAddress = hostIPAddress;
		this.port = port;
	}

	public String getHostIPAddress() {
		return hostIPAddress;
	}

	public int getPort() {
		return port;
	}
}
