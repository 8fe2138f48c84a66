/*
 * Stand-in for the HCI client library's exception (the maker's library is not served by any
 * registry).
 */
package com.elnetec.ecc.core.exceptions;

public class EccException extends Exception {

	private static final long serialVersionUID = 1L;

	public EccException(String message) {
		super(message);
	}

	public EccException(Throwable cause) {
		super(cause);
	}
}
