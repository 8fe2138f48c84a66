package com.elnetec.zadviser.cli.zadviser.utils;

import com.elnetec.zadviser.cli.ZAdviserCliOptionProcessor;
import com.elnetec.zadviser.cli.resources.ZAdviserCliMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The utility class for the zAdviser CLI application.
 *
 */
public class ZAdviserCliApplicationUtils {

	/**
	 * Throws even if reached through reflection, so no instance can exist.
	 */
	private ZAdviserCliApplicationUtils() {
		// private constructor because this is a utility class so we don't want to allow instantiation
		throw new IllegalStateException("Utility class");    
	}

	private static final Logger logger = LoggerFactory.getLogger(ZAdviserCliApplicationUtils.class);

	private static final String DATE_PREFIX = "DATE(";
	private static final String DUMMY_START_DATE_VALUE = "START";
	private static final String DUMMY_END_DATE_VALUE = "END";
	private static final String DATASET_PREFIX = "//CSVOUT   DD  DSN=";
	private static final String DATASET_POSTFIX = ",";

	/**
	 * A four-digit year followed by the three-digit day of the year. For example, the 45th day
	 * gives the year digits then 045.
	 */
	private static final String DATE_FORMAT_PATTERN = "yyyyDDD";

	/**
	 * Replaces start/end date values in the specified 'dummy' jcl with the specified date range.
	 * 
	 * @param jclLine A line of a 'dummy' jcl
	 * @param startDateStr The start date of the date range.
	 * @param endDateStr The end date of the date range.
	 * @return The line with the START/END placeholders replaced by the real date range, or null if the line
	 * does not start with the date prefix.
	 */
	public static String replaceJclDateValues(String jclLine, String startDateStr, String endDateStr) {
		String newJclLine = null;
		// A null or blank line becomes null, and startsWith then returns false, so the method
		// returns null. Leading spaces do not stop the prefix match.
		String jclLineTrimmed = StringUtils.trimToNull(jclLine);

		if (StringUtils.startsWith(jclLineTrimmed, DATE_PREFIX)) {
			// Replaces the untrimmed line, so indentation is kept. replaceEach does one pass, so a
			// substituted date is never searched again for START or END.
			newJclLine = StringUtils.replaceEach(jclLine, new String[] { DUMMY_START_DATE_VALUE, DUMMY_END_DATE_VALUE },
					new String[] { startDateStr, endDateStr });
		} 

		return newJclLine;
	}

	/**
	 * Finds the name of the CSV output dataset in the specified jcl line.
	 * 
	 * @param jclLine A line of a 'dummy' jcl
	 * @return The name of the CSV output dataset, or null if the line does not define it.
	 */
	public static String findDatasetName(String jclLine) {
		String datasetName = null;
		String jclLineTrimmed = StringUtils.trimToNull(jclLine);

		if (StringUtils.startsWith(jclLineTrimmed, DATASET_PREFIX)) {
			// Works on the untrimmed line and stops at the first comma. For example, "//CSVOUT
			// DD  DSN=A.B.C,DISP=SHR" gives "A.B.C". The spacing inside the prefix must match
			// exactly, and a line with no comma after it gives null.
			datasetName = StringUtils.substringBetween(jclLine, DATASET_PREFIX, DATASET_POSTFIX);
		} 

		return datasetName;
	}

	/**
	 * Generates the string representation of the start date in the date range.
	 *  
	 * @param lastDateRun -1 if the first run for the host, otherwise the timestamp of the end date for the dataset 
	 * created from previous run. 
	 * @param initialDateRange The number of days that will be subtracted from the end date that represents the 
	 * start date for the dataset.
	 * @param endDate The end date of the dataset.
	 * @return The formatted start date.
	 */
	public static String generateStartDateString(long lastDateRun, int initialDateRange, Date endDate) {
		String startDateStr = null;

		// -1 is the value getLastExecutionTime returns when nothing is stored. Any other value,
		// including 0, is formatted as epoch milliseconds, and endDate is then ignored and may be
		// null.
		if (lastDateRun != -1) {
			// a previous run is known, start from its end date
			startDateStr = DateFormatUtils.format(lastDateRun, DATE_FORMAT_PATTERN);
		} else {
			// no previous run is known, compute the start date based on the 
			// end date and the initial date range value
			if (endDate != null) {
				// Counts whole days back from endDate. For example, a range of 30 gives the day 30
				// days earlier.
				Date startDate = DateUtils.addDays(endDate, -initialDateRange);
				startDateStr =  DateFormatUtils.format(startDate, DATE_FORMAT_PATTERN);
			} else {
				throw new IllegalArgumentException(ZAdviserCliMessages.msg_end_date_parameter_null);
			}
		}

		return startDateStr;
	}

