/*
 * Stand-in for the maker's host services utilities (not served by any registry): the workspace is
 * the Equinox instance area (set by -data), else the working folder.
 */
package com.elnetec.frameworks.hostservices.common.utilities;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public final class HostServicesCommonUtilities {

	private static final String INSTANCE_AREA_PROPERTY = "osgi.instance.area";

	private HostServicesCommonUtilities() {
	}

	public static String getWorkspaceLocation() {
		String instanceArea = System.getProperty(INSTANCE_AREA_PROPERTY);
		if (instanceArea != null) {
			try {
				return new File(new URL(instanceArea).getPath()).getPath();
			} catch (MalformedURLException e) {
				// Equinox always writes a URL; a plain path is taken as it is.
				return new File(instanceArea).getPath();
			}
		}
		return System.getProperty("user.dir");
	}
}
