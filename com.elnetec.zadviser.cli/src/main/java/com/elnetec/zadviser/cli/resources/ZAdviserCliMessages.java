/*
 * Holds the CLI's texts as public static String fields, filled once by initializeMessages from the
 * bundle named by BUNDLE_NAME. The desc_ fields describe command-line options, and the msg_ fields
 * are log and error texts. Other code reads the fields directly. The option processor tests, for
 * instance, compare an exception's message with these fields, so a message's wording can change
 * without breaking them. The private constructor leaves the statics as the only way to use the
 * class.
 */
package com.elnetec.zadviser.cli.resources;

import com.elnetec.frameworks.nls.ElnetecNLS;

/**
 * The CLI's messages, loaded from messages.properties beside this class.
 */
public class ZAdviserCliMessages extends ElnetecNLS {

	private static final String BUNDLE_NAME = "com.elnetec.zadviser.cli.resources.messages"; //$NON-NLS-1$

	/**
	 * The fields are public and not final, so initializeMessages, which is given this class, can
	 * assign them after the class loads. Until then they are null.
	 */
	public static String desc_zadviser_access_key;
	public static String desc_zadviser_build_step;
	public static String desc_zadviser_customer_id;
	public static String desc_zadviser_encrypted_data_file;
	public static String desc_zadviser_encryption_key;
	public static String desc_zadviser_initial_date_range;
	public static String desc_zadviser_jcl_file_path;
	public static String desc_zadviser_persist_data;
	public static String desc_zadviser_unencrypted_data_file;
	public static String desc_zadviser_upload_data_file;
	public static String msg_access_key_null;
	public static String msg_build_step_null_or_invalid;
	public static String msg_customer_id_null;
	public static String msg_data_service_request_failed;
	public static String msg_dataset_could_not_be_deleted_warning;
	public static String msg_dataset_existence_check_failed_warning;
	public static String msg_dataset_name_not_found;
	public static String msg_date_range_not_found;
	public static String msg_download_complete;
	public static String msg_downloading_data;
	public static String msg_downloading_security_rules;
	public static String msg_encrypted_data_file_invalid;
	public static String msg_encrypting_data;
	public static String msg_encryption_complete;
	public static String msg_encryption_key_null;
	public static String msg_end_date_parameter_null;
	public static String msg_error_reading_zadviser_configuration;
	public static String msg_error_writing_zadviser_configuration;
	public static String msg_initial_date_range_null_or_invalid;
	public static String msg_jcl_null;
	public static String msg_parsing_data;
	public static String msg_same_named_data_files;
	public static String msg_unencrypted_data_file_invalid;
	public static String msg_unencrypted_data_file_null;
	public static String msg_upload_complete;
	public static String msg_upload_data_file_null;
	public static String msg_uploading_data;
	public static String msg_zadviser_cli_started;
	public static String msg_zadviser_cli_status;
	public static String msg_zadviser_cli_stopped;

	static {
		// Runs once, when the class is first used, so every field is filled before any message is
		// read through it.
		initializeMessages(BUNDLE_NAME, ZAdviserCliMessages.class);
	}

	private ZAdviserCliMessages() {
	}
}
