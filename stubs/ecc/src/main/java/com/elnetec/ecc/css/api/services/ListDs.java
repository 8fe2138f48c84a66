/*
 * Stand-in for the HCI client library (not served by any registry): the answer to a dataset list.
 */
package com.elnetec.ecc.css.api.services;

import com.elnetec.ecc.css.api.structures.Dsn;

import java.util.ArrayList;

public class ListDs {

	private final ArrayList<Dsn> datasets;

	public ListDs(ArrayList<Dsn> datasets) {
		this.datasets = datasets;
	}

	public ArrayList<Dsn> getDatasets() {
		return datasets;
	}
}
