/*
 * Stand-in for Google Analytics' HitBuilders.TimingBuilder: category, variable, value, label.
 */
package com.google.android.gms.analytics;

public final class p extends HitBuilder {

	public p() {
		super("timing");
	}

	public p b(String category) {
		fields.put("category", category);
		return this;
	}

	public p a(String variable) {
		fields.put("variable", variable);
		return this;
	}

	public p a(long value) {
		fields.put("value", String.valueOf(value));
		return this;
	}

	public p c(String label) {
		fields.put("label", label);
		return this;
	}

}
