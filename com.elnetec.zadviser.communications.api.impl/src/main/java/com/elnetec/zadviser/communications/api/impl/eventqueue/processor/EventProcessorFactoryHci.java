/*
 * Maps each processor type that the base factory picks from the failure count to a concrete
 * processor: HCI_PROCESSOR yields a new HCIEventProcessor, and every other type yields a no-op
 * EmptyEventProcessor.
 */
package com.elnetec.zadviser.communications.api.impl.eventqueue.processor;

import com.elnetec.zadviser.communications.api.impl.eventqueue.processor.empty.EmptyEventProcessor;
import com.elnetec.zadviser.communications.api.impl.eventqueue.processor.hci.HCIEventProcessor;

/**
 * Factory for creating the HCI event processors.
 */
public class EventProcessorFactoryHci extends EventProcessorFactory {

	/**
	 * Create an Event Processor.
	 *
	 * @param ptype
	 * @return IEventProcessor
	 */
	@Override
	IEventProcessor createProcessor(ProcessorType ptype) {
	    IEventProcessor newProcessor = null;
	    switch (ptype) {
	      case HCI_PROCESSOR:
	    	  newProcessor = new HCIEventProcessor();
	        break;
	      case EMPTY_PROCESSOR:
	      // VALIDATION_PROCESSOR falls through here too, so it gets the no-op processor.
	      default:
	    	  newProcessor = new EmptyEventProcessor();
	        break;
	    }
	    return newProcessor;
	  }

}
