package com.CyneRex.BingoGame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Wraps banner, interstitial, exit-ad, analytics and store-link handling for one activity. Every
 * ad path first checks the ShowAds flag read at construction.
 */
public class AdDisplay
{
	private static final String DATA_STORE = "BG_Ads";
	private Activity activity = null;	
	private FirebaseAnalytics mFirebaseAnalytics;
	
	private InterstitialAd AdMobFullscreenExitAd;	
	private InterstitialAd AdMobExitFullscreenAd;

	private AdView adView = null;
	
	/**
	 * Only the exact string "Yes" shows ads. Any other stored value turns every ad path off.
	 */
	private String strShowAds = "Yes";
	private boolean AdMobExitAdCached = false;
	private boolean AdMobExitFullscreenAdCached = false;

	public enum BannerAdLayoutType
	{
	    Linear, Relative
	}
		
	// Initializer
	public AdDisplay(Activity activity)	
	{
		this.activity = activity;		
		// The flag is read once, so a later change to the BG_Ads preference takes effect only in a
		// new AdDisplay.
		this.strShowAds = this.activity.getSharedPreferences(DATA_STORE, Activity.MODE_PRIVATE).getString("ShowAds", "Yes");
		
		StartAnayltics();
		FirebaseAnalytics();
	}
	
