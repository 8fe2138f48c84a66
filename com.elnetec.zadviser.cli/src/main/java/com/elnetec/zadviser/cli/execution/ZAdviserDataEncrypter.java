package com.elnetec.zadviser.cli.execution;

import com.elnetec.java.utilities.AssertionUtilities;
import com.elnetec.zadviser.cli.ZAdviserCliOptionProcessor;
import com.elnetec.zadviser.cli.resources.ZAdviserCliMessages;
import com.elnetec.zadviser.cli.securityrules.IMatchRule;
import com.elnetec.zadviser.cli.securityrules.ISecurityRule;
import com.elnetec.zadviser.cli.securityrules.SecurityRulesUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.digest.HmacUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class responsible for encrypting unencrypted IBM Z Advisor for DevOps data.
 * <p>
 * This will include reading each row of the provided data and encrypting all the USERIDs in the row, according to the
 * known customer security rules for IBM Z Advisor for DevOps. The encrypted values will be written to the output
 * file.
 */
public class ZAdviserDataEncrypter
{
    /**
     * A username found by a rule in any record is replaced everywhere it appears in the file. That
     * is why all names are collected in a first pass before any line is rewritten.
     */
    private static final Logger logger = LoggerFactory.getLogger(ZAdviserDataEncrypter.class);

    private static final int USERID_LENGTH = 8;

    private static final String COLUMN_PRODSNAME = "PRODSNAME"; //$NON-NLS-1$
    private static final String COLUMN_ASUSER = "ASUSER"; //$NON-NLS-1$
    private static final String COLUMN_TCBUSER = "TCBUSER"; //$NON-NLS-1$
    private static final String COLUMN_EID = "EID"; //$NON-NLS-1$
    private static final String COLUMN_EUID = "EUID"; //$NON-NLS-1$

    private ZAdviserCliOptionProcessor optionProcessor;
    
    /**
     * Filled by getSecurityRules; every rule pattern is compiled once and reused for each record.
     */
    private Map<String, Pattern> patternMap = new HashMap<>();
    /**
     * Keyed by CSV record number, each entry lists the 0-based EID column indexes of pairs that
     * matched no rule. Indexes are added in ascending order, because columns are scanned left to
     * right.
     */
    private HashMap<Long, List<Integer>> badRecordsMap = new HashMap<>();

    public ZAdviserDataEncrypter(ZAdviserCliOptionProcessor optionProcessor)
    {
        this.optionProcessor = optionProcessor;
        // Fails on construction if any of the five required options is empty, before any file or
        // network work starts.
        AssertionUtilities.assertParameterNotEmpty(optionProcessor.getAccessKey(), "accessKey"); //$NON-NLS-1$
        AssertionUtilities.assertParameterNotEmpty(optionProcessor.getUnencryptedDataFile(), "unencryptedDataFile"); //$NON-NLS-1$
        AssertionUtilities.assertParameterNotEmpty(optionProcessor.getEncryptionKey(), "encryptionKey"); //$NON-NLS-1$
        AssertionUtilities.assertParameterNotEmpty(optionProcessor.getEncryptedDataFile(), "encryptedDataFile"); //$NON-NLS-1$
        AssertionUtilities.assertParameterNotEmpty(optionProcessor.getCustomerId(), "customerId"); //$NON-NLS-1$
    }

