package com.elnetec.zadviser.cli.execution;

import com.elnetec.zadviser.cli.ZAdviserCliOptionProcessor;
import com.elnetec.zadviser.cli.resources.ZAdviserCliMessages;
import com.elnetec.zadviser.cli.zadviser.utils.ZAdviserCliApplicationUtils;

import java.io.IOException;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class responsible for uploading a data file to the zAdviser data service, for the customer id and
 * access key provided through {@link ZAdviserCliOptionProcessor}.
 */
public class ZAdviserDataUploader
{
    private static final Logger logger = LoggerFactory.getLogger(ZAdviserDataUploader.class);

    private ZAdviserCliOptionProcessor optionProcessor;

    public ZAdviserDataUploader(ZAdviserCliOptionProcessor optionProcessor)
    {
        this.optionProcessor = optionProcessor;
    }

    /**
     * Upload the upload data file.
     *
     * @throws IOException
     *     if the file cannot be read, or the data service cannot be reached or refuses it
     */
    public void upload() throws IOException
    {
        logger.info(ZAdviserCliMessages.msg_uploading_data);
        ZAdviserCliApplicationUtils.requestDataService("upload", optionProcessor.getAccessKey(), optionProcessor.getCustomerId(),
                Paths.get(optionProcessor.getUploadDataFile()));
        logger.info(ZAdviserCliMessages.msg_upload_complete);
    }
}
