package com.elnetec.zadviser.cli.securityrules;

import com.elnetec.zadviser.cli.securityrules.internal.MatchRule;
import com.elnetec.zadviser.cli.securityrules.internal.SecurityRule;
import com.elnetec.zadviser.cli.zadviser.utils.ZAdviserCliApplicationUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.lang.StringUtils;

/**
 * Fetches the customer's security rules from the zAdviser data service.
 */
public final class SecurityRulesUtils {

    private SecurityRulesUtils() {
    }

    /**
     * The data service sends a CSV row per match rule: rule id, product name, range start, range
     * end and pattern. A rule with no match rule has the last three empty.
     *
     * @return the rules, keyed by product name
     * @throws IOException if the rules cannot be fetched or read
     */
    public static Map<String, List<ISecurityRule>> getSecurityRules(String accessKey, String customerId) throws IOException {
        String rules = ZAdviserCliApplicationUtils.requestDataService("rules", accessKey, customerId, null);
        Map<String, List<ISecurityRule>> securityRulesMap = new HashMap<>();
        for (CSVRecord record : CSVFormat.DEFAULT.parse(new StringReader(rules))) {
            String productName = record.get(1);
            List<ISecurityRule> productRules = securityRulesMap.computeIfAbsent(productName, k -> new ArrayList<>());
            String pattern = record.get(4);
            int id = Integer.parseInt(record.get(0));
            ISecurityRule rule = productRules.stream().filter(r -> r.getId() == id).findFirst().orElse(null);
            if (rule == null) {
                rule = new SecurityRule(record.get(0), productName, StringUtils.isNotEmpty(pattern), new ArrayList<>());
                productRules.add(rule);
            }
            if (StringUtils.isNotEmpty(pattern)) {
                rule.getMatchRules().add(new MatchRule(Integer.parseInt(record.get(2)), Integer.parseInt(record.get(3)), pattern));
            }
        }
        return securityRulesMap;
    }
}
