/*
 * Stand-in for the HCI client library (not served by any registry): the job a JCL submit started.
 */
package com.elnetec.ecc.css.api.services;

public class Submit {

	private final String jobName;
	private final String jobID;

	public Submit(String jobName, String jobID) {
		this.jobName = jobName;
		this.jobID = jobID;
	}

	public String getJobName() {
		return jobName;
	}

	public String getJobID() {
		return jobID;
	}
}
