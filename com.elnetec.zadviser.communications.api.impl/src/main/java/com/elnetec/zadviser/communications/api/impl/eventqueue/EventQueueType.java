/*
 * Maps a queue type name to a database back end, ignoring case, and falls back to a default chosen
 * from the JVM's processor architecture when no name matches.
 */
package com.elnetec.zadviser.communications.api.impl.eventqueue;

public enum EventQueueType
{
    H2,
    HSQL;
    
    /**
     * For example "hsql" returns HSQL, while null or an unknown name such as "db2" returns the
     * system default.
     */
    public static EventQueueType getEnum(String value)
    {
        for (EventQueueType v : values())
        {
            if (v.toString().equalsIgnoreCase(value))
            {
                return v;
            }
        }
        
        // No match. Use the default for this system.
        return getDefaultQueueTypeBySystem();
    }
    
    private static EventQueueType getDefaultQueueTypeBySystem()
    {
        String osArch = System.getProperty("os.arch");
        // The os.arch property can be absent, so null falls through to H2.
        if (osArch != null)
        {
            if (osArch.equalsIgnoreCase("s390") || osArch.equalsIgnoreCase("s390x"))
            {
                // Mainframe architectures use HSQL.
                return EventQueueType.HSQL;
            }
        }
        
        // All other architectures use H2.
        return EventQueueType.H2;
    }
}
