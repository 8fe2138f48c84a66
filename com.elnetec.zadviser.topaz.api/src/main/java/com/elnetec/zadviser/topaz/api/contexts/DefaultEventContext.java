package com.elnetec.zadviser.topaz.api.contexts;

/**
 * Holds the context that represents any part without a registered context.
 */
public enum DefaultEventContext
    implements IZAdviserEventContext {

    /** 
     * The default or <b>other</b> context; it has no part ID.
     */
    OTHER("OTHR", null);

    private String contextCode;
    private String partId;

    DefaultEventContext(String contextCode, String partId) {
        this.contextCode = contextCode;
        // OTHER is given a null part ID, so callers of getPartId must allow null.
        this.partId = partId;
    }

    @Override
    public String getContextCode() {
        return contextCode;
    }

    @Override
    public String getPartId() {
        return partId;
    }
}
