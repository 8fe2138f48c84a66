package com.elnetec.zadviser.api.events;

/**
 * This interface can be implemented by a plugin to describe a type of event.
 *
 */
public interface IZAdviserEventType
{
    /**
     * @return a string which identifies this event type
     */
    public String getEventId();
    
    /**
     * @return information about the product
     */
    public IZAdviserProductInfo getProductInfo();
}
