/*
 * Stand-in for the maker's workbench version (not served by any registry): no workbench runs
 * here, so this is the version of the stand-in.
 */
package com.elnetec.frameworks.hostservices.common.utilities;

public final class TopazWorkbenchVersion {

	private static final String VERSION = "01.00.00";

	private TopazWorkbenchVersion() {
	}

	public static String getVersion() {
		return VERSION;
	}
}
