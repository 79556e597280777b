package org.androidannotations.api.a;

import android.os.Bundle;

public abstract class c extends b {

	protected Bundle a = new Bundle();

	/**
	 * Stores the pair in this builder's own Bundle and returns this for chaining.
	 */
	public c a(String key, String value) {
		a.putString(key, value);
		return this;
	}

}
