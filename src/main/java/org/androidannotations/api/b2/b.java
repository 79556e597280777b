package org.androidannotations.api.b2;

import android.content.SharedPreferences;

public final class b extends a_2 {

	b(SharedPreferences sharedPreferences, String key, Boolean defaultValue) {
		super(sharedPreferences, key, defaultValue);
	}

	/**
	 * Untyped overrides cast to Boolean; a non-Boolean argument throws ClassCastException.
	 */
	@Override
	public Object a(Object defaultValue) {
		return a((Boolean) defaultValue);
	}

	@Override
	protected void c(Object value) {
		b((Boolean) value);
	}

	public Boolean a(Boolean defaultValue) {
		return b.getBoolean(c_3, defaultValue);
	}

	/**
	 * Unboxing means a null value throws NullPointerException.
	 */
	protected void b(Boolean value) {
		a(b().putBoolean(c_3, value.booleanValue()));
	}

}
