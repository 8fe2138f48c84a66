/*
 * Stand-in for the maker's host services (not served by any registry): the address of a host
 * connection (HCI).
 */
package com.elnetec.frameworks.hostservices.common.api;

public interface IHostURI {

	String getHost();

	int getPort();
}
