package com.elnetec.zadviser.topaz.api.contexts;

/**
 * Represents the context identifier for an event.<br>
 * <br>
 * Contexts are representations of user activities; for instance,
 * if the user is viewing the contents of a host data set in the Contents view,
 * their current context may be represented by a context code value called 'CONT'
 * (see {@link TopazEventContext} for built-in context representations).
 */
public interface IZAdviserEventContext {

    /**
     * The code representing the context.
     * @return a valid context code representing the related context
     */
    public String getContextCode();

    /**
     * The identifier of the part associated with the context.<br>
     * Note: this could be a String representation of a view ID, for instance.
     * @return a part ID  representing the related part
     */
    public String getPartId();
}
