package com.elnetec.zadviser.api.events;

/**
 * A plugin should implement this interface to describe event data. It will associate an event type with its value.
 *
 */
public interface IZAdviserEventData
{
    /**
     * @return identifier of this event
     */
    public IZAdviserEventType getEventType();
    
    /**
     * @return a string representation of the value associated with the event
     */
    public String getValue();
}
