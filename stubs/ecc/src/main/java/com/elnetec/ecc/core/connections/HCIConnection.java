/*
 * Stand-in for the HCI client library (not served by any registry): what the host told about
 * itself when the user logged on.
 */
package com.elnetec.ecc.core.connections;

public class HCIConnection {

	private final String lparName;

	public HCIConnection(String lparName) {
		this.lparName = lparName;
	}

	public String getLPARName() {
		return lparName;
	}
}
