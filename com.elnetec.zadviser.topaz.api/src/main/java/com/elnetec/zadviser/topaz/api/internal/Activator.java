/*
 * Registers all constants of the default and Topaz event context enums with the static context
 * manager when the OSGi bundle starts, default ones first; stopping the bundle does not unregister
 * them.
 */
package com.elnetec.zadviser.topaz.api.internal;

import com.elnetec.zadviser.topaz.api.contexts.DefaultEventContext;
import com.elnetec.zadviser.topaz.api.contexts.TopazEventContext;
import com.elnetec.zadviser.topaz.api.contexts.ZAdviserEventContextManager;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * <p>
 * This activator registers the default and Topaz event contexts in the
 * {@link ZAdviserEventContextManager}.
 * </p>
 */
public class Activator implements BundleActivator {

	@Override
	public void start(final BundleContext context) throws Exception {
		ZAdviserEventContextManager.addZAdviserEventContexts(DefaultEventContext.values());
		ZAdviserEventContextManager.addZAdviserEventContexts(TopazEventContext.values());
	}

	/**
	 * Nothing registered in start is removed here, so the contexts remain in the manager after the
	 * bundle stops.
	 */
	@Override
	public void stop(final BundleContext context) throws Exception {
	}

}
