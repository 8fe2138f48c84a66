/*
 * Stand-in for the maker's CLI framework (not served by any registry): the host connection to
 * open.
 */
package com.elnetec.frameworks.hostservices.cli;

public class CliConnectionArguments {

	private final String host;
	private final int port;
	private String connectionName;

	public CliConnectionArguments(AbstractOptionProcessor optionProcessor) {
		host = optionProcessor.getHost();
		port = optionProcessor.getPort();
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getConnectionName() {
		return connectionName;
	}

	public void setConnectionName(String connectionName) {
		this.connectionName = connectionName;
	}
}
