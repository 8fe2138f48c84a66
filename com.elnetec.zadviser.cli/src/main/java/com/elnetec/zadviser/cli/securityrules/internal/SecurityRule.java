package com.elnetec.zadviser.cli.securityrules.internal;

import com.elnetec.java.utilities.AssertionUtilities;
import com.elnetec.zadviser.cli.securityrules.IMatchRule;
import com.elnetec.zadviser.cli.securityrules.ISecurityRule;

import java.util.List;

/**
 * Object representation of a security rule from ISPF, including all metadata about the Rule and any
 * {@link IMatchRule}s.
 */
public class SecurityRule implements ISecurityRule {
    /** Rule Id from ISPF File */
    private int id;
    /** Product Name Option (tab name) from ISPF File */
    private String productName;
    /** flag which indicates whether or not match rules exist for this rule */
    private boolean hasMatches;
    /** List of all secondary {@link IMatchRule}s under each Rule Id. Can be empty */
    private List<IMatchRule> matchRules;

    /**
     * Constructor for the rule.
     * 
     * @param id The rule id as a numeric string, must not be empty
     * @param productName The product name, must not be empty
     * @param hasMatches Whether match rules exist for this rule
     * @param matchRules The match rules of this rule
     */
    public SecurityRule(String id, String productName, boolean hasMatches,
            List<IMatchRule> matchRules) {
        // Both strings are checked before the id is parsed, so an empty id fails here and not in
        // Integer.parseInt.
        AssertionUtilities.assertParameterNotEmpty(id, "id");
        AssertionUtilities.assertParameterNotEmpty(productName, "productName");
        // Throws NumberFormatException for text that is not an int, including surrounding spaces
        // or values past the int range. For example, "42" gives 42.
        this.id = Integer.parseInt(id);
        this.productName = productName;
        // hasMatches is stored as given and is not derived from matchRules, so the two can
        // disagree.
        this.hasMatches = hasMatches;
        // The list is stored as passed, without a null check, so later changes by the caller show
        // through getMatchRules.
        this.matchRules = matchRules;
    }

    /** {@inheritDoc} */
    @Override
    public int getId() {
        return this.id;
    }

    /** {@inheritDoc} */
    @Override
    public String getProductName() {
        return this.productName;
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasMatches() {
        return this.hasMatches;
    }

    /** {@inheritDoc} */
    @Override
    public List<IMatchRule> getMatchRules() {
        return this.matchRules;
    }
}
