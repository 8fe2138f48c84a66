package com.elnetec.zadviser.topaz.api;

import com.elnetec.java.utilities.AssertionUtilities;
import com.elnetec.zadviser.api.events.IZAdviserEventData;
import com.elnetec.zadviser.api.events.IZAdviserEventType;
import com.elnetec.zadviser.topaz.api.events.ContextEventData;

/**
 * Builder for creating instances of {@link ZAdviserEvent}.<br>
 * <br>
 * When built from an event type, the event data is a default implementation
 * that extends {@link ContextEventData}.
 */
public final class ZAdviserEventBuilder 
        extends GenericHostZAdviserEventBuilder<ZAdviserEventBuilder> {

    /** 
     * The default implementation of IZAdviserEventData.
     */
    protected static class NoValueContextEventData 
            extends ContextEventData 
            implements IZAdviserEventData {
        
        /**
         * Set once in the constructor and never null.
         */
        private IZAdviserEventType eventType;
        
        /**
         * Creates a new NoValueContextEventData instance.
         * 
         * @param eventType Identifies the related event; must not be <code>null</code>
         */
        protected NoValueContextEventData(IZAdviserEventType eventType) {
            AssertionUtilities.assertParameterNotNull(eventType, "eventType");
            this.eventType = eventType;
        }

        @Override
        public IZAdviserEventType getEventType() {
            return this.eventType;
        }

		/**
		 * No fields beyond the shared context field defined by
		 * ContextEventData.defineSharedLayout.
		 */
		@Override
		protected void defineLayout() {
			// no instance-specific fields to add
			
		}

    }
    
    /**
     * Creates an instance of the builder from an event data instance.
     * 
     * @param eventData
     */
    private ZAdviserEventBuilder(IZAdviserEventData eventData) {
        // The constructor is private and the class final, so instances come only from getDefault.
        // T is always ZAdviserEventBuilder, which makes the cast to T in GenericZAdviserEventBuilder hold.
        super(eventData);
    }
    
    /**
     * Gets an instance of the builder from an event data instance.
     * 
     * @param eventData
     * @return a builder
     */
    public static ZAdviserEventBuilder getDefault(IZAdviserEventData eventData) {
        return new ZAdviserEventBuilder(eventData);
    }
    
    /**
     * Gets an instance of the builder from an event type.
     * 
     * @param eventType
     * @return a builder
     */
    public static ZAdviserEventBuilder getDefault(IZAdviserEventType eventType) {
        // Constructing the event data runs the ContextEventData constructor, which captures the
        // active part's context now, not when the event is sent.
        return new ZAdviserEventBuilder(new NoValueContextEventData(eventType));
    }


}
