package com.elnetec.zadviser.cli;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Version;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is the activator class for the plug-in lifecycle. The start
 * method is called when the plug-in has been resolved and the instance should
 * start itself in order to be able to deliver it's services. The stop
 * method is called when the instance should stop itself and not deliver
 * any services after the method returns. It should also do
 * any cleanup that is necessary and free any resources the instance may
 * be holding while it was started.
 */
public class Activator implements BundleActivator {

    /**
     * Logger.
     */
    private static final Logger logger = LoggerFactory.getLogger(Activator.class);

	private BundleContext bundleContext;
	private String releaseNumber;

	// The shared instance
	private static Activator plugin;

	/**
	 * (non-Javadoc)
	 * 
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {

		logger.debug("...Activator::start zAdviser CLI Application");

		this.bundleContext = context;

		// Publishes this instance for getDefault(); until start runs, getDefault() returns null.
		plugin = this;

	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {

		logger.debug("...Activator::stop zAdviser CLI Application");

		if (this.bundleContext != null) {
			this.bundleContext = null;
		}
	}

	/**
	 * Return the Default Activator
	 * 
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Call only after start. The first call reads the bundle context, which stop clears, so the
	 * value must be cached before stop.
	 */
	public String getReleaseNumber() {

		// Retrieve CLI release number once
		if (releaseNumber == null) {
			Version version = this.bundleContext.getBundle().getVersion();
			// Each part is zero-padded to two digits, so version 1.2.3 gives "01.02.03". A part of
			// 100 or more prints in full.
			releaseNumber = String.format("%02d.%02d.%02d", version.getMajor(), version.getMinor(), version.getMicro());
		}

		return releaseNumber;
	}

}
