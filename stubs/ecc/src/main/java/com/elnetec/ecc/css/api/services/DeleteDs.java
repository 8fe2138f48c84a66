/*
 * Stand-in for the HCI client library (not served by any registry): the answer to a dataset delete.
 */
package com.elnetec.ecc.css.api.services;

public class DeleteDs {

	private final int returnCode;
	private final int reasonCode;

	public DeleteDs(int returnCode, int reasonCode) {
		this.returnCode = returnCode;
		this.reasonCode = reasonCode;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public int getReasonCode() {
		return reasonCode;
	}
}
