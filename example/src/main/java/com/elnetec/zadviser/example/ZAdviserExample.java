package com.elnetec.zadviser.example;

import com.elnetec.zadviser.api.events.IZAdviserEventType;
import com.elnetec.zadviser.api.events.IZAdviserProductInfo;
import com.elnetec.zadviser.communications.api.ZAdviserCommunicationServicesProvider;
import com.elnetec.zadviser.topaz.api.ZAdviserEventBuilder;
import com.elnetec.zadviser.topaz.api.contexts.TopazEventContext;
import com.elnetec.zadviser.topaz.api.events.TopazProductInfo;

import org.osgi.framework.BundleActivator;

/**
 * Does the host's part, starting the communications implementation and Topaz API bundle activators as OSGi would, then
 * sends events as a plug-in would, publishes them and stops the activators.
 * <p>
 * Argument: the URI of a host of the setting com.elnetec.ecc.hci, e.g. hci://localhost:40123.
 */
public class ZAdviserExample {

    /**
     * The plug-in's event types, on the Topaz Workbench's product info.
     */
    enum ExampleEventType implements IZAdviserEventType {
        DATASET_OPENED("EXOPEN"), EXAMPLE_RUN("EXRUN");

        private final String eventId;

        ExampleEventType(String eventId) {
            this.eventId = eventId;
        }

        @Override
        public String getEventId() {
            return eventId;
        }

        @Override
        public IZAdviserProductInfo getProductInfo() {
            return TopazProductInfo.TOPAZ_WORKBENCH;
        }
    }

    public static void main(String[] args) throws Exception {
        String hostUri = args[0];
        BundleActivator communications = new com.elnetec.zadviser.communications.api.impl.internal.Activator();
        BundleActivator topaz = new com.elnetec.zadviser.topaz.api.internal.Activator();
        communications.start(null);
        topaz.start(null);
        try {
            // The context comes from the active part: with no workbench, OTHER.
            ZAdviserEventBuilder.getDefault(ExampleEventType.DATASET_OPENED).setLparAndUserFromHostUriString(hostUri).send();
            ZAdviserEventBuilder.getDefault(ExampleEventType.DATASET_OPENED).setContext(TopazEventContext.CONTENTS_VIEW)
                    .setLparAndUserFromHostUriString(hostUri).send();
            com.elnetec.zadviser.api.ZAdviserEventBuilder.getDefault(ExampleEventType.EXAMPLE_RUN).send();

            ZAdviserCommunicationServicesProvider.getZAdviserCommunicationServices().publishEventsSyncExec();
        } finally {
            topaz.stop(null);
            communications.stop(null);
        }
    }
}
