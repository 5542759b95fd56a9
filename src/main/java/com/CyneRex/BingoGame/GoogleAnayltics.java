/*
 * An Application subclass that lazily creates Google Analytics trackers and caches one per
 * TrackerName key, so repeated lookups for a key return the same Tracker.
 */
package com.CyneRex.BingoGame;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class GoogleAnayltics extends Application {

	HashMap<TrackerName , Tracker> mTrackers = new HashMap<TrackerName , Tracker>();

	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		E_COMMERCE_TRACKER,
	}

	// Every tracker name is backed by the same app_tracker configuration.
	synchronized Tracker getTracker(TrackerName trackerId) {
		// Synchronized so two threads cannot both miss the cache and create duplicate trackers.
		if (!mTrackers.containsKey(trackerId)) {
			Tracker t = GoogleAnalytics.getInstance(this).newTracker(
			        R.xml.app_tracker);
			mTrackers.put(trackerId, t);
		}

		return mTrackers.get(trackerId);
	}

}
