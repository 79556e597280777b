package org.androidannotations.api.a;

import android.content.Context;
import android.content.Intent;

public abstract class d extends b {

	protected final Context b;
	protected final Intent c;

	/**
	 * Builds an explicit Intent that targets activityClass from context.
	 */
	public d(Context context, Class<?> activityClass) {
		this(context, new Intent(context, activityClass));
	}

	public d(Context context, Intent intent) {
		this.b = context;
		this.c = intent;
	}

	public Intent a() {
		return c;
	}
	
	/**
	 * Put methods return this for chaining; a repeated key replaces the earlier extra.
	 */
	public d a(String key, boolean value) {
		c.putExtra(key, value);
		return this;
	}
	
	public d a(String key, int value) {
		c.putExtra(key, value);
		return this;
	}
	
	public d a(String key, String value) {
		c.putExtra(key, value);
		return this;
	}

}
