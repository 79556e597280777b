/*
 * Stand-in for Fabric's entry point (crash reporting is not served by the registries reached
 * here): it starts the kits it is given, which report nothing anywhere.
 */
package a.a.a.a;

import android.content.Context;

public final class f {

	private f() {
	}

	public static void a(Context context, Object... kits) {
		for (Object kit : kits) {
			android.util.Log.i("Fabric", "started " + kit.getClass().getName());
		}
	}

}
