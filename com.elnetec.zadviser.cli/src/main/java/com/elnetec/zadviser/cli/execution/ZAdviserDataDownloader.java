package com.elnetec.zadviser.cli.execution;

import com.elnetec.ecc.core.connections.HCISystem;
import com.elnetec.ecc.core.exceptions.EccException;
import com.elnetec.ecc.core.util.CSSDebugUtilities;
import com.elnetec.ecc.css.api.commandsets.CSSCommandSet;
import com.elnetec.ecc.css.api.commandsets.CommandSetFactory;
import com.elnetec.ecc.css.api.commandsets.JESCommandSet;
import com.elnetec.ecc.css.api.services.Browse;
import com.elnetec.ecc.css.api.services.DeleteDs;
import com.elnetec.ecc.css.api.services.Submit;
import com.elnetec.ecc.css.api.structures.Dsn;
import com.elnetec.frameworks.hostservices.cli.utils.JesUtils;
import com.elnetec.frameworks.nls.ElnetecNLS;
import com.elnetec.zadviser.cli.ZAdviserCliOptionProcessor;
import com.elnetec.zadviser.cli.resources.ZAdviserCliMessages;
import com.elnetec.zadviser.cli.zadviser.utils.ZAdviserCliApplicationUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class responsible for downloading the IBM Z Advisor for DevOps data from the mainframe.
 * <p>
 * This will include having a temporary dataset allocated on the mainframe that will contain the data that needs to be
 * downloaded, using the parameters provided through {@link ZAdviserCliOptionProcessor}.
 * <p>
 * Once the data has been downloaded, the dataset will be deleted from the mainframe.
 */
public class ZAdviserDataDownloader
{
    /**
     * Downloads the report data by submitting the user's JCL, which must create a dataset. The
     * dataset is browsed into the local unencrypted data file and then deleted from the host.
     */
    private static final Logger logger = LoggerFactory.getLogger(ZAdviserDataDownloader.class);

    private ZAdviserCliOptionProcessor optionProcessor;

    /**
     * The end date that went into the JCL, recorded for the host once the download has succeeded.
     */
    private Date endDate;

    /**
     * Constructor.
     *
     * @param optionProcessor
     *     the {@link ZAdviserCliOptionProcessor} from which to obtain all parameter values
     */
    public ZAdviserDataDownloader(ZAdviserCliOptionProcessor optionProcessor)
    {
        this.optionProcessor = optionProcessor;
    }

    /**
     * Execute JCL on the mainframe to download the data.
     * <p>
     * The data will be written to the unencrypted data file specified by the optionProcessor.
     * 
     * @param hciSystem
     *     the {@link HCISystem} connection
     * 
     * @throws EccException
     *     if any errors occur during processing
     * @throws IOException
     *     if any errors occur during processing
     */
    public void download(HCISystem hciSystem) throws EccException, IOException
    {
        // Stays null until createDataset returns. So a failure while parsing, submitting or
        // waiting leaves nothing for the finally block to delete.
        String datasetName = null;
        try
        {
            // parse the jcl and then execute it on the mainframe
            datasetName = createDataset(hciSystem);

            // read from the dataset to the file
            readDatasetIntoUnencryptedDataFile(hciSystem, datasetName);
            ZAdviserCliApplicationUtils.setLastExecutionTime(optionProcessor, endDate.getTime());
        }
        catch (EccException | IOException e)
        {
            throw e;
        }
        finally
        {
            // delete the temp dataset we created in the first step
            if (datasetName != null)
            {
                try
                {
                    // Runs whether or not the download succeeded. Any failure here is only logged,
                    // so a cleanup problem never hides the exception that ended the try block.
                    deleteDatasetIfExists(hciSystem, datasetName);
                }
                catch (Exception e)
                {
                    logger.warn(ElnetecNLS.bind(ZAdviserCliMessages.msg_dataset_could_not_be_deleted_warning, datasetName),
                            e);
                }
            }
        }
    }

