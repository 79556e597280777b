/*
 * Stand-in for Google Analytics' HitBuilders.ScreenViewBuilder.
 */
package com.google.android.gms.analytics;

public final class l extends HitBuilder {

	public l() {
		super("screenview");
	}

}
