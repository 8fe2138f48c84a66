/*
 * Stand-in for the maker's workbench utilities (not served by any registry): no workbench runs
 * here, so there is no active part.
 */
package com.elnetec.frameworks.workbench.utils.ui;

import org.eclipse.ui.IWorkbenchPart;

public final class WorkbenchUiUtils {

	private WorkbenchUiUtils() {
	}

	/**
	 * @return the active part of the workbench; none, as no workbench runs
	 */
	public static IWorkbenchPart getActivePartFromUiThread() {
		return null;
	}
}
