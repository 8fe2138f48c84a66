package com.elnetec.zadviser.topaz.api;

import com.elnetec.frameworks.hostservices.client.HostServicesException;
import com.elnetec.frameworks.hostservices.client.extended.api.HostManagerEx;
import com.elnetec.frameworks.hostservices.client.extended.api.hosts.IHostEx;
import com.elnetec.frameworks.hostservices.common.api.HostURI;
import com.elnetec.frameworks.hostservices.common.api.IHostURI;
import com.elnetec.frameworks.hostservices.common.logging.HostServicesLogger;
import com.elnetec.java.utilities.AssertionUtilities;
import com.elnetec.zadviser.api.GenericZAdviserEventBuilder;
import com.elnetec.zadviser.api.events.IZAdviserEventData;
import com.elnetec.zadviser.topaz.api.contexts.IZAdviserEventContext;
import com.elnetec.zadviser.topaz.api.events.ContextEventData;

import java.net.URISyntaxException;
import java.text.MessageFormat;

/**
 * Builder for creating instances of {@link ZAdviserEvent} suitable for host LPARs.
 * 
 * @param <T> the type of the <em>inheriting</em> builder e.g.
 * <code>class MyBuilder extends GenericHostZAdviserEventBuilder&lt;MyBuilder&gt;</code>
 */
