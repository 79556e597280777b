/*
 * Stand-in for Google Analytics' StandardExceptionParser: describes an exception as its class,
 * its message and the thread it was caught on.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public final class StandardExceptionParser {

	/**
	 * Ignores both arguments, which Google Analytics uses.
	 */
	public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
	}

	public String getDescription(String threadName, Throwable throwable) {
		return throwable.getClass().getSimpleName() + ": " + throwable.getMessage() + " (@" + threadName + ")";
	}

}
