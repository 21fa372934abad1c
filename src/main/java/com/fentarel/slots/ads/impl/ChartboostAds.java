/*
 * Wraps the Chartboost SDK's rewarded video as an ad provider and passes the host activity's
 * lifecycle events on to the SDK. init registers a delegate, starts the SDK and caches a video for
 * the "Main Menu" location. The delegate sends cache and load results to the manager's
 * availability check, and sends close and click events to adEndComplete. show resets
 * _wasSuccessfulView and a completed video sets it, so the end report says whether the video was
 * watched through.
 */
package com.fentarel.slots.ads.impl;

import com.fentarel.slots.ads.AdManager;
import com.fentarel.slots.ads.AdProvider;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import org.oxygine.lib.extension.ActivityObserver;

public class ChartboostAds extends ActivityObserver implements AdProvider
{
	private AdManager _adManager;
	/**
	 * Stays false until didCompleteRewardedVideo fires, and every call to show resets it.
	 */
	private boolean _wasSuccessfulView = false;

	@Override
	public void onCreate() {
	}

	@Override
	public void onStart() {
		Chartboost.onStart(_activity);
	}
	
	/**
	 * Activity lifecycle methods
	 */
	@Override
	public void onPause() {
		Chartboost.onPause(_activity);
	}

	 @Override
	 public void onResume() {
        Chartboost.onResume(_activity);
	 }

	 @Override
	 public void onStop() {
		 Chartboost.onStop(_activity);
	 }

	 @Override
	 public void onDestroy() {
		 Chartboost.onDestroy(_activity);
	 }

	 @Override
	 public boolean onBackPressed() {

		 Chartboost.onBackPressed();
		 // Returns true after handing the back press to the SDK, whatever the SDK does with it.
		 return true;
	 }

	@Override
	public void show(String adLocation)
	{
		_wasSuccessfulView = false;
		// The fixed location "Main Menu" is used here whatever adLocation is passed, matching the
		// location that isAvailableAD checks and init caches.
		if(isAvailableAD())
			Chartboost.showRewardedVideo("Main Menu");
	}

	@Override
	public boolean isAvailableAD()
	{
		return Chartboost.hasRewardedVideo("Main Menu");
	}

	@Override
	public void setManager(AdManager m)
	{		
		_adManager = m;
	}
	
	private ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {

		///////////////////////////
		// ChartBoost Delegate
		///////////////////////////
		@Override
		public void didFailToLoadRewardedVideo(String location,CBError.CBImpressionError error) 
		{
			// A failed load and a cached video both trigger a fresh check across all providers, so
			// native code learns the current availability.
			_adManager.checkAvailableState();
		}

		@Override
		public void didDismissRewardedVideo(String location)
		{
		}

		@Override
		public void didCloseRewardedVideo(String location)
		{
			_adManager.adEndComplete(_wasSuccessfulView,false);
		}

		@Override
		public void didClickRewardedVideo(String location)
		{
			// A click reports with isClick true, and a close reports with isClick false; both
			// carry whether the video completed.
			_adManager.adEndComplete(_wasSuccessfulView,true);
		}

		@Override
		public void didCompleteRewardedVideo(String location, int reward)
		{
			_wasSuccessfulView = true;
		}

		@Override
		public void didCacheRewardedVideo(String location)
		{
			_adManager.checkAvailableState();
		}

		@Override
		public boolean shouldDisplayRewardedVideo(String location)
		{
			return true;
		}

		@Override
		public void didInitialize(){}
		@Override
		public void didDisplayRewardedVideo(String location){}
		@Override
		public void willDisplayVideo(String location){}

		//////////////////
		//END delegate
		//////////////////

	};

	@Override
	public void init()
	{
	        // configure Chartboost
            Chartboost.setActivityCallbacks(false);
	        // The delegate callbacks use _adManager, so setManager must have run before any SDK
	        // event arrives.
	        Chartboost.setDelegate(chartboostDelegate);
	        Chartboost.startWithAppId(_activity, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
			Chartboost.setLoggingLevel(CBLogging.Level.ALL);
            Chartboost.onCreate(_activity);
            Chartboost.cacheRewardedVideo("Main Menu");
	} 
}
