package com.elnetec.zadviser.cli.securityrules.internal;

import com.elnetec.java.utilities.AssertionUtilities;
import com.elnetec.zadviser.cli.securityrules.IMatchRule;

/**
 * Major piece of {@link com.elnetec.zadviser.cli.securityrules.ISecurityRule}.
 */
public class MatchRule implements IMatchRule {

    /** The start of the match range */
    private int rangeStart;
    /** The end of the match range */
    private int rangeEnd;
    /** The Java regular expression match pattern */
    private String pattern;


    /**
     * Constructor for the rule.
     *
     * @param rangeStart The start of the match range
     * @param rangeEnd   The end of the match range
     * @param pattern    The match pattern, must not be empty
     */
    public MatchRule(int rangeStart, int rangeEnd,
            String pattern) {
        // Only the pattern is validated, and before any field is set. The range bounds are stored
        // unchecked, so nothing requires rangeStart to be at most rangeEnd.
        AssertionUtilities.assertParameterNotEmpty(pattern, "pattern");
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        // The pattern is kept as a plain string and is not compiled here.
        this.pattern = pattern;
    }

    /** {@inheritDoc} */
    @Override
    public int getRangeStart() {
        return this.rangeStart;
    }

    /** {@inheritDoc} */
    @Override
    public int getRangeEnd() {
        return this.rangeEnd;
    }

    /** {@inheritDoc} */
    @Override
    public String getPattern() {
        return this.pattern;
    }
}
