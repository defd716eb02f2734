/*
 * Checks GCMUtils.setRegId by pointing Constants.SERVER_URL at a local LessonServer. With the
 * server up, the id is posted once with lang, regId and deviceInfo, and is then stored. With the
 * server stopped, setRegId still returns true and stores the id.
 */
package com.google.android.c2dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.miletor.stubs.LessonServer;
import com.miletor.utils.Constants;
import com.miletor.utils.Utils;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMUtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void uploadsTheIdWithTheDeviceInfoAndStoresIt() throws Exception {
		LessonServer server = new LessonServer(folder.getRoot(), 0);
		Constants.SERVER_URL = server.getUrl();
		try {
			// No id is stored before the first set.
			assertNull(GCMUtils.getRegId(context));
			assertTrue(GCMUtils.setRegId(context, "reg-42"));

			assertEquals(1, server.getPushKeys().size());
			Map<String, String> received = server.getPushKeys().get(0);
			assertEquals("EN", received.get("lang"));
			assertEquals("reg-42", received.get("regId"));
			// The received text is reparsed as JSON and compared as text, which also checks that
			// the form decoding kept the JSON intact.
			assertEquals(Utils.getDeviceInfo().toString(), new JSONObject(received.get("deviceInfo")).toString());
			assertEquals("reg-42", GCMUtils.getRegId(context));
		} finally {
			// Stopped in finally so a failed assertion does not leave the server running.
			server.stop();
		}
	}

	@Test
	public void storesTheIdWhenTheServerCannotBeReached() throws Exception {
		LessonServer server = new LessonServer(folder.getRoot(), 0);
		// Stopped before any request, so the post cannot connect while getUrl still names its
		// address.
		server.stop();
		Constants.SERVER_URL = server.getUrl();

		assertTrue(GCMUtils.setRegId(context, "reg-43"));
		assertEquals("reg-43", GCMUtils.getRegId(context));
	}
}
