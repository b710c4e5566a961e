/*
 * Each test begins with AppHost.newProcess, drives splash through AppHost and then checks what it
 * left behind: splash's static fields, saved settings, started services and the latest toast.
 * Restarts within one test carry stored settings into the next launch, which is how registration
 * and the empty rate threshold are exercised. Failures are forced through FeedServer's replaced
 * map or an unreachable proxy port.
 */
package prireto.samsung.galaxy.sii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** Start and load, notification registration, connectivity. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
	/**
	 * Path on the feed server: the key for server.replaced and, appended to stubs/server/data, the
	 * file config() reads.
	 */
	static final String CONFIG = "/samsung/galaxy_s_ii/config.xml";

	@Before
	public void newProcess() throws Exception {
		AppHost.newProcess();
	}

	@Test
	public void loadsConfigAndLatestFeedThenOpensDrip() throws Exception {
		Activity shown = AppHost.launch();
		AppHost.follow(Drip.class);
		assertTrue(shown.isFinishing());
		Context app = AppHost.app();
		// The raw config XML is stored under key Prireto, so the rate value 3 is checked in its
		// text.
		assertTrue(app.getSharedPreferences("Prireto", Context.MODE_PRIVATE).getString("Prireto", "").contains("<RATE_POPUP_ARTICLES>3<"));
		assertEquals("1", new Settings("AppOpenCounter").ReadSettings(app));
		assertTrue(splash.late_site_name.endsWith("posts=5&atts=true"));
		assertEquals("3", splash.pop_feed_item);
		assertEquals("I get my Samsung Galaxy S II news on my phone", splash.wallPostTitle);
		// 15 * 60 * 1000 = 900000 ms, fifteen minutes.
		assertEquals(15 * 60 * 1000, splash.EXPIRATION_TIME);
		assertTrue(splash.use_caching_proxy);
		assertEquals(320, splash.bMap.getWidth());
		// The feed URL asks for posts=5, so Lead holds five items, each an array with the title at
		// [0] and the link at [1].
		assertEquals(5, Lead.items.size());
		assertEquals("Firmware update brings battery fixes", Lead.items.get(0)[0]);
		assertEquals("http://feeds.example/news/camera-test.html", Lead.items.get(1)[1]);

		// A second start with RATE_POPUP_ARTICLES emptied must still give rateAppThreshold 3.
		AppHost.newProcess();
		AppHost.server.replaced.put(CONFIG, config().replace("<RATE_POPUP_ARTICLES>3<", "<RATE_POPUP_ARTICLES><"));
		AppHost.start();
		assertEquals(3, splash.rateAppThreshold);
	}

	/**
	 * Reads the served config from disk so a test can serve a variant of it.
	 */
	static String config() throws Exception {
		return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/data" + CONFIG)), "UTF-8");
	}

	@Test
	public void cutConfigNoFeedOrNoServerShowTheToastAndFinish() throws Exception {
		// Cause 0 serves a config cut off before its closing tag, 1 an empty feed, and 2 a proxy
		// port nobody listens on. Each must finish the first screen with the toast and start no
		// activity.
		for (int cause = 0; cause < 3; cause++) {
			AppHost.newProcess();
			if (cause == 0)
				AppHost.server.replaced.put(CONFIG, "<SETTINGS><LATEST_FEED_ITEMS>5</LATEST_FEED_ITEMS>");
			else if (cause == 1)
				AppHost.server.replaced.put("/samsung/galaxy_s_ii/rss.xml", "");
			else
				System.setProperty("http.proxyPort", String.valueOf(closedPort()));
			// Clears earlier toasts so the assertion sees this launch's toast.
			ShadowToast.reset();
			Activity shown = AppHost.launch();
			assertTrue("cause " + cause, shown.isFinishing());
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Can't connect to our servers"));
			assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
		}
	}

	/**
	 * Port 0 lets the system choose a free port. Closing it at once leaves no listener, so
	 * connections are refused, and getLocalPort still reports the bound port after close.
	 */
	static int closedPort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return socket.getLocalPort();
	}

	@Test
	public void notificationLevelRegistersUnregistersOrNeither() throws Exception {
		Context app = AppHost.app();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		AppHost.launch();
		assertEquals("2", splash.C2DMLevel);
		assertEquals(3, prefs.getInt("notificationLevel", -1));
		// getNextStartedService removes the oldest started intent, so later checks see only
		// services started after this one.
		Intent register = shadowOf(AppHost.app()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals(splash.emailOfSender, register.getStringExtra("sender"));

		// Registered already: only a new locale registers again.
		new Settings("C2DMRegistrationId").WriteSettings(app, "registered-id");
		AppHost.newProcess();
		AppHost.launch();
		assertNull(shadowOf(AppHost.app()).getNextStartedService());
		new Settings("Locale").WriteSettings(app, "fr_FR");
		AppHost.newProcess();
		AppHost.launch();
		assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(AppHost.app()).getNextStartedService().getAction());

		prefs.edit().putInt("notificationLevel", 0).commit();
		AppHost.newProcess();
		AppHost.launch();
		assertEquals("Off", splash.C2DMLevel);
		assertEquals("com.google.android.c2dm.intent.UNREGISTER", shadowOf(AppHost.app()).getNextStartedService().getAction());

		// With no preferences, an empty registration id and C2DMEnabled 0, the launch must neither
		// register nor unregister.
		prefs.edit().clear().commit();
		new Settings("C2DMRegistrationId").WriteSettings(app, "");
		new Settings("C2DMEnabled").WriteSettings(app, "0");
		AppHost.newProcess();
		AppHost.launch();
		assertEquals("Off", splash.C2DMLevel);
		assertTrue(splash.showSettingsScreen);
		assertNull(shadowOf(AppHost.app()).getNextStartedService());
	}

	@Test
	public void connectivityNeedsAConnectedActiveNetwork() {
		// testConnectivity holds only for an active network in CONNECTED state; a disconnected
		// network or none (null) gives false.
		Context app = AppHost.app();
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(splash.testConnectivity(app));
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(splash.testConnectivity(app));
		shadowOf(manager).setActiveNetworkInfo(null);
		assertFalse(splash.testConnectivity(app));
	}
}
