package com.elnetec.zadviser.communications.api.impl.eventqueue.h2;

import com.elnetec.frameworks.hostservices.common.logging.HostServicesLogger;
import com.elnetec.frameworks.hostservices.common.utilities.HostServicesCommonUtilities;
import com.elnetec.zadviser.communications.api.impl.eventqueue.EventQueueDB;
import com.elnetec.zadviser.communications.api.impl.eventqueue.processor.EventProcessorFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.MessageFormat;

/**
 * H2 Events Database queue implementation.
 */
public class H2EventQueue extends EventQueueDB {

	private static final HostServicesLogger logger = new HostServicesLogger(H2EventQueue.class);

	/**
	 * MessageFormat fills {0} with the directory, so "/ws" gives
	 * "jdbc:h2:file:/ws/zadviser/h2/zadviser".
	 */
	private static final String CONNECTION_STRING = "jdbc:h2:file:{0}/zadviser/h2/zadviser";

	/** The load class to ensure correct H2. Database driver is present. */
	static {
		try {
			// Loading the class registers the driver with DriverManager. A missing driver is only
			// logged here and shows up later as an SQLException from getConnection.
			Class.forName("org.h2.Driver");
		} catch (ClassNotFoundException e) {
			logger.error("An exception occcured loading an H2 driver for zAdviser.", e);
		}
	}

	/**
	 * Static, so one location is shared by every H2EventQueue in the JVM. Null means use the
	 * workspace location.
	 */
	private static String dbLocation = null;

	/**
	 * Default Constructor.
	 *
	 * @throws SQLException
	 */
	public H2EventQueue() throws SQLException {
		super();
	}


	/**
	 * Construct an H2EventQueue and pass in the IProcessorFactory to use.
	 *
	 * @param pFactory
	 * @throws SQLException
	 */
	public H2EventQueue(EventProcessorFactory pFactory) throws SQLException  {
		super(pFactory);
	}

	/**
	 * Get Connection of the H2 Database.
	 *
	 * @return connection
	 * @throws SQLException
	 */
	@Override
	protected Connection createDBConnection() throws SQLException {
		String dbDirectory = dbLocation;

		if (dbLocation == null) {
			//there is no location set for the h2 database
			//default to the workspace location
			dbDirectory = HostServicesCommonUtilities.getWorkspaceLocation();
		}

		String resolvedConnectionString = MessageFormat.format(CONNECTION_STRING, dbDirectory);
		Connection connection = DriverManager.getConnection(resolvedConnectionString);
		logger.debug(String.format("Created connection to H2 for zAdviser: %s", resolvedConnectionString));

		return connection;
	}

	/**
	 * Set the location of the database.
	 *
	 * @param location
	 */
	public static void setDbLocation(String location) {
		// Only connections created after this call use the new location.
		dbLocation = location;
	}

}
