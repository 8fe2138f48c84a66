/*
 * Stand-in for the maker's host services logger (not served by any registry): it hands each call
 * on to slf4j.
 */
package com.elnetec.frameworks.hostservices.common.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostServicesLogger {

	private final Logger logger;

	public HostServicesLogger(Class<?> loggingClass) {
		logger = LoggerFactory.getLogger(loggingClass);
	}

	public void debug(String message) {
		logger.debug(message);
	}

	public void debug(String message, Throwable throwable) {
		logger.debug(message, throwable);
	}

	public void info(String message) {
		logger.info(message);
	}

	public void warn(String message) {
		logger.warn(message);
	}

	public void warn(String message, Throwable throwable) {
		logger.warn(message, throwable);
	}

	public void error(String message) {
		logger.error(message);
	}

	public void error(String message, Throwable throwable) {
		logger.error(message, throwable);
	}
}
