package com.elnetec.zadviser.cli.securityrules;

import java.util.List;

/**
 * A security rule: for a product and an event id, the {@link IMatchRule}s that find user ids in the
 * event's data.
 */
public interface ISecurityRule {

    /** @return the rule id, matched against an event id */
    public int getId();

    /** @return the product the rule is for */
    public String getProductName();

    /** @return whether the rule has match rules */
    public boolean hasMatches();

    /** @return the match rules, possibly empty */
    public List<IMatchRule> getMatchRules();
}
