package com.elnetec.zadviser.topaz.api.contexts;

/**
 * Holds the context codes and part IDs of the Eclipse parts that are
 * considered core to Topaz.
 */
public enum TopazEventContext
        implements IZAdviserEventContext {

    /** 
     * The Host Explorer view.
     */
    HOST_EXPLORER_VIEW("HOEX", "com.elnetec.frameworks.hostservices.hostexplorer.views.HostExplorerView"),

    /** 
     * The Navigator (Project Explorer) view.
     */
    PROJECT_EXPLORER_VIEW("PREX", "org.eclipse.ui.navigator.ProjectExplorer"), 

    /** 
     * The Package Explorer view.
     */
    PACKAGE_EXPLORER_VIEW("PAEX", "org.eclipse.jdt.ui.PackageExplorer"),
    
    /** 
     * The JES Explorer view.
     */
    JES_EXPLORER_VIEW("JEEX", "com.elnetec.frameworks.hostservices.hostexplorer.views.jes.JESView"),
    
    /** 
     * The Problems view.
     */
    PROBLEMS_VIEW("PROB", "org.eclipse.ui.views.ProblemView"),
    
    /** 
     * The Search view.
     */
    SEARCH_VIEW("SRCH", "org.eclipse.search.ui.views.SearchView"),

    /** 
     * The Elnetec editor.
     */
    ELNETEC_EDITOR("COED", "elnetec.editor"),
    
    /** 
     * The Contents View.
     */
    CONTENTS_VIEW("CONT", "com.elnetec.frameworks.hostservices.hostexplorer.internal.views.ContentsView"),

    /** 
     * The Console view.
     */
    CONSOLE_VIEW("CNSL", "org.eclipse.ui.console.ConsoleView"),
    
    /** 
     * The default Eclipse text editor.
     */
    ECLIPSE_TEXT_EDITOR("ETXT", "org.eclipse.ui.DefaultTextEditor");
    
    /**
     * Every code is four characters, the width ContextEventData gives the context field. New codes
     * should keep that length.
     */
    private String contextCode;
    /**
     * These are Eclipse part IDs, compared with the active part site's ID. They must differ from
     * every other registered context's part ID, and codes must differ too, or
     * ZAdviserEventContextManager rejects the registration.
     */
    private String partId;

    TopazEventContext(String contextCode, String partId) {
        this.contextCode = contextCode;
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