    /**
     * Encrypt the raw USERIDs in the specified unencrypted data file and write the results to the encrypted data file.
     */
    public void encrypt() throws GeneralSecurityException, IOException
    {
        // Process the data
        //
        // Two passes are performed on the CSV file.
        // The first pass will gather all USERNAMEs, encrypt them, and stage them for replacement.
        // The second pass will then replace the un-encrypted tokens with their appropriately encrypted tokens and
        // write out the encoded data to the provided file parameter.
        // 
        // The first pass is performed using Apache Commons CSVParser.
        // The second pass is performed using Apache Commons CSVParser and StringUtils.
        logger.info(ZAdviserCliMessages.msg_downloading_security_rules);

        long startOverall = System.currentTimeMillis();

        long startSecurityRules = startOverall;
        Map<String, List<ISecurityRule>> securityRulesMap = getSecurityRules();
        long endSecurityRules = System.currentTimeMillis();

        File unencryptedDataFile = new File(optionProcessor.getUnencryptedDataFile());
        File encryptedDataFile = new File(optionProcessor.getEncryptedDataFile());
        Path encryptedDataFilePath = Paths.get(encryptedDataFile.getPath());

        // FIRST PASS
        //
        logger.info(ZAdviserCliMessages.msg_parsing_data);
        long startFirstPass = System.currentTimeMillis();
        // Must finish before the second pass, which relies on both the complete username map and
        // badRecordsMap.
        Map<String, String> usernames = getUserNames(unencryptedDataFile, securityRulesMap);
        long endFirstPass = System.currentTimeMillis();

        // SECOND PASS
        //
        long startSecondPass = System.currentTimeMillis();
        logger.info(ZAdviserCliMessages.msg_encrypting_data);
        Path unencryptedDataFilePath = Paths.get(unencryptedDataFile.getPath());
        try (BufferedReader br = new BufferedReader(Files.newBufferedReader(unencryptedDataFilePath));
                BufferedWriter bw = Files.newBufferedWriter(encryptedDataFilePath))
        {
            // read the first line and since it is the header, just copy it over as is
            String record = br.readLine();
            // The header line is copied unchanged: it is neither upper-cased nor scanned for
            // usernames. An empty input file produces an empty output file.
            writeRecord(bw, record);
            // Keys in badRecordsMap come from CSVRecord.getRecordNumber() in the first pass. The
            // records after the header are parsed the same way here, so their numbers link back to
            // those entries.
            for (CSVRecord csvRecord : CSVFormat.DEFAULT.parse(br))
            {
                // remove any triplet pairs that were found to be incorrectly matched earlier
                record = removeInvalidTripletPairs(csvRecord);

                // prepare this record for encryption
                String newRecord = encryptUserNames(record, usernames);
                writeRecord(bw, newRecord);
            }
        }
        long endOverall = System.currentTimeMillis();
        long endSecondPass = endOverall;
        if (logger.isDebugEnabled())
        {
            logger.debug("Overall time to perform encryption: {}", Long.toString(endOverall - startOverall)); //$NON-NLS-1$
            logger.debug("    Time to execute downloading and processing security rules: {}", //$NON-NLS-1$
                    Long.toString(endSecurityRules - startSecurityRules));
            logger.debug("    Time to execute first pass, username collection: {}", //$NON-NLS-1$
                    Long.toString(endFirstPass - startFirstPass));
            logger.debug("    Time to execute second pass, encryption of data: {}", //$NON-NLS-1$
                    Long.toString(endSecondPass - startSecondPass));
        }

        logger.info(ZAdviserCliMessages.msg_encryption_complete);
    }

    /**
     * Write out the specified encrypted data record, followed by a line separator.
     * 
     * @param bw
     *     the {@link BufferedWriter} to use for writing to the file
     * @param record
     *     the (encrypted) record to write; nothing is written if it is null
     * @throws IOException
     *     if any errors occur during processing
     */
    private void writeRecord(BufferedWriter bw, String record) throws IOException
    {
        if (record != null)
        {
            bw.write(record);
            bw.newLine();
        }
    }

    /**
     * Remove all invalid triplet pairs from the record (any triplet pairs that were previously identified as not
     * following the appropriate mapping based on the specified security rules).
     * 
     * @param record
     *     the parsed data record with potential invalid triplet pairs, checked by its record number
     * @return a CSV line of the data record with the invalid triplet pairs removed (or of the original data record, if
     *     there are no invalid triplet pairs for the specified record number)
     */
    private String removeInvalidTripletPairs(CSVRecord record)
    {
        List<Integer> badTripletIds = badRecordsMap.get(record.getRecordNumber());
        if (CollectionUtils.isEmpty(badTripletIds))
        {
            // return immediately - no work to do
            return CSVFormat.DEFAULT.format(record.values());
        }
        
        List<String> fields = new ArrayList<>();
        CollectionUtils.addAll(fields, record.values());
        
        // run through in reverse order, so that earlier removals do not shift the indexes still to be processed
        for (int i=badTripletIds.size()-1; i>=0; i--)
        {
            int tripletIndex = badTripletIds.get(i);
            
            // remove the two fields of the invalid triplet pair (also automatically shifts each subsequent field down)
            fields.remove(tripletIndex);
            fields.remove(tripletIndex); // (the second field has shifted into the same index)
        }
        
        return CSVFormat.DEFAULT.format(fields.toArray());
    }
    
