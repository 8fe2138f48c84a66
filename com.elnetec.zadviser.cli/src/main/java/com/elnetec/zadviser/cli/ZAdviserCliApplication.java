package com.elnetec.zadviser.cli;

import com.elnetec.ecc.core.connections.HCIConnection;
import com.elnetec.ecc.core.connections.HCISystem;
import com.elnetec.ecc.core.exceptions.EccException;
import com.elnetec.frameworks.hostservices.cli.CliAuthenticationArguments;
import com.elnetec.frameworks.hostservices.cli.CliConnectionArguments;
import com.elnetec.frameworks.hostservices.cli.utils.HCIConnectionUtils;
import com.elnetec.zadviser.api.ZAdviserEventBuilder;
import com.elnetec.zadviser.cli.execution.ZAdviserDataDownloader;
import com.elnetec.zadviser.cli.execution.ZAdviserDataEncrypter;
import com.elnetec.zadviser.cli.execution.ZAdviserDataUploader;
import com.elnetec.zadviser.cli.resources.ZAdviserCliMessages;
import com.elnetec.zadviser.cli.zadviser.events.zAdviserApiBuildStepData;
import com.elnetec.zadviser.communications.api.IZAdviserCommunicationServices;
import com.elnetec.zadviser.communications.api.ZAdviserCommunicationServicesProvider;

import java.io.IOException;

import org.apache.commons.cli.ParseException;
import org.apache.commons.lang.StringUtils;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main class for the zAdviser CLI application. This class is run via Eclipse
 * Equinox.
 * 
 */
public class ZAdviserCliApplication implements IApplication {

    /**
     * Logger.
     */
    private static final Logger logger = LoggerFactory.getLogger(ZAdviserCliApplication.class);

    /**
     * Build steps supported by ZAdviser CLI
     */
    public enum BuildStep {
        /**
         * Each step is selected by its one-letter code. UNKNOWN has no code and is the fallback
         * for anything else.
         */
        DOWNLOAD_AND_OPTIONAL_UPLOAD("D"), UPLOAD_ONLY("U"), UNKNOWN(null);

        private String value;

        BuildStep(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Matching ignores case, so "d" and "D" both give DOWNLOAD_AND_OPTIONAL_UPLOAD. Null or
         * any other text gives UNKNOWN, never null.
         */
        public static BuildStep getBuildStep(String value) {
            BuildStep buildStep;

            if (DOWNLOAD_AND_OPTIONAL_UPLOAD.getValue().equalsIgnoreCase(value)) {
                buildStep = DOWNLOAD_AND_OPTIONAL_UPLOAD;
            } else if (UPLOAD_ONLY.getValue().equalsIgnoreCase(value)) {
                buildStep = UPLOAD_ONLY;
            } else {
                buildStep = UNKNOWN;
            }

            return buildStep;
        }
    }

    /**
     * Application Constructor
     */
    public ZAdviserCliApplication() {

    }

