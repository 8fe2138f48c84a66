/*
 * Stand-in for the maker's host manager (not served by any registry): the defined hosts are the
 * host connections of the setting com.elnetec.ecc.hci (see HCIConfigurationProperties), and a
 * host's LPAR name is asked of the host itself.
 */
package com.elnetec.frameworks.hostservices.client.extended.api;

import com.elnetec.ecc.core.configuration.HCIConfiguration;
import com.elnetec.ecc.core.configuration.HCIConfigurationProperties;
import com.elnetec.ecc.core.connections.HCIConnectionData;
import com.elnetec.frameworks.hostservices.client.HostServicesException;
import com.elnetec.frameworks.hostservices.client.extended.api.hosts.IHostEx;
import com.elnetec.frameworks.hostservices.common.api.IHostURI;

import java.util.Collections;
import java.util.Map;

public final class HostManagerEx {

	private static final HostManagerEx INSTANCE = new HostManagerEx();

	private HostManagerEx() {
	}

	public static HostManagerEx getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the host defined at the URI's host and port, or null if none is
	 * @throws HostServicesException if the host is defined but cannot be asked
	 */
	public IHostEx getHost(IHostURI hostUri) throws HostServicesException {
		for (HCIConfiguration configuration : HCIConfigurationProperties.getHCIConfigurations()) {
			if (configuration.getHostIPAddress().equalsIgnoreCase(hostUri.getHost()) && configuration.getPort() == hostUri.getPort()) {
				HCIConnectionData connectionData = new HCIConnectionData(configuration.getHostIPAddress(), configuration.getPort());
				connectionData.refresh(true, false);
				if (connectionData.getLPARName() == null) {
					throw new HostServicesException("The host " + hostUri + " cannot be reached.");
				}
				Map<String, String> properties = Collections.singletonMap("LPARName", connectionData.getLPARName());
				return new IHostEx() {
					@Override
					public String getProperty(String name) {
						return properties.get(name);
					}

					@Override
					public String getUserName() {
						return configuration.getUserName();
					}
				};
			}
		}
		return null;
	}
}
