package com.elnetec.zadviser.communications.api.impl.eventqueue;

import com.elnetec.ecc.css.api.structures.Event;
import com.elnetec.frameworks.hostservices.common.logging.HostServicesLogger;
import com.elnetec.zadviser.communications.api.impl.eventqueue.processor.EventProcessorFactory;
import com.elnetec.zadviser.communications.api.impl.eventqueue.processor.EventProcessorFactoryHci;
import com.elnetec.zadviser.communications.api.impl.eventqueue.processor.IEventProcessor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Event queue kept in database tables. Subclasses supply connections through createDBConnection.
 * New rows get FLAG '0'. A flush sets every row to '1', hands them to the processor, puts failed
 * chunks back to '0', and deletes whatever is still '1'.
 */
public abstract class EventQueueDB implements IEventQueue
{

    private static final HostServicesLogger logger = new HostServicesLogger(EventQueueDB.class);

    // Maximum number of events read before flushing.
    private static final int MAX_NUMBER_OF_EVENTS_TO_FLUSH = 50;

    // Used by DB operations.
    private static final String EVENT_TABLE = "EVENTS";
    /**
     * Holds one row with the count of failed flushes in a row. That count picks the event
     * processor.
     */
    private static final String FAILURE_TABLE = "FAILURE";
    /**
     * Quoted in every statement so VALUE is read as a column name rather than a keyword.
     */
    private static final String FAILURE_COLUMN = "VALUE";

    // SQL For Creating Tables
    private static final String CREATE_TABLE_SQL = "CREATE TABLE " + EVENT_TABLE + " (PSEUDOKEY VARCHAR(36), PRODUCTNAME VARCHAR(20), "
            + "PRODUCTCODE VARCHAR(5), PRODUCTVERSION VARCHAR(25), USERID VARCHAR(257), EVENTID VARCHAR(25), "
            + "\"VALUE\" VARCHAR(512), TIMEVAL VARCHAR(30), LPAR VARCHAR(100), FLAG VARCHAR(1))";
    private static final String CREATE_FAILURE_TABLE_SQL = "CREATE TABLE " + FAILURE_TABLE + " (\"" + FAILURE_COLUMN + "\" INTEGER)";
    private static final String INIT_FAILURE_TABLE_SQL = "INSERT INTO " + FAILURE_TABLE + " (\"" + FAILURE_COLUMN + "\") VALUES (0)";

    // SQL for Counting Records In Table
    private static final String COUNT_RECORDS_SQL = "SELECT COUNT(*) FROM " + EVENT_TABLE;
    // Updates The Number Of Flush Failures In Failure Table
    private static final String UPDATE_FAILURE_SQL = "UPDATE " + FAILURE_TABLE + " SET \"" + FAILURE_COLUMN + "\" = ?";

    // SQL For Inserting Az Event Into The Event Table.
    private static final String INSERT_EVENT_SQL = "INSERT INTO " + EVENT_TABLE + " ("
            + "PSEUDOKEY, PRODUCTNAME, PRODUCTCODE, PRODUCTVERSION, USERID, EVENTID, \"VALUE\", TIMEVAL, LPAR, FLAG"
            + ") VALUES (?,?,?,?,?,?,?,?,?,?)";

    // SQL For Getting rid of zAdviser records.
    private static final String UPDATE_FLAG_SQL = "UPDATE " + EVENT_TABLE + " SET FLAG = '1'";
    private static final String CLEAR_FLAGGED_SQL = "DELETE FROM " + EVENT_TABLE + " WHERE FLAG = '1'";

    // SQL For Getting Records for flushing.
    private static final String SELECT_EVENTS_TO_PROCESS_SQL = "SELECT * FROM " + EVENT_TABLE + " WHERE FLAG = '1'";
    /**
     * ANY(?) binds the whole chunk of pseudo keys as one array parameter.
     */
    private static final String RESET_FAILED_EVENTS_SQL = "UPDATE " + EVENT_TABLE + " SET FLAG = 0 WHERE PSEUDOKEY = ANY(?)";
    private static final String SELECT_FAILURE_COUNT_SQL = "SELECT \"" + FAILURE_COLUMN + "\" FROM " + FAILURE_TABLE;

