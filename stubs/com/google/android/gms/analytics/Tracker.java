// Stand-in for an analytics tracker: each hit goes to the log, tagged "Analytics", with the
// screen name set last.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {
	private String screenName;

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Map<String, String> sent = new LinkedHashMap<String, String>(hit);
		sent.put("screen", screenName);
		Log.i("Analytics", sent.toString());
	}
}
