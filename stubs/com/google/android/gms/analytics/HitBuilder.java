/*
 * Stand-in for the common base of Google Analytics' HitBuilders: collects a hit's fields.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

class HitBuilder {

	final Map<String, String> fields = new HashMap<>();

	HitBuilder(String type) {
		fields.put("type", type);
	}

	public Map<String, String> a() {
		return new HashMap<>(fields);
	}

}
