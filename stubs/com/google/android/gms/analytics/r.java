/*
 * Stand-in for Google Analytics' StandardExceptionParser: describes an exception as its class,
 * its message and the thread it was caught on.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public final class r {

	public r(Context context, Collection<String> additionalPackages) {
	}

	public String a(String threadName, Throwable throwable) {
		return throwable.getClass().getSimpleName() + ": " + throwable.getMessage() + " (@" + threadName + ")";
	}

}
