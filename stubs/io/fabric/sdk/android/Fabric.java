/*
 * Stand-in for Fabric's entry point (crash reporting is not served by the registries reached
 * here): it starts the kits it is given, which report nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

	private Fabric() {
	}

	/**
	 * Only logs names; Fabric initializes each kit.
	 */
	public static void with(Context context, Object... kits) {
		for (Object kit : kits) {
			android.util.Log.i("Fabric", "started " + kit.getClass().getName());
		}
	}

}