    /**
     * Application Entry Point (non-Javadoc)
     * 
     * @see org.eclipse.equinox.app.IApplication#start(org.eclipse.equinox.app.
     *      IApplicationContext)
     */
    @Override
    public Object start(final IApplicationContext context) throws Exception {

        logger.info(ZAdviserCliMessages.bind(ZAdviserCliMessages.msg_zadviser_cli_started,
                Activator.getDefault().getReleaseNumber()));

        // Returned as the exit status on the normal path. A caught failure is rethrown below, so
        // that path never reaches the return.
        int status = 0;
        HCISystem hciSystem = null;
        String userId = null;
        // Stays null if creating the context or reading options throws. The catch block checks for
        // this case and sends no event.
        BuildStep buildStep = null;

        try {

            // Create arguments processor to get provided arguments
            ZAdviserCliApplicationContext cliContext = new ZAdviserCliApplicationContext(context);
            // The cast holds because ZAdviserCliApplicationContext always creates a
            // ZAdviserCliOptionProcessor.
            ZAdviserCliOptionProcessor optionProcessor = (ZAdviserCliOptionProcessor) cliContext.getOptionProcessor();

            // Run various build steps
            buildStep = BuildStep.getBuildStep(optionProcessor.getBuildStep());
            switch (buildStep) {
            case DOWNLOAD_AND_OPTIONAL_UPLOAD:
                CliAuthenticationArguments authArgs = new CliAuthenticationArguments(optionProcessor);
                userId = authArgs.getUserId();
                CliConnectionArguments connectionArgs = new CliConnectionArguments(optionProcessor);
                // The millisecond timestamp gives each run its own connection name.
                connectionArgs.setConnectionName("cliConnection-" + System.currentTimeMillis());

                hciSystem = HCIConnectionUtils.connect(authArgs, connectionArgs);
                // If connect returns null, nothing is downloaded and no event is sent, and the
                // status stays 0.
                if (hciSystem != null) {

                    // Download z/OS data
                    ZAdviserDataDownloader downloader = new ZAdviserDataDownloader(optionProcessor);
                    // Steps run in order: download, encrypt, upload. A caught exception in any
                    // step skips the later ones.
                    downloader.download(hciSystem);

                    // Encrypt unencrypted data if arguments exist
                    if (StringUtils.isNotBlank(optionProcessor.getAccessKey())
                            && StringUtils.isNotBlank(optionProcessor.getUnencryptedDataFile())
                            && StringUtils.isNotBlank(optionProcessor.getEncryptionKey())
                            && StringUtils.isNotBlank(optionProcessor.getEncryptedDataFile())
                            && StringUtils.isNotBlank(optionProcessor.getCustomerId())) {

                        ZAdviserDataEncrypter encrypter = new ZAdviserDataEncrypter(optionProcessor);
                        encrypter.encrypt();
                    }

                    // Upload data file if arguments exist
                    if (StringUtils.isNotBlank(optionProcessor.getAccessKey())
                            && StringUtils.isNotBlank(optionProcessor.getCustomerId())
                            && StringUtils.isNotBlank(optionProcessor.getUploadDataFile())) {
                        ZAdviserDataUploader uploader = new ZAdviserDataUploader(optionProcessor);

                        uploader.upload();
                    }

                    // Sent while the host connection is still open, because the event reads the
                    // LPAR name from it. The finally block disconnects afterwards.
                    sendZadviserEvent(hciSystem, userId, buildStep, true);
                }

                break;
            case UPLOAD_ONLY:
                // Upload data file if arguments exist
                if (StringUtils.isNotBlank(optionProcessor.getAccessKey())
                        && StringUtils.isNotBlank(optionProcessor.getCustomerId())
                        && StringUtils.isNotBlank(optionProcessor.getUploadDataFile())) {
                    ZAdviserDataUploader uploader = new ZAdviserDataUploader(optionProcessor);

                    uploader.upload();
                }

                // This step has no host connection, so the event carries no LPAR name.
                sendZadviserEvent(buildStep, true);

                break;
            // UNKNOWN only logs. No event is sent and the status stays 0.
            default:
                logger.error(ZAdviserCliMessages.msg_build_step_null_or_invalid);
                break;
            }

        } catch (ParseException | IllegalArgumentException | EccException | IOException e) {
            logger.error(e.getMessage());
            status = 4; // failure
            if (buildStep != null) {
                if (buildStep == BuildStep.DOWNLOAD_AND_OPTIONAL_UPLOAD) {
                    // No host connection exists if connecting failed
                    if (hciSystem != null) {
                        // A non-null hciSystem means the connect succeeded, so the LPAR name can
                        // be read.
                        sendZadviserEvent(hciSystem, userId, buildStep, false);
                    } else {
                        sendZadviserEvent(buildStep, false);
                    }
                } else if (buildStep == BuildStep.UPLOAD_ONLY) {
                    sendZadviserEvent(buildStep, false);
                }
            }
            // Rethrown after the failure event is sent, so the status log and return below are
            // skipped.
            throw e;
        } finally {
            // Make sure all events are published
            if (ZAdviserCommunicationServicesProvider.hasZAdviserCommunicationServices()) {
                IZAdviserCommunicationServices commService = ZAdviserCommunicationServicesProvider.getZAdviserCommunicationServices();
                commService.publishEventsSyncExec();
            }

            // Disconnect from host
            HCIConnectionUtils.disconnect(hciSystem);
        }

        logger.info(ZAdviserCliMessages.bind(ZAdviserCliMessages.msg_zadviser_cli_status, String.valueOf(status)));

        return status;

    }

    /**
     * Sends a ZAdviserEvent to the ZAdviser API servers.
     * 
     * @param buildStep
     *            An BuildStep enum with the specific build step action.
     * @param success
     *            A boolean indicating whether the build step was successful or
     *            not.
     */
    private void sendZadviserEvent(HCISystem hciSystem, String userId, BuildStep buildStep, boolean success) {

        // Needs a non-null hciSystem with an open connection. Both callers check for null first.
        HCIConnection conn = hciSystem.getHCIConnection();
        String lparName = conn.getLPARName(); // get the LPAR name before the
                                              // connection is shut down

        zAdviserApiBuildStepData eventData = new zAdviserApiBuildStepData(buildStep, success);
        // userId is passed through as given, including null.
        ZAdviserEventBuilder.getDefault(eventData).setLpar(lparName).setUserId(userId).send();

    }

    /**
     * Sends a ZAdviserEvent to the ZAdviser API servers based on build step,
     * without host connection details.
     * 
     * @param buildStep
     *            A BuildStep enum (possible values: DOWNLOAD_AND_OPTIONAL_UPLOAD,
     *            UPLOAD_ONLY and UNKNOWN).
     * @param success
     *            A boolean indicating whether the build step was successful or
     *            not.
     */
    private void sendZadviserEvent(BuildStep buildStep, boolean success) {

        zAdviserApiBuildStepData eventData = new zAdviserApiBuildStepData(buildStep, success);
        // No LPAR name or user id is set on this event.
        ZAdviserEventBuilder.getDefault(eventData).send();

    }

    /**
     * Main code block to run whenever the "stop()" method is invoked by the
     * host application. We aren't really concerned about an explicit "stop" due
     * to the nature of our command-line application.
     * 
     * (non-Javadoc)
     * 
     * @see org.eclipse.equinox.app.IApplication#stop()
     */
    @Override
    public void stop() {
        // Nothing is held open here, so stopping only logs.
        logger.debug(ZAdviserCliMessages.msg_zadviser_cli_stopped);
    }

}
