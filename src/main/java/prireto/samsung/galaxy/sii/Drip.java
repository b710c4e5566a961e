/*
 * Runs the app's main tabbed screen. onCreate loads shared fonts once and reads the saved rating
 * and view counters. It then shows either a configured banner image or an AdMob ad, and can play a
 * timed second splash over the footer. Next it builds the tab intents, adds four of them to the
 * TabHost and shows a welcome or what's-new alert. State passes through this class's static fields
 * and the static fields of splash, which onDestroy saves and resets for the next start. mainMenu
 * is static so other screens can reuse the options menu with their own Context.
 */
package prireto.samsung.galaxy.sii;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdView;
import com.admob.android.ads.SimpleAdListener;
import com.facebook.android.Facebook;
import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.sql.Time;
import java.util.ArrayList;

public class Drip extends TabActivity implements AdListener{

	/**
	 * Shared loading dialog. onCreate and the POPULAR tab click show it, onPause dismisses it, and
	 * tab_clickt dismisses any old one before showing a new one.
	 */
	public static ProgressDialog dialog;
	/**
	 * Holds either the ad view or the alternate image. It is static so the static
	 * LunarLanderListener can hide or show it without an activity reference.
	 */
	public static RelativeLayout banner_place;
	public static RelativeLayout pop_bar;
	/**
	 * Replaced with a new empty list on every onCreate.
	 */
	public static ArrayList<String> down;
	public static ImageView alter;

	public static final String PRODUCT_ID = "13529";
	/**
	 * Passed to the Facebook constructor in onCreate, and the result is stored in Face.facebook.
	 */
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";

	/**
	 * Account id used wherever a tracker session is started, both in onCreate and in mainMenu.
	 */
	public static final String google_analytics_id = "YOUR_GA_TRACKING_ID";	
	public static final String PHP_URL = "http://feeds.example/addview.php";
	public static final String ADD_USER_PHP_URL = "http://feeds.example/add-user.php";
	
	/**
	 * Filled in onCreate with seven name/intent pairs. Only the first tab_num entries become tabs,
	 * and each name is the tag later passed to setCurrentTabByTag.
	 */
	public static ArrayList<NameIntentPair> tabs;
	/**
	 * Created lazily in onCreate or mainMenu. onDestroy dispatches it, stops it and sets it back
	 * to null, so the next creation starts a new session.
	 */
	public static GoogleAnalyticsTracker tracker;

	
	public static AdView ad;
	/**
	 * Application context set in onCreate. mainMenu writes the AppRated setting through it, not
	 * through its own ctx argument.
	 */
	public static Context ctx;
	public static TabHost tab_host;

    /**
     * These constants serve as tab indexes, as the tags on the tab views and as switch labels.
     * They must follow the order in which tabs are added.
     */
    public static final int HOME = 0;
    public static final int POPULAR = 1;
    public static final int DEALS = 2;
    public static final int SYNC = 3;

	public static Typeface font;
	public static Typeface fontBold;
	public static Typeface fontRoundedBold;

    public static ImageView splash_img;
    public static Animation splashScr;
    public static Time t;
    
    /**
     * Number of entries from tabs that are turned into tabs. It is also the divisor for the tab
     * width in landscape.
     */
    public int tab_num = 4;

	public static final int TAB_BORDER = 4;
	public static serverCom scom = new serverCom();
	