	// Firebase Analytics
	private void FirebaseAnalytics()
	{
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.activity);
	}
	
	public String GetAdStatus()
    {
		return this.strShowAds;
    }
	
	// Start Google Anayltics
	public void StartAnayltics()
	{
		// Get tracker.
		Tracker t = ((GoogleAnayltics) activity.getApplication()).getTracker(GoogleAnayltics.TrackerName.APP_TRACKER);
		// getLocalClassName drops the package prefix for activities in the app package, so a bare
		// name such as "BingoGame" is reported as "com.CyneRex.BingoGame.BingoGame". A name that
		// still has a dot is sent as is.
		if(this.activity.getLocalClassName().contains("."))
			t.setScreenName(this.activity.getLocalClassName());
		else
			t.setScreenName(this.activity.getPackageName() + "." + this.activity.getLocalClassName());
		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	// Track an event
	public void TrackEvent(String category, String action)
	{
		Tracker t = ((GoogleAnayltics) activity.getApplication()).getTracker(GoogleAnayltics.TrackerName.APP_TRACKER);
		
		t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
	}
	
	public void DestroyObjects()
	{
		if(adView != null)
			adView.destroy();		
	}
	
	/**
	 * With ads on, the activity is replaced by the GameExit screen. With ads off, it just
	 * finishes.
	 */
	public void ShowExitOptions()
	{
		if (this.strShowAds.equals("Yes"))
		{
			// Show the exit screen
			Intent gameTitle = new Intent(this.activity, GameExit.class);
	    	this.activity.startActivity(gameTitle);
	    	this.activity.finish();
		}
		else
		{
	    	this.activity.finish();
		}
	}
	
	/**
	 * Loads AdMob Fullscreen exit ad for caching
	 */	
	public void LoadAdMobFullscreenExitAd()
	{		
		if (this.strShowAds.equals("Yes"))
	    {
			try
			{
		    	// AdMob Fullscreen ad
				AdMobFullscreenExitAd = new InterstitialAd(this.activity);
				AdMobFullscreenExitAd.setAdUnitId(this.activity.getResources().getString(R.string.AdMobFullscreenExitId));
				
				AdRequest adRequest = new AdRequest.Builder().build();
				AdMobFullscreenExitAd.loadAd(adRequest);
				
				// Closing this ad finishes the activity, so the exit ad doubles as the exit step.
				AdMobFullscreenExitAd.setAdListener(new AdListener()
				{				
					@Override
					public void onAdLoaded() 
					{						
						if(AdMobFullscreenExitAd.isLoaded())
						{
							// The cached flag turns true only after a successful load. While it is
							// false, ShowAdMobFullscreenExitAd falls back to the GameExit screen.
							setAdMobExitAdCached(true);
						}
					}
				
					@Override
					public void onAdFailedToLoad(int errorCode) 
					{					
						setAdMobExitAdCached(false);
					}
					
					@Override
					public void onAdClosed()
					{
						activity.finish();
					}			    
				});
			}
			catch (Exception e)
			{}
	    }
	}
	
	/**
	 * Shows the cached AdMob Fullscreen exit ad, or the exit screen if none is cached
	 * 
	 */	
	
	public void ShowAdMobFullscreenExitAd()
	{		
		// With ads off this method does nothing at all, not even finish the activity.
		if (this.strShowAds.equals("Yes"))
	    {
			try
			{
		    	// AdMob Fullscreen ad
				if (isAdMobExitAdCached() == true && AdMobFullscreenExitAd != null)
				{
					AdMobFullscreenExitAd.show();					
				}
				else
				{
					Intent gameTitle = new Intent(this.activity, GameExit.class);
			    	this.activity.startActivity(gameTitle);
			    	this.activity.finish();
				}
			}
			catch (Exception e)
			{}
	    }
	}		
	
	/*
	 * AdMob ad for exit
	 */	
	public boolean isAdMobExitAdCached()
	{
		return AdMobExitAdCached;
	} 
	 
	public boolean setAdMobExitAdCached(boolean admobexitadcached)
	{
		this.AdMobExitAdCached = admobexitadcached;
		return AdMobExitAdCached;
	}
	
	/**
	 * Only layoutType, containerId and position reach the banner code.
	 */
	public void ShowBannerAd(BannerAdLayoutType layoutType, int containerId, int position, int parentID, int anchor)
    {
		if (this.strShowAds.equals("Yes"))
		{
	    	// AdMob banner ad
			ShowAdMobBannerAd(layoutType, containerId, position);
		}
    }

	/**
	 * 
	 * Shows a fullscreen ad and updates the stored ad network option
	 */
	public void ShowFullscreenAd()
    {
		if (this.strShowAds.equals("Yes"))
		{			
			// Rotate Ad Network
			int FullScreenOption;
			// FullScreenOption defaults to 1. It becomes 2 only when a Play market handler exists,
			// and nothing here sets it back to 1.
			SharedPreferences appPrefs = this.activity.getSharedPreferences("AppSettings", Activity.MODE_PRIVATE);
			FullScreenOption = appPrefs.getInt("FullScreenOption", 1);			
						
    		// Both branches show the same AdMob interstitial. They differ only in the option value
    		// written back.
    		if (this.isAndroidPlayMarketInstalled() && FullScreenOption == 1)
	    	{
	    		// AdMob Fullscreen ad
	        	this.ShowAdMobInterstitialAd();
				
	    		FullScreenOption = 2;
	    	}
			else
			{
				// AdMob Fullscreen ad
	        	this.ShowAdMobInterstitialAd();
			}
    		
			// Set FullScreenOption value
    		SharedPreferences.Editor appPrefsEditor = appPrefs.edit();
    		appPrefsEditor.putInt("FullScreenOption", FullScreenOption);
    		appPrefsEditor.commit();
		}
    }
	
	public void ShowExitAd(BannerAdLayoutType layoutType, int containerId, int position)
	{
		if (this.strShowAds.equals("Yes"))
		{
	    	// AdMob Exit Page Banner ad
			ShowAdMobBannerExitAd(layoutType, containerId, position);
		}
    }

	private void ShowAdMobBannerAd(BannerAdLayoutType layoutType, int containerId, int position)
	{
		try
		{
			// This runs on every banner request, and its completion callback is empty. The banner
			// load below does not wait for it.
			MobileAds.initialize(this.activity, new OnInitializationCompleteListener() {
			  @Override
			  public void onInitializationComplete(InitializationStatus initializationStatus) {}
			});
		    
		    // Create a new ad view.			
	    	adView = new AdView(this.activity);
	    	adView.setAdUnitId(this.activity.getResources().getString(R.string.AdMobBannerId));
	    	
	    	// Add the ad view to your activity layout.
	    	if(layoutType == BannerAdLayoutType.Linear)
	    		((LinearLayout) this.activity.findViewById(containerId)).addView(adView, position);
	    	else
	    		((RelativeLayout) this.activity.findViewById(containerId)).addView(adView, position);
	    	
	    	// The size is set after the view is added to its container but before loadAd. AdView
	    	// needs size and unit id set before a request.
	    	AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
	
	    	// Initiate a request to load an ad		
	    	AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			
		}
		catch (Exception e)
		{}
	}
	
	private AdSize getAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		// This converts pixels to dp, e.g. 1080 px at density 2.625 gives 411 dp. The adaptive
		// size is built for that width.
		int adWidth = (int) (widthPixels / density);

		// Here is the actual call to get the anchored adaptive banner ad size.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
	}
	
	/**
	 * Loads an AdMob Fullscreen ad and shows it once loaded
	 */
	private void ShowAdMobInterstitialAd()
	{
		if (this.strShowAds.equals("Yes"))
	    {
			try
			{
		    	// AdMob Fullscreen ad
				final InterstitialAd interstitial = new InterstitialAd(this.activity);
				interstitial.setAdUnitId(this.activity.getResources().getString(R.string.AdMobFullscreenId));
				
				AdRequest adRequest = new AdRequest.Builder().build();
				// Every call builds a fresh interstitial, and it is shown as soon as it loads.
				// Nothing is cached for later calls.
				interstitial.loadAd(adRequest);
				
				interstitial.setAdListener(new AdListener()
				{
					@Override
					public void onAdLoaded() 
					{						
						if(interstitial.isLoaded())
				    		interstitial.show();							
					}
				
					@Override
					public void onAdFailedToLoad(int errorCode) 
					{	
					}			    
				});
			}
			catch (Exception e)
			{}
	    }
	}
	
	/**
	 * This reuses the adView field, so DestroyObjects destroys only the view created most
	 * recently. MEDIUM_RECTANGLE is set before the unit id and the load.
	 */
	public void ShowAdMobBannerExitAd(BannerAdLayoutType layoutType, int containerId, int position)
	{
		try
		{
		    // Create a new ad view.
	    	adView = new AdView(this.activity);
	    	adView.setAdSize(AdSize.MEDIUM_RECTANGLE);	    		    	
	    	adView.setAdUnitId(this.activity.getResources().getString(R.string.AdMobExitBannerId));
	    	
	    	// Add the ad view to your activity layout.
	    	if(layoutType == BannerAdLayoutType.Linear)
	    		((LinearLayout) this.activity.findViewById(containerId)).addView(adView, position);
	    	else
	    		((RelativeLayout) this.activity.findViewById(containerId)).addView(adView, position);
	    	
	    	// Initiate a request to load an ad		
	    	AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		catch (Exception e)
		{}
	}
	
	/*
	 * AdMob fullscreen ad
	 */
	public void ShowExitFullScreenAd()
	{
		// With ads off the activity finishes at once. With ads on, it finishes either after the
		// cached ad closes or right away when none is cached.
		if (this.strShowAds.equals("Yes"))
	    {
			this.ShowAdMobExitFullscreenAd();
		}
		else
		{
			this.activity.finish();
		}
	}
	
	/**
	 * Loads AdMob Exit Fullscreen ad for caching
	 */	
	public void LoadAdMobExitFullscreenAd()
	{		
		if (this.strShowAds.equals("Yes"))
	    {
			try
			{
		    	// AdMob Fullscreen ad
				AdMobExitFullscreenAd = new InterstitialAd(this.activity);
				// This is the same unit id that ShowAdMobInterstitialAd uses, not the exit unit
				// id.
				AdMobExitFullscreenAd.setAdUnitId(this.activity.getResources().getString(R.string.AdMobFullscreenId));
				
				AdRequest adRequest = new AdRequest.Builder().build();
				AdMobExitFullscreenAd.loadAd(adRequest);
				
				AdMobExitFullscreenAd.setAdListener(new AdListener()
				{				
					@Override
					public void onAdLoaded() 
					{						
						if(AdMobExitFullscreenAd.isLoaded())
						{
							setAdMobExitFullscreenAdCached(true);
						}
					}
				
					@Override
					public void onAdFailedToLoad(int errorCode) 
					{					
						setAdMobExitFullscreenAdCached(false);
					}
					
					@Override
					public void onAdClosed()
					{
						activity.finish();
					}			    
				});
			}
			catch (Exception e)
			{}
	    }
	}
	
	/**
	 * Calls AdMob Fullscreen ad from exit dialog to display
	 * 
	 */	
	
	public void ShowAdMobExitFullscreenAd()
	{		
		// With ads off this method does nothing. ShowExitFullScreenAd handles that case itself.
		if (this.strShowAds.equals("Yes"))
	    {
			try
			{
		    	// AdMob Fullscreen ad
				if (isAdMobExitFullscreenAdCached() == true && AdMobExitFullscreenAd != null)
				{
					AdMobExitFullscreenAd.show();					
				}
				else
				{
					this.activity.finish();
				}
			}
			catch (Exception e)
			{}
	    }
	}
	
	public boolean isAdMobExitFullscreenAdCached()
	{
		return AdMobExitFullscreenAdCached;
	}
	
	public boolean setAdMobExitFullscreenAdCached(boolean admobexitfullscreenadcached)
	{
		this.AdMobExitFullscreenAdCached = admobexitfullscreenadcached;
		return AdMobExitFullscreenAdCached;
	}
	
	private TimerTask AdTimerTask = null;
	private Timer AdTimer = null;
	// Show all ads button text on button
	public void ShowOfferButtonText(int intButtonId)
	{
		Button btnAdHere = (Button) this.activity.findViewById(intButtonId);
		
		String btnAdText = "";
		String btnTag = "";
		
		int OfferValue;
		SharedPreferences appPrefs = this.activity.getSharedPreferences("AppSettings", Activity.MODE_PRIVATE);
		OfferValue = appPrefs.getInt("OfferValue", 1);
		
		// Values 1 to 3 pick fixed texts, and any other value, including 0 or negatives, falls to
		// the last branch. The tag tells the click handler "Frame" or "Wall".
		if(OfferValue == 1)
		{
			btnAdText = "Today's Offer";
			btnTag = "Frame";
		}
		else if(OfferValue == 2)
		{
			btnAdText = "Top Games";
			btnTag = "Wall";
		}
		else if(OfferValue == 3)
		{
			btnAdText = "Offer of the Day";
			btnTag = "Frame";
		}
		else
		{
			btnAdText = "More Free Apps";
			btnTag = "Wall";
		}
		
		// Increase offer value position by 1, wrapping back to the first offer
		if(OfferValue >= 4)
			OfferValue = 0;
		
		// Store next OfferValue
		SharedPreferences.Editor appPrefsEditor = appPrefs.edit();
		// The stored value cycles 1→2→3→4→1. Any value of 4 or more stores 1, and 0 stores 1.
		appPrefsEditor.putInt("OfferValue", OfferValue + 1);
		appPrefsEditor.commit();
		
		btnAdHere.setText(btnAdText);
		btnAdHere.setTag(btnTag);
		btnAdHere.setTextColor(Color.parseColor("#002185"));		
	}
	
	// Show offer ads every 5 seconds
	public void ShowOfferButton(final int intButtonId)
	{
		StopOfferButtonTimer();
		AdTimer = new Timer();
	
		// create a new TimerTask
		AdTimerTask = new TimerTask()
		{
			// The Handler is created on the thread that calls ShowOfferButton, which needs a
			// Looper. run() executes on the Timer thread, so posting moves the button update back
			// to that thread.
			Handler handler = new Handler();
	
			// Override the run() method
			public void run()
			{
				handler.post(new Runnable()
				{
					public void run()
					{
						ShowOfferButtonText(intButtonId);
					}
				});
			}
		};
	
		// The first update comes after 2 s, then every 5 s. Each call stops the previous Timer,
		// starts a new one and replaces AdTimerTask.
		AdTimer.schedule(AdTimerTask, 2000, 5000);
	}
	
	// Stop ad button timer
	public void StopOfferButtonTimer()
	{
		// This cancels the task and the Timer from the latest ShowOfferButton call.
		if(AdTimerTask != null)
			AdTimerTask.cancel();
		if(AdTimer != null)
			AdTimer.cancel();
	}
	
	// Open market link for rating the app or for more apps
	public void OpenMarketLink(String strLinkType)
	{	
		// Stores are tried in order: Play market handler, then the package in
		// strSlideMEStorePackage, then the web. Each branch below matches both the link type and
		// the store.
		String strLinkStore = "";
		String strMarketLink;
		final String strPackageName = "com.CyneRex.BingoGame";
		final String strSlideMEPublisher = "samplepublisher";
		final String strSlideMEStorePackage = "com.slideme.sam.manager";		
	
		// Check if Google Play is installed on the device
		if(this.isAndroidPlayMarketInstalled())
		{
			// Google Play is installed on the device
			strLinkStore = "PLAY";
		}
		// Check if the SlideME store is installed on the device
		else if(this.isApplicationIstalled(strSlideMEStorePackage))
		{
			strLinkStore = "SAM";
		}
		else
		{
			strLinkStore = "WEB";
		}
		
		// Unknown link types fall back to the store name
		strMarketLink = strLinkStore;
		
		// Rate App Link for SlideME store
		if(strLinkType.equals("Rate") && strLinkStore.equals("SAM"))
		{
			strMarketLink = "sam://details?id=" + strPackageName;
		}
		// Rate Apps Link from Google Play
		else if(strLinkType.equals("Rate") && strLinkStore.equals("PLAY"))
		{
			strMarketLink = "market://details?id=" + strPackageName;
		}
		// Rate Apps Link for Web Browser
		else if(strLinkType.equals("Rate") && strLinkStore.equals("WEB"))
		{
			strMarketLink = "https://play.google.com/store/apps/details?id=" + strPackageName;
		}
		
		// More Apps Link for SlideME store
		if(strLinkType.equals("More") && strLinkStore.equals("SAM"))
		{
			strMarketLink = "sam://search?q=pub:" + strSlideMEPublisher;
		}
		// More Apps Link from Google Play
		else if(strLinkType.equals("More") && strLinkStore.equals("PLAY"))
		{
			strMarketLink = "market://search?q=pub:" + "Sample Publisher";
		}
		// More Apps Link for Web Browser
		else if(strLinkType.equals("More") && strLinkStore.equals("WEB"))
		{
			strMarketLink = "http://slideme.org/application/ooo";
		}
		
		// This is a final copy so the dialog's click listener can capture it.
		final String finalStrMarketLink = strMarketLink;
		String strMsg = this.activity.getResources().getString(R.string.GooglePlayRedirectMsg);
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		builder.setMessage(strMsg)
				.setTitle(strLinkType)
				.setCancelable(true)
		
				.setPositiveButton("Ok", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(finalStrMarketLink));
						activity.startActivity(i);
					}
				})
	
				.setNegativeButton("Close", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.dismiss();
					}
				});
	
		AlertDialog dlg = builder.create();
		dlg.show();
	}
	
	public boolean isApplicationIstalled(String strPackageName)
	{
		// Get a list of installed packages.
		List<PackageInfo> packages = this.activity.getPackageManager().getInstalledPackages(0);
	
		// A null package name or list reports "not installed".
		if (packages != null && strPackageName != null)
		{
			for (PackageInfo packageInfo : packages)
			{
				if (strPackageName.equals(packageInfo.packageName))
					return true;
			}
		}
		return false;
	}

	private boolean isAndroidPlayMarketInstalled()
	{
		Intent checkInstalled = new Intent();
		checkInstalled.setAction(Intent.ACTION_VIEW);
		// Only the market scheme matters for resolving handlers. The query text is arbitrary.
		checkInstalled.setData(Uri.parse("market://search?q=foo"));

		// True when at least one activity can handle market links.
		return (this.activity.getPackageManager().queryIntentActivities(checkInstalled, 0).size() > 0);
	}
}
