/*
 * Stand-in for the maker's CLI framework (not served by any registry): the command-line options,
 * parsed with commons-cli. It holds the connection options -host, -port, -id and -pass; a
 * subclass adds its own before the arguments are parsed.
 */
package com.elnetec.frameworks.hostservices.cli;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public abstract class AbstractOptionProcessor {

	private final String[] args;
	private final Options options = new Options();
	private CommandLine commandLine;

	private final Option hostOption = new Option("host", true, "The host name or address of the host connection (HCI).");
	private final Option portOption = new Option("port", true, "The port of the host connection (HCI).");
	private final Option userIdOption = new Option("id", true, "The user id to log on to the host with.");
	private final Option passwordOption = new Option("pass", true, "The password to log on to the host with.");

	protected AbstractOptionProcessor(String[] args) {
		this.args = args;
		addOption(hostOption);
		addOption(portOption);
		addOption(userIdOption);
		addOption(passwordOption);
	}

	protected void addOption(Option option) {
		options.addOption(option);
	}

	public void parse() throws ParseException {
		commandLine = new DefaultParser().parse(options, args);
	}

	protected String getOptionValueAsString(Option option) {
		return commandLine.getOptionValue(option.getOpt());
	}

	/**
	 * @return the option's value, or -1 when it is absent or not a number
	 */
	protected int getOptionValueAsInt(Option option) {
		try {
			return Integer.parseInt(getOptionValueAsString(option));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public String getHost() {
		return getOptionValueAsString(hostOption);
	}

	public int getPort() {
		return getOptionValueAsInt(portOption);
	}

	public String getUserId() {
		return getOptionValueAsString(userIdOption);
	}

	public String getPassword() {
		return getOptionValueAsString(passwordOption);
	}

	/**
	 * Requires the connection options.
	 */
	public void validateArgs() {
		if (getHost() == null || getUserId() == null || getPassword() == null) {
			throw new IllegalArgumentException(getApplicationName() + ": the options -host, -id and -pass are required.");
		}
		if (getPort() < 1 || getPort() > 65535) {
			throw new IllegalArgumentException(getApplicationName() + ": the option -port must be a port number.");
		}
	}

	protected abstract String getApplicationName();
}