    /**
     * Submit the specified JCL for execution, and return the name of the dataset created by the JCL.
     * 
     * @param hciSystem
     *     the {@link HCISystem} connection
     * 
     * @return the name of the dataset created
     * 
     * @throws EccException
     *     if any errors occur during processing
     * @throws SocketTimeoutException
     *     if the timeout connecting to the job scan services expires
     */
    private String createDataset(HCISystem hciSystem) throws EccException, SocketTimeoutException
    {
        // This list is edited in place by parseAndModifyJclBeforeSubmit, and the same list is
        // submitted below. Parsing must therefore happen before submitting, or the job would run
        // with the unmodified date range.
        List<String> jclLines = JesUtils.getJclLines(optionProcessor.getJclFilePath());

        // parse the jcl and also make the date replacements as appropriate
        // get the data set name and use it to delete any existing data set of the same name
        String datasetName = parseAndModifyJclBeforeSubmit(jclLines);

        // Removes any dataset already holding this name before the job runs, so that later reads
        // only see output from this job.
        deleteDatasetIfExists(hciSystem, datasetName);

        // submit the jcl
        JESCommandSet jesCommandSet = CommandSetFactory.getJESCommandSet(hciSystem.getHCIComm());
        // Submits the lines as they were modified above, with the date range already replaced.
        Submit submitResponse = JesUtils.submitJclLines(jesCommandSet, jclLines);

        // check the status of the job until it is complete or times out
        JesUtils.waitForJobToEnd(hciSystem, jesCommandSet, submitResponse.getJobName(), submitResponse.getJobID(), 5, 8, 30);
        return datasetName;
    }

    /**
     * Parse the JCL lines and modify the date ranges.
     * 
     * @param jclLines
     *     the lines of the JCL file
     *
     * @return the datasetName
     */
    private String parseAndModifyJclBeforeSubmit(List<String> jclLines)
    {
        String datasetName = null;

        // Captured once, so the start and end date strings are computed against the same instant.
        endDate = new Date();
        long lastExecutionTime = ZAdviserCliApplicationUtils.getLastExecutionTime(optionProcessor);
        // The start date depends on the last recorded execution time and falls back on the
        // configured initial range.
        String startDateStr = ZAdviserCliApplicationUtils.generateStartDateString(lastExecutionTime,
                optionProcessor.getInitialDateRange(), endDate);
        String endDateStr = ZAdviserCliApplicationUtils.generateEndDateString(endDate);

        boolean dateValuesReplaced = false;

        for (int i = 0; i < jclLines.size(); i++)
        {
            String currentLine = jclLines.get(i);
            // Only the first line for which replaceJclDateValues returns a non-null result is
            // rewritten. Later lines that would also match are left unchanged.
            if (!dateValuesReplaced)
            {
                String newCurrentLine = ZAdviserCliApplicationUtils.replaceJclDateValues(currentLine,
                        startDateStr,
                        endDateStr);
                if (newCurrentLine != null)
                {
                    jclLines.set(i, newCurrentLine);
                    dateValuesReplaced = true;
                }
            }

            if (datasetName == null)
            {
                // Searched on the line as read, before any date replacement. The first line
                // yielding a name wins.
                datasetName = ZAdviserCliApplicationUtils.findDatasetName(currentLine);
            }
        }

        // Both checks fail before anything is sent to the host, so bad JCL never reaches submit or
        // delete.
        if (!dateValuesReplaced)
        {
            throw new IllegalArgumentException(ZAdviserCliMessages.msg_date_range_not_found);
        }
        if (datasetName == null)
        {
            throw new IllegalArgumentException(ZAdviserCliMessages.msg_dataset_name_not_found);
        }

        return datasetName;
    }