    /**
     * HTML shown in the "What's New" alert after an upgrade, with the newest entries first.
     */
    public static String priretoNews = "<H1>This Version</H1><p>✓ Infinite swipe (load more Drips without having to go back)<br/>✓ Zoom settings are now saved<br/>✓ Widget bug fix</p>" +
    						   "<H1>3.73</H1><p>✓ Zoom In/Out On Drips (via the Menu button)<br/>✓ Smoother scrolling while loading thumbnails<br/>✓ Other performance improvements<br/>✓ Force Close bug fixes</p>" +
    						   "<H1>3.69</H1><p>✓ Swipe through Drips for faster navigation<br/>✓ Link open bug fix</p>" +
    						   "<H1>3.64</H1><p>✓ New notification design<br/>✓ Image caching for faster loading and improved network usage<br/>✓ Titles cutoff bug on ICS - fixed</p>" +
    						   "<H1>3.60</H1><p>✓ Screen standby mode is now according to device defaults<br/>✓ Menu now also accessible from Drip pages<br/>"+
    						   "✓ Drip jumps back to top when resuming the app - fixed<br/>✓ Wrong Drip opens from notification/widget - fixed<br/>"+
    						   "✓ Notification and widget Drips opening in full-screen - fixed</p>" +
    						   "<H1>3.57</H1><p>✓ Notification settings - get as many Drips as you'd like (Menu->Settings)<br/>"+
    						   "✓ Cool \"Drip\" sound for notifications<br/>"+
    						   "✓ Quick sharing buttons - post Drips directly to Facebook & Twitter</p>" +
    						   "<H1>3.53</H1><p>✓ Some force close bug fixes</p>" +
    						   "<H1>3.52</H1><p>✓ Brand new design<br/>"+
    						   "✓ Improved interface<br/>"+
    						   "✓ Indication for improtant Drips<br/>"+
    						   "✓ Bug fixes</p>" +
    						   "<H1>3.43</H1><p>✓ Notifications on trending Drips<br/>"+
    						   "✓ Decreased data consumption<br/>"+
    						   "✓ Faster image loading<br/>"+
    						   "✓ Widget opens Drips in-app<br/>"+						   
    						   "✓ New icon<br/>"+
    						   "✓ Youtube bug fix<br/>"+
    						   "✓ Exit on ICS bug fix</p>";    
 
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	// Each font is loaded from assets only while its static field is null, so later onCreate
    	// calls in the same process reuse it.
    	if (font == null)
    		font = Typeface.createFromAsset(getApplicationContext().getAssets(), "arial.ttf");
    	
    	if (fontBold == null)
    		fontBold = Typeface.createFromAsset(getApplicationContext().getAssets(), "arialbd.ttf");
    	
    	if (fontRoundedBold == null)
    		fontRoundedBold = Typeface.createFromAsset(getApplicationContext().getAssets(), "arlrdbd.ttf");
        
        // A rateFilesLoaded of 0 means the counters have not been read in this activity lifetime.
        // It is set to 2 right after, and onDestroy sets it back to 0 after saving
        // ArticlesViewsCounter.
        if (splash.rateFilesLoaded == 0)
        {
            Settings s = new Settings("AppRated");
            String rateAction = s.ReadSettings(this);
            try {
            	// A missing or non-numeric saved value falls back to 99.
            	splash.rateAction = Integer.parseInt(rateAction);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                splash.rateAction = 99;
              }
            
            // The saved view count is read only while the in-memory count is 0, so a count already
            // gathered in this process is kept.
            if (splash.articlesViewed == 0)
            {
            	s = new Settings("ArticlesViewsCounter");
            	String articlesViewedStr = s.ReadSettings(this);
            	try {
            		splash.articlesViewed = Integer.parseInt(articlesViewedStr);	
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    splash.articlesViewed = 0;
                  }

            }
        }
        splash.rateFilesLoaded = 2;
        
        // requestWindowFeature has to run before setContentView; Android rejects it once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);   
        setContentView(R.layout.tabs);
        pop_bar = (RelativeLayout) findViewById(R.id.popular_bar);

		// Both branches look up the same three views. Only the else branch removes one of them and
		// attaches a listener, so after an ad failure both views stay in the layout untouched.
		if (splash.no_banner_atall)
		{
	        banner_place = (RelativeLayout) findViewById(R.id.BannerPlace);
	        alter = (ImageView)findViewById(R.id.Alternate);
	        ad  = (AdView)findViewById(R.id.ad);
		}
		else	
        {
	        banner_place = (RelativeLayout) findViewById(R.id.BannerPlace);
	        alter = (ImageView)findViewById(R.id.Alternate);
	        ad  = (AdView)findViewById(R.id.ad);
	
			
	        // A downloaded banner bitmap replaces the ad view, and tapping it opens the
	        // BANNER_LINK_TO address. Without a bitmap, the image view is removed and
	        // LunarLanderListener sets the banner's visibility from ad results.
	        if (splash.bMap != null)
	        {
	        	banner_place.removeView(ad);
	        	alter = (ImageView)findViewById(R.id.Alternate);
	        	alter.setImageBitmap(splash.bMap);
	        	alter.setOnClickListener(home_banner_clickt);
	        	banner_place.setVisibility(View.VISIBLE);
	        }
	        else
	        {
		        ad.setAdListener(new LunarLanderListener());
		        banner_place.removeView(alter);
	        }       
        }

		// Scaling from 1 to 1 on both axes changes nothing on screen. The animation acts only as a
		// timer whose end calls secondSplashListener, with the pivot at the display centre.
		splashScr=new ScaleAnimation(1f, 1f, 1f, 1f, getWindowManager().getDefaultDisplay().getWidth()/2, getWindowManager().getDefaultDisplay().getHeight()/2);
		splashScr.setAnimationListener(secondSplashListener);
        
