package org.androidannotations.api.b2;

import android.content.SharedPreferences;

public abstract class d {

	private final SharedPreferences a;

	public d(SharedPreferences prefs) {
		this.a = prefs;
	}

	/**
	 * Each call creates a new accessor bound to the same SharedPreferences.
	 */
	protected e a(String name, String defaultValue) {
		return new e(a, name, defaultValue);
	}

	protected b a(String name, boolean defaultValue) {
		return new b(a, name, defaultValue);
	}

}