    // Event Column Indices
    private static final int PSEUDOKEY_INDEX = 1;
    /**
     * These indices serve both the INSERT parameters and the SELECT * columns, so they must follow
     * the CREATE TABLE column order.
     */
    private static final int PRODUCTNAME_INDEX = 2;
    private static final int PRODUCTCODE_INDEX = 3;
    private static final int PRODUCTVERSION_INDEX = 4;
    private static final int USERID_INDEX = 5;
    private static final int EVENTID_INDEX = 6;
    private static final int VALUE_INDEX = 7;
    private static final int TIMEVAL_INDEX = 8;
    private static final int LPAR_INDEX = 9;
    private static final int FLAG_INDEX = 10;

    /**
     * Held open for inserts and table setup. Counts and flushes each open and close their own
     * connection.
     */
    private Connection writeOnlyConnection;

    private EventProcessorFactory processorFactory = new EventProcessorFactoryHci();

    /**
     * Creates and caches a connection for write operations and initializes the DB tables.
     */
    public EventQueueDB() throws SQLException
    {
        // Must come before initializeDB, which works through this connection.
        writeOnlyConnection = createDBConnection();
        initializeDB();
    }

    /**
     * Uses the given processor factory instead of the default one.
     */
    public EventQueueDB(EventProcessorFactory pFactory) throws SQLException
    {
        // Tables are already set up with the default factory. The factory is only used in flush,
        // so replacing it here takes effect before any flush.
        this();
        this.processorFactory = pFactory;
    }

    @Override
    public int getEventCount()
    {
        // Stays -1 when the count cannot be read. flush treats that the same as an empty queue.
        int eventCount = -1;
        try
        {
            try (Connection connection = createDBConnection())
            {
                try (Statement stmt = connection.createStatement())
                {
                    try (ResultSet rs = stmt.executeQuery(COUNT_RECORDS_SQL))
                    {
                        if (rs.next())
                        {
                            eventCount = rs.getInt(1);
                        }
                    }
                }
            }
        }
        catch (SQLException e)
        {
            logger.error("An exception occcured obtaining the number of zAdviser events in DB.", e);
        }

        return eventCount;
    }

    @Override
    public boolean addEvent(Event event)
    {
        boolean eventAdded = true;
        try
        {
            try (PreparedStatement ps = writeOnlyConnection.prepareStatement(INSERT_EVENT_SQL))
            {
                // A random UUID string is 36 characters, matching PSEUDOKEY VARCHAR(36). It is the
                // key used to put a failed chunk back.
                ps.setString(PSEUDOKEY_INDEX, UUID.randomUUID().toString());
                ps.setString(PRODUCTNAME_INDEX, event.getProductName());
                ps.setString(PRODUCTCODE_INDEX, event.getProductCode());
                ps.setString(PRODUCTVERSION_INDEX, event.getProductRelease());
                ps.setString(USERID_INDEX, event.getUserId());
                ps.setString(EVENTID_INDEX, event.getEventId());
                ps.setString(VALUE_INDEX, event.getValue());
                ps.setString(TIMEVAL_INDEX, event.getTime());
                ps.setString(LPAR_INDEX, event.getLpar());
                // Rows added after a flush has flagged the table keep '0', so that flush never
                // deletes them.
                ps.setString(FLAG_INDEX, "0");

                ps.executeUpdate();
            }
        }
        catch (SQLException e)
        {
            logger.error("An exception occcured while adding a zAdviser event to DB.", e);
            eventAdded = false;
        }

        return eventAdded;
    }

