/*
 * Declares a contract for queuing product and user events, publishing them, and shutting down.
 */
package com.elnetec.zadviser.communications.api;

public interface IZAdviserCommunicationServices {
	
	public void addEvent(String productName, String productCode, String productRelease, String userId, String eventId, String value, String lpar);
	
	public void publishEvents();
	
	public void publishEventsSyncExec();
	
	/**
	 * ZAdviserCommunicationServicesProvider.unregister calls this on the registered instance just
	 * before clearing it.
	 */
	public void shutdown();
}
