/*
 * Stand-in for Google Analytics' HitBuilders.EventBuilder: category, action, label.
 */
package com.google.android.gms.analytics;

public final class m extends HitBuilder {

	public m() {
		super("event");
	}

	public m a(String category) {
		fields.put("category", category);
		return this;
	}

	public m b(String action) {
		fields.put("action", action);
		return this;
	}

	public m c(String label) {
		fields.put("label", label);
		return this;
	}

}