        splash_img = (ImageView)findViewById(R.id.SplashImg);
        // While the splash image shows, the footer stays hidden until secondSplashListener ends the animation.
        if (splash.sMap != null)
        {
			// "bob" is the fallback returned when no online settings are stored. In that case the
			// duration is not set here.
			SharedPreferences ui = this.getSharedPreferences("Prireto", Context.MODE_PRIVATE);
	        
	        String onlineSettings = ui.getString("Prireto", "bob");

	        if (!onlineSettings.equalsIgnoreCase("bob"))
	        {
        		// The offset 21 is the length of "<SECOND_SPLASH_DELAY>", so the substring starts
        		// just after the opening tag. The value is in seconds: "3" gives a 3000 ms
        		// duration, and an empty, missing or non-integer value falls back to 6000 ms.
        		try {
        			String secondSplashDelay = onlineSettings.substring(onlineSettings.indexOf("<SECOND_SPLASH_DELAY>")+21,onlineSettings.indexOf("</SECOND_SPLASH_DELAY>"));
        			if (secondSplashDelay.length() > 0)
        				splashScr.setDuration(Integer.valueOf(secondSplashDelay)*1000);
        			else
        				splashScr.setDuration(6000);
        		} catch (NumberFormatException | IndexOutOfBoundsException e) {
        			splashScr.setDuration(6000);
        		}
	        }
	        
	        // The splash bitmap is drawn as the image's background, and attaching splashScr starts
	        // the timer.
	        splash_img.setBackgroundDrawable(splash.sMap);
	        LinearLayout footer = (LinearLayout)findViewById(R.id.mainFooter);
	        footer.setVisibility(View.GONE);
	        splash_img.setAnimation(splashScr);
        }
        else
        {
        	// With no splash bitmap, the image is hidden and the footer keeps the visibility its
        	// layout gives it.
        	splash_img.setVisibility(View.GONE);
        }
        
	    if (tracker == null)
	    {
	    	// The 10 passed to startNewSession is the tracker's automatic dispatch period.
	    	tracker = GoogleAnalyticsTracker.getInstance();
		    tracker.startNewSession(google_analytics_id,10,this);
	    }
	    
	    ctx = this.getApplicationContext();
		Face.facebook = new Facebook(APP_ID); 
	    	    
		down = new ArrayList<String>();
	
		// The capacity is only a starting size. Seven entries are added below and the list grows
		// to fit.
		tabs = new ArrayList<NameIntentPair>(tab_num);

 		// The Home tab loads the feed address held in splash.late_site_name.
 		tabs.add(new NameIntentPair("Home",new Intent()
 						.setClass(this.getApplicationContext(), Lead.class)
 						.putExtra("site_name", splash.late_site_name)));
 
 		// on the first run the Categories tab starts with the top Drips
 		if (splash.firstRun)
 		{
 	 	// On the first run the Categories intent carries period=top with category 2, matching the
 	 	// Highlights entry. Otherwise it uses period=weekly with category 0, matching Weekly.
 	 	tabs.add(new NameIntentPair("Categories",new Intent()
 								.setClass(this.getApplicationContext(), Categories.class)
 								.putExtra("site_name", "http://feeds.example/samsung/galaxy_s_ii/rss.xml?linkto=source&content=full&posts="+splash.pop_feed_item+"&atts=true&sortby=popular&period=top")
 								.putExtra("category",2)));
 		}
 		else
 		{
 	 	tabs.add(new NameIntentPair("Categories",new Intent()
								.setClass(this.getApplicationContext(), Categories.class)
								.putExtra("site_name", "http://feeds.example/samsung/galaxy_s_ii/rss.xml?linkto=source&content=full&posts="+splash.pop_feed_item+"&atts=true&sortby=popular&period=weekly")
								.putExtra("category",0)));
 		}
 		
 		// The Deals tab receives a forum address as its site_name extra.
 		tabs.add(new NameIntentPair("Deals", new Intent()
						.setClass( this.getApplicationContext(), Deals.class)
		 				.putExtra("site_name", "http://feeds.example/forum-test/viewforum.php?f=11&sid=YOUR_SESSION_ID")));

 		tabs.add(new NameIntentPair("Get in sync", new Intent()
						.setClass( this.getApplicationContext(), Face.class)));
 		