	/**
	 * Generates the string representation of the end date in the date range.
	 *  
	 * @param endDate The end date of the dataset.
	 * @return The formatted end date.
	 */
	public static String generateEndDateString(Date endDate) {
		String endDateStr = null;

		if (endDate != null) {
			endDateStr =  DateFormatUtils.format(endDate, DATE_FORMAT_PATTERN);
		} else {
			throw new IllegalArgumentException(ZAdviserCliMessages.msg_end_date_parameter_null);
		}

		return endDateStr;
	}

	/**
	 * Retrieves last zAdviser execution for the specified zos host from its file in the local file system.
	 * 
	 * @param optionProcessor The ZAdviserCliOptionProcessor containing the data for the ZAdviser running on a 
	 * specific host.
	 * @return The last zAdviser execution time for the specified host.
	 */
	public static long getLastExecutionTime(ZAdviserCliOptionProcessor optionProcessor) {
		String lastExecutionTime = null;
		try {
			File propertiesFile = createZAdviserConfigurationFile(optionProcessor);

			// Mode "rw" creates the file if it is missing, and it is needed because an exclusive
			// lock requires a writable channel.
			try (RandomAccessFile raf = new RandomAccessFile(propertiesFile, "rw"); ) {
				FileChannel fc = raf.getChannel();

				// acquire lock to prevent multiple processes from writing at the same time on a same file
				FileLock lock = fc.lock();
				try {
					// read the configuration file 
					Properties zAdviserConfig = readZAdviserConfiguration(raf);

					// retrieve the previous execution time for the specified host 
					lastExecutionTime = zAdviserConfig.getProperty(optionProcessor.getHost());  
				} finally {
					// release the lock
					lock.release();
				}
			} 
		} catch (IOException e) {
			logger.error(ZAdviserCliMessages.msg_error_reading_zadviser_configuration, e);	
		}

		// A missing host, an unparsable value or a logged IOException all give -1, the same as a
		// first run.
		return NumberUtils.toLong(lastExecutionTime, -1);
	}

	/**
	 * Persists last zAdviser execution for the specified zos host in its file in the local file system. 
	 * 
	 * @param optionProcessor The ZAdviserCliOptionProcessor containing the data for the ZAdviser running on a 
	 * specific host.
	 * @param lastExecutionTime The last execution time of the zAdviser analysis on the specified host.
	 */
	public static synchronized void setLastExecutionTime(ZAdviserCliOptionProcessor optionProcessor, long lastExecutionTime) {
		try {
			File propertiesFile = createZAdviserConfigurationFile(optionProcessor);

			try (RandomAccessFile raf = new RandomAccessFile(propertiesFile, "rw"); ) {
				FileChannel fc = raf.getChannel();

				// acquire lock to prevent multiple processes from writing at the same time on a same file
				FileLock lock = fc.lock();
				try {
					// read the configuration file 
					Properties zAdviserConfig = readZAdviserConfiguration(raf);

					// store the execution time for the specified host 
					zAdviserConfig.put(optionProcessor.getHost(), Long.toString(lastExecutionTime));				

					// save the configuration file on disk
					writeZAdviserConfiguration(raf, zAdviserConfig);
				}  finally {
					// release the lock
					lock.release();
				}	
			} 
		} catch (IOException e) {
			logger.error(ZAdviserCliMessages.msg_error_writing_zadviser_configuration, e);	
		}
	}