    /**
     * Retrieve the IBM Z Advisor for DevOps security rules to use during encryption.
     * 
     * @return the security rules to use when encrypting the mainframe data
     * @throws GeneralSecurityException
     *     if any errors occur during processing
     * @throws IOException
     *     if any errors occur during processing
     */
    private Map<String, List<ISecurityRule>> getSecurityRules() throws GeneralSecurityException, IOException
    {
        Map<String, List<ISecurityRule>> securityRulesMap = SecurityRulesUtils.getSecurityRules(optionProcessor.getAccessKey(),
                optionProcessor.getCustomerId());
        
        // generate the correct patternMap that is needed for all of the rules
        securityRulesMap.values().forEach(rules -> rules.forEach(rule -> rule.getMatchRules().forEach(matcherRule -> 
        {
            String pattern = matcherRule.getPattern();
            if (!this.patternMap.containsKey(pattern))
            {
                // CASE_INSENSITIVE with UNICODE_CASE, because the data is compared without regard
                // to letter case.
                patternMap.put(pattern, Pattern.compile(pattern, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE));
            }
        })));
        
        return securityRulesMap;
    }

    /**
     * Determine the usernames that need to be encrypted and store them in a hash map, with the key being the username,
     * and the value being the encrypted value.
     * 
     * @param unencryptedDataFile
     *     the un-encrypted data file to parse and retrieve all of the usernames from
     * @param securityRulesMap
     *     the map of security rules to use when extracting the usernames
     * 
     * @return a {@link Map} containing all of the found usernames (with the key being the un-encrypted name, and the
     *     value being the appropriate encrypted version of the name)
     * @throws FileNotFoundException
     *     if the specified mainframe data file could not be found
     * @throws IOException
     *     if any errors occur during processing
     */
    private Map<String, String> getUserNames(File unencryptedDataFile, Map<String, List<ISecurityRule>> securityRulesMap)
            throws FileNotFoundException, IOException
    {
        Map<String, String> usernames = new HashMap<>();
        Path unencryptedDataFilePath = Paths.get(unencryptedDataFile.getPath());
        try (BufferedReader br = Files.newBufferedReader(unencryptedDataFilePath))
        {
            CSVParser records = CSVFormat.DEFAULT.withFirstRecordAsHeader().parse(br);
            Map<String, Integer> headerMap = records.getHeaderMap();
            Iterator<CSVRecord> iter = records.iterator();
            while (iter.hasNext())
            {
                CSVRecord record = iter.next();

                // extract the default properties
                updateUsernameMap(record.get(COLUMN_ASUSER), usernames);
                updateUsernameMap(record.get(COLUMN_TCBUSER), usernames);
                
                // execute the security rules against the record to locate any usernames
                String prodsname = record.get(COLUMN_PRODSNAME);
                List<ISecurityRule> securityRules = securityRulesMap.get(prodsname);
                if (CollectionUtils.isNotEmpty(securityRules))
                {
                    int columnCount = record.size();
                    
                    // start with the EID column and progress in pairs since there can be several EID/EDATA pairs of columns
                    for (int i=headerMap.get(COLUMN_EID); i<columnCount; i = i + 2)
                    {
                        // process each triplet pair until we reach the end of the entries
                        if (StringUtils.isNotEmpty(record.get(i)))
                        {
                            analyzeTripletPair(securityRules, usernames, record, i);
                        }
                    }
                }
            }
        }
        
        return usernames;
    }
    
