/*
 * Stand-in for Google Analytics' GoogleAnalytics (not served by the registries reached here):
 * hands out the tracker that the app configures from res/xml/global_tracker.xml.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

	private final Context context;

	private GoogleAnalytics(Context context) {
		this.context = context;
	}

	/**
	 * A new object on each call, whereas Google Analytics returns one shared instance.
	 */
	public static GoogleAnalytics getInstance(Context context) {
		return new GoogleAnalytics(context);
	}

	public Tracker newTracker(int configResId) {
		return new Tracker(context.getResources().getResourceEntryName(configResId));
	}

}
