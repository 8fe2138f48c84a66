package com.elnetec.zadviser.cli.securityrules;

/**
 * A pattern that finds a user id within a range of an event's data.
 */
public interface IMatchRule {

    /** @return the start of the range searched */
    public int getRangeStart();

    /** @return the end of the range searched */
    public int getRangeEnd();

    /** @return the Java regular expression that finds the user id */
    public String getPattern();
}