    /**
     * Analyze the specified triplet pair for security rules to find the appropriate usernames to encrypt.
     * 
     * @param securityRules
     *     the {@link List} of {@link ISecurityRule}s to use when analyzing the data
     * @param usernames
     *     the {@link Map} containing the values to update with all usernames found 
     * @param record
     *     the {@link CSVRecord} containing all of the triplets
     * @param pairStartColumn
     *     the 0-based index of the column (on the current row) where the "EID" value (technically, the first index of
     *     the triplet pair) resides
     */
    private void analyzeTripletPair(List<ISecurityRule> securityRules, Map<String, String> usernames, CSVRecord record, int pairStartColumn)
    {
        // Only the first rule whose id equals this EID is applied. Any later rules with the same
        // id are ignored.
        int eid = Integer.parseInt(record.get(pairStartColumn));
        String edata = record.get(pairStartColumn + 1);
        boolean appliedRule = false;
        try
        {
            for (ISecurityRule rule : securityRules)
            {
                // process the matcher rule for this eid (until we run out of entries)
                if (eid == rule.getId())
                {
                    for (IMatchRule matcherRule : rule.getMatchRules())
                    {
                        applyMatcherRule(matcherRule, edata, usernames);
                    }

                    appliedRule = true;
                    break;
                }
            }
        }
        catch(IndexOutOfBoundsException e)
        {
            // Matcher.region throws when a rule's range falls outside the EDATA value. appliedRule
            // then stays false and the pair is recorded as invalid, although names found by
            // earlier match rules of that rule remain in the map.
            if (logger.isDebugEnabled())
            {
                logger.debug("Unable to apply rule: EUID={}, EID={}", record.get(COLUMN_EUID), pairStartColumn); //$NON-NLS-1$
            }
        }

        if (!appliedRule)
        {
            // we came to the end of the security rules without applying any, which means this is an invalid triplet pair
            // (not following the appropriate mapping based on the security rules)
            if (logger.isDebugEnabled())
            {
                logger.debug("Invalid triplet pair identified: EUID={}, EID={}", record.get(COLUMN_EUID), eid); //$NON-NLS-1$
            }
            // The entry is removed from the output record in the second pass.
            badRecordsMap.computeIfAbsent(record.getRecordNumber(), k -> new ArrayList<>()).add(pairStartColumn);
        }
    }

    
    /**
     * Apply the specified rule against the matcher group to discover all of the usernames within it.
     *  
     * @param matchRule
     *     the match rule to apply
     * @param data
     *     the data to validate
     * @param usernames
     *     the usernames map to update with the new usernames (only non-empty values are stored in the map; the key is
     *     the unencrypted value, while the value stored in the map will be the corresponding encrypted value of the key)
     */
    private void applyMatcherRule(IMatchRule matchRule, String data, Map<String, String> usernames)
    {
        // The pattern is always present, because getSecurityRules compiled every pattern from
        // these same rules.
        Matcher matcher = this.patternMap.get(matchRule.getPattern()).matcher(data);
        // Only the range from getRangeStart to getRangeEnd is searched, and only the first match
        // is used. Surrounding spaces are trimmed before it is stored.
        matcher.region(matchRule.getRangeStart(), matchRule.getRangeEnd());
        if (matcher.find())
        {
            updateUsernameMap(matcher.group().trim(), usernames);
        }
    }

    /**
     * Update the usernames map with the specified username. Only non-empty usernames will be added to the map.
     * 
     * @param username
     *     the username to add
     * @param usernames
     *     the map to update with the specified username, if it is non-empty. The key is the unencrypted value, while
     *     the value stored in the map will be the corresponding encrypted value.
     */
    private void updateUsernameMap(String username, Map<String, String> usernames)
    {
        if (StringUtils.isNotEmpty(username))
        {
            // Names are stored upper-cased because encryptUserNames upper-cases the whole record
            // before replacing. Otherwise a lower-case key would never match.
            String newUsername = StringUtils.upperCase(username);
            String hMacUserName = StringUtils
                    .left(HmacUtils.hmacSha256Hex(optionProcessor.getEncryptionKey(), newUsername), USERID_LENGTH);
            usernames.put(newUsername, hMacUserName.toUpperCase());
        }
    }

    /**
     * Perform the replacement of all usernames within the specified record with their corresponding encrypted tokens.
     * 
     * @param record
     *     the record to encrypt
     * @param usernames
     *     the map of all un-encrypted names (as the keys), along with their corresponding encrypted names (as the
     *     values)
     * @return the record with all usernames replaced with their encrypted equivalents
     */
    private String encryptUserNames(String record, Map<String, String> usernames)
    {
        // Both arrays are built from the same unmodified HashMap, so keys[i] and values[i] belong
        // to the same entry.
        String[] keys = usernames.keySet().toArray(new String[] {});
        String[] values = usernames.values().toArray(new String[] {});
        // The entire record, not just the user id fields, is upper-cased in the output.
        return StringUtils.replaceEach(StringUtils.upperCase(record), keys, values);
    }
}
