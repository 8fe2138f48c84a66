/*
 * Stand-in for the maker's host services (not served by any registry): a host URI such as
 * hci://localhost:16196.
 */
package com.elnetec.frameworks.hostservices.common.api;

import java.net.URI;
import java.net.URISyntaxException;

public class HostURI implements IHostURI {

	private final URI uri;

	private HostURI(URI uri) {
		this.uri = uri;
	}

	/**
	 * @throws URISyntaxException if the string is not a URI
	 */
	public static IHostURI createInstance(String hostUri) throws URISyntaxException {
		return new HostURI(new URI(hostUri));
	}

	@Override
	public String getHost() {
		return uri.getHost();
	}

	@Override
	public int getPort() {
		return uri.getPort();
	}

	@Override
	public String toString() {
		return uri.toString();
	}
}