public class GenericHostZAdviserEventBuilder<T extends GenericHostZAdviserEventBuilder<?>>
        extends GenericZAdviserEventBuilder<T> {

    private static final HostServicesLogger logger = new HostServicesLogger(GenericHostZAdviserEventBuilder.class);
    
    private static final String HOST_PARM_NAME = "host";
    private static final String HOST_URI_PARM_NAME = "hostUri";
    private static final String HOST_URI_STR_PARM_NAME = "hostUriStr";
    /**
     * MessageFormat treats a lone apostrophe as the start of quoted text, so the doubled '' prints
     * one literal quote and leaves {0} and {1} live. Both messages use the same two arguments:
     * parameter name, then event.
     */
    private static final String NULL_PARAMETER_MESSAGE = "Cannot set LPAR and/or User from host. Parameter ''{0}'' is null. Event: {1}";
    private static final String EXCEPTION_MESSAGE = "An exception occurred attempting to set the LPAR and/or User from parameter ''{0}''. Event: {1}";
    
    
    
    /**
     * Creates an instance of the builder from an event data instance.<br>
     * <br>
     * Only allow inheritors to call this method.<br>
     * Inheritors can make it public if they want to.
     * 
     * @param eventData
     */
    protected GenericHostZAdviserEventBuilder(IZAdviserEventData eventData) {
        super(eventData);
    }

    /**
     * Sets the <em>lpar</em> and <em>userId</em> fields of the event from the specified {@link IHostEx}.
     * 
     * The <em>lpar</em> will be set to the host's <em>LPARName</em> and 
     * the <em>userId</em> will be set to the host's user name.
     * 
     * @param host from which to obtain the <em>lpar</em> and <em>userId</em>; if <code>null</code>, a warning message is logged and the event is not modified
     * @return this builder
     */
    public T setLparAndUserFromHost(IHostEx host)
    {
        if (host == null)
        {
            // A null host only logs a warning. The event stays unchanged and the builder is still
            // returned, so a chained call never breaks.
            logger.warn(MessageFormat.format(NULL_PARAMETER_MESSAGE, HOST_PARM_NAME, event.toString()));
        }
        else
        {
            // Both lpar and userId come from the same host, and only when it is non-null. The null
            // check above means the event never ends up with just one of them set.
            event.setLpar(host.getProperty("LPARName")); //$NON-NLS-1$
            event.setUserId(host.getUserName());
        }
        
        return builder; // allows chaining and strong typing
    }

    /**
     * Sets the <em>lpar</em> and <em>userId</em> fields of the event from the specified {@link IHostURI}.
     * 
     * The <em>lpar</em> will be set to the host's <em>LPARName</em> and 
     * the <em>userId</em> will be set to the host's user name.
     * 
     * @param hostUri from which to obtain the <em>lpar</em> and <em>userId</em>; if <code>null</code>, a warning message is logged and the event is not modified
     * @return this builder
     */
    public T setLparAndUserFromHostUri(IHostURI hostUri)
    {
        if (hostUri == null)
        {
            logger.warn(MessageFormat.format(NULL_PARAMETER_MESSAGE, HOST_URI_PARM_NAME, event.toString()));
        }
        else
        {
            try
            {
                // If the manager returns null, the delegate call logs the null 'host' warning.
                // Each stage names its own parameter, so the log shows which step failed.
                IHostEx host = HostManagerEx.getInstance().getHost(hostUri);
                setLparAndUserFromHost(host);
            }
            catch (HostServicesException e)
            {
                // Lookup failures are logged and swallowed, and the event keeps whatever lpar and
                // userId it already had.
                logger.warn(MessageFormat.format(EXCEPTION_MESSAGE, HOST_URI_PARM_NAME, event.toString()), e);
            }
        }
        
        return builder; // allows chaining and strong typing
    }

    /**
     * Sets the <em>lpar</em> and <em>userId</em> fields of the event from the specified host URI string.
     * 
     * The <em>lpar</em> will be set to the host's <em>LPARName</em> and 
     * the <em>userId</em> will be set to the host's user name.
     * 
     * @param hostUriStr string from which to obtain the <em>lpar</em> and <em>userId</em>; if <code>null</code>, a warning message is logged and the event is not modified
     * @return this builder
     */
    public T setLparAndUserFromHostUriString(String hostUriStr)
    {
        if (hostUriStr == null)
        {
            logger.warn(MessageFormat.format(NULL_PARAMETER_MESSAGE, HOST_URI_STR_PARM_NAME, event.toString()));
        }
        else
        {
            try
            {
                // A malformed string throws URISyntaxException here and never reaches the host
                // lookup. The string, URI and host overloads chain in that order.
                IHostURI hostUri = HostURI.createInstance(hostUriStr);
                setLparAndUserFromHostUri(hostUri);
            }
            catch (URISyntaxException e)
            {
                logger.warn(MessageFormat.format(EXCEPTION_MESSAGE, HOST_URI_STR_PARM_NAME, event.toString()), e);
            }
        }
        
        return builder; // allows chaining and strong typing
    }

    /**
     * Sets the <em>lpar</em> field of the event from the specified {@link IHostEx}.
     * 
     * The <em>lpar</em> will be set to the host's <em>LPARName</em>.
     * 
     * @param host from which to obtain the <em>lpar</em>; if <code>null</code>, a warning message is logged and the event is not modified
     * @return this builder
     */
    public T setLparFromHost(IHostEx host)
    {
        // Unlike setLparAndUserFromHost, this leaves userId untouched.
        if (host == null)
        {
            logger.warn(MessageFormat.format(NULL_PARAMETER_MESSAGE, HOST_PARM_NAME, event.toString()));
        }
        else
        {
            event.setLpar(host.getProperty("LPARName")); //$NON-NLS-1$
        }
        
        return builder; // allows chaining and strong typing
    }

    /**
     * Sets the <em>lpar</em> field of the event from the specified {@link IHostURI}.
     * 
     * The <em>lpar</em> will be set to the host's <em>LPARName</em>.
     * 
     * @param hostUri from which to obtain the <em>lpar</em>; if <code>null</code>, a warning message is logged and the event is not modified
     * @return this builder
     */
    public T setLparFromHostUri(IHostURI hostUri)
    {
        if (hostUri == null)
        {
            logger.warn(MessageFormat.format(NULL_PARAMETER_MESSAGE, HOST_URI_PARM_NAME, event.toString()));
        }
        else
        {
            try
            {
                IHostEx host = HostManagerEx.getInstance().getHost(hostUri);
                // A null host from the manager is handled by setLparFromHost's null check.
                setLparFromHost(host);
            }
            catch (HostServicesException e)
            {
                logger.warn(MessageFormat.format(EXCEPTION_MESSAGE, HOST_URI_PARM_NAME, event.toString()), e);
            }
        }
        
        return builder; // allows chaining and strong typing
    }

    /**
     * Sets the <em>lpar</em> field of the event from the specified host URI string.
     * 
     * The <em>lpar</em> will be set to the host's <em>LPARName</em>.
     * 
     * @param hostUriStr string from which to obtain the <em>lpar</em>; if <code>null</code>, a warning message is logged and the event is not modified
     * @return this builder
     */
    public T setLparFromHostUriString(String hostUriStr)
    {
        if (hostUriStr == null)
        {
            logger.warn(MessageFormat.format(NULL_PARAMETER_MESSAGE, HOST_URI_STR_PARM_NAME, event.toString()));
        }
        else
        {
            try
            {
                IHostURI hostUri = HostURI.createInstance(hostUriStr);
                setLparFromHostUri(hostUri);
            }
            catch (URISyntaxException e)
            {
                logger.warn(MessageFormat.format(EXCEPTION_MESSAGE, HOST_URI_STR_PARM_NAME, event.toString()), e);
            }
        }
        
        return builder; // allows chaining and strong typing
    }

    /**
     * Sets the <em>context</em> field of the event data.
     * 
     * <b>Note:</b> This method can only be called if the event data extends {@link ContextEventData}.
     * 
     * @param context
     * @return this builder
     */
    public T setContext(IZAdviserEventContext context)
    {
        // Checking before the cast gives a state-assertion failure with this message rather than a
        // bare ClassCastException. A null context is rejected by ContextEventData.setContext.
        AssertionUtilities.assertStateIsTrue(event.getEventData() instanceof ContextEventData, "Can only set context for ContextEventData (extend this class for your IZAdviserEventData)."); //$NON-NLS-1$
        ContextEventData eventData = (ContextEventData) event.getEventData();
        eventData.setContext(context);
    
        return builder; // allows chaining and strong typing
    }

}
