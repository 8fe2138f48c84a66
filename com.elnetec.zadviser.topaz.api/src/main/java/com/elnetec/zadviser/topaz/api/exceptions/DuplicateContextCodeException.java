package com.elnetec.zadviser.topaz.api.exceptions;

/**
 * Unchecked, so callers need not declare or catch it.
 */
public class DuplicateContextCodeException extends RuntimeException {

	private static final long serialVersionUID = -8384878455221954253L;

	private final String contextCode;

	/**
	 * Constructor.
	 * 
	 * @param contextCode
	 *            the duplicate context code
	 */
	public DuplicateContextCodeException(final String contextCode) {
		super(String.format("A context already exists with the following context code: %s", contextCode));
		// Kept apart from the message so handlers can read the code without parsing text.
		this.contextCode = contextCode;
	}

	/**
	 * Returns the duplicate context code.
	 * 
	 * @return the duplicate context code
	 */
	public String getContextCode() {
		return this.contextCode;
	}

}
