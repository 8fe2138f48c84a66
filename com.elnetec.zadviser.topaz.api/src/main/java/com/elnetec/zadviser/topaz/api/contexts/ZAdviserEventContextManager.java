package com.elnetec.zadviser.topaz.api.contexts;

import com.elnetec.java.utilities.AssertionUtilities;
import com.elnetec.zadviser.topaz.api.exceptions.DuplicateContextCodeException;
import com.elnetec.zadviser.topaz.api.exceptions.DuplicatePartIdException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages the context codes and part IDs for the {@link IZAdviserEventContext} objects used by Topaz.<br>
 * <br>
 * Registered event contexts are added here.
 */
public class ZAdviserEventContextManager {

    /**
     * Part ID maps to context, and codes are kept in a separate list only to detect duplicate
     * codes. Both are static and shared by every caller in the JVM.
     */
    private static Map<String, IZAdviserEventContext> contextMap = new HashMap<String, IZAdviserEventContext>();
    private static List<String> contextCodeList = new ArrayList<String>();

    /*
     * Prevent instantiation.
     */
    private ZAdviserEventContextManager() {
        // prevent instantiation
    }

    /**
     * Registers a context.
     * 
     * @param context the context to add; must NOT be <code>null</code>
     * @throws DuplicatePartIdException if the part ID is already registered
     * @throws DuplicateContextCodeException if the context code is already registered
     */
    public static void addZAdviserEventContext(IZAdviserEventContext context) {
        AssertionUtilities.assertParameterNotNull(context, "context"); //$NON-NLS-1$

        String partId = context.getPartId();
        // Both duplicate checks run before either collection is changed, so a rejected context
        // leaves no trace. A null part ID is a legal HashMap key, so one context with a null part
        // ID can be stored and a second is rejected.
        if (contextMap.containsKey(partId)) {
            throw new DuplicatePartIdException(partId);
        }

        String contextCode = context.getContextCode();
        // Linear scan, which is fine for the small number of registered contexts.
        if (contextCodeList.contains(contextCode)) {
            throw new DuplicateContextCodeException(contextCode);
        }

        contextMap.put(partId, context);
        contextCodeList.add(contextCode);
    }

    /**
     * Registers each of the given contexts.
     * 
     * @param contexts the contexts to add; must NOT be <code>null</code>
     */
    public static void addZAdviserEventContexts(IZAdviserEventContext[] contexts) {
        AssertionUtilities.assertParameterNotNull(contexts, "contexts"); //$NON-NLS-1$
        // Contexts register in array order. A duplicate or null element throws partway through and
        // leaves the earlier ones registered.
        for (IZAdviserEventContext context : contexts) {
            addZAdviserEventContext(context);
        }
    }

    /**
     * Get a context based on the part ID.<br>
     * The context will be {@link DefaultEventContext#OTHER} if no context is registered for the part ID.
     * 
     * @param partId a part ID whose associated context is to be retrieved
     * @return the context associated with the ID
     */
    public static IZAdviserEventContext getZAdviserEventContext(String partId) {
        // A null part ID fails this assertion. Callers such as ContextEventData pass only non-null
        // IDs.
        AssertionUtilities.assertParameterNotNull(partId, "partId"); //$NON-NLS-1$

        IZAdviserEventContext context = contextMap.get(partId);

        if (context == null) {
            // This method never returns null, and unregistered parts all report the OTHER code.
            context = DefaultEventContext.OTHER; // default context for any other parts
        }

        return context;
    }
}
