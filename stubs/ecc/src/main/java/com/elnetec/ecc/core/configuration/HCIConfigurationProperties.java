/*
 * Stand-in for the HCI client library (not served by any registry): the configured host
 * connections come from the setting com.elnetec.ecc.hci, a comma-separated list of host:port
 * pairs, e.g. -Dcom.elnetec.ecc.hci=localhost:16196.
 */
package com.elnetec.ecc.core.configuration;

import java.util.ArrayList;
import java.util.List;

public final class HCIConfigurationProperties {

	public static final String HCI_CONFIGURATIONS_PARAMETER = "com.elnetec.ecc.hci";

	private HCIConfigurationProperties() {
	}

	public static HCIConfiguration[] getHCIConfigurations() {
		List<HCIConfiguration> configurations = new ArrayList<>();
		for (String hostAndPort : System.getProperty(HCI_CONFIGURATIONS_PARAMETER, "").split(",")) {
			int separator = hostAndPort.lastIndexOf(':');
			if (separator > 0) {
				configurations.add(new HCIConfiguration(hostAndPort.substring(0, separator).trim(),
						Integer.parseInt(hostAndPort.substring(separator + 1).trim())));
			}
		}
		return configurations.toArray(new HCIConfiguration[0]);
	}
}
