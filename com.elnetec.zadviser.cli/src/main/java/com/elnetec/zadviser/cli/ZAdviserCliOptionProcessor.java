/*
 * Adds the zAdviser command-line options to the base processor, exposes each value through a
 * getter, and checks combinations of them by build step. The constructor registers every Option
 * after the base constructor runs, and each getter reads its value back through the Option object
 * it holds. validateArgs chooses rules by build step. The download step runs base validation, then
 * validation(), then makes sure the data file paths are regular files, creating them when missing.
 * The upload-only step requires an access key, a customer id and an upload file, and any other
 * step is rejected. Failures are IllegalArgumentException, which start catches to return status 4.
 */
package com.elnetec.zadviser.cli;

import com.elnetec.frameworks.hostservices.cli.AbstractOptionProcessor;
import com.elnetec.zadviser.cli.resources.ZAdviserCliMessages;
import com.elnetec.zadviser.cli.zadviser.utils.ZAdviserCliConstants;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.cli.Option;

/**
 * Enhances the abstract option processor with options specifically designed to
 * be used with the zAdviser CLI.
 * 
 */
public class ZAdviserCliOptionProcessor extends AbstractOptionProcessor {

    /**
     * zAdviser options and their respective commons.cli Option class
     */
    private Option buildStepOption = new Option(ZAdviserCliConstants.ZADVISER_BUILD_STEP_ARG, true,
            ZAdviserCliMessages.desc_zadviser_build_step);

    /**
     * These options are assigned in the constructor rather than at declaration. Each one takes an
     * argument value.
     */
    private Option accessKeyOption;

    private Option customerIdOption;

    private Option encryptionKeyOption;

    private Option initialDateRangeOption;

    private Option jclFilePathOption;

    private Option unencryptedDataFileOption;

    private Option encryptedDataFileOption;

    private Option uploadDataFileOption;

    private Option persistDataOption;

    /**
     * Constructor
     */
    protected ZAdviserCliOptionProcessor(String[] args) {
        // Field initializers, including buildStepOption, run only after this call returns. All
        // options are therefore registered after the base constructor has finished.
        super(args);

        // Add zAdviser specific options to the base method
        addOption(this.buildStepOption);
        this.accessKeyOption = new Option(ZAdviserCliConstants.ZADVISER_ACCESS_KEY_ARG, true,
                ZAdviserCliMessages.desc_zadviser_access_key);
        addOption(this.accessKeyOption);
        this.customerIdOption = new Option(ZAdviserCliConstants.ZADVISER_CUSTOMER_ID_ARG, true,
                ZAdviserCliMessages.desc_zadviser_customer_id);
        addOption(this.customerIdOption);
        this.encryptionKeyOption = new Option(ZAdviserCliConstants.ZADVISER_ENCRYPTION_KEY_ARG, true,
                ZAdviserCliMessages.desc_zadviser_encryption_key);
        addOption(this.encryptionKeyOption);
        this.initialDateRangeOption = new Option(ZAdviserCliConstants.ZADVISER_INITIAL_DATE_RANGE_ARG, true,
                ZAdviserCliMessages.desc_zadviser_initial_date_range);
        addOption(this.initialDateRangeOption);
        this.jclFilePathOption = new Option(ZAdviserCliConstants.ZADVISER_JCL_FILE_PATH_ARG, true,
                ZAdviserCliMessages.desc_zadviser_jcl_file_path);
        addOption(this.jclFilePathOption);
        this.unencryptedDataFileOption = new Option(ZAdviserCliConstants.ZADVISER_UNENCRYPTED_DATA_FILE_ARG, true,
                ZAdviserCliMessages.desc_zadviser_unencrypted_data_file);
        addOption(this.unencryptedDataFileOption);
        this.encryptedDataFileOption = new Option(ZAdviserCliConstants.ZADVISER_ENCRYPTED_DATA_FILE_ARG, true,
                ZAdviserCliMessages.desc_zadviser_encrypted_data_file);
        addOption(this.encryptedDataFileOption);
        this.uploadDataFileOption = new Option(ZAdviserCliConstants.ZADVISER_UPLOAD_DATA_FILE_ARG, true,
                ZAdviserCliMessages.desc_zadviser_upload_data_file);
        addOption(this.uploadDataFileOption);
        // The persist-data option is registered and readable, but neither validateArgs nor
        // validation checks it.
        this.persistDataOption = new Option(ZAdviserCliConstants.ZADVISER_PERSIST_DATA_ARG, true,
                ZAdviserCliMessages.desc_zadviser_persist_data);
        addOption(this.persistDataOption);
    }

    public String getBuildStep() {
        return getOptionValueAsString(this.buildStepOption);
    }

    public String getAccessKey() {
        return getOptionValueAsString(this.accessKeyOption);
    }

    public String getCustomerId() {
        return getOptionValueAsString(this.customerIdOption);
    }

    public String getEncryptionKey() {
        return getOptionValueAsString(this.encryptionKeyOption);
    }

    /**
     * validation rejects any value of zero or below, and printArgs treats -1 as absent.
     */
    public int getInitialDateRange() {
        return getOptionValueAsInt(this.initialDateRangeOption);
    }

    public String getJclFilePath() {
        return getOptionValueAsString(this.jclFilePathOption);
    }

    public String getUnencryptedDataFile() {
        return getOptionValueAsString(this.unencryptedDataFileOption);
    }

    public String getEncryptedDataFile() {
        return getOptionValueAsString(this.encryptedDataFileOption);
    }

    public String getUploadDataFile() {
        return getOptionValueAsString(this.uploadDataFileOption);
    }

    public String getPersistData() {
        return getOptionValueAsString(this.persistDataOption);
    }

