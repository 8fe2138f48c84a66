package com.elnetec.zadviser.topaz.api.exceptions;

/**
 * Unchecked, so callers need not declare or catch it.
 */
public class DuplicatePartIdException extends RuntimeException {

	private static final long serialVersionUID = -5626958732806489362L;

	private final String partId;

	/**
	 * Constructor.
	 * 
	 * @param partId
	 *            the duplicate part ID
	 */
	public DuplicatePartIdException(final String partId) {
		super(String.format("A context already exists with the following part ID: %s", partId));
		// Kept so handlers get the part ID without parsing the message.
		this.partId = partId;
	}

	/**
	 * Returns the duplicate part ID.
	 * 
	 * @return the duplicate part ID
	 */
	public String getPartId() {
		return this.partId;
	}

}