    @Override
    public void flush()
    {
        // An empty queue or an unreadable count leaves the failure count unchanged.
        if (this.getEventCount() <= 0)
        {
            logger.debug("zAdviser flush exit with no records.");
            return;
        }

        try
        {
            try (Connection connection = createDBConnection())
            {
                int failureCount = getFailureCount(connection);
                IEventProcessor processor = processorFactory.getEventProcessor(failureCount);
                if (processor.isValid())
                {
                    // The failure count goes up when flushEventsInDB returns false or no valid
                    // processor exists. It goes back to 0 after a flush that returns true.
                    boolean processedEvents = this.flushEventsInDB(connection, processor);
                    if (!processedEvents)
                    {
                        // The events were not processed. Increment the failure count.
                        failureCount++;
                        this.setFailureCount(connection, failureCount);
                        logger.info("zAdviser flush failure count incremented to " + failureCount + ".");
                    }
                    else
                    {
                        // Successful flush. Reset failure count.
                        this.setFailureCount(connection, 0);
                        logger.info("zAdviser flush failure count reset to 0.");
                    }
                }
                else
                {
                    // There is no connection to process the events.
                    failureCount++;
                    this.setFailureCount(connection, failureCount);
                    logger.info("No host connections are defined that support zAdviser, flush failure count incremented to " + failureCount + ".");
                }
            }
        }
        catch (SQLException e)
        {
            logger.error("An exception occcured while flushing zAdviser events in H2.", e);
        }

        return;
    }

    /**
     * Flags all queued events, hands them to the processor and deletes the flagged events afterwards.
     *
     * The events are read and processed in chunks.
     *
     * @param connection the connection to flush the events.
     * @param processor the events processor to use for filtering the events.
     * @return TRUE if events are got processed FALSE otherwise.
     */
    private boolean flushEventsInDB(Connection connection, IEventProcessor processor)
    {
        // Step 4 or an SQLException below sets this to false. After an SQLException, Step 3 is
        // skipped and the flagged rows stay for the next flush.
        boolean processedEvents = true; // As always, we are optimistic.
        try
        {
            // Step 1: Flag the number (<= Integer.MAX_VALUE) to flush.
            int updateCount = 0;
            try (Statement stmt = connection.createStatement())
            {
                // Flags every row, including rows left at '1' by an earlier flush that did not
                // complete.
                updateCount = stmt.executeUpdate(UPDATE_FLAG_SQL);
            }

            // Step 2: Flush the events in chunks.
            logger.info("Flushing " + updateCount + " zAdviser events...");
            // Failed chunks are reset on this same connection while rows are still being read, so
            // Step 3 no longer sees them as flagged.
            try (ResultSet rs = connection.createStatement().executeQuery(SELECT_EVENTS_TO_PROCESS_SQL))
            {
                List<Event> eventList = new ArrayList<>();
                while (rs.next())
                {
                    addEventToList(connection, processor, rs, eventList);
                }

                // Finalize the last chunk.
                flushEventList(connection, eventList, processor);

                // Step 3: Clear previously flagged events.
                int clearedCount = 0;
                try (Statement stmt2 = connection.createStatement())
                {
                    // Deletes the flagged rows minus any chunk reset to '0' above.
                    clearedCount = stmt2.executeUpdate(CLEAR_FLAGGED_SQL);
                }

                // Step 4: Verify clear was successful, otherwise we failed flush.
                if (clearedCount == 0 && updateCount > 0)
                {
                    logger.error("Failed to flush " + updateCount + " zAdviser events.");
                    processedEvents = false;
                }
                else
                {
                    logger.info("Flushed " + clearedCount + " zAdviser events.");
                }
            }
        }
        catch (SQLException e)
        {
            logger.error("An exception occcured while flushing zAdviser events in H2.", e);
            processedEvents = false;
        }

        return processedEvents;
    }

    private void addEventToList(Connection connection, IEventProcessor processor, ResultSet rs, List<Event> eventList) throws SQLException
    {
        // We can reduce the chance of running out of heap memory by processing
        // large numbers of events in chunks. This allows the objects to be
        // garbage collected.
        Event event = new Event();
        event.setPseudoKey(rs.getString(PSEUDOKEY_INDEX));
        event.setProductName(rs.getString(PRODUCTNAME_INDEX)); // name
        event.setProductCode(rs.getString(PRODUCTCODE_INDEX)); // code
        event.setProductRelease(rs.getString(PRODUCTVERSION_INDEX)); // version
        event.setUserId(rs.getString(USERID_INDEX));
        event.setEventId(rs.getString(EVENTID_INDEX));
        event.setValue(rs.getString(VALUE_INDEX));
        event.setTime(rs.getString(TIMEVAL_INDEX));
        event.setLpar(rs.getString(LPAR_INDEX));
        eventList.add(event);

        // Example: rows 50 and 100 each send a full chunk. The last 20 of 120 are sent by the call
        // after the read loop.
        if (eventList.size() >= MAX_NUMBER_OF_EVENTS_TO_FLUSH)
        {
            // Empty the list and push the event chunk and start collecting again.
            flushEventList(connection, eventList, processor);
            // The same list is refilled for the next chunk.
            eventList.clear();
        }
    }

