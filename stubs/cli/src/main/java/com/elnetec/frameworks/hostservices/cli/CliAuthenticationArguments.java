/*
 * Stand-in for the maker's CLI framework (not served by any registry): the user id and password
 * to log on with.
 */
package com.elnetec.frameworks.hostservices.cli;

public class CliAuthenticationArguments {

	private final String userId;
	private final String password;

	public CliAuthenticationArguments(AbstractOptionProcessor optionProcessor) {
		userId = optionProcessor.getUserId();
		password = optionProcessor.getPassword();
	}

	public String getUserId() {
		return userId;
	}

	public String getPassword() {
		return password;
	}
}
