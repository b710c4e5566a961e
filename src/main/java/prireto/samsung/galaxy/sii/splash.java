/*
 * Shows the splash screen while a background task fetches a remote configuration, parses
 * tag-delimited values out of it into static fields that other screens read, loads feed items, and
 * then either opens Drip or shows a connection error and closes. onCreate calls setEnvironment
 * first, which loads the push-notification settings that DownloadTask reads, then starts the task
 * and plays a grow-in animation on the splash image. When the animation ends, a progress dialog is
 * scheduled six seconds later; onPostExecute removes that callback, so a fast load never shows it.
 * setOnline takes its context and serverCom as parameters and reports the result as ALLRIGHT or
 * INTERNET_CONNECTIVITY_PROBLEM. onStart tracks upgrades and an app-open counter, and
 * createRateDialog builds a rate/feedback dialog for any context.
 */
package prireto.samsung.galaxy.sii;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.IOException;
import java.sql.Time;

public class splash extends Activity {
	final public static String CACHE_PATH = "/data/data/prireto.samsung.galaxy.sii/cache/";
	final public static String THUMBNAIL_PATH = CACHE_PATH + "thumbnails/";
	final public static String PACKAGE_NAME = "prireto.samsung.galaxy.sii";
	/**
	 * setOnline saves downloaded splash and banner images under PATH and reads them back from the
	 * same path.
	 */
	final public static String PATH = "/data/data/prireto.samsung.galaxy.sii/";
	final public static String FULL_PRODUCT_NAME = "Samsung Galaxy S II"; 
	final public static int KeepLastThumbnailsInCache = 200;
	final public static String BASE_FEED_URL = "http://feeds.example/samsung/galaxy_s_ii/rss.xml";
	public static final String LOGO_NAME = "Galaxy S II";
	public static final int SPLASH_DELAY = 6;

	public static AdView adview;
	/**
	 * Milliseconds. setOnline replaces this from CACHE_TTL minutes, e.g. "15" gives 15 * 60 * 1000
	 * = 900000.
	 */
	public static long EXPIRATION_TIME = 10000000;
	/**
	 * Default feed URL asking for 20 posts. setOnline rebuilds it with the LATEST_FEED_ITEMS
	 * count.
	 */
	public static String late_site_name = "http://feeds.example/samsung/galaxy_s_ii/rss.xml?linkto=source&content=full&posts=20&atts=true"; 
	/**
	 * Fires after the 500 ms grow-in animation. The loading dialog is posted 6000 ms later, and
	 * DownloadTask.onPostExecute removes that callback, so the dialog appears only if loading is
	 * still running by then.
	 */
	Animation.AnimationListener splashGrowInListener = new Animation.AnimationListener(){ 		
		public void onAnimationEnd(Animation animation){
			handler.postDelayed(dialogRunner, 6000);
		}
		public void onAnimationRepeat(Animation animation) {
		}
		public void onAnimationStart(Animation animation) {
		}
	
	};
	//Shows a connection error and closes the splash screen.
	Handler configHandler = new Handler() {
		public void handleMessage(Message msg) {
			Toast.makeText(splash.this, "Can't connect to our servers. Please make sure you have Internet connection and try again.",
					Toast.LENGTH_LONG).show();
			splash.this.finish();
		}
	};
	/**
	 * These static fields outlive any single activity instance within the process. setOnline fills
	 * most of them and the rest of the app reads them.
	 */
	public static Handler handler = new Handler();
	public static ProgressDialog dialog;
	public static Runnable dialogRunner;
	public static Context splashContext;
	public static String online_config;
	public static String late_feed_item = "20"; 
	public static String pop_feed_item;
	public static String popupText;
	public static String wallPostTitle;
	public static String wallPostDescription;
	public ImageView splashImage;
	public static boolean is_admob = false; 
	public static Resources resources;
	public static BitmapDrawable sMap;
	public String cache_key;
	public static String lead_feed;
	public static Bitmap bMap;	
	public static boolean from_sync = false;
	public static boolean no_banner_atall = false;

