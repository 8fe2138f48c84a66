/*
 * Stand-in for the maker's NLS base class (not served by any registry): it hands everything on to
 * org.eclipse.osgi.util.NLS, which loads a message class's fields from its properties file.
 */
package com.elnetec.frameworks.nls;

import org.eclipse.osgi.util.NLS;

public abstract class ElnetecNLS extends NLS {

	protected ElnetecNLS() {
	}
}
