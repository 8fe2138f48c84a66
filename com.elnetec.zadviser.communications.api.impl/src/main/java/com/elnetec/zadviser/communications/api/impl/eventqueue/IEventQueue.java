package com.elnetec.zadviser.communications.api.impl.eventqueue;

import com.elnetec.ecc.css.api.structures.Event;

/**
 * Events stay queued until a flush succeeds. Adding reports failure through its return value
 * rather than an exception.
 */
public interface IEventQueue
{
    /**
     * Gets the number of events currently queued. Events remain queued until 'flushed' to the host.
     * 
     * @return number of events currently in the queue.
     */
    public int getEventCount();

    /**
     * Adds an event to the queue.
     *
     * @param event {@link Event} to be added to the queue.
     * @return true if the event was successfully added to queue
     */
    public boolean addEvent(Event event);

    /**
     * Sends all queued events to the server. This does not guarantee that the events will be transmitted.
     */
    public void flush();
    
    /**
     * Releases connections held by the queue. Call it when the queue is no longer used.
     */
    public void closeConnections();
}
