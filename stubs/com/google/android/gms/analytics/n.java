/*
 * Stand-in for Google Analytics' HitBuilders.ExceptionBuilder: description and fatal flag.
 */
package com.google.android.gms.analytics;

public final class n extends HitBuilder {

	public n() {
		super("exception");
	}

	public n a(String description) {
		fields.put("description", description);
		return this;
	}

	public n a(boolean fatal) {
		fields.put("fatal", String.valueOf(fatal));
		return this;
	}

}
