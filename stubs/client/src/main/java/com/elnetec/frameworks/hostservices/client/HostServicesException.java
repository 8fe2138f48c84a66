/*
 * Stand-in for the maker's host services client (not served by any registry): a host that cannot
 * be asked.
 */
package com.elnetec.frameworks.hostservices.client;

public class HostServicesException extends Exception {

	private static final long serialVersionUID = 1L;

	public HostServicesException(String message) {
		super(message);
	}
}
