/*
 * Stand-in for Google Analytics' HitBuilders: each builder collects a hit's fields.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class HitBuilders {

	private HitBuilders() {
	}

	static class HitBuilder {

		/**
		 * Keys are plain names such as "type" and "category", unlike Google Analytics, whose
		 * builders use ampersand-prefixed parameter keys.
		 */
		final Map<String, String> fields = new HashMap<>();

		HitBuilder(String type) {
			fields.put("type", type);
		}

		public Map<String, String> build() {
			return new HashMap<>(fields);
		}

	}

	public static final class ScreenViewBuilder extends HitBuilder {

		public ScreenViewBuilder() {
			super("screenview");
		}

	}

	/** Category, action, label. */
	public static final class EventBuilder extends HitBuilder {

		public EventBuilder() {
			super("event");
		}

		public EventBuilder setCategory(String category) {
			fields.put("category", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			fields.put("action", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			fields.put("label", label);
			return this;
		}

	}

	/** Description and fatal flag. */
	public static final class ExceptionBuilder extends HitBuilder {

		public ExceptionBuilder() {
			super("exception");
		}

		public ExceptionBuilder setDescription(String description) {
			fields.put("description", description);
			return this;
		}

		public ExceptionBuilder setFatal(boolean fatal) {
			fields.put("fatal", String.valueOf(fatal));
			return this;
		}

	}

	/** Category, variable, value, label. */
	public static final class TimingBuilder extends HitBuilder {

		public TimingBuilder() {
			super("timing");
		}

		public TimingBuilder setCategory(String category) {
			fields.put("category", category);
			return this;
		}

		public TimingBuilder setVariable(String variable) {
			fields.put("variable", variable);
			return this;
		}

		public TimingBuilder setValue(long value) {
			fields.put("value", String.valueOf(value));
			return this;
		}

		public TimingBuilder setLabel(String label) {
			fields.put("label", label);
			return this;
		}

	}

}
