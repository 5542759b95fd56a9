// Stand-in for the analytics service: no analytics server is reached here. Its trackers write
// each hit to the log.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	/** configResId names the tracker's configuration, an XML resource. */
	public Tracker newTracker(int configResId) {
		return new Tracker();
	}
}
