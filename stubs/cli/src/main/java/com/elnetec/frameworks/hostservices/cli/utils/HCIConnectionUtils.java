/*
 * Stand-in for the maker's CLI framework (not served by any registry): connects to a host's HCI
 * and logs on, over stubs/ecc.
 */
package com.elnetec.frameworks.hostservices.cli.utils;

import com.elnetec.ecc.core.communications.HCICommunication;
import com.elnetec.ecc.core.connections.HCIConnection;
import com.elnetec.ecc.core.connections.HCISystem;
import com.elnetec.ecc.core.exceptions.EccException;
import com.elnetec.frameworks.hostservices.cli.CliAuthenticationArguments;
import com.elnetec.frameworks.hostservices.cli.CliConnectionArguments;

import java.net.SocketTimeoutException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class HCIConnectionUtils {

	private static final Logger logger = LoggerFactory.getLogger(HCIConnectionUtils.class);

	private HCIConnectionUtils() {
	}

	/**
	 * @return the logged-on host connection
	 * @throws EccException when the host cannot be reached or refuses the logon
	 */
	public static HCISystem connect(CliAuthenticationArguments authArgs, CliConnectionArguments connectionArgs)
			throws EccException, SocketTimeoutException {
		HCICommunication communication = new HCICommunication();
		if (communication.connect(connectionArgs.getHost(), connectionArgs.getPort()) != 0) {
			throw new EccException(String.format("Cannot connect to host %s, port %d.", connectionArgs.getHost(),
					connectionArgs.getPort()));
		}
		try {
			String lparName = communication.request(List.of(), "LOGON", authArgs.getUserId(), authArgs.getPassword());
			logger.info("Connected {} to LPAR {}.", connectionArgs.getConnectionName(), lparName);
			return new HCISystem(communication, new HCIConnection(lparName));
		} catch (EccException | SocketTimeoutException e) {
			communication.disconnect();
			throw e;
		}
	}

	public static void disconnect(HCISystem hciSystem) {
		if (hciSystem != null) {
			hciSystem.getHCIComm().disconnect();
		}
	}
}
