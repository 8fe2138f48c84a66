/*
 * Supplies the base application context with the zAdviser option processor and logs the parsed
 * arguments for the chosen build step. createOptionProcessor builds a ZAdviserCliOptionProcessor
 * from the raw arguments. printArgs reads that processor's getters and joins the values into one
 * semicolon-separated log line. ZAdviserCliApplication.start casts the context's option processor
 * to ZAdviserCliOptionProcessor, so this class and the processor type must stay in step.
 */
package com.elnetec.zadviser.cli;

import com.elnetec.frameworks.hostservices.cli.AbstractApplicationContext;
import com.elnetec.frameworks.hostservices.cli.AbstractOptionProcessor;
import com.elnetec.zadviser.cli.zadviser.utils.ZAdviserCliConstants;

import org.apache.commons.lang.StringUtils;
import org.eclipse.equinox.app.IApplicationContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds various arguments from the CLI.
 * 
 * 
 */
public class ZAdviserCliApplicationContext extends AbstractApplicationContext {
    /**
     * Logger.
     */
    private static final Logger logger = LoggerFactory.getLogger(ZAdviserCliApplicationContext.class);

    public ZAdviserCliApplicationContext() {
        super();
    }

    public ZAdviserCliApplicationContext(IApplicationContext context) {
        super(context);
    }

    @Override
    protected AbstractOptionProcessor createOptionProcessor(String[] args) {
        // Must return a ZAdviserCliOptionProcessor, because start casts the context's processor to
        // that type and any other type would make the cast fail.
        return new ZAdviserCliOptionProcessor(args);
    }

    @Override
    protected void printArgs(AbstractOptionProcessor optionProcessor) {
        // Any other processor type is ignored and nothing is logged.
        if (optionProcessor instanceof ZAdviserCliOptionProcessor) {
            ZAdviserCliOptionProcessor zaArgProcessor = (ZAdviserCliOptionProcessor) optionProcessor;

            StringBuilder buf = new StringBuilder(1024);

            // The raw build-step text is appended before it is resolved. An unrecognised value
            // such as "X" maps to UNKNOWN, falls through to the empty default branch, and the log
            // line then holds only this entry.
            buf.append(ZAdviserCliConstants.ZADVISER_BUILD_STEP_ARG).append("=").append(zaArgProcessor.getBuildStep());
            ZAdviserCliApplication.BuildStep buildStep = ZAdviserCliApplication.BuildStep
                    .getBuildStep(zaArgProcessor.getBuildStep());
            switch (buildStep) {
            case DOWNLOAD_AND_OPTIONAL_UPLOAD:
                // super.printArgs is reached only for the two known steps, so it is skipped for
                // UNKNOWN.
                super.printArgs(optionProcessor);

                // Both keys go through maskValue instead of being appended as given. The customer
                // id and the file paths are appended unchanged.
                String accessKey = zaArgProcessor.getAccessKey();
                if (StringUtils.isNotBlank(accessKey)) {
                    buf.append("; ").append(ZAdviserCliConstants.ZADVISER_ACCESS_KEY_ARG).append("=")
                            .append(maskValue(accessKey));
                }

                String encryptionKey = zaArgProcessor.getEncryptionKey();
                if (StringUtils.isNotBlank(encryptionKey)) {
                    buf.append("; ").append(ZAdviserCliConstants.ZADVISER_ENCRYPTION_KEY_ARG).append("=")
                            .append(maskValue(encryptionKey));
                }

                String customerId = zaArgProcessor.getCustomerId();
                if (StringUtils.isNotBlank(customerId)) {
                    buf.append("; ").append(ZAdviserCliConstants.ZADVISER_CUSTOMER_ID_ARG).append("=")
                            .append(customerId);
                }

                // A value of -1 is taken as not supplied and left out of the line.
                int initialDateRange = zaArgProcessor.getInitialDateRange();
                if (initialDateRange != -1) {
                    buf.append("; ").append(ZAdviserCliConstants.ZADVISER_INITIAL_DATE_RANGE_ARG).append("=")
                            .append(initialDateRange);
                }

                // The JCL path and the unencrypted file are appended without a blank check. A
                // missing value therefore shows as the text "null", which is how StringBuilder
                // appends a null String.
                buf.append("; ").append(ZAdviserCliConstants.ZADVISER_JCL_FILE_PATH_ARG).append("=")
                        .append(zaArgProcessor.getJclFilePath());

                buf.append("; ").append(ZAdviserCliConstants.ZADVISER_UNENCRYPTED_DATA_FILE_ARG).append("=")
                        .append(zaArgProcessor.getUnencryptedDataFile());

                String encryptedDataFile = zaArgProcessor.getEncryptedDataFile();
                if (StringUtils.isNotBlank(encryptedDataFile)) {
                    buf.append("; ").append(ZAdviserCliConstants.ZADVISER_ENCRYPTED_DATA_FILE_ARG).append("=")
                            .append(encryptedDataFile);
                }

                String uploadDataFile = zaArgProcessor.getUploadDataFile();
                if (StringUtils.isNotBlank(uploadDataFile)) {
                    buf.append("; ").append(ZAdviserCliConstants.ZADVISER_UPLOAD_DATA_FILE_ARG).append("=")
                            .append(uploadDataFile);
                }
                break;
            case UPLOAD_ONLY:
                super.printArgs(optionProcessor);
                // In this branch all three values are appended unconditionally, so any that is
                // absent prints as "null".
                buf.append("; ").append(ZAdviserCliConstants.ZADVISER_ACCESS_KEY_ARG).append("=")
                        .append(maskValue(zaArgProcessor.getAccessKey()));
                buf.append("; ").append(ZAdviserCliConstants.ZADVISER_CUSTOMER_ID_ARG).append("=")
                        .append(zaArgProcessor.getCustomerId());
                buf.append("; ").append(ZAdviserCliConstants.ZADVISER_UPLOAD_DATA_FILE_ARG).append("=")
                        .append(zaArgProcessor.getUploadDataFile());
                break;
            default:
                break;
            }

            logger.info(buf.toString());
        }
    }
}
