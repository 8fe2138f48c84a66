/*
 * Fixed names used by the CLI: its option argument names, the name of the file holding each host's
 * last run time, and the data service's override setting and fallback address.
 */
package com.elnetec.zadviser.cli.zadviser.utils;

public class ZAdviserCliConstants {
	
	private ZAdviserCliConstants() {
    // private constructor because this is a utility class so we don't want to allow instantiation
  }
	
	public static final String ZADVISER_CLI_APPLICATION = "zAdviser CLI Application";
	public static final String ZADVISER_BUILD_STEP_ARG = "buildStep";
	/**
	 * Also sent as the HTTP request header name that carries the customer's access key.
	 */
	public static final String ZADVISER_ACCESS_KEY_ARG = "accessKey";
	public static final String ZADVISER_ENCRYPTION_KEY_ARG = "encryptionKey";
	public static final String ZADVISER_CUSTOMER_ID_ARG = "customerId";
	public static final String ZADVISER_INITIAL_DATE_RANGE_ARG = "initialDateRange";
	public static final String ZADVISER_JCL_FILE_PATH_ARG = "jclFilePath";
	public static final String ZADVISER_LAST_DATE_RUN_ARG = "lastDateRun";	
	public static final String ZADVISER_UNENCRYPTED_DATA_FILE_ARG = "unencryptedDataFile";		
	public static final String ZADVISER_ENCRYPTED_DATA_FILE_ARG = "encryptedDataFile";
	public static final String ZADVISER_UPLOAD_DATA_FILE_ARG = "uploadDataFile";	
	public static final String ZADVISER_PERSIST_DATA_ARG = "persistData";
	/**
	 * Joined with "/" to the persistData location, or to user.dir when none is given; holds
	 * host=lastExecutionTime properties.
	 */
	public static final String ZADVISER_CONFIG_FILE_NAME = "zadviser.dat";
	/**
	 * Setting that overrides the address of the zAdviser data service.
	 */
	public static final String ZADVISER_URL_PARAMETER = "com.elnetec.zadviser.url";
	/**
	 * Used when the URL setting is unset; the request path and query are appended after "/".
	 */
	public static final String ZADVISER_DEFAULT_URL = "http://localhost:8080";
}
