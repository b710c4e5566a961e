package prireto.samsung.galaxy.sii;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;

import feedserver.FeedServer;

/**
 * The host's part for tests and the start command: the feed server replacement, the app started
 * from its launcher, and its background work run to the end.
 */
public class AppHost {
	public static FeedServer server;
	private static PausedExecutorService background;

	/** Serves http://feeds.example from the replacement and puts the app's statics back as a new process has them. */
	public static void newProcess() throws IOException {
		if (server == null)
			server = new FeedServer();
		server.replaced.clear();
		server.proxy();
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		splash.lead_feed = null;
		splash.firstRun = splash.isUpgrade = splash.no_banner_atall = splash.showSettingsScreen = false;
		splash.bMap = null;
		splash.sMap = null;
		splash.articlesViewed = splash.rateFilesLoaded = 0;
		splash.rateAppThreshold = 3;
		splash.C2DMRegistrationId = null;
		Drip.tracker = null;
		Drip.dialog = null;
		Lead.items.clear();
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the launcher activity as the user does. */
	public static Activity open() throws Exception {
		Intent start = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Class<? extends Activity> launcher = Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, start).setup().get();
	}

	/** Starts the launcher activity and lets its background load finish. */
	public static Activity launch() throws Exception {
		Activity shown = open();
		runBackground();
		return shown;
	}

	/** Opens the activity that was started last, as Android would, and runs its background work. */
	public static <T extends Activity> ActivityController<T> follow(Class<T> expected) {
		Intent next = shadowOf(app()).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(expected.getName()))
			throw new AssertionError("started " + next + ", not " + expected.getSimpleName());
		ActivityController<T> opened = Robolectric.buildActivity(expected, next).setup();
		runBackground();
		return opened;
	}

	/** splash, then Drip. */
	public static ActivityController<Drip> start() throws Exception {
		launch();
		return follow(Drip.class);
	}

	public static void runBackground() {
		for (int i = 0; i < 3; i++) {
			background.runAll();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static Activity tab(Drip drip, String tag) {
		return drip.getLocalActivityManager().getActivity(tag);
	}
}
