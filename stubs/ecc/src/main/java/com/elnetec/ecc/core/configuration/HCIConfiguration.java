/*
 * Stand-in for the HCI client library (not served by any registry): the address of one host
 * connection (HCI), and the user it is defined with, if any.
 */
package com.elnetec.ecc.core.configuration;

public class HCIConfiguration {

	private final String hostIPAddress;
	private final int port;
	private final String userName;

	public HCIConfiguration(String hostIPAddress, int port, String userName) {
		this.hostIPAddress = hostIPAddress;
		this.port = port;
		this.userName = userName;
	}

	public String getHostIPAddress() {
		return hostIPAddress;
	}

	public int getPort() {
		return port;
	}

	public String getUserName() {
		return userName;
	}
}