	/**
	 * Return codes of setOnline.
	 */
	public static final int INTERNET_CONNECTIVITY_PROBLEM = 1;
	public static final int ALLRIGHT = 2;
	public static int orientation;
	public static int scrW;
	public static int scrH;

	public static boolean firstRun = false;
	public static boolean isUpgrade = false;
	public static boolean use_caching_proxy = false;
	
	public static Integer articlesViewed = 0;
	/**
	 * Replaced by RATE_POPUP_ARTICLES when the config carries a valid integer. createRateDialog
	 * also uses it in its event label.
	 */
	public static int rateAppThreshold = 3;
	public static Integer rateFilesLoaded = 0;
	public static Integer rateAction;
	public static boolean doneAndroidShare = false;
	public static final int rateAppDialog = 0;

	public static Integer appCounter = 1;
	
	public static final String emailOfSender = "sender@mail.example";
	//C2DM
	public static boolean C2DMEnabled = true;
	/**
	 * initC2DMSettings fills these two fields. A null registration id means none has been stored
	 * yet.
	 */
	public static String C2DMLevel = null;
	public static String C2DMRegistrationId = null;
	public static boolean C2DMRetry = false;
	public static boolean showSettingsScreen = false;
	
	public static SharedPreferences LEhState;
	public static SharedPreferences.Editor LEed;
	public static SharedPreferences TLEhState;
	public static SharedPreferences.Editor TLEed;

	public serverCom scom;
	
	/**
	 * Runs the network work off the main thread. The result passed to onPostExecute is always
	 * null, so success is judged from the static online_config and lead_feed fields instead.
	 */
	class DownloadTask extends AsyncTask<String, Void, Object> {
	    @Override
	    protected Void doInBackground(String... args) {

			// When an update is reported, the retry flag is persisted as "1", so initC2DMSettings
			// reads it back on later starts, and it is also set for this run.
			boolean isLocaleC2DMupdateneeded = UserUtils.saveLocale(getApplicationContext());
			if(isLocaleC2DMupdateneeded)  {
				new Settings("C2DMRetry").WriteSettings(getApplicationContext(), "1");
				C2DMRetry = true;
			}

			// setEnvironment runs before the task starts, and initC2DMSettings assigns C2DMLevel
			// on every path, so it is non-null here. Notifications that are on trigger
			// registration when no id is stored or a retry is flagged. Notifications that are off
			// trigger unregistration only if an id is stored. Otherwise nothing is sent.
			if(!C2DMLevel.equalsIgnoreCase("Off") && (C2DMRegistrationId == null || C2DMRetry))
				registerC2DM();
			else if (C2DMLevel.equalsIgnoreCase("Off") && C2DMRegistrationId != null) {
				unregisterC2DM();	
			}
			
			scom = new serverCom(); //Initiating object for Server calls.
			// Loads items into the first page without replacing it. On failure, configHandler
			// shows the toast and finishes on the main thread.
			int flag = setOnline(splash.this, scom, true, false);
			if(flag == INTERNET_CONNECTIVITY_PROBLEM) {
				configHandler.sendMessage(handler.obtainMessage());				
			}
	        return null;
	    }

	    @Override
	    protected void onPostExecute(Object result) {
	    	// Hides the dialog and cancels the pending dialogRunner, so no progress dialog pops up
	    	// after loading is done.
	    	if(dialog != null)
				dialog.hide();
			if(handler != null)
				handler.removeCallbacks(dialogRunner);

			// Success needs both strings present and neither equal to the sentinel error text that
			// setOnline stores on failure.
			if(splash.online_config != null && lead_feed != null &&
				!splash.online_config.equalsIgnoreCase("No RSS feed seems to be available in the URL which was entered, please try again.") &&
				!lead_feed.equalsIgnoreCase("No RSS feed seems to be available in the URL which was entered, please try again.")) {

				startActivity(new Intent().setClass(getApplicationContext(), Drip.class));
								
				finish();
											
			}
			// configHandler has already shown the toast and finished when setOnline failed.
			else if(!splash.this.isFinishing()) {
				Toast.makeText(splash.this, "Can't connect to our servers. Please make sure you have Internet connection and try again.",
						Toast.LENGTH_LONG).show();
				splash.this.finish();
			}
	    }
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede the task, because doInBackground reads the C2DM fields that setEnvironment
		// loads.
		setEnvironment(this, true);
		
