/*
 * Stand-in for the maker's CLI framework (not served by any registry): the CLI's zAdviser event
 * type, released with the workbench.
 */
package com.elnetec.frameworks.hostservices.cli.zadviser;

import com.elnetec.frameworks.hostservices.common.utilities.TopazWorkbenchVersion;
import com.elnetec.zadviser.api.events.IZAdviserEventType;
import com.elnetec.zadviser.api.events.IZAdviserProductInfo;

public enum TopazCliZadviserEventType implements IZAdviserEventType, IZAdviserProductInfo {

	ZADVISER_API("ZADVAPI");

	private final String eventId;

	TopazCliZadviserEventType(String eventId) {
		this.eventId = eventId;
	}

	@Override
	public String getEventId() {
		return eventId;
	}

	@Override
	public IZAdviserProductInfo getProductInfo() {
		return this;
	}

	@Override
	public String getProductName() {
		return "TOPAZCLI";
	}

	@Override
	public String getProductCode() {
		return "KB";
	}

	@Override
	public String getProductRelease() {
		return TopazWorkbenchVersion.getVersion();
	}
}
