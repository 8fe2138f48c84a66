package com.elnetec.zadviser.communications.api;

import com.elnetec.java.utilities.AssertionUtilities;

/**
 * This class provides a factory for obtaining the working version of 
 * IZAdviserCommunicationServices. 
 * 
 * Extension bundles should register your implementation of 
 * IZAdviserCommunicationServices using the 
 * ZAdviserCommunicationServicesProvider.
 */
public class ZAdviserCommunicationServicesProvider {
	/**
	 * Static, so one registration is shared by every provider instance; null means nothing is
	 * registered.
	 */
	private static IZAdviserCommunicationServices zAdviserCommunicationServices = null;
	
	/**
	 * Returns the working version of IZAdviserCommunicationServices. A state 
	 * assertion fails if there's no implementation previously registered.
	 * 
	 * @return The working version of IZAdviserCommunicationServices
	 */
	public static IZAdviserCommunicationServices getZAdviserCommunicationServices() {
		AssertionUtilities.assertStateNotNull(
				zAdviserCommunicationServices, 
				"zAdviser Communication Services have not been registered.");
		return zAdviserCommunicationServices;
	}
	
	/**
	 * Returns true if there's a working implementation of 
	 * IZAdviserCommunicationServices.
	 * 
	 * @return true if there's a working implementation of 
	 * IZAdviserCommunicationServices.
	 */
	public static boolean hasZAdviserCommunicationServices() {
		if (zAdviserCommunicationServices != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Adds the provided IZAdviserCommunicationServices to this factory.
	 * 
	 * @param zAdviserCommunicationServices the implementation to register
	 */
	public synchronized void register(
			IZAdviserCommunicationServices zAdviserCommunicationServices) {
		// A null argument fails here, so the field is cleared only by unregister.
		AssertionUtilities.assertParameterNotNull(
				zAdviserCommunicationServices, 
				"zAdviserCommunicationServices");
		// Replaces any earlier registration without calling shutdown on the replaced instance.
		ZAdviserCommunicationServicesProvider.zAdviserCommunicationServices = 
				zAdviserCommunicationServices;
	}
	
	/**
	 * Shuts down and removes the provided IZAdviserCommunicationServices from 
	 * this factory. If the provided is not the one registered, there is no 
	 * effect.
	 * 
	 * @param zAdviserCommunicationServices the implementation to unregister
	 */
	public synchronized void unregister(
			IZAdviserCommunicationServices zAdviserCommunicationServices) {
		AssertionUtilities.assertParameterNotNull(
				zAdviserCommunicationServices, 
				"zAdviserCommunicationServices");
		// When nothing is registered this comparison is false, so the call has no effect.
		if (zAdviserCommunicationServices.equals(
				ZAdviserCommunicationServicesProvider.zAdviserCommunicationServices)) {
			// Shutdown happens before the field is cleared, while it still holds the registered
			// instance.
			ZAdviserCommunicationServicesProvider.zAdviserCommunicationServices.shutdown();
			ZAdviserCommunicationServicesProvider.zAdviserCommunicationServices = null;
		}
	}
	
}
