/*
 * Event data recording whether one build step of the CLI succeeded. The constructor rejects a null
 * step, then stores the step's value and the success flag under the two keys that defineLayout
 * declares as fields, and the event type is fixed.
 */
package com.elnetec.zadviser.cli.zadviser.events;

import com.elnetec.frameworks.hostservices.cli.zadviser.TopazCliZadviserEventType;
import com.elnetec.zadviser.api.events.ComplexEventData;
import com.elnetec.zadviser.api.events.IZAdviserEventType;
import com.elnetec.zadviser.cli.ZAdviserCliApplication;

public class zAdviserApiBuildStepData extends ComplexEventData  {

	/**
	 * Shared keys: each setValue call in the constructor must use the same name as an addField
	 * call in defineLayout.
	 */
	private static final String BUILD_STEP = "buildStep";
	private static final String SUCCESS = "success";

	public zAdviserApiBuildStepData(ZAdviserCliApplication.BuildStep buildStep, boolean success) {
		if (buildStep == null) {
			throw new IllegalArgumentException(
					"Build Step parameter is required.");
		}
		setValue(BUILD_STEP, buildStep.getValue());
		setValue(SUCCESS, success);
	}

	public IZAdviserEventType getEventType() {
		return TopazCliZadviserEventType.ZADVISER_API;
	}

	protected void defineLayout() {
		addField(BUILD_STEP, 1);
		addField(SUCCESS, 1);
	}

}
