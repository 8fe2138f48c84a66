/*
 * Stand-in for the HCI client library (not served by any registry): a dataset on the host.
 */
package com.elnetec.ecc.css.api.structures;

public class Dsn {

	private final String name;

	public Dsn(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