    /**
     * Validates the supplied arguments.
     */
    @Override
    public void validateArgs() {
        // A missing build step fails both equalsIgnoreCase comparisons inside getBuildStep and
        // becomes UNKNOWN. It then reaches the default branch and throws.
        ZAdviserCliApplication.BuildStep buildStepValue = ZAdviserCliApplication.BuildStep
                .getBuildStep(getBuildStep());
        switch (buildStepValue) {
        case DOWNLOAD_AND_OPTIONAL_UPLOAD:
            // Only the download step runs the base validation; the upload-only branch does not
            // call it.
            super.validateArgs();

            validation();

            try {
                // Because validation() has already rejected a null path, this call always gets
                // one. It has a side effect: for "out/data.csv" with no "out" directory, it
                // creates the directory and an empty file, then passes. An existing directory at
                // the path returns false and is rejected. An IOException is rewrapped so callers
                // see only IllegalArgumentException, with the cause attached.
                if (!isValidDataFile(getUnencryptedDataFile())) {
                    throw new IllegalArgumentException(ZAdviserCliMessages.msg_unencrypted_data_file_invalid);
                }
            } catch (IOException e) {
                throw new IllegalArgumentException(ZAdviserCliMessages.msg_unencrypted_data_file_invalid, e);
            }

            try {
                // The encrypted file is optional and is only checked, or created, when supplied.
                if (getEncryptedDataFile() != null && !isValidDataFile(getEncryptedDataFile())) {
                    throw new IllegalArgumentException(ZAdviserCliMessages.msg_encrypted_data_file_invalid);
                }
            } catch (IOException e) {
                throw new IllegalArgumentException(ZAdviserCliMessages.msg_encrypted_data_file_invalid, e);
            }

            break;
        case UPLOAD_ONLY:
            // These are null checks only, so a blank string passes here. start, however, tests
            // with isNotBlank and would then skip the upload without an error.
            if (getAccessKey() == null) {
                throw new IllegalArgumentException(ZAdviserCliMessages.msg_access_key_null);
            }

            if (getCustomerId() == null) {
                throw new IllegalArgumentException(ZAdviserCliMessages.msg_customer_id_null);
            }

            if (getUploadDataFile() == null) {
                throw new IllegalArgumentException(ZAdviserCliMessages.msg_upload_data_file_null);
            }

            break;
        default:
            throw new IllegalArgumentException(ZAdviserCliMessages.msg_build_step_null_or_invalid);
        }
    }

    public void validation() {

        // Only a positive range passes; for example, 0 and -1 are both rejected.
        if (getInitialDateRange() <= 0) {
            throw new IllegalArgumentException(ZAdviserCliMessages.msg_initial_date_range_null_or_invalid);
        }

        if (getJclFilePath() == null) {
            throw new IllegalArgumentException(ZAdviserCliMessages.msg_jcl_null);
        }

        if (getUnencryptedDataFile() == null) {
            throw new IllegalArgumentException(ZAdviserCliMessages.msg_unencrypted_data_file_null);
        }

        // Order decides which message is reported when several rules fail. For instance, an
        // encrypted file with neither an encryption key nor an access key reports the missing
        // encryption key first. An encrypted file needs a key, and an encrypted file with a key,
        // or an upload file, also needs an access key and a customer id.
        if (getEncryptedDataFile() != null && getEncryptionKey() == null) {
            throw new IllegalArgumentException(ZAdviserCliMessages.msg_encryption_key_null);
        }

        if (getEncryptedDataFile() != null && getEncryptionKey() != null && getAccessKey() == null) {
            throw new IllegalArgumentException(ZAdviserCliMessages.msg_access_key_null);
        }

        if (getUploadDataFile() != null && getAccessKey() == null) {
            throw new IllegalArgumentException(ZAdviserCliMessages.msg_access_key_null);
        }

        if (getEncryptedDataFile() != null && getEncryptionKey() != null && getCustomerId() == null) {
            throw new IllegalArgumentException(ZAdviserCliMessages.msg_customer_id_null);
        }

        if (getUploadDataFile() != null && getCustomerId() == null) {
            throw new IllegalArgumentException(ZAdviserCliMessages.msg_customer_id_null);
        }

        // File.compareTo compares the path strings, not the resolved files. So "a.csv" and
        // "./a.csv" count as different, and only identical spellings are rejected (with case
        // handling left to the platform).
        File unencryptedDataFile = new File(getUnencryptedDataFile());
        if (getEncryptedDataFile() != null && unencryptedDataFile.compareTo(new File(getEncryptedDataFile())) == 0) {
            throw new IllegalArgumentException(ZAdviserCliMessages.msg_same_named_data_files);
        }

    }

    /**
     * Checks that the given path refers to a regular file, creating the file
     * and its parent directories first if it does not exist.
     * 
     * 
     * @param filePathStr
     *            The file path string to check.
     * @return true if the path refers to a regular file; false, otherwise.
     * @throws IOException
     *             Thrown if the file or its parent directories cannot be
     *             created.
     */
    public boolean isValidDataFile(String filePathStr) throws IOException {

        // The caller must pass a non-null path; both call sites guard against null before calling.
        File fileObj = new File(filePathStr);

        if (!fileObj.exists()) {
            Path filePath = Paths.get(fileObj.getPath());
            // A bare file name has no parent, so nothing is created above it and the file lands in
            // the working directory.
            Path parentPath = filePath.getParent();
            if (parentPath != null) {
                Files.createDirectories(parentPath);
            }
            Files.createFile(filePath);
        }

        // The result is checked after any creation step, so an existing directory or other
        // non-regular entry still yields false.
        return fileObj.isFile();
    }

    @Override
    protected String getApplicationName() {
        return ZAdviserCliConstants.ZADVISER_CLI_APPLICATION;
    }

}
