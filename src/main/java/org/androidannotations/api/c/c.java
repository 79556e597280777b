package org.androidannotations.api.c;

import java.util.LinkedHashSet;
import java.util.Set;

public class c {

	private static c a;

	// Makes the given instance current and returns the previous one
	public static c a(c registry) {
		c previousRegistry = c.a;
		c.a = registry;
		return previousRegistry;
	}

	/**
	 * Ignored when no registry is current; listeners keep insertion order, and a duplicate is
	 * stored once.
	 */
	public static void a(b listener) {
		if (c.a != null) {
			a.b.add(listener);
		}
	}

	private final Set<b> b = new LinkedHashSet<b>();

	public void a(a_2 views) {
		for (b listener : b) {
			listener.a(views);
		}
	}

}
