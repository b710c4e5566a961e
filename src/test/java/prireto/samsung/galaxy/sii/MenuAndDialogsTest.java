package prireto.samsung.galaxy.sii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** Alerts, options menu, settings, share, rate popup, exit, clean-up and counters. */
@RunWith(RobolectricTestRunner.class)
public class MenuAndDialogsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void newProcess() throws Exception {
		AppHost.newProcess();
	}

	static CharSequence latestAlertTitle() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		return alert == null ? null : shadowOf(alert).getTitle();
	}

	static Intent nextStarted() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(AppHost.app()).getNextStartedActivity();
	}

	@Test
	public void welcomeOnFirstRunWhatsNewOnUpgradeNeitherOtherwise() throws Exception {
		Context app = AppHost.app();
		AppHost.start();
		assertEquals("Welcome!", latestAlertTitle());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Samsung Galaxy S II news"));
		assertEquals("3.80", new Settings("PriretoVersion").ReadSettings(app));

		new Settings("PriretoVersion").WriteSettings(app, "3.73");
		AppHost.newProcess();
		ShadowAlertDialog.reset();
		AppHost.start();
		assertEquals("What's New", latestAlertTitle());
		assertEquals("3.80", new Settings("PriretoVersion").ReadSettings(app));

		AppHost.newProcess();
		ShadowAlertDialog.reset();
		AppHost.start();
		assertEquals("", latestAlertTitle());
	}

	@Test
	public void optionsMenuItems() throws Exception {
		Drip drip = AppHost.start().get();
		shadowOf((Activity) drip).clickMenuItem(R.id.Rate);
		assertEquals(Uri.parse("market://details?id=prireto.samsung.galaxy.sii"), nextStarted().getData());
		assertEquals("1", new Settings("AppRated").ReadSettings(drip));

		// Without a market app, Rate opens the web store page.
		shadowOf(AppHost.app()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=prireto.samsung.galaxy.sii"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = browser.activityInfo.name = "browser";
		shadowOf(drip.getPackageManager()).addResolveInfoForIntent(web, browser);
		shadowOf((Activity) drip).clickMenuItem(R.id.Rate);
		assertEquals(web.getData(), nextStarted().getData());
		shadowOf(AppHost.app()).checkActivities(false);

		shadowOf((Activity) drip).clickMenuItem(R.id.Settings);
		assertEquals(SettingsMenu.class.getName(), nextStarted().getComponent().getClassName());
		shadowOf((Activity) drip).clickMenuItem(R.id.About);
		assertEquals("http://feeds.example/mobile-apps/about-us.html", nextStarted().getStringExtra("site_name"));
		shadowOf((Activity) drip).clickMenuItem(R.id.Contacts);
		Intent mail = nextStarted();
		assertEquals(Uri.parse("mailto:support@mail.example"), mail.getData());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("App Version: 3.80"));
	}

	@Test
	public void chosenLevelIsStoredAsAnIntAndTheFlaggedSettingsScreenOpensOnce() throws Exception {
		Context app = AppHost.app();
		SettingsMenu settings = Robolectric.setupActivity(SettingsMenu.class);
		ListPreference level = (ListPreference) settings.findPreference("notificationLevel");
		assertEquals("3", level.getValue());
		level.getOnPreferenceChangeListener().onPreferenceChange(level, "1");
		assertEquals("5", splash.C2DMLevel);
		splash.setEnvironment(app, false);
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("notificationLevel", -1));
		assertEquals("5", splash.C2DMLevel);

		PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
		new Settings("C2DMEnabled").WriteSettings(app, "0");
		AppHost.start();
		assertEquals(SettingsMenu.class.getName(), nextStarted().getComponent().getClassName());
		AppHost.start();
		assertNull(nextStarted());
	}

	@Test
	public void footerShareOpensATextShareChooser() throws Exception {
		Drip drip = AppHost.start().get();
		drip.findViewById(R.id.footerShare).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Dropfeed keeps me updated"));
	}

	@Test
	public void ratePopupRatesOrSendsFeedback() throws Exception {
		Drip drip = AppHost.start().get();
		AlertDialog popup = (AlertDialog) splash.createRateDialog(splash.rateAppDialog, drip, "3.80");
		popup.show();
		popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("market", nextStarted().getData().getScheme());
		assertEquals("1", new Settings("AppRated").ReadSettings(drip));

		popup = (AlertDialog) splash.createRateDialog(splash.rateAppDialog, drip, "3.80");
		popup.show();
		popup.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Intent mail = nextStarted();
		assertEquals("mailto", mail.getData().getScheme());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("App Version: 3.80"));
		assertEquals("2", new Settings("AppRated").ReadSettings(drip));
	}

	@Test
	public void backAsksThenOkFinishes() throws Exception {
		Drip drip = AppHost.start().get();
		assertTrue(drip.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to leave?", shadowOf(exit).getMessage());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(drip.isFinishing());
	}

	@Test
	public void thumbnailsArePrunedToTheNewest() throws Exception {
		File dir = folder.newFolder("thumbnails");
		int files = splash.KeepLastThumbnailsInCache + 3;
		for (int i = 0; i < files; i++) {
			File thumbnail = new File(dir, "t" + i + ".jpg");
			thumbnail.createNewFile();
			thumbnail.setLastModified(1000000000000L + i * 1000L);
		}
		downloadMan.deleteThumbnailsKeepLast(dir.getPath() + "/");
		assertEquals(splash.KeepLastThumbnailsInCache, dir.list().length);
		assertTrue(new File(dir, "t3.jpg").exists() && !new File(dir, "t2.jpg").exists());
	}

	@Test
	public void articleCountAndRatingSurviveADestroyAndANewStart() throws Exception {
		ActivityController<Drip> first = AppHost.start();
		splash.articlesViewed = 7;
		new Settings("AppRated").WriteSettings(AppHost.app(), "2");
		first.pause().stop().destroy();
		assertEquals("7", new Settings("ArticlesViewsCounter").ReadSettings(AppHost.app()));
		AppHost.newProcess();
		AppHost.start();
		assertEquals(7, (int) splash.articlesViewed);
		assertEquals(2, (int) splash.rateAction);
	}
}
