/*
 * Stand-in for Google Analytics' GoogleAnalytics (not served by the registries reached here):
 * hands out the tracker that the app configures from res/xml/global_tracker.xml.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class h {

	private final Context context;

	private h(Context context) {
		this.context = context;
	}

	public static h a(Context context) {
		return new h(context);
	}

	public s a(int configResId) {
		return new s(context.getResources().getResourceEntryName(configResId));
	}

}
