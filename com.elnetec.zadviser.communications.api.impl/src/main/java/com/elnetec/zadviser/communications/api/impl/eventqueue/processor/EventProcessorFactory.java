package com.elnetec.zadviser.communications.api.impl.eventqueue.processor;

import com.elnetec.frameworks.hostservices.common.logging.HostServicesLogger;

/**
 * Basic factory for processing zAdviser Events.
 */
public abstract class EventProcessorFactory {

	protected enum ProcessorType {
		HCI_PROCESSOR,
		EMPTY_PROCESSOR,
		VALIDATION_PROCESSOR
	}

	private static final HostServicesLogger logger = new HostServicesLogger(EventProcessorFactory.class);

	/**
	 * Max failure count before processing stops.
	 */
	private static final int MAX_FAILURE_COUNT = 24;

	/**
	 * Create an Event Processor.
	 *
	 * @param processorType
	 * @return IEventProcessor
	 */
	abstract IEventProcessor createProcessor(ProcessorType processorType);


	/**
	 * Create a specific Event Processor based on the failure count.
	 *
	 * @param failureCount
	 * @return IEventProcessor
	 */
	public IEventProcessor getEventProcessor(int failureCount) {
		IEventProcessor processor = null;

		// At 24 or more failures the no-op processor is used and events are no longer sent. A
		// count of 23 still gets an HCI processor.
		if (failureCount >= MAX_FAILURE_COUNT) {
			processor = createProcessor(ProcessorType.EMPTY_PROCESSOR);
			// Logged on every call once the limit is reached, not just the first time.
			logger.info("Failure count limit reached, zAdviser events will not be processed.");
		} else {
			processor =  createProcessor(ProcessorType.HCI_PROCESSOR);
		}
		return processor;

	}
}
