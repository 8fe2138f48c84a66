package com.elnetec.zadviser.api;

import com.elnetec.zadviser.api.events.IZAdviserEventData;
import com.elnetec.zadviser.api.events.IZAdviserEventType;

/**
 * Builder to create and send event data for submittal to zAdviser.
 */
public final class ZAdviserEventBuilder extends GenericZAdviserEventBuilder<ZAdviserEventBuilder>
{
    /**
     * The constructor is private, so instances come only from the getDefault factories, and the
     * class is final.
     */
    private ZAdviserEventBuilder(IZAdviserEventData eventData)
    {
        super(eventData);
    }

    /**
     * Returns a builder for the given event data.
     * 
     * @param eventData information describing the event data (event type and value)
     */
    public static ZAdviserEventBuilder getDefault(IZAdviserEventData eventData)
    {
        return new ZAdviserEventBuilder(eventData);
    }

    /**
     * Returns a builder for the given event type with no value
     * 
     * @param eventType the event type
     */
    public static ZAdviserEventBuilder getDefault(IZAdviserEventType eventType)
    {
        // A type-only event is wrapped so that its value is null, and it is sent as the empty
        // string.
        return new ZAdviserEventBuilder(new NoValueEventData(eventType));
    }
}
