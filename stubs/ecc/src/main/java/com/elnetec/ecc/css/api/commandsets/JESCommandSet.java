/*
 * Stand-in for the HCI client library (not served by any registry): the host's JES requests.
 */
package com.elnetec.ecc.css.api.commandsets;

import com.elnetec.ecc.core.communications.HCICommunication;
import com.elnetec.ecc.core.exceptions.EccException;
import com.elnetec.ecc.css.api.services.Submit;

import java.net.SocketTimeoutException;
import java.util.List;

public class JESCommandSet {

	private final HCICommunication communication;

	JESCommandSet(HCICommunication communication) {
		this.communication = communication;
	}

	public Submit submit(List<String> jclLines) throws EccException, SocketTimeoutException {
		String[] job = communication.request(jclLines, "SUBMIT", String.valueOf(jclLines.size())).split("\t");
		return new Submit(job[0], job[1]);
	}

	/**
	 * @return the job's status, e.g. ACTIVE or ENDED
	 */
	public String getJobStatus(String jobName, String jobID) throws EccException, SocketTimeoutException {
		return communication.request(List.of(), "STATUS", jobName, jobID);
	}
}
