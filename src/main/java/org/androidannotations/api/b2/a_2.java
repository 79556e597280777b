package org.androidannotations.api.b2;

import android.content.SharedPreferences;

public abstract class a_2 {

	protected final SharedPreferences b;
	protected final String c_3;
	protected final Object a;

	a_2(SharedPreferences sharedPreferences, String key, Object defaultValue) {
		this.b = sharedPreferences;
		this.c_3 = key;
		this.a = defaultValue;
	}

	public abstract Object a(Object defaultValue);

	protected abstract void c(Object value);

	protected SharedPreferences.Editor b() {
		return b.edit();
	}

	protected final void a(SharedPreferences.Editor editor) {
		c.a(editor);
	}

}