 		// The Weekly, Monthly and Highlights entries lie past index tab_num - 1, so the loop below
 		// never adds them to tab_host.
 		tabs.add(new NameIntentPair("Weekly", new Intent()
 						.setClass(this.getApplicationContext(), Categories.class)
 						.putExtra("site_name", "http://feeds.example/samsung/galaxy_s_ii/rss.xml?linkto=source&content=full&posts="+splash.pop_feed_item+"&atts=true&sortby=popular&period=weekly")
 						.putExtra("category",0)));
 		
 		tabs.add(new NameIntentPair("Monthly", new Intent()
				.setClass(this.getApplicationContext(), Categories.class)
				.putExtra("site_name", "http://feeds.example/samsung/galaxy_s_ii/rss.xml?linkto=source&content=full&posts="+splash.pop_feed_item+"&atts=true&sortby=popular&period=monthly")
				.putExtra("category",1)));
 		
 		tabs.add(new NameIntentPair("Highlights", new Intent()
				.setClass(this.getApplicationContext(), Categories.class)
				.putExtra("site_name", "http://feeds.example/samsung/galaxy_s_ii/rss.xml?linkto=source&content=full&posts="+splash.pop_feed_item+"&atts=true&sortby=popular&period=top")
				.putExtra("category",2)));

        //Initialize the tab host
        tab_host = getTabHost();
        // Makes the tab strip exactly as wide as the display, in pixels.
        tab_host.getTabWidget().getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth();
        LayoutInflater inflate = LayoutInflater.from(this);

      
        View cur = null;
        // For each index from 0 to 3, inflates the indicator layout for that tab. It then adds the
        // tab, named after its tabs entry, with that entry's intent.
        for (int i=0; i < tab_num; i++) {
        	switch (i) {
        	case HOME:
                cur = inflate.inflate(R.layout.latest_tab, null);
        		break;
        	case POPULAR:
        		cur = inflate.inflate(R.layout.pop_tab, null);
        		break;
        	case DEALS:
        		cur = inflate.inflate(R.layout.deals_tab, null);
        		break;
        	case SYNC:
        		cur = inflate.inflate(R.layout.face_tab, null);
        		break;
        	}        	

	 		TabHost.TabSpec spec=tab_host.newTabSpec(tabs.get(i).getName())
									.setIndicator(cur)
									.setContent(tabs.get(i).getIntent());
			tab_host.addTab(spec);
			// The tag is the boxed index. tab_clickt reads it back to tell which tab was tapped.
			tab_host.getTabWidget().getChildTabViewAt(i).setTag(i);
			// Replacing the click listener sends every tab tap through tab_clickt instead of the
			// widget's own switching.
			tab_host.getTabWidget().getChildTabViewAt(i).setOnClickListener(tab_clickt);
			// The orientation is re-read on each pass and kept in splash.orientation for use
			// elsewhere.
			Configuration config = getResources().getConfiguration();
			splash.orientation = config.orientation;

	        if (splash.orientation == Configuration.ORIENTATION_LANDSCAPE) // in landscape the tabs share the screen width evenly
	        {
	        	// In landscape, each tab gets splash.scrH divided by tab_num using integer
	        	// division; for example, 800 gives 200 per tab.
	        	tab_host.getTabWidget().getChildTabViewAt(i).getLayoutParams().width = splash.scrH/tab_num;	
	        }
        }
        
        // Swaps backgrounds so the selected tab looks pressed and its neighbours show shadowed
        // variants on the side facing it. For example, selecting POPULAR gives HOME shadow_right,
        // DEALS shadow_left and SYNC the plain style.
        tab_host.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
        	