    private void flushEventList(Connection connection, List<Event> eventList, IEventProcessor processor) throws SQLException
    {
        // Error check the parameters.
        if (eventList.isEmpty())
        {
            // Happens on the final call when the row count is a multiple of 50, for example 100
            // rows.
            return;
        }

        // On false the chunk's rows go back to '0', stay in the table and are retried by a later
        // flush.
        boolean processedEvents = processor.processEvents(eventList);
        if (!processedEvents)
        {
            // We have to reset the flag on all the events that
            // were part of this chunk to be retried at a later time.
            resetFailedEvents(connection, eventList);
        }

        return;
    }

    private void resetFailedEvents(Connection connection, List<Event> eventList) throws SQLException
    {
        List<String> pseudoKeyList = new ArrayList<>();
        for (Event event : eventList)
        {
            pseudoKeyList.add(event.getPseudoKey());
        }

        try
        {
            try (PreparedStatement statement = connection.prepareStatement(RESET_FAILED_EVENTS_SQL))
            {
                // It takes some doing to set a list of pseudokeys in a DB agnostic way.
                statement.setObject(1, pseudoKeyList.toArray());
                statement.executeUpdate();
            }
        }
        catch (SQLException e)
        {
            logger.error("An exception occcured while resetting failed zAdviser events in H2.", e);
            // the chunk is still flagged: the flush must not go on to delete it
            throw e;
        }

        return;
    }

    /**
     * Creates a DB connection to the zAdviser DB.
     *
     * @throws SQLException If an error occurs creating a connection to the zAdvsier DB.
     */
    protected abstract Connection createDBConnection() throws SQLException;

    /**
     * Initializes the Zadviser DB.
     *
     * @throws SQLException If an error occurs initializing the zAdviser DB
     */
    protected void initializeDB() throws SQLException
    {
        // Create DB if First Time Run
        ResultSet rs = writeOnlyConnection.getMetaData().getTables(null, null, EVENT_TABLE, null);

        // The EVENTS table is created only when metadata finds no table with that name. Existing
        // rows are kept.
        if (!rs.next())
        {
            try (Statement stmt = writeOnlyConnection.createStatement())
            {
                stmt.execute(CREATE_TABLE_SQL);
            }
        }
        rs.close();

        // Create Failure Table
        rs = writeOnlyConnection.getMetaData().getTables(null, null, FAILURE_TABLE, null);
        // The failure row is inserted only when the table is created. UPDATE_FAILURE_SQL has no
        // WHERE clause, so it updates that single row.
        if (!rs.next())
        {
            try (Statement stmt = writeOnlyConnection.createStatement())
            {
                stmt.execute(CREATE_FAILURE_TABLE_SQL);
                stmt.executeUpdate(INIT_FAILURE_TABLE_SQL);
            }
        }
        rs.close();
    }

    private int getFailureCount(Connection connection) throws SQLException
    {
        int failureCount = 0;
        try (ResultSet rs = connection.createStatement().executeQuery(SELECT_FAILURE_COUNT_SQL))
        {
            if (rs.next())
            {
                // Read by column label. With no row, the count stays 0.
                failureCount = rs.getInt(FAILURE_COLUMN);
            }
        }
        return failureCount;
    }

    private void setFailureCount(Connection connection, int count) throws SQLException
    {
        try (PreparedStatement ps = connection.prepareStatement(UPDATE_FAILURE_SQL))
        {
            ps.setInt(1, count);
            ps.executeUpdate();
        }
    }

    /**
     * Closes/destroys the connection.
     */
    @Override
    public void closeConnections()
    {
        if (writeOnlyConnection != null)
        {
            try
            {
                // Only the cached write connection is closed here. Per-call connections are closed
                // by their try blocks.
                writeOnlyConnection.close();
            }
            catch (SQLException e)
            {
                // Don't care at this point. We're shutting down.
            }
        }

        return;
    }

}