		new DownloadTask().execute("");
		resources = this.getResources();

		//requesting window without title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Both window changes happen before setContentView below, which requestWindowFeature
		// requires.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

	    WindowManager mgr = (WindowManager)getSystemService(WINDOW_SERVICE); 
	    Display display = mgr.getDefaultDisplay();
	    orientation = getResources().getConfiguration().orientation;
	    
	    // scrW and scrH always hold portrait-oriented sizes. A display reporting 800x480 in
	    // landscape yields scrW = 480 and scrH = 800.
	    switch(orientation) {
		    case Configuration.ORIENTATION_LANDSCAPE:
				scrH = display.getWidth(); //three following lines reverse width and height for landscape mode
				scrW = display.getHeight();
		    break;
		    case Configuration.ORIENTATION_PORTRAIT:
		    default:
				scrW = display.getWidth(); 
				scrH = display.getHeight();
		    break;
	    }       
	    
		setContentView(R.layout.splash);

		// Dismisses any earlier dialog before showing a new one. Any exception is ignored, for
		// example when the delayed post runs after the activity's window is gone.
		dialogRunner = new Runnable() {

			public void run() {
				try {
					if(dialog != null)
						dialog.dismiss();
					dialog = ProgressDialog.show(splash.this, "", "Loading. Please wait...", true);
				} catch(Exception e) {


				}
			}
		};

		// Scales from nothing to full size over 500 ms around absolute pixel pivots. On a 480x800
		// display the pivot is (240, 400), using integer division.
		Animation splashScr = new ScaleAnimation(0f, 
				1f, // Start and end values for the X axis scaling 
				0f, 
				1f, // Start and end values for the Y axis scaling 
				display.getWidth()/2, // Pivot point of X 
				display.getHeight()/2); // Pivot point of Y 
		splashScr.setDuration(500);
		splashScr.setAnimationListener(splashGrowInListener);

		splashImage = (ImageView) findViewById(R.id.SplashImg);
		// The animation starts when the view is drawn. Its end listener schedules the loading
		// dialog.
		splashImage.setAnimation(splashScr);
	}
	
	/**
	 * The analytics tracker is created only once per process, because Drip.tracker is static and
	 * null-checked. recordTime also stamps the current time into Drip.t.
	 */
	public static void setEnvironment(Context context, boolean recordTime) {
		if(Drip.tracker == null) {
			Drip.tracker = GoogleAnalyticsTracker.getInstance();
			Drip.tracker.startNewSession("UA-00000000-0", 10, context);
		}
		
		initC2DMSettings(context);
		
		// With readAgain false, defaults are applied only once and never overwrite values the user
		// has chosen.
		PreferenceManager.setDefaultValues(context, R.xml.settings_menu, false);

		if(recordTime)		
			Drip.t = new Time(System.currentTimeMillis());
	}


	private static final String C2DM_REGISTER_ACTION = "com.google.android.c2dm.intent.REGISTER";

	public void registerC2DM() {
		Intent registrationIntent = new Intent(C2DM_REGISTER_ACTION);
		// The broadcast PendingIntent identifies this app to the registration service.
		// startService returns immediately, and nothing here stores a result.
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
		registrationIntent.putExtra("sender", emailOfSender);
		startService(registrationIntent);
	}

