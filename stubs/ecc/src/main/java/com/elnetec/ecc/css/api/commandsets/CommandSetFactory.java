/*
 * Stand-in for the HCI client library (not served by any registry): command sets over an open
 * host connection.
 */
package com.elnetec.ecc.css.api.commandsets;

import com.elnetec.ecc.core.communications.HCICommunication;

public final class CommandSetFactory {

	private CommandSetFactory() {
	}

	public static CSSCommandSet getCSSCommandSet(HCICommunication communication) {
		return new CSSCommandSet(communication);
	}

	public static JESCommandSet getJESCommandSet(HCICommunication communication) {
		return new JESCommandSet(communication);
	}
}
