package com.elnetec.zadviser.communications.api.impl.eventqueue.hsql;

import com.elnetec.frameworks.hostservices.common.logging.HostServicesLogger;
import com.elnetec.frameworks.hostservices.common.utilities.HostServicesCommonUtilities;
import com.elnetec.zadviser.communications.api.impl.eventqueue.EventQueueDB;
import com.elnetec.zadviser.communications.api.impl.eventqueue.processor.EventProcessorFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.MessageFormat;

/**
 * HSQL Events Database queue implementation.
 */
public class HSQLEventQueue extends EventQueueDB {

	private static final HostServicesLogger logger = new HostServicesLogger(HSQLEventQueue.class);

	/**
	 * With a workspace of "/ws" this resolves to "jdbc:hsqldb:file:/ws/zadviser/hsql/zadviser".
	 */
	private static final String CONNECTION_STRING = "jdbc:hsqldb:file:{0}/zadviser/hsql/zadviser";

	/** The load class to ensure HSQL.Database is present. */
	static {
		try {
			// Loading the class registers the driver with DriverManager. A missing driver is only
			// logged here and shows up later as an SQLException from getConnection.
			Class.forName("org.hsqldb.jdbcDriver");
		} catch (ClassNotFoundException e) {
			logger.error("An exception occcured loading an HSQL driver for zAdviser.", e);
		}
	}

	/**
	 * Default Constructor.
	 *
	 * @throws SQLException
	 */
	public HSQLEventQueue() throws SQLException {
		super();
	}

	/**
	 * Construct an HSQLEventQueue and pass in the IProcessorFactory to use.
	 *
	 * @param pFactory
	 * @throws SQLException
	 */
	public HSQLEventQueue(EventProcessorFactory pFactory) throws SQLException  {
		super(pFactory);
	}

	/**
	 * @return Connection of the HSQL Database
	 * @throws SQLException
	 */
	@Override
	protected Connection createDBConnection() throws SQLException {
		// Unlike the H2 queue there is no location override, so the path always comes from the
		// workspace location.
		String resolvedConnectionString = MessageFormat.format(CONNECTION_STRING, HostServicesCommonUtilities.getWorkspaceLocation());
		Connection connection = DriverManager.getConnection(resolvedConnectionString, "SA", "");
		// Logged at info level, so this line appears for every connection opened.
		logger.info(String.format("Created connection to HSQLDB for zAdviser: %s", resolvedConnectionString));
		return connection;
	}
}