    /**
     * Delete a dataset if it exists on the mainframe.
     * 
     * @param hciSystem
     *     the {@link HCISystem} connection
     * @param datasetName
     *     the full name of the dataset
     * @throws EccException
     *     if any errors occur during processing
     * @throws SocketTimeoutException
     *     if the timeout connecting to the job scan services expires
     */
    private void deleteDatasetIfExists(HCISystem hciSystem, String datasetName) throws EccException, SocketTimeoutException
    {
        // use the host system connection to determine whether the dataset exists or not
        CSSCommandSet cssCommandSet = CommandSetFactory.getCSSCommandSet(hciSystem.getHCIComm());
        boolean datasetExists = false;
        try
        {
            // A failure while listing is only logged and counted as "not found". In that case no
            // delete is attempted.
            ArrayList<Dsn> datasetList = cssCommandSet.listDs(datasetName, 0).getDatasets();
            if (CollectionUtils.isNotEmpty(datasetList))
            {
                datasetExists = true;
            }
        }
        catch (Exception e)
        {
            logger.warn(ElnetecNLS.bind(ZAdviserCliMessages.msg_dataset_existence_check_failed_warning, datasetName),
                    e);
        }

        if (datasetExists)
        {
            // deleteDatasets takes a list; here it always holds just this one name.
            ArrayList<String> dsList = new ArrayList<>(1);
            dsList.add(datasetName);
            try
            {
                deleteDataset(cssCommandSet, dsList, datasetName);
            }
            catch (EccException e)
            {
                // rethrow existing CSS failures
                throw e;
            }
            catch (SocketTimeoutException e)
            {
                throw e;
            }
            catch (Exception e)
            {
                // Any failure other than the two rethrown above is wrapped, so callers only see
                // the declared EccException or SocketTimeoutException.
                throw new EccException(e);
            }
        }
    }

    /**
     * Delete the provided collection of dataset names.
     * 
     * @param cssCommandSet
     *     the {@link CSSCommandSet}
     * @param dsList
     *     the {@link ArrayList} of dataset names
     * @param datasetName
     *     one dataset name to use when throwing the {@link EccException}
     * @throws Exception
     *     if any errors occur during processing
     */
    private void deleteDataset(CSSCommandSet cssCommandSet, ArrayList<String> dsList, String datasetName) throws EccException, Exception
    {
        DeleteDs deleteResponse = cssCommandSet.deleteDatasets(dsList);
        int returnCode = deleteResponse.getReturnCode();
        // Return code 0 is success and returns quietly.
        if (returnCode != 0)
        {
            String[] messageArgs = new String[] { datasetName };

            // Only return codes above 4 ask printAPIError to build an exception. For codes 1 to 4
            // nothing is thrown unless it still returns one.
            boolean createException = returnCode > 4;
            EccException eccException = CSSDebugUtilities.printAPIError(messageArgs, returnCode, deleteResponse.getReasonCode(), createException);
            if (eccException != null)
            {
                throw eccException;
            }
        }
    }

    /**
     * Write the data in the specified dataset to the local filesystem file.
     * 
     * @param hciSystem
     *     the {@link HCISystem} connection
     * @param datasetName
     *     the name of the dataset containing the data to download
     * 
     * @throws EccException
     *     if any errors occur during processing
     * @throws IOException
     *     if any errors occur while writing the local file
     */
    private void readDatasetIntoUnencryptedDataFile(HCISystem hciSystem, String datasetName) throws EccException, IOException
    {
        CSSCommandSet cssCommandSet = CommandSetFactory.getCSSCommandSet(hciSystem.getHCIComm());

        logger.info(ZAdviserCliMessages.msg_downloading_data);
        String unencryptedDataFilePathStr = optionProcessor.getUnencryptedDataFile();
        File unencryptedDataFile = new File(unencryptedDataFilePathStr);

        long startDownload = System.currentTimeMillis();
        // Open the local filesystem file
        try (OutputStreamWriter stream = new OutputStreamWriter(Files.newOutputStream(unencryptedDataFile.toPath()),
                StandardCharsets.UTF_8);
                BufferedWriter writer = new BufferedWriter(stream, 1024000)) // roughly 1 MB buffer
        {
            Browse browseReq = new Browse();
            browseReq.setDsn(datasetName);
            // Streams the dataset contents straight into the writer. The try block closes and
            // flushes the file before the end time is taken.
            cssCommandSet.browse(browseReq, writer);
        }
        catch (EccException e)
        {
            // rethrow existing CSS failures
            throw e;
        }
        catch (IOException e)
        {
            // rethrow existing IO failures
            throw e;
        }
        catch (Exception e)
        {
            // Wraps unexpected runtime failures so the method only throws its declared exception
            // types.
            throw new EccException(e);
        }

        long endDownload = System.currentTimeMillis();
        if (logger.isDebugEnabled())
        {
            logger.debug("Time to execute download: {}", Long.toString(endDownload - startDownload)); //$NON-NLS-1$
        }

        logger.info(ZAdviserCliMessages.msg_download_complete);
    }
}
