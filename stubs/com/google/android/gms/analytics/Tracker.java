/*
 * Stand-in for Google Analytics' Tracker: it sends nothing anywhere, it logs each hit it is sent
 * and keeps the hits so that they can be read back.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Tracker {

	public static final String TAG = "Tracker";

	public final List<Map<String, String>> hits = new ArrayList<>();
	private final String config;
	private String screenName;

	Tracker(String config) {
		this.config = config;
	}

	/** Sets the screen name that the next hits carry. */
	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	/** Sends a hit built by one of the HitBuilders. */
	public void send(Map<String, String> hit) {
		if (screenName != null) {
			// Writes into the caller's map; Google Analytics leaves it unchanged.
			hit.put("screen", screenName);
		}
		hits.add(hit);
		Log.i(TAG, config + " " + hit);
	}

}