	/**
	 * Reads zAdviser configuration (properties with hosts and their last execution time) from the file in the local file system.
	 * 
	 * @param raf The {@code RandomAccessFile} of the configuration file.
	 * 
	 * @return A {@code Properties} object with host=lastExecutionTime entries.
	 * 
	 * @throws IOException If the configuration file cannot be read.
	 */
	private static Properties readZAdviserConfiguration(RandomAccessFile raf) throws IOException {
		// read the configuration file contents
		byte[] bytes = new byte[(int)raf.length()];
		// The file was just opened, so reading starts at position 0. An empty file yields an empty
		// Properties.
		raf.read(bytes);

		// initialize properties instance
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		Properties zAdviserConfig = new Properties();
		zAdviserConfig.load(bais);
		
		return zAdviserConfig;
	}
		
	/**
	 * Persists zAdviser configuration (properties with hosts and their last execution time) in the configuration file.
	 * 
	 * @param raf The {@code RandomAccessFile} of the configuration file.
	 * @param zAdviserConfig The {@code Properties} object with host=lastExecutionTime entries.
	 * 
	 * @throws IOException If the configuration file cannot be written.
	 */
	private static void writeZAdviserConfiguration(RandomAccessFile raf, Properties zAdviserConfig) throws IOException {
		// initialize output stream
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Store still writes a timestamp comment line and escapes values for ISO 8859-1, the
		// encoding load expects.
		zAdviserConfig.store(baos, null);
		
		// write properties to a file from the beginning of the stream/channel
		raf.seek(0);
		raf.write(baos.toByteArray());
		// drop whatever is left of a longer earlier content
		raf.setLength(raf.getFilePointer());
	}

	/**
	 * Creates the parent directories of, and returns, the properties file that stores the last zAdviser
	 * execution date for each zOS host.
	 * 
	 * @param optionProcessor The option processor providing the location of the file.
	 * @return The properties file handle.
	 * 
	 * @throws IOException If the parent directories cannot be created.
	 */
	private static File createZAdviserConfigurationFile(ZAdviserCliOptionProcessor optionProcessor) throws IOException {
		// determine the location of the zAdviser configuration file (default is the current directory of the zAdviser process)
		String persistDataLocation = optionProcessor.getPersistData();
		// With no persistData option, the file goes in the process's working directory.
		if (persistDataLocation == null) {
			persistDataLocation = System.getProperty("user.dir");
		}

		// resolve the zAdviser configuration file path and create its parent directories
		Path zAdviserFilePath = Paths.get(persistDataLocation + "/" + ZAdviserCliConstants.ZADVISER_CONFIG_FILE_NAME);
		Path parentPath = zAdviserFilePath.getParent();
		if (parentPath != null) {
			// Creates any missing directories and does nothing for ones that already exist. The
			// file itself is created later by RandomAccessFile.
			Files.createDirectories(parentPath);
		}
		return new File(zAdviserFilePath.toUri());
	}

	/**
	 * Sends a request to the zAdviser data service, whose address is the setting
	 * {@value ZAdviserCliConstants#ZADVISER_URL_PARAMETER}, for the customer with its access key.
	 * 
	 * @param path The service's path.
	 * @param accessKey The customer's access key.
	 * @param customerId The customer id.
	 * @param upload The file to upload, or null to fetch.
	 * @return The service's answer.
	 * @throws IOException If the service cannot be reached or refuses the request.
	 */
	public static String requestDataService(String path, String accessKey, String customerId, Path upload) throws IOException {
		URL url = new URL(System.getProperty(ZAdviserCliConstants.ZADVISER_URL_PARAMETER, ZAdviserCliConstants.ZADVISER_DEFAULT_URL)
				+ "/" + path + "?customerId=" + URLEncoder.encode(customerId, StandardCharsets.UTF_8.name())
				+ (upload != null ? "&fileName=" + URLEncoder.encode(upload.getFileName().toString(), StandardCharsets.UTF_8.name()) : ""));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestProperty(ZAdviserCliConstants.ZADVISER_ACCESS_KEY_ARG, accessKey);
		if (upload != null) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				Files.copy(upload, out);
			}
		}
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException(ZAdviserCliMessages.bind(ZAdviserCliMessages.msg_data_service_request_failed, url,
					connection.getResponseCode() + " " + connection.getResponseMessage()));
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
