/*
 * Stand-in for the maker's CLI framework (not served by any registry): reads, submits and awaits
 * JCL through the host's JES.
 */
package com.elnetec.frameworks.hostservices.cli.utils;

import com.elnetec.ecc.core.connections.HCISystem;
import com.elnetec.ecc.core.exceptions.EccException;
import com.elnetec.ecc.css.api.commandsets.JESCommandSet;
import com.elnetec.ecc.css.api.services.Submit;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class JesUtils {

	private static final String ENDED = "ENDED";

	private JesUtils() {
	}

	public static List<String> getJclLines(String jclFilePath) throws EccException {
		try {
			return Files.readAllLines(Paths.get(jclFilePath));
		} catch (IOException e) {
			throw new EccException(e);
		}
	}

	public static Submit submitJclLines(JESCommandSet jesCommandSet, List<String> jclLines) throws EccException, SocketTimeoutException {
		return jesCommandSet.submit(jclLines);
	}

	/**
	 * Asks for the job's status until it has ended, every pollSeconds, at most maxPolls times more and
	 * for at most timeoutSeconds.
	 */
	public static void waitForJobToEnd(HCISystem hciSystem, JESCommandSet jesCommandSet, String jobName, String jobID,
			int pollSeconds, int maxPolls, int timeoutSeconds) throws EccException, SocketTimeoutException {
		long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(timeoutSeconds);
		for (int poll = 0; !ENDED.equals(jesCommandSet.getJobStatus(jobName, jobID)); poll++) {
			if (poll >= maxPolls || System.nanoTime() > deadline) {
				throw new EccException(String.format("Job %s(%s) did not end in time.", jobName, jobID));
			}
			try {
				TimeUnit.SECONDS.sleep(pollSeconds);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new EccException(e);
			}
		}
	}
}