	public void unregisterC2DM() {
		Intent unregIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
		unregIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));	
		startService(unregIntent);
	}

	/**
	 * Fetches the config text from R.string.config_url, caches it in the "Prireto" private
	 * preferences under the same key, and extracts each value as the text between <TAG> and
	 * </TAG>. It fails when getAns throws IOException, returns the sentinel text, or lacks
	 * </SETTINGS> or <LATEST_FEED_ITEMS>. Only the last of these failures rewrites online_config
	 * to the sentinel.
	 */
	public static int setOnline(Context context, serverCom scom, boolean loadItems, boolean replaceFirstPage) {

		online_config = context.getResources().getString(R.string.config_url);
		downloadMan dm = new downloadMan();
		// Retrieve the online configuration from the configured URL
		try 
		{

			// online_config first held the URL and now holds the response body.
			online_config = scom.getAns(online_config, "" , "");
			SharedPreferences configCache = context.getSharedPreferences("Prireto", MODE_PRIVATE);
			SharedPreferences.Editor configCacheEd = configCache.edit();
			// The response is checked before caching, so a rejected response never replaces the
			// cached copy.
			if(online_config.equalsIgnoreCase("No RSS feed seems to be available in the URL which was entered, please try again.") || !online_config.contains("</SETTINGS>")) {
				return INTERNET_CONNECTIVITY_PROBLEM;
			}
			else {	
				configCacheEd.putString("Prireto", online_config);
				configCacheEd.commit();
			}


		} catch (IOException e) 
		{
			e.printStackTrace();
			return INTERNET_CONNECTIVITY_PROBLEM;
		}



		if((!online_config.equalsIgnoreCase("No RSS feed seems to be available in the URL which was entered, please try again.")) && (online_config.contains("<LATEST_FEED_ITEMS>"))) {	

			//second splash image
			String splash_url = online_config.substring(online_config.indexOf("<SECOND_SPLASH>") + 15, online_config.indexOf("</SECOND_SPLASH>"));
			String file_name;
			// A URL ending in ".png" is saved as splash2.png; anything else, such as ".gif", is
			// saved as splash2.jpg. The file is then loaded from PATH. An empty value clears sMap.
			if(splash_url.length() > 0) {
				if(splash_url.endsWith(".png"))
					file_name = "splash2.png";
				else
					file_name = "splash2.jpg";
				dm.DownloadFromUrl(splash_url, file_name);

				String where = PATH + file_name;
				sMap = new BitmapDrawable(resources, where);		
			}
			else
				sMap = null;

			//cache time-to-live in minutes
			String cache_experation = online_config.substring(online_config.indexOf("<CACHE_TTL>") + 11, online_config.indexOf("</CACHE_TTL>"));
			// An empty value falls back to 750000 ms. A non-numeric value throws
			// NumberFormatException.
			if(cache_experation.length() > 0)
				EXPIRATION_TIME = Integer.valueOf(cache_experation) * 60 * 1000;
			else
				EXPIRATION_TIME = 750000; //12.5 minutes if no server setting

			//Banner
			String banner_url = online_config.substring(online_config.indexOf("<BANNER_URL>") + 12, online_config.indexOf("</BANNER_URL>"));
			// A banner URL takes priority and loads bMap. Otherwise ADMOB_ENABLED "1" clears bMap
			// and sets the publisher id, while "0" clears bMap and sets no_banner_atall, which is
			// only ever set to true here. Any other value leaves both unchanged.
			if(banner_url.length() > 0) {
				if(banner_url.endsWith(".png"))
					file_name = "banner.png";
				else
					file_name = "banner.jpg";						


				//Here the banner_url is location of banner which should be loaded to the device
				dm.DownloadFromUrl(banner_url, file_name);
				String where = PATH + file_name;
				bMap = BitmapFactory.decodeFile(where); //Loads banner
			}
			else if(online_config.substring(online_config.indexOf("<ADMOB_ENABLED>") + 15, online_config.indexOf("</ADMOB_ENABLED>")).equalsIgnoreCase("1")) {
				bMap = null;
				String admob_key = online_config.substring(online_config.indexOf("<ADMOB_ACCOUNT>") + 15, online_config.indexOf("</ADMOB_ACCOUNT>"));
				AdManager.setPublisherId(admob_key);
			}				
			else if(online_config.substring(online_config.indexOf("<ADMOB_ENABLED>") + 15, online_config.indexOf("</ADMOB_ENABLED>")).equalsIgnoreCase("0")) {
				bMap = null;	
				no_banner_atall = true;
			}

			// "30" produces posts=30. An empty value falls back to 20 in both the URL and
			// late_feed_item.
			late_feed_item = online_config.substring(online_config.indexOf("<LATEST_FEED_ITEMS>") + 19, online_config.indexOf("</LATEST_FEED_ITEMS>"));
			if(late_feed_item.length() > 0)
				late_site_name = BASE_FEED_URL + "?linkto=source&content=full&posts=" + late_feed_item + "&atts=true";
			else {
				late_site_name = BASE_FEED_URL + "?linkto=source&content=full&posts=20&atts=true";
				late_feed_item = "20";
			}

			// Only an empty value falls back to "10"; any other text is kept as is.
			pop_feed_item = online_config.substring(online_config.indexOf("<POPULAR_FEED_ITEMS>") + 20, online_config.indexOf("</POPULAR_FEED_ITEMS>"));
			if(pop_feed_item.length() < 1)
				pop_feed_item = "10";
			
			popupText = online_config.substring(online_config.indexOf("<INSTALL_POPUP>") + 15, online_config.indexOf("</INSTALL_POPUP>"));
			// The %fullname% placeholder in the popup and wall-post texts is replaced with
			// FULL_PRODUCT_NAME.
			popupText = popupText.replace("%fullname%", FULL_PRODUCT_NAME);
			
			wallPostTitle = online_config.substring(online_config.indexOf("<WALL_POST_TITLE>") + 17, online_config.indexOf("</WALL_POST_TITLE>"));
			wallPostTitle = wallPostTitle.replace("%fullname%", FULL_PRODUCT_NAME);
			wallPostDescription = online_config.substring(online_config.indexOf("<WALL_POST_DESC>") + 16, online_config.indexOf("</WALL_POST_DESC>"));
			wallPostDescription = wallPostDescription.replace("%fullname%", FULL_PRODUCT_NAME);
			
			// Enabled only for the exact value "prireto-resizer", ignoring case.
			if(online_config.substring(online_config.indexOf("<IMAGE_PROXY>") + 13, online_config.indexOf("</IMAGE_PROXY>")).equalsIgnoreCase("prireto-resizer")) 
				use_caching_proxy = true;
			else
				use_caching_proxy = false;

			// An empty, missing or non-integer value keeps the current threshold (3 by default).
			try {
				rateAppThreshold = Integer.parseInt(online_config.substring(online_config.indexOf("<RATE_POPUP_ARTICLES>") + 21, online_config.indexOf("</RATE_POPUP_ARTICLES>")));
			} catch (NumberFormatException | IndexOutOfBoundsException e) {
			}
			
			if(loadItems) {
				// compareAndSet lets only one caller load at a time. A call that finds a load
				// already running skips loading but still returns ALLRIGHT.
				if(Lead.loadingMoreItems.compareAndSet(false, true)) {
					Lead.no_more_items = false;
					Lead.loadItems(context, dm, scom, replaceFirstPage);
					Lead.loadingMoreItems.set(false);
				}
			}
			return ALLRIGHT;
		}
		else {
			online_config = "No RSS feed seems to be available in the URL which was entered, please try again.";
			return INTERNET_CONNECTIVITY_PROBLEM;
		}

	}	


	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Only orientation is updated; scrW and scrH keep the values from onCreate.
		orientation = newConfig.orientation;
	}

	public void onStop() {
		super.onStop();
	}

	public void onDestroy() {	
		// Hides and dismisses the loading dialog, ignoring any exception, before the activity is
		// destroyed.
		if(dialog != null)	
			try {
				dialog.hide();
				dialog.dismiss();
			} catch(Exception e) {
			}
		super.onDestroy();
	}

	/**
	 * isUpgrade becomes true only when a saved version exists and differs from the installed one,
	 * e.g. saved "1.2" and installed "1.3". An unreadable package name leaves it unchanged.
	 */
	public void onStart() {
		PackageManager pm = getPackageManager();
		String currentVersionName = null;
		try {
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			currentVersionName = pi.versionName;
		} catch (Exception e) {
		}
		Settings Versions;
		Versions = new Settings("PriretoVersion");
		String savedVersion = Versions.ReadSettings(this);
				
		if(currentVersionName != null)
			isUpgrade = savedVersion.length() > 0 && !savedVersion.equalsIgnoreCase(currentVersionName);
		if(savedVersion == "")
			firstRun = true;

		if(isUpgrade) {
			Drip.tracker.trackEvent("Upgrades", currentVersionName, FULL_PRODUCT_NAME, 1);
		}

		// While rateFilesLoaded is not 2, each start increments the stored open counter. A stored
		// "4" becomes "5", and an empty or non-numeric value restarts it at 1.
		if(rateFilesLoaded != 2) {

			Settings appCounterSettings = new Settings("AppOpenCounter");
			String s = appCounterSettings.ReadSettings(this);

			try {
				appCounter = Integer.parseInt(s) + 1;
			} catch (NumberFormatException e) {
				e.printStackTrace();
				appCounter = 1;
			}
			
			appCounterSettings.WriteSettings(this, appCounter.toString());
		}
		super.onStart();
	}

	public void onRestart() {
		super.onRestart();
		// Coming back to a stopped splash closes it instead of showing it again.
		finish();
	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	
		// Dismisses the loading dialog whenever the activity leaves the foreground, ignoring
		// failures.
		if(dialog != null)
			try {
				dialog.hide();
				dialog.dismiss();
			} catch(Exception e) {
			}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		//handles back button actions
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back sends the whole task to the background rather than finishing, so loading keeps
			// running.
			moveTaskToBack(true);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	/**
	 * The event label records why the popup appeared: a share, or reaching rateAppThreshold
	 * articles. "Rate" stores "1" under AppRated and "Feedback" stores "2", both also mirrored in
	 * rateAction. Cancelling the dialog stores nothing.
	 */
	public static Dialog createRateDialog(final int id, final Context runContext, final String currentVersion) {		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(runContext);
		final String trigger;
		if(doneAndroidShare)
			trigger = "Shared an article";
		else
			trigger = "Read " + rateAppThreshold + " articles";
		Drip.tracker.trackEvent("Rate Popup", trigger, "Popup", 1);
		dialogBuilder.setMessage("Show your support by rating it 5 stars!\nDon't think it deserves 5 stars? Tell us why.\nThanks!");
		dialogBuilder.setTitle("Like our app?");
		dialogBuilder.setCancelable(true);
		dialogBuilder.setPositiveButton("Rate 5 Stars", 
			    new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	            	Intent i = new Intent(Intent.ACTION_VIEW);
            		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //Needed if using startActivity from outside of an activity.
            		i.setData(Uri.parse("market://details?id=prireto.samsung.galaxy.sii"));
					runContext.startActivity(i);
					Drip.tracker.trackEvent("Rate Popup", trigger, "Rate", 1);
	            	dialog.dismiss();
					Settings rateSettings = new Settings("AppRated");
					rateAction = 1;
					rateSettings.WriteSettings(runContext, "1");
					
	            }
	        });
		dialogBuilder.setNeutralButton("Feedback", 
			    new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
            		Intent i = new Intent(Intent.ACTION_VIEW);
            		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //Needed if using startActivity from outside of an activity.
            		i.setData(Uri.parse(resources.getString(R.string.mailto_address)));
            		i.putExtra(Intent.EXTRA_SUBJECT, 
            				"Gadget News " + FULL_PRODUCT_NAME + " Feedback");
					// Device and app details are appended below the email body so the sender does
					// not have to type them.
					String message_info = "\n\n" +
							"Device info:" + "\n" + 
							"Model: " +  Build.MODEL + ", " +
							"Product Name: " + Build.PRODUCT + "\n" +
							"Android Version: " + Build.VERSION.RELEASE + ", " +
							"Build: " + Build.DISPLAY 
							+ "\n\n" +
							"App Version: " + currentVersion;
            		i.putExtra(Intent.EXTRA_TEXT, message_info);
            		// Without a mail app nothing opens.
            		try {
            	  		runContext.startActivity(i);
            		} catch (Exception e) {
            		}
					Drip.tracker.trackEvent("Rate Popup", trigger, "Feedback", 1);
					dialog.dismiss();
					Settings rateSettings = new Settings("AppRated");
					rateAction = 2;
					rateSettings.WriteSettings(runContext, "2");
	            }
	        });						
		
		return dialogBuilder.create();
	}
	
    /**
     * Maps the stored preference index to a level string: 0 to "Off", 1 to "5", 2 to "3", 3 to
     * "2", 4 to "0", and any other index to "2".
     */
    public static String getNotificationLevel(int c2dmLevelPref) {
		String s;
		switch(c2dmLevelPref) {
		case 0: 
			s = "Off";
		break;
		case 1: 
			s = "5"; 
		break;
		case 2: 
			s = "3";
		break;
		case 3: 
			s = "2";
		break;
		case 4: 
			s = "0";
		break;
		default:
			s = "2";
		}	
		return s;
    }
    
	/**
	 * Returns true only when an active network exists and reports connected. With no active
	 * network it returns false.
	 */
	public static boolean testConnectivity(Context context) {
		NetworkInfo info;
	    ConnectivityManager conMgr =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    info = conMgr.getActiveNetworkInfo();
		if(info != null && info.isConnected())
			return true;
		else
			return false;
	}
	
	public static void initC2DMSettings(Context context) {
		Settings C2DMRetrySettings;
		C2DMRetrySettings = new Settings("C2DMRetry");
		// Only a stored "1" sets the retry flag.
		C2DMRetry = C2DMRetrySettings.ReadSettings(context).equalsIgnoreCase("1");
		
		Settings C2DMEnabledSettings;
		C2DMEnabledSettings = new Settings("C2DMEnabled");
		String s = C2DMEnabledSettings.ReadSettings(context);
		// An empty or any value other than "0" leaves notifications enabled.
		if(s.equalsIgnoreCase("")) 
			C2DMEnabled = true;
		else if(s.equalsIgnoreCase("0"))
			C2DMEnabled = false;
		else 
			C2DMEnabled = true;

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// -9999 marks a level never stored. If notifications are enabled, index 3 is written,
		// which getNotificationLevel maps to the same "2" set here. If disabled, index 0 ("Off")
		// is written and the settings screen is requested.
		int c2dmtemp = sp.getInt("notificationLevel" , -9999);
		if(c2dmtemp == -9999) { //No notification level stored yet.
			if(C2DMEnabled) {
				C2DMLevel = "2";
				sp.edit().putInt("notificationLevel", 3).commit();
			}
			else {
				C2DMLevel = "Off";
				showSettingsScreen = true;
				SharedPreferences.Editor sped = sp.edit();
				sped.putInt("notificationLevel", 0);
				sped.commit();					
			}
		}
		else
			C2DMLevel = getNotificationLevel(c2dmtemp);
			
		Settings C2DMSettings;
		C2DMSettings = new Settings("C2DMRegistrationId");
		C2DMRegistrationId = C2DMSettings.ReadSettings(context);
		// An empty stored id becomes null, which is the value DownloadTask checks before
		// registering.
		if(C2DMRegistrationId.equalsIgnoreCase(""))
			C2DMRegistrationId = null;
	}
}
