/*
 * Stand-in for the HCI client library (not served by any registry): prints a failed request.
 */
package com.elnetec.ecc.core.util;

import com.elnetec.ecc.core.exceptions.EccException;

public final class CSSDebugUtilities {

	private CSSDebugUtilities() {
	}

	/**
	 * Prints the failure to standard error, and returns it as an exception when asked to.
	 */
	public static EccException printAPIError(String[] messageArgs, int returnCode, int reasonCode, boolean createException) {
		String message = String.format("The request for %s failed with return code %d, reason code %d.",
				String.join(", ", messageArgs), returnCode, reasonCode);
		System.err.println(message);
		return createException ? new EccException(message) : null;
	}
}
