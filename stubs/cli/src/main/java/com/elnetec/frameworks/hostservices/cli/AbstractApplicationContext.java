/*
 * Stand-in for the maker's CLI framework (not served by any registry): the application's
 * arguments, parsed, validated and logged by the option processor that a subclass creates.
 */
package com.elnetec.frameworks.hostservices.cli;

import org.apache.commons.cli.ParseException;
import org.eclipse.equinox.app.IApplicationContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractApplicationContext {

	private static final Logger logger = LoggerFactory.getLogger(AbstractApplicationContext.class);

	private final String[] args;
	private AbstractOptionProcessor optionProcessor;

	protected AbstractApplicationContext() {
		this(new String[0]);
	}

	protected AbstractApplicationContext(IApplicationContext context) {
		this((String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS));
	}

	private AbstractApplicationContext(String[] args) {
		this.args = args;
	}

	/**
	 * Parses, validates and logs the arguments on the first call.
	 */
	public AbstractOptionProcessor getOptionProcessor() throws ParseException {
		if (optionProcessor == null) {
			AbstractOptionProcessor processor = createOptionProcessor(args);
			processor.parse();
			processor.validateArgs();
			printArgs(processor);
			optionProcessor = processor;
		}
		return optionProcessor;
	}

	protected abstract AbstractOptionProcessor createOptionProcessor(String[] args);

	protected void printArgs(AbstractOptionProcessor optionProcessor) {
		logger.info("host=" + optionProcessor.getHost() + "; port=" + optionProcessor.getPort() + "; id="
				+ optionProcessor.getUserId() + "; pass=" + maskValue(optionProcessor.getPassword()));
	}

	/**
	 * @return a mask that tells nothing of the value, not even its length
	 */
	protected String maskValue(String value) {
		return "********";
	}
}
