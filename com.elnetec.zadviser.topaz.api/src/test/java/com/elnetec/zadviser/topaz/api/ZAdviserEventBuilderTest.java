/*
 * Tests how ZAdviserEventBuilder fills the LPAR and user id from a host. com.elnetec.ecc.hci
 * defines USER1 on a local MainframeHost, whose host.properties gives lpar LPAR1, and USER2 on
 * port 1, which serves here as an unreachable host. toString shows product code, event id, value,
 * LPAR and user, so each case compares the whole event. A host that is null, unparsable, undefined
 * or unreachable leaves the LPAR and user as they were set. setContext refuses event data that is
 * not context event data.
 */
package com.elnetec.zadviser.topaz.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.elnetec.frameworks.hostservices.client.extended.api.hosts.IHostEx;
import com.elnetec.frameworks.hostservices.common.api.IHostURI;
import com.elnetec.zadviser.api.events.IZAdviserEventData;
import com.elnetec.zadviser.api.events.IZAdviserEventType;
import com.elnetec.zadviser.api.events.IZAdviserProductInfo;
import com.elnetec.zadviser.topaz.api.events.TopazProductInfo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.hosts.MainframeHost;

public class ZAdviserEventBuilderTest {

	/**
	 * Its product info is TOPAZ_WORKBENCH, which toString shows as product code KB.
	 */
	enum EventType implements IZAdviserEventType {
		OPENED;

		public String getEventId() {
			return "OPENED";
		}

		public IZAdviserProductInfo getProductInfo() {
			return TopazProductInfo.TOPAZ_WORKBENCH;
		}
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MainframeHost host;
	private int port;

	@Before
	public void startHost() throws Exception {
		Path hostFolder = folder.getRoot().toPath();
		// host.properties is written before the host starts, so the host reports LPAR1.
		Files.write(hostFolder.resolve("host.properties"), Arrays.asList("lpar=LPAR1"));
		host = new MainframeHost(0, hostFolder).start();
		port = host.getPort();
		// The value lists two hosts as user@host:port, separated by a comma.
		System.setProperty("com.elnetec.ecc.hci", "USER1@localhost:" + port + ",USER2@localhost:1");
	}

	@After
	public void stopHost() throws Exception {
		host.close();
	}

	@Test
	public void lparAndUserComeFromADefinedHost() {
		// The full setter takes both LPAR1 and USER1. The LPAR-only setter below keeps the user U
		// that builder set.
		assertEquals("Product Code: 'KB', Event ID: 'OPENED', Value: 'OTHR', LPAR: 'LPAR1', User ID: 'USER1'",
				builder().setLparAndUserFromHostUriString("hci://localhost:" + port).toString());
		assertEquals("Product Code: 'KB', Event ID: 'OPENED', Value: 'OTHR', LPAR: 'LPAR1', User ID: 'U'",
				builder().setLparFromHostUriString("hci://localhost:" + port).toString());
	}

	@Test
	public void aMissingBadUndefinedOrUnreachableHostLeavesTheEventAsItWas() {
		String unchanged = "Product Code: 'KB', Event ID: 'OPENED', Value: 'OTHR', LPAR: 'L', User ID: 'U'";
		assertEquals(unchanged, builder().setLparAndUserFromHost((IHostEx) null).toString());
		assertEquals(unchanged, builder().setLparAndUserFromHostUri((IHostURI) null).toString());
		assertEquals(unchanged, builder().setLparAndUserFromHostUriString(null).toString());
		// A space makes the URI unparsable, and otherhost is not among the defined hosts. Port 1
		// is defined but unreachable, and that holds for the LPAR-only setter too.
		assertEquals(unchanged, builder().setLparAndUserFromHostUriString("hci://local host").toString());
		assertEquals(unchanged, builder().setLparAndUserFromHostUriString("hci://otherhost:" + port).toString());
		assertEquals(unchanged, builder().setLparAndUserFromHostUriString("hci://localhost:1").toString());
		assertEquals(unchanged, builder().setLparFromHostUriString("hci://localhost:1").toString());
	}

	@Test
	public void onlyContextEventDataTakesAContext() {
		// Plain IZAdviserEventData rather than a context event data class, so setContext throws
		// IllegalStateException.
		IZAdviserEventData data = new IZAdviserEventData() {
			public IZAdviserEventType getEventType() {
				return EventType.OPENED;
			}

			public String getValue() {
				return null;
			}
		};
		assertThrows(IllegalStateException.class,
				() -> ZAdviserEventBuilder.getDefault(data).setContext(com.elnetec.zadviser.topaz.api.contexts.TopazEventContext.CONSOLE_VIEW));
	}

	private ZAdviserEventBuilder builder() {
		// L and U are set first so an unchanged event can be told apart from one a host filled.
		return ZAdviserEventBuilder.getDefault(EventType.OPENED).setLpar("L").setUserId("U");
	}
}
