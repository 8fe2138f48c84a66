/*
 * Tests H2EventQueue.flush with a RecordingFactory, whose processor logs each chunk's size and
 * accepts or refuses it; one more test uses HSQLEventQueue. A flush hands queued events over in
 * chunks of 50 and removes the ones accepted. A refused chunk stays queued and raises the failure
 * count passed to getEventProcessor. At 24 the empty processor takes the events and the count
 * starts over. The last test checks that EventProcessorFactoryHci switches processor at the same
 * count.
 */
package com.elnetec.zadviser.communications.api.impl.eventqueue.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnetec.ecc.css.api.structures.Event;
import com.elnetec.zadviser.communications.api.impl.eventqueue.h2.H2EventQueue;
import com.elnetec.zadviser.communications.api.impl.eventqueue.hsql.HSQLEventQueue;
import com.elnetec.zadviser.communications.api.impl.eventqueue.processor.empty.EmptyEventProcessor;
import com.elnetec.zadviser.communications.api.impl.eventqueue.processor.hci.HCIEventProcessor;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EventQueueFlushTest {

	/**
	 * Hands out a processor that records the chunks and accepts them or not.
	 */
	static class RecordingFactory extends EventProcessorFactory {
		/**
		 * failureCounts gets one entry per getEventProcessor call, and chunks gets one per
		 * processEvents call on the recording processor.
		 */
		final List<Integer> failureCounts = new ArrayList<>();
		final List<Integer> chunks = new ArrayList<>();
		boolean accept = true;

		@Override
		public IEventProcessor getEventProcessor(int failureCount) {
			failureCounts.add(failureCount);
			// Records the count, then leaves the choice of processor to the base class.
			return super.getEventProcessor(failureCount);
		}

		@Override
		IEventProcessor createProcessor(ProcessorType processorType) {
			// The real EmptyEventProcessor is kept, so the flush at the failure limit empties the
			// queue, as the second test checks.
			if (processorType == ProcessorType.EMPTY_PROCESSOR) {
				return new EmptyEventProcessor();
			}
			return new IEventProcessor() {
				public boolean processEvents(List<Event> events) {
					chunks.add(events.size());
					return accept;
				}

				public boolean isValid() {
					return true;
				}

				public void close() {
				}
			};
		}
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final RecordingFactory factory = new RecordingFactory();
	private H2EventQueue queue;

	@Before
	public void createQueue() throws Exception {
		// The static database location is set before the queue opens and reset after, so it does
		// not carry into other tests.
		H2EventQueue.setDbLocation(folder.getRoot().getPath());
		queue = new H2EventQueue(factory);
	}

	@After
	public void closeQueue() {
		queue.closeConnections();
		H2EventQueue.setDbLocation(null);
	}

	@Test
	public void aFlushSendsTheEventsInChunksOf50() {
		// 120 events give two full chunks of 50 and one of 20.
		add(120);
		queue.flush();
		assertEquals(List.of(50, 50, 20), factory.chunks);
		assertEquals(0, queue.getEventCount());
	}

	@Test
	public void aRefusedChunkStaysQueuedUntil24FailuresDropItAndStartAgain() {
		add(1);
		factory.accept = false;
		// Flushes 1 to 24 are refused, with counts 0 to 23. Flush 25 gets count 24 and the empty
		// processor, which is not recorded in chunks, and the event is gone.
		for (int flush = 0; flush < 25; flush++) {
			assertEquals(1, queue.getEventCount());
			queue.flush();
		}
		assertEquals(24, factory.chunks.size());
		assertEquals(24, (int) factory.failureCounts.get(24));
		assertEquals(0, queue.getEventCount());

		add(1);
		factory.accept = true;
		queue.flush();
		// After the drop the count restarts at 0 and the recording processor is used again.
		assertEquals(0, (int) factory.failureCounts.get(25));
		assertEquals(25, factory.chunks.size());
	}

	@Test
	public void onHsqldbARefusedChunkThatCannotBeResetStaysQueuedAndCountsAFailure() throws Exception {
		// The HSQL queue's workspace comes from osgi.instance.area, which is cleared in finally.
		System.setProperty("osgi.instance.area", folder.newFolder("workspace").getPath());
		HSQLEventQueue hsqlQueue = new HSQLEventQueue(factory);
		try {
			hsqlQueue.addEvent(new Event());
			factory.accept = false;
			hsqlQueue.flush();
			assertEquals(1, hsqlQueue.getEventCount());
			hsqlQueue.flush();
			// On HSQL the refused event stays queued, so the second flush is passed count 1.
			assertEquals(List.of(0, 1), factory.failureCounts);
		} finally {
			hsqlQueue.closeConnections();
			System.clearProperty("osgi.instance.area");
		}
	}

	@Test
	public void theHciFactoryTurnsToTheEmptyProcessorAt24Failures() {
		EventProcessorFactory hciFactory = new EventProcessorFactoryHci();
		// 23 is still below the limit; 24 switches to EmptyEventProcessor.
		assertTrue(hciFactory.getEventProcessor(23) instanceof HCIEventProcessor);
		assertTrue(hciFactory.getEventProcessor(24) instanceof EmptyEventProcessor);
	}

	private void add(int count) {
		for (int i = 0; i < count; i++) {
			Event event = new Event();
			event.setEventId("E" + i);
			queue.addEvent(event);
		}
	}
}
