package com.elnetec.zadviser.api.events;

/**
 * Product information needed to generate zAdviser events
 *
 */
public interface IZAdviserProductInfo
{
    /**
     * send passes the name, code and release as the first three arguments to addEvent.
     */
    public String getProductName();
    
    public String getProductCode();
    
    public String getProductRelease();
}
