package org.androidannotations.api.b2;

import android.content.SharedPreferences;

public final class e extends a_2 {

	e(SharedPreferences sharedPreferences, String key, String defaultValue) {
		super(sharedPreferences, key, defaultValue);
	}

	@Override
	public Object a(Object defaultValue) {
		return b.getString(c_3, (String) defaultValue);
	}

	@Override
	protected void c(Object value) {
		a(b().putString(c_3, (String) value));
	}

}
