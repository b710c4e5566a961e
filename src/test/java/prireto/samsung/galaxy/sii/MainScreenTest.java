package prireto.samsung.galaxy.sii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The tabs, their screens, the banner and the second splash. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void newProcess() throws Exception {
		AppHost.newProcess();
	}

	/** The app has run before at this version: no alert, Home first. */
	static void installedBefore() {
		new Settings("PriretoVersion").WriteSettings(AppHost.app(), "3.80");
	}

	static String[] titles(ListView list) {
		String[] titles = new String[list.getAdapter().getCount()];
		for (int i = 0; i < titles.length; i++)
			titles[i] = (String) list.getAdapter().getItem(i);
		return titles;
	}

	static View content(Activity screen) {
		return ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void firstRunShowsCategoriesLaterRunsHomeAndTabClicksSwitch() throws Exception {
		Drip drip = AppHost.start().get();
		assertEquals(4, drip.getTabWidget().getTabCount());
		assertEquals(Drip.POPULAR, drip.getTabHost().getCurrentTab());
		assertEquals(2, AppHost.tab(drip, "Categories").getIntent().getIntExtra("category", -1));
		assertFalse(Drip.dialog.isShowing());
		assertEquals("Samsung Galaxy S II", ((TextView) drip.findViewById(R.id.footerProductName)).getText());

		AppHost.newProcess();
		Drip later = AppHost.start().get();
		assertEquals(Drip.HOME, later.getTabHost().getCurrentTab());
		assertEquals(0, Drip.tabs.get(1).getIntent().getIntExtra("category", -1));
		assertFalse(Drip.dialog.isShowing());
		later.getTabWidget().getChildTabViewAt(Drip.DEALS).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Drip.DEALS, later.getTabHost().getCurrentTab());
		later.getTabWidget().getChildTabViewAt(Drip.POPULAR).performClick();
		assertTrue(Drip.dialog.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		AppHost.runBackground();
		assertEquals(Drip.POPULAR, later.getTabHost().getCurrentTab());
		assertFalse(Drip.dialog.isShowing());

		AppHost.newProcess();
		RuntimeEnvironment.setQualifiers("+land");
		Drip wide = AppHost.start().get();
		assertEquals(wide.getWindowManager().getDefaultDisplay().getWidth() / 4, wide.getTabWidget().getChildTabViewAt(0).getLayoutParams().width);
	}

	@Test
	public void homeRowTapOpensAboutCountsAndAsksForARatingAtTheThreshold() throws Exception {
		installedBefore();
		Drip drip = AppHost.start().get();
		ListView home = ((Lead) AppHost.tab(drip, "Home")).getListView();
		assertEquals("Ten apps for your Galaxy S II", titles(home)[2]);
		for (int read = 1; read <= 3; read++) {
			home.performItemClick(null, 3, 3);
			Intent about = shadowOf(AppHost.app()).getNextStartedActivity();
			assertEquals(About.class.getName(), about.getComponent().getClassName());
			assertEquals("http://feeds.example/news/case-review.html", about.getStringExtra("site_name"));
			assertEquals(read, (int) splash.articlesViewed);
			assertEquals(read == 3, "Like our app?".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		}
	}

	@Test
	public void popularBarSwitchesThePeriod() throws Exception {
		Drip drip = AppHost.start().get();
		Categories categories = (Categories) AppHost.tab(drip, "Categories");
		assertEquals("Teardown: inside the phone", titles(categories.getListView())[0]);
		assertEquals(View.VISIBLE, Drip.pop_bar.getVisibility());
		assertTrue(drip.findViewById(R.id.highlights).isSelected());
		drip.findViewById(R.id.monthly).performClick();
		AppHost.runBackground();
		assertEquals("Launch recap: what was new", titles(categories.getListView())[0]);
		assertEquals(3, categories.getListView().getAdapter().getCount());
		assertTrue(drip.findViewById(R.id.monthly).isSelected());
		assertFalse(drip.findViewById(R.id.highlights).isSelected());
		drip.getTabHost().setCurrentTab(Drip.HOME);
		assertEquals(View.GONE, Drip.pop_bar.getVisibility());
	}

	@Test
	public void dealsShowsItsPageAndGetInSyncPostsTheWallPost() throws Exception {
		Drip drip = AppHost.start().get();
		drip.getTabHost().setCurrentTab(Drip.DEALS);
		WebView page = (WebView) content(AppHost.tab(drip, "Deals"));
		assertEquals(Drip.tabs.get(Drip.DEALS).getIntent().getStringExtra("site_name"), shadowOf(page).getLastLoadedUrl());
		drip.getTabHost().setCurrentTab(Drip.SYNC);
		content(AppHost.tab(drip, "Get in sync")).performClick();
		assertEquals("I get my Samsung Galaxy S II news on my phone", Face.facebook.requests.get(0).getString("name"));
		assertEquals("me/feed", Face.facebook.requests.get(0).getString("graphPath"));
	}

	@Test
	public void bannerOpensItsLinkAdMobGetsTheListenerOrNoBanner() throws Exception {
		Drip drip = AppHost.start().get();
		assertEquals(View.VISIBLE, Drip.banner_place.getVisibility());
		drip.findViewById(R.id.Alternate).performClick();
		assertEquals("http://feeds.example/deals/galaxy-s-ii.html", shadowOf(AppHost.app()).getNextStartedActivity().getStringExtra("site_name"));

		String config = StartUpTest.config().replaceAll("<BANNER_URL>.*</BANNER_URL>", "<BANNER_URL></BANNER_URL>");
		AppHost.newProcess();
		AppHost.server.replaced.put(StartUpTest.CONFIG, config);
		AppHost.start();
		assertTrue(Drip.ad.getAdListener() instanceof Drip.LunarLanderListener);
		Drip.ad.getAdListener().onReceiveAd(Drip.ad);
		assertEquals(View.VISIBLE, Drip.banner_place.getVisibility());
		Drip.ad.getAdListener().onFailedToReceiveAd(Drip.ad);
		assertEquals(View.GONE, Drip.banner_place.getVisibility());
		assertTrue(splash.no_banner_atall);

		AppHost.newProcess();
		AppHost.server.replaced.put(StartUpTest.CONFIG, config.replace("<ADMOB_ENABLED>1<", "<ADMOB_ENABLED>0<"));
		AppHost.start();
		assertTrue(splash.no_banner_atall);
		assertEquals(View.GONE, Drip.banner_place.getVisibility());
	}

	@Test
	public void secondSplashCoversDripForItsDelay() throws Exception {
		AppHost.launch();
		ActivityController<Drip> opening = Robolectric.buildActivity(Drip.class, shadowOf(AppHost.app()).getNextStartedActivity()).create();
		View footer = opening.get().findViewById(R.id.mainFooter);
		assertEquals(View.VISIBLE, Drip.splash_img.getVisibility());
		assertEquals(View.GONE, footer.getVisibility());
		assertEquals(3000, Drip.splashScr.getDuration());
		// Robolectric runs a view animation through to its end once the window shows.
		opening.start().resume().visible();
		assertEquals(View.GONE, Drip.splash_img.getVisibility());
		assertEquals(View.VISIBLE, footer.getVisibility());

		AppHost.newProcess();
		AppHost.server.replaced.put(StartUpTest.CONFIG, StartUpTest.config().replace("<SECOND_SPLASH_DELAY>3</SECOND_SPLASH_DELAY>", ""));
		AppHost.start();
		assertEquals(6000, Drip.splashScr.getDuration());
	}
}
