/*
 * Stand-in for the HCI client library (not served by any registry): a request to read a dataset.
 */
package com.elnetec.ecc.css.api.services;

public class Browse {

	private String dsn;

	public String getDsn() {
		return dsn;
	}

	public void setDsn(String dsn) {
		this.dsn = dsn;
	}
}
