/*
 * Stand-in for the maker's host services client (not served by any registry): a defined host.
 */
package com.elnetec.frameworks.hostservices.client.extended.api.hosts;

public interface IHostEx {

	/**
	 * @return the host's property, e.g. LPARName, or null
	 */
	String getProperty(String name);

	/**
	 * @return the user the host is defined with
	 */
	String getUserName();
}
