package com.elnetec.zadviser.communications.api.impl;

import com.elnetec.ecc.css.api.structures.Event;
import com.elnetec.frameworks.hostservices.common.logging.HostServicesLogger;
import com.elnetec.zadviser.communications.api.IZAdviserCommunicationServices;
import com.elnetec.zadviser.communications.api.impl.eventqueue.EventQueueType;
import com.elnetec.zadviser.communications.api.impl.eventqueue.IEventQueue;
import com.elnetec.zadviser.communications.api.impl.eventqueue.h2.H2EventQueue;
import com.elnetec.zadviser.communications.api.impl.eventqueue.hsql.HSQLEventQueue;

import java.sql.SQLException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
*
 * Zadviser communication services implementation
 * Initializes the event queue and the publishing schedule for the communication services
 *
 */
public class ZAdviserCommunicationServices implements
		IZAdviserCommunicationServices {

	/**----------------------------- Constants -----------------*/

	private final static HostServicesLogger logger = new HostServicesLogger(
			ZAdviserCommunicationServices.class);

	/**
	 * The default interval, which is also the longest one allowed.
	 */
	private final static long SCHEDULER_TIME_INTERVAL = 60L;
	private final static TimeUnit SCHEDULER_TIME_UNITS = TimeUnit.MINUTES;

	private static final String OVERRIDE_DB_TYPE_PARAMETER = "com.elnetec.zadviser.db";
	private static final String OVERRIDE_TIME_INTERVAL_PARAMETER = "com.elnetec.zadviser.interval";

	/**------------------------------------------------------*/

	/**----------------------------- Variables ----------------------*/

	/* Event Queue instance*/
	private IEventQueue eventQueue;
	/* Flag signaling if a flush to event queue is currently running */
	private final AtomicBoolean flushRunning = new AtomicBoolean(false);
	/* Variable to keep track of thread sequence number. */
	private AtomicInteger nextThreadNumber = new AtomicInteger(0);
	/* The  runnable to run the scheduler */
	private Runnable scheduleRunnable;
	/* Scheduler service */
	private ScheduledExecutorService scheduleService;
	/* Future result of scheduled task */
	private ScheduledFuture<?> scheduledFuture;
    /*The runnable to run the queue flusher*/
	private Runnable flushRunnable;

	/**------------------------------------------------------*/

	 /**
     * Add event parameters for each product that produces event
     * @param productName    - product name
     * @param productCode    - product code
     * @param productRelease - product release/version
     * @param userId         - id of the user event is run under
     * @param eventId        - event id running on the system
     * @param value          - event value
     * @param lpar           - lpar event is being run on
     */
	public void addEvent(String productName, String productCode, String productRelease,
			String userId, String eventId, String value, String lpar) {
		// If the queue cannot be created, the event is dropped without an error.
		initializeEventQueue();
		if (eventQueue != null) {
			Event event = new Event();
			event.setProductName(productName);
			event.setProductCode(productCode);
			event.setProductRelease(productRelease);
			event.setUserId(userId);
			event.setEventId(eventId);
			event.setValue(value);
			event.setLpar(lpar);
			eventQueue.addEvent(event);
		}
	}

	/*
	 * Asynchronously execute the flush
	 */
	public void publishEvents() {
		logger.debug("publishEvents - starting");
		// The flag is checked and set in one step before the thread starts, so repeat calls during
		// a flush are ignored.
		//keep track if flush is running
		if (flushRunning.compareAndSet(false, true)) {
			//start new time counter
			startNewSchedule();
		    //initialize runnable
            initFlushService();
			//execute thread
            String threadName = new StringBuilder("zAdviser PublishEvents Queue Flush - ").append(nextThreadNumber.incrementAndGet()).toString();
			// Each flush thread gets a numbered name, e.g. "... - 1", "... - 2".
			new Thread(flushRunnable, threadName).start();
		}
	}

	/*
	 * Synchronously execute the flush
	 */
	public void publishEventsSyncExec() {
		// Same guard as publishEvents, but the flush runs on the caller's thread.
		if (flushRunning.compareAndSet(false, true)) {
			startNewSchedule();
			initFlushService();
			flushQueue();
		}
	}

	/*
	 * Creates the runnable that performs the actual flushing
	 */
	private void initFlushService() {
		if (flushRunnable == null) {
			flushRunnable = new Runnable() {
				public void run() {
					flushQueue();
				}
			};
		}
	}

	/**
	 * shutdown - Free up resources and shutdown schedule.
	 */
	public synchronized void shutdown() {
		if (eventQueue != null) {
			eventQueue.closeConnections();
		}
		if (scheduleService != null) {
			// shutdownNow interrupts a scheduled flush that is still running.
			scheduleService.shutdownNow();
		}
	}

	/**
	 * flushQueue - Flushes the event queue, or initializes it if it does not exist yet.
	 */
	private void flushQueue() {
		try {
			flushRunning.set(true);
			if (eventQueue != null) {
				eventQueue.flush();
			} else {
				// A successful initialization flushes the new queue itself.
				initializeEventQueue();
			}
		} finally {
			// Reset in finally so a failing flush cannot leave publishing blocked for good.
			flushRunning.set(false);
		}
	}

	/*
	 * Creates the EventQueue depending on DB type set and starts the schedule
	 */
	private synchronized void initializeEventQueue() {
		if (eventQueue == null) {
			try {
				String dbParam = System.getProperty(OVERRIDE_DB_TYPE_PARAMETER,
						"");
				EventQueueType eventQueueType = EventQueueType
						.getEnum(dbParam);
				// There is no default branch, so any other type leaves the queue null and no
				// schedule is created.
				switch (eventQueueType) {
				case HSQL:
					eventQueue = new HSQLEventQueue();
					break;
				case H2:
					eventQueue = new H2EventQueue();
					break;
				}
			} catch (SQLException e) {
				logger.error(new StringBuilder("An exception occurred while initializing H2 for zAdviser. ").append(e.getMessage()).toString());
				logger.debug(null, e);
				// Clearing the schedule fields keeps startNewSchedule from scheduling; the next
				// addEvent or flush retries initialization.
				eventQueue = null;
				scheduleRunnable = null;
				scheduleService = null;
				scheduledFuture = null;
			}

			//flush the queue
			if (eventQueue != null) {
				// The new queue is flushed once right away, before the periodic schedule starts.
				eventQueue.flush();
				scheduleRunnable = new Runnable() {
					public void run() {
						// A scheduled tick is skipped while a manual flush holds the flag.
						if (flushRunning.compareAndSet(false, true)) {
							flushQueue();
						}
					}
				};

				//Create schedule
				scheduleService = Executors.newScheduledThreadPool(1);
				//Start schedule
				startNewSchedule();
			}
		}
	}

	/*
	 * Cancels any past schedule and starts a new one
	 */
	private void startNewSchedule() {
		if (scheduledFuture != null) {
			scheduledFuture.cancel(true);
		}

		// Both are set only after a queue was created; until then nothing is scheduled.
		if (scheduleService != null && scheduleRunnable != null) {
			long interval = getInterval();
			// The first run comes one full interval after scheduling, so every manual publish
			// restarts the countdown.
			scheduledFuture = scheduleService.scheduleAtFixedRate(
					scheduleRunnable, interval, interval, SCHEDULER_TIME_UNITS);
		}
	}

	/*
	 * Retrieves interval parameter passed in or a default value if not passed in or
	 * passed in above maximum interval value
	 * Allows to run scheduler faster then maximum interval but not slower.
	 */
	private long getInterval() {
		//set interval to max value in case there is an issue getting parameter
		//or the time override value is longer then max interval
		long interval = SCHEDULER_TIME_INTERVAL;
		try{
			long override = Long.parseLong(System.getProperty(OVERRIDE_TIME_INTERVAL_PARAMETER, String.valueOf(SCHEDULER_TIME_INTERVAL)));
			// Only an override strictly between 0 and the default is used, so the schedule can run
			// faster but never slower. For example, "15" gives 15 minutes, while "0", "-5", "60"
			// or "90" all keep 60.
			if (override > 0 && override < SCHEDULER_TIME_INTERVAL) {
				interval = override;
			}
		}catch(NumberFormatException exc){
			logger.error(new StringBuilder("getInterval - NumberFormatException: ").append(exc.getMessage()).toString());
		}
		logger.info(String.format("zAdviser time interval set to %s minutes.", interval));
		return interval;
	}


}
