/*
 * Stand-in for the HCI client library (not served by any registry): the configured host
 * connections come from the setting com.elnetec.ecc.hci, a comma-separated list of host:port
 * pairs, each with the user it is defined with in front if it has one, e.g.
 * -Dcom.elnetec.ecc.hci=localhost:16196,USER1@otherhost:16196.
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
			int user = hostAndPort.indexOf('@');
			if (separator > 0) {
				configurations.add(new HCIConfiguration(hostAndPort.substring(user + 1, separator).trim(),
						Integer.parseInt(hostAndPort.substring(separator + 1).trim()), user < 0 ? null : hostAndPort.substring(0, user).trim()));
			}
		}
		return configurations.toArray(new HCIConfiguration[0]);
	}
}
