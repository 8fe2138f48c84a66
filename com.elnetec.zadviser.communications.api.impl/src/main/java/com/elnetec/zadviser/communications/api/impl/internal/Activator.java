package com.elnetec.zadviser.communications.api.impl.internal;

import com.elnetec.zadviser.communications.api.ZAdviserCommunicationServicesProvider;
import com.elnetec.zadviser.communications.api.impl.ZAdviserCommunicationServices;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * <p>
 * This activator registers the {@link ZAdviserCommunicationServices} with the
 * {@link ZAdviserCommunicationServicesProvider}, and unregisters (which shuts down) them on stop.
 * </p>
 */
public class Activator implements BundleActivator {

	private ZAdviserCommunicationServices communicationServices;

	@Override
	public void start(final BundleContext context) throws Exception {
		communicationServices = new ZAdviserCommunicationServices();
		new ZAdviserCommunicationServicesProvider().register(communicationServices);
	}

	@Override
	public void stop(final BundleContext context) throws Exception {
		new ZAdviserCommunicationServicesProvider().unregister(communicationServices);
	}

}
