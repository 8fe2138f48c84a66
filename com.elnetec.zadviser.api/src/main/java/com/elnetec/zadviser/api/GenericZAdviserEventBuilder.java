package com.elnetec.zadviser.api;

import com.elnetec.java.utilities.AssertionUtilities;
import com.elnetec.zadviser.api.events.IZAdviserEventData;
import com.elnetec.zadviser.api.events.IZAdviserEventType;
import com.elnetec.zadviser.api.events.IZAdviserProductInfo;
import com.elnetec.zadviser.communications.api.IZAdviserCommunicationServices;
import com.elnetec.zadviser.communications.api.ZAdviserCommunicationServicesProvider;

/**
 * Builder to create and send event data for submittal to zAdviser.
 */
public class GenericZAdviserEventBuilder<T extends GenericZAdviserEventBuilder<?>>
{
    /**
     * This class encapsulates the data related to a zAdviser event.
     *
     */
    public static class ZAdviserEvent
    {
        private IZAdviserEventData eventData;
        private String lpar;
        private String userId;

        /**
         * Creates a new instance for the given event data.
         * 
         * @param eventData information describing the event data (event type and value)
         */
        public ZAdviserEvent(IZAdviserEventData eventData)
        {
            AssertionUtilities.assertParameterNotNull(eventData, "eventData");
            this.eventData = eventData;
        }

        /**
         * @return product information
         */
        public IZAdviserProductInfo getProductInfo()
        {
            return eventData.getEventType().getProductInfo();
        }

        /**
         * @return the name of the user who caused the event, or if none specified, the user executing the application's JVM
         */
        public String getUserId()
        {
            // An empty user id counts as unset, like null. The JVM's user.name is then stored in
            // the field, so later calls return that stored value without reading the property
            // again.
            if (userId == null || userId.isEmpty())
            {
                userId = System.getProperty("user.name");
            }
            return userId;
        }

        /**
         * @return the name of the lpar in which the event occurred, or if none specified, "LOCAL"
         */
        public String getLpar()
        {
            // An empty lpar counts as unset, like null. "LOCAL" is stored in the field, so
            // toString shows it only after this getter has run once.
            if (lpar == null || lpar.isEmpty())
            {
                lpar = "LOCAL";
            }
            return lpar;
        }

        /**
         * @return the id associated with the event
         */
        public String getEventId()
        {
            return eventData.getEventType().getEventId();
        }

        /**
         * @return the value associated with the event, or an empty string if there is none
         */
        public String getValue()
        {
            String value = eventData.getValue();
            // A null value becomes the empty string, so send never passes null as the value to
            // addEvent.
            if (value == null)
            {
                value = "";
            }
            return value;
        }

        /**
         * Sets the user id associated with the event
         * 
         * @param userId the user id associated with the event
         */
        public void setUserId(String userId)
        {
            this.userId = userId;
        }

        /**
         * Sets the lpar in which the event occurred
         * 
         * @param lpar the lpar in which the event occurred
         */
        public void setLpar(String lpar)
        {
            this.lpar = lpar;
        }

        /**
         * @return information describing the event data (event type and value)
         */
        public IZAdviserEventData getEventData()
        {
            return eventData;
        }
        
        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder();
            sb.append(eventData.toString());
            // toString reads the fields directly, not through the getters. Before the getters or
            // send have run, an unset lpar or user id prints as 'null'.
            sb.append(String.format(", LPAR: '%s'", this.lpar));
            sb.append(String.format(", User ID: '%s'", this.userId));
            return sb.toString();
        }
    }

    /**
     * Empty event data which provides an event id and no value
     * 
     *
     */
    protected static class NoValueEventData implements IZAdviserEventData
    {
        private IZAdviserEventType eventType;
        
        public NoValueEventData(IZAdviserEventType eventType)
        {
            AssertionUtilities.assertParameterNotNull(eventType, "eventType");
            this.eventType = eventType;
        }
        
        @Override
        public IZAdviserEventType getEventType()
        {
            return eventType;
        }

        @Override
        public String getValue()
        {
            // This is always null. ZAdviserEvent.getValue turns it into the empty string when the
            // event is sent.
            return null;
        }
        
        @Override
        public String toString()
        {
           StringBuilder sb = new StringBuilder();
           sb.append("Product code: ");
           sb.append(getEventType().getProductInfo().getProductCode());
           sb.append(", ");
           sb.append("eventId: ");
           sb.append(getEventType().getEventId());
           sb.append(", ");
           sb.append("no value");
           return sb.toString();
        }
    }

    protected ZAdviserEvent event;

    /**
     * This is the same object as this, typed as the subclass so that the setters can be chained.
     */
    protected T builder;

    protected GenericZAdviserEventBuilder(IZAdviserEventData eventData)
    {
        event = new ZAdviserEvent(eventData);

        // This unchecked cast works because GenericZAdviserEventBuilder<T> is
        // extended by a builder class T with a type of itself.
        @SuppressWarnings("unchecked")
        T localClassBuilder = (T) this;
        builder = localClassBuilder;
    }

    /**
     * Sets the name of the lpar where the event occurred
     * 
     * @param lpar lpar in which the event occurred
     * @return this instance
     */
    public T setLpar(String lpar)
    {
        event.setLpar(lpar);
        return builder;
    }

    /**
     * Sets the id of the user responsible for the event
     * 
     * @param userId user who made this event occur
     * @return this instance
     */
    public T setUserId(String userId)
    {
        event.setUserId(userId);
        return builder;
    }

    /**
     * Sends the event to zAdviser if communication services are available.
     */
    public void send()
    {
        // When no communication services are present, the event is dropped without any error.
        if (ZAdviserCommunicationServicesProvider.hasZAdviserCommunicationServices())
        {
            IZAdviserCommunicationServices commServices = ZAdviserCommunicationServicesProvider.getZAdviserCommunicationServices();
            // getUserId and getLpar store their defaults on the event here. A later toString of
            // this builder therefore shows those defaults.
            commServices.addEvent(event.getProductInfo().getProductName(), event.getProductInfo().getProductCode(), event.getProductInfo().getProductRelease(), event.getUserId(),
                    event.getEventId(), event.getValue(), event.getLpar());
        }
    }
    
    /**
     * @return a string representation of the event
     */
    @Override
    public String toString()
    {
        return event.toString();
    }
}
