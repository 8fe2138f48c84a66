package com.elnetec.zadviser.topaz.api.events;

import com.elnetec.frameworks.workbench.utils.ui.WorkbenchUiUtils;
import com.elnetec.java.utilities.AssertionUtilities;
import com.elnetec.zadviser.api.events.ComplexEventData;
import com.elnetec.zadviser.topaz.api.contexts.DefaultEventContext;
import com.elnetec.zadviser.topaz.api.contexts.IZAdviserEventContext;
import com.elnetec.zadviser.topaz.api.contexts.ZAdviserEventContextManager;

import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * Extend this class if you want to include context in your event data.<br>
 * <br>
 * The {@link #CONTEXT_FIELD} field is initially set to the context code of the
 * active Eclipse part.
 */
public abstract class ContextEventData 
        extends ComplexEventData {

    /**
     * The active context.
     */
    protected static final String CONTEXT_FIELD = "context";

    /**
     * Creates a new ContextEventData instance.
     */
    public ContextEventData() {
        super();
        // setContext is final, so calling it from the constructor cannot reach a subclass override
        // that runs before the subclass's fields are set.
        setContext(getCurrentContext());
    }
    
    /*
     * Get the current active context or {@link DefaultEventContext#OTHER} if there isn't one
     */
    private IZAdviserEventContext getCurrentContext() {
        String partId = null;
        
        // With no active part, for example when no workbench window exists, the context falls back
        // to OTHER.
        IWorkbenchPart activePart = WorkbenchUiUtils.getActivePartFromUiThread();
        
        if (activePart != null) {
            IWorkbenchPartSite site = activePart.getSite();
            if (site != null) {
                // getId may still return null, and that case also goes to OTHER rather than the
                // manager, whose lookup rejects null.
                partId = site.getId();
            }
        }
        
        IZAdviserEventContext context;
        if (partId != null) {
            context = ZAdviserEventContextManager.getZAdviserEventContext(partId);
        } else {
            context = DefaultEventContext.OTHER;
        }
        
        return context; 
    }

    /**
     * @param context the source of the context code, the active Eclipse part the event originates from
     * @see IZAdviserEventContext for details about context
     */
    public final void setContext(IZAdviserEventContext context) {
        AssertionUtilities.assertParameterNotNull(context, "context"); //$NON-NLS-1$
        // Only the code is stored, not the context object, so getPartId is not kept in the event.
        setValue(CONTEXT_FIELD, context.getContextCode());
    }
    
    /*
     * (non-Javadoc)
     * @see com.elnetec.zadviser.api.events.ComplexEventData#defineSharedLayout()
     */
    @Override
    protected void defineSharedLayout() {
        // Width 4 fits the four-character context codes such as "CONT".
        addField(CONTEXT_FIELD, 4);
    }
}