        	@Override
			public void onTabChanged(String tabId) {
        		int currentTab = tab_host.getCurrentTab();
        		
        		switch (currentTab)
        		{
        			case HOME:
        				tab_host.getTabWidget().getChildTabViewAt(HOME).setBackgroundDrawable(getResources().getDrawable(R.drawable.general_tab_pressed));
        				tab_host.getTabWidget().getChildTabViewAt(POPULAR).setBackgroundDrawable(getResources().getDrawable(R.drawable.general_tab2_reg_shadow_left));
        				tab_host.getTabWidget().getChildTabViewAt(DEALS).setBackgroundDrawable(getResources().getDrawable(R.drawable.general_tab3_reg));        				
        				tab_host.getTabWidget().getChildTabViewAt(SYNC).setBackgroundDrawable(getResources().getDrawable(R.drawable.general_tab4_reg));
        			break;
        			case POPULAR:
        				tab_host.getTabWidget().getChildTabViewAt(HOME).setBackgroundDrawable(getResources().getDrawable(R.drawable.general_tab1_reg_shadow_right));
        				tab_host.getTabWidget().getChildTabViewAt(POPULAR).setBackgroundDrawable(getResources().getDrawable(R.drawable.general_tab_pressed));
        				tab_host.getTabWidget().getChildTabViewAt(DEALS).setBackgroundDrawable(getResources().getDrawable(R.drawable.general_tab3_reg_shadow_left));        				
        				tab_host.getTabWidget().getChildTabViewAt(SYNC).setBackgroundDrawable(getResources().getDrawable(R.drawable.general_tab4_reg));
        			break;
        			case DEALS:
        				tab_host.getTabWidget().getChildTabViewAt(HOME).setBackgroundDrawable(getResources().getDrawable(R.drawable.general_tab1_reg));
        				tab_host.getTabWidget().getChildTabViewAt(POPULAR).setBackgroundDrawable(getResources().getDrawable(R.drawable.general_tab2_reg_shadow_right));
        				tab_host.getTabWidget().getChildTabViewAt(DEALS).setBackgroundDrawable(getResources().getDrawable(R.drawable.general_tab_pressed));        				
        				tab_host.getTabWidget().getChildTabViewAt(SYNC).setBackgroundDrawable(getResources().getDrawable(R.drawable.general_tab4_reg_shadow_left));
        			break;
        			case SYNC:
        				tab_host.getTabWidget().getChildTabViewAt(HOME).setBackgroundDrawable(getResources().getDrawable(R.drawable.general_tab1_reg));
        				tab_host.getTabWidget().getChildTabViewAt(POPULAR).setBackgroundDrawable(getResources().getDrawable(R.drawable.general_tab2_reg));
        				tab_host.getTabWidget().getChildTabViewAt(DEALS).setBackgroundDrawable(getResources().getDrawable(R.drawable.general_tab3_reg_shadow_right));        				
        				tab_host.getTabWidget().getChildTabViewAt(SYNC).setBackgroundDrawable(getResources().getDrawable(R.drawable.general_tab_pressed));
        			break;
        		}
        	}
        });


   		// The dialog appears before the first tab is chosen. It is dismissed in onPause or when
   		// the POPULAR tab click replaces it.
   		dialog = ProgressDialog.show(Drip.this, "", 
                "Loading. Please wait...", true);
   		// The tags "Categories" and "Home" must match the names given to the tabs entries above.
   		if (splash.firstRun)
   			tab_host.setCurrentTabByTag("Categories");
   		else
   			tab_host.setCurrentTabByTag("Home");
   		
   		
        if (splash.firstRun)
        {
			Alerts.showAlert("Welcome!", splash.popupText, this);				               	

			// Stores the install time in whole seconds since the epoch, in custom variable slot 2.
			String firstInstall = String.valueOf(System.currentTimeMillis() / 1000);
			tracker.setCustomVar(2, "FirstRun",
	        		firstInstall, 1);			
			addVersionCustomVar();		          

			tracker.setCustomVar(5, "Experiment", 
	        		"Social", 1);
			// Clearing firstRun sends later onCreate calls in the same process down the else
			// branch. onDestroy also clears it.
			splash.firstRun = false;

			// The installed version name is stored under PriretoVersion. Any lookup or write
			// failure is ignored.
			try {
			    PackageManager manager = this.getPackageManager();
			    PackageInfo info = manager.getPackageInfo(
			        this.getPackageName(), PackageManager.GET_META_DATA);
			    String version = info.versionName;
				Settings s;
				s = new Settings("PriretoVersion");
				s.WriteSettings(this, version);
			} catch (Exception e) {
			}     
        }
        else
        {
        	// An upgrade repeats the first-run steps without the FirstRun variable, and shows
        	// priretoNews instead of the welcome text.
        	if (splash.isUpgrade)
        	{
				Alerts.showAlert("What's New", priretoNews, this);				               	

				addVersionCustomVar();		          
				tracker.setCustomVar(5, "Experiment", 
		        		"Social", 1);				
				splash.isUpgrade = false;

				try {
				    PackageManager manager = this.getPackageManager();
				    PackageInfo info = manager.getPackageInfo(
				        this.getPackageName(), PackageManager.GET_META_DATA);
				    String version = info.versionName;
					Settings s;
					s = new Settings("PriretoVersion");
					s.WriteSettings(this, version);
				} catch (Exception e) {
				}
        	}
        }

        // setSelected(true) lets the text scroll as a marquee if the layout sets that ellipsize
        // mode.
        TextView fp = (TextView)findViewById(R.id.footerProductName);
        fp.setText("Samsung Galaxy S II");
        fp.setTypeface(fontRoundedBold);
        fp.setSelected(true);

        TextView fp1 = (TextView)findViewById(R.id.iclatestText);
        fp1.setTypeface(fontRoundedBold);

        TextView fp2 = (TextView)findViewById(R.id.icpopularText);
        fp2.setTypeface(fontRoundedBold);

        TextView fp3 = (TextView)findViewById(R.id.icdealsText);
        fp3.setTypeface(fontRoundedBold);

        TextView fp4 = (TextView)findViewById(R.id.icsyncText);
        fp4.setTypeface(fontRoundedBold);

        TextView fp5 = (TextView)findViewById(R.id.weekly);
        fp5.setTypeface(fontRoundedBold);

        TextView fp6 = (TextView)findViewById(R.id.monthly);
        fp6.setTypeface(fontRoundedBold);

        TextView fp7 = (TextView)findViewById(R.id.highlights);
        fp7.setTypeface(fontRoundedBold);

        // splash flags the settings screen so the user can choose a notification level: it opens once.
        if (splash.showSettingsScreen)
        {
        	splash.showSettingsScreen = false;
        	startActivity(new Intent().setClass(this, SettingsMenu.class));
        }
    }
	
	/**
	 * Records the app version in custom variable slot 1. The value is "Error" if the lookup
	 * failed.
	 */
	void addVersionCustomVar()
	{
    	String myVersion = getAppVersion(this.getApplicationContext());
		tracker.setCustomVar(1, "Version",
        		myVersion, 1);
	}
	
	/**
	 * Returns the installed versionName, or "Error" if the package lookup throws. It is static so
	 * mainMenu can call it with any Context.
	 */
	static String getAppVersion(Context context) { 
		  PackageManager pm = context.getPackageManager(); 
		  String currentVersionName = "Error";
		  try { 
		    PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA); 
		    currentVersionName = pi.versionName; 
		  } catch (Exception e){ 
		  } 
		  return currentVersionName;
	} 
	
	/**
	 * Updates the saved orientation and stretches the tab strip to the new display width. The
	 * per-tab widths set in onCreate keep their values.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	   super.onConfigurationChanged(newConfig);
	   splash.orientation = newConfig.orientation;
       tab_host.getTabWidget().getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth();

	}

	/**
	 * String.split treats delim as a regular expression and drops trailing empty strings; for
	 * example, splitter("a,b,,", ",") gives ["a", "b"].
	 */
	public String[] splitter(String in, String delim)
	{
		return in.split(delim);
	}
	
    /**
     * These activity-level ad callbacks do nothing. The ad view in onCreate is given a
     * LunarLanderListener instead.
     */
    @Override
    public void onReceiveAd(AdView arg0) {
    }

    @Override
    public void onReceiveRefreshedAd(AdView arg0) {
    }

    @Override
    public void onFailedToReceiveRefreshedAd(AdView arg0) {
    }

    @Override
    public void onFailedToReceiveAd(AdView arg0) {
    }

    /**
     * Tags are boxed from 0 to 3, and Integer.valueOf returns shared instances for such small
     * values. So the != compare sees the same object when the current tab is tapped again, and
     * that tap is ignored.
     */
    View.OnClickListener tab_clickt = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			v.setPressed(true);
			v.setSelected(true);
			v.setFocusable(true);
			if (tab_host.getCurrentTabView().getTag() != v.getTag()) // use the tag to identify the tab and not the tab number
			{
				
				// Before moving to POPULAR, any old dialog is closed and a new one is shown. The
				// tab switch is then posted 500 ms later, so the dialog is already on screen when
				// the tab starts loading.
				if ((Integer)v.getTag()==POPULAR )
				{
					if (dialog != null)
						dialog.dismiss();
					dialog = ProgressDialog.show(Drip.this, "", 
			                "Loading. Please wait...", true);
			        Handler handler = new Handler();
				    handler.postDelayed(new Runnable() { 
				         public void run() { 
						     tab_host.setCurrentTab(POPULAR);
				        	}
				    }, 500L);
				    	    
				}
				else
				{
			        // A Handler built with no arguments uses the current thread's looper, which is
			        // the UI thread here. Other tabs therefore switch on the next pass of the main
			        // loop.
			        Handler handler = new Handler();
				    handler.post(new Runnable() { 
				         public void run() { 
						     tab_host.setCurrentTab((Integer)v.getTag()); //take it by number in stack
				        	} 
				    });					
				}		
			}
		}		
    };
    
	/**
	 * Closes the Flurry session that onStart opened, so each visible period is counted as one
	 * session.
	 */
	@Override
	public void onStop() {
		super.onStop();
	    FlurryAgent.onEndSession(this);
	}
	
	/**
	 * Deletes thumbnails in the cache folder through downloadMan. It also sends pending tracker
	 * hits and saves the view counter. Resetting rateFilesLoaded makes the next onCreate read the
	 * saved counters again.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		downloadMan.deleteThumbnailsKeepLast("/data/data/prireto.samsung.galaxy.sii/cache/thumbnails/");
		if (tracker != null)
		{
			tracker.dispatch();
			tracker.stopSession();
			tracker = null;
		}
		splash.firstRun = false;
		splash.isUpgrade = false;

		// Clears the stored C2DM registration id from the shared splash state.
		splash.C2DMRegistrationId = null;
		
		Settings s = new Settings("ArticlesViewsCounter");
		s.WriteSettings(this, splash.articlesViewed.toString());		
		splash.rateFilesLoaded = 0;
	}

	/**
	 * Starts the Flurry session that onStop ends, using the API key.
	 */
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}	
	
	@Override
	public void onRestart() {
		super.onRestart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Closing the dialog here keeps it from staying attached to a window that is no longer in
	 * front.
	 */
	@Override
	public void onPause() {
		super.onPause();
   		if (dialog != null)
   			dialog.dismiss();		
	}

	@Override 
	public boolean onCreateOptionsMenu(Menu menu) { 
		MenuInflater inflater = getMenuInflater(); 
		inflater.inflate(R.menu.options_menu, menu); 
		return true; 
	} 

	/**
	 * mainMenu does all the handling. Returning false leaves the platform to continue its normal
	 * processing of the item.
	 */
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) { 
		mainMenu(item, this);
		return false;	
	} 
	
	/**
	 * Handles the options menu for any screen. It creates the tracker if needed and logs the menu
	 * opening. It also caches splash.resources, because the Contacts case reads the mail address
	 * from it.
	 */
	public static void mainMenu(MenuItem item, Context ctx)
	{
		if (tracker == null)
	    {
	    	tracker = GoogleAnalyticsTracker.getInstance();
		    tracker.startNewSession(google_analytics_id,10,ctx);
	    }
		
		tracker.trackEvent("Menu", "Open", "Samsung Galaxy S II", 1);
		if (splash.resources == null)
			splash.resources = ctx.getResources();
		
		Intent i;
		switch (item.getItemId()) { 
            case R.id.Rate: 
                tracker.trackEvent("Menu", "Rate", "Samsung Galaxy S II", 1);
                // Opens the store's market page, and falls back to the web store page if that
                // fails. If both fail, nothing opens. Either way rateAction becomes 1 and AppRated
                // is saved as "1".
                i = new Intent(Intent.ACTION_VIEW); 
                i.setData(Uri.parse("market://details?id=prireto.samsung.galaxy.sii")); 
                try {
                	ctx.startActivity(i); 
                }
                catch (Exception e)
                {
                	try {
                		ctx.startActivity(new Intent(Intent.ACTION_VIEW, 
                	            Uri.parse("http://play.google.com/store/apps/details?id=prireto.samsung.galaxy.sii")));
                	}
                	catch (Exception e1)
                	{                		
                	}
                }
    			Settings s = new Settings("AppRated");
    			splash.rateAction = 1;
    			s.WriteSettings(Drip.ctx, "1");

                break; 
            case R.id.Settings:
                // Opens the settings screen through the caller's Context.
                ctx.startActivity(new Intent()
                .setClass(ctx, SettingsMenu.class));
                tracker.trackEvent("Menu", "Settings", "Open", 1);
                break;
            case R.id.About: 
                // The About screen receives the about page's address as its site_name extra.
                ctx.startActivity(new Intent()
                .setClass(ctx, About.class)
                .putExtra("site_name", "http://feeds.example/mobile-apps/about-us.html"));
                tracker.trackEvent("Menu", "About-us", "Samsung Galaxy S II", 1);            
                break;

            case R.id.Contacts: 
                tracker.trackEvent("Menu", "Contact-us", "Samsung Galaxy S II", 1);
            	// compose an e-mail to the support address with device info
                i = new Intent(Intent.ACTION_VIEW);
                // The mailto address comes from a string resource, read through the resources
                // cached above.
                i.setData(Uri.parse(splash.resources.getString(R.string.mailto_address)));
                i.putExtra(Intent.EXTRA_SUBJECT,"Dropfeed Samsung Galaxy S II");
                
                // Two blank lines come first so the user can write above the device model,
                // product, Android release, build name and app version.
                String message_info = "\n\nDevice info:\n"
                + "Model: " + Build.MODEL 
                + ", Product Name: " + Build.PRODUCT
                + "\nAndroid Version: " +  Build.VERSION.RELEASE
                + ", Build: " + Build.DISPLAY
                + "\n\nApp Version: " + Drip.getAppVersion(ctx);
                
                i.putExtra(Intent.EXTRA_TEXT, message_info);
                // Without a mail app nothing opens, as with the web store page in Rate.
                try {
                	ctx.startActivity(i);
                }
                catch (Exception e)
                {
                }
            	break;
        } 
	}
	
	/**
	 * Public with a single View parameter, the form that an android:onClick layout attribute
	 * requires. Logs the visit counter, then offers a plain-text share through the system chooser.
	 */
	public void onClickShareApp(View v)
	{
		tracker.trackEvent("Share-Footer", "Samsung Galaxy S II", "Visits:"+splash.appCounter.toString(), 1);
		
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);  
		sharingIntent.setType("text/plain");  
		String shareBody = "Dropfeed keeps me updated on my Android: rumors, apps, games, software updates and more! Get it at: \nhttp://short.example/get_app";  
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);  
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out this great app!");
			startActivity(Intent.createChooser(sharingIntent, "Share this app via:"));
	}

	
	  /**
	   * Reads the text between the BANNER_LINK_TO tags in splash.online_config and opens it in
	   * About. The offset 16 is the length of "<BANNER_LINK_TO>", and both tags must be present.
	   */
	  View.OnClickListener home_banner_clickt= new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String nexturl = splash.online_config.substring(splash.online_config.indexOf("<BANNER_LINK_TO>")+16,splash.online_config.indexOf("</BANNER_LINK_TO>"));
				Drip.this.startActivity (new Intent()
				.setClass(getApplicationContext(), About.class)
				.putExtra("site_name", nexturl));
			}		
	    };


	/**
	 * Back asks for confirmation, and OK finishes the activity and moves its task to the
	 * background. Returning true consumes Back even if the user cancels. Other keys go to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			new AlertDialog.Builder(this) .setIcon(android.R.drawable.ic_dialog_alert)                 .setTitle("Exit")                 .setMessage("Are you sure you want to leave?")                 .setNegativeButton(android.R.string.cancel, null)                 .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {                 public void onClick(DialogInterface dialog, int which) 
			{
				Drip.this.finish();
				Drip.this.moveTaskToBack(true);
			}
			}).show();
		}
		else
			return super.onKeyDown(keyCode, event);
		return true;
	}
		
	/**
	 * A static nested class, so it holds no reference to the activity and works through the static
	 * banner_place. A failed first ad sets no_banner_atall, so later onCreate calls skip attaching
	 * this listener. A failed refresh only hides the banner.
	 */
	public static class LunarLanderListener extends SimpleAdListener
	{
		public LunarLanderListener() {}
		
		@Override
		public void onFailedToReceiveAd(AdView adView) {
		  Log.i("AdMobSDK", "NOT Recieved ad");
		  super.onFailedToReceiveAd(adView);
		  banner_place.setVisibility(View.GONE);
		  splash.is_admob = false;
		  splash.no_banner_atall = true;
		}

	
		@Override
		public void onFailedToReceiveRefreshedAd(AdView adView) {
		  Log.i("AdMobSDK", "NOT Recieved refresh");
		  super.onFailedToReceiveRefreshedAd(adView);
		  banner_place.setVisibility(View.GONE);
		  splash.is_admob = false;
		}
	
		@Override
		public void onReceiveAd(AdView adView) {
		  Log.i("AdMobSDK", "Recieved ad");
		  super.onReceiveAd(adView);
		  banner_place.setVisibility(View.VISIBLE);
		  splash.is_admob = true;
		}

		@Override
		public void onReceiveRefreshedAd(AdView adView) {
		  Log.i("AdMobSDK", "Recieved refresh");
		  super.onReceiveRefreshedAd(adView);
		  banner_place.setVisibility(View.VISIBLE);
		  splash.is_admob = true;
		}
	
	}

	  /**
	   * Runs only when onCreate has attached splashScr to splash_img, which happens when
	   * splash.sMap is set. At the end it hides the splash and shows the footer again.
	   */
	  Animation.AnimationListener secondSplashListener = new Animation.AnimationListener() {   
		    @Override
		    public void onAnimationEnd(Animation animation) {
		    	splash_img.setVisibility(View.GONE);
		        LinearLayout footer = (LinearLayout)findViewById(R.id.mainFooter);
		        footer.setVisibility(View.VISIBLE);
		    }

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
	  };

}
