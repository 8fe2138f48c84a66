package com.elnetec.zadviser.communications.api;

/**
 * Implementations are registered through ZAdviserCommunicationServicesProvider, which hands out
 * the single registered instance.
 */
public interface IZAdviserCommunicationServices {
	
	public void addEvent(String machineId, String eventType, String hostName, String topicName, String event, String eventCategory, String teamSite);
	
	public void publishEvents();
	
	public void publishEventsSyncExec();
	
	public void shutdown();
}
