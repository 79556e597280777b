package tuba.tools;

import android.app.Application;
import android.content.Context;

import tuba.tools.hexfull.R;

public class HexApp extends Application {
	private static com.google.android.gms.analytics.s tracker;

	@Override
	public void onCreate() {
		super.onCreate();
		a.a.a.a.f.a(this, new com.a.a.h());
		getTracker();
	}

	public com.google.android.gms.analytics.s getTracker() {
		// Created lazily once and shared across instances through the static field.
		if(tracker == null) tracker = com.google.android.gms.analytics.h.a((Context) this).a(R.xml.global_tracker);
		return tracker;
	}

	public void sendTiming(String category, String name, String label, long value) {
		com.google.android.gms.analytics.p timing = new com.google.android.gms.analytics.p().b(category).a(value).a(name);

		// The label is optional; null leaves it unset.
		if(label != null) timing.c(label);

		// tracker is assigned in onCreate, so these senders rely on onCreate having run.
		tracker.a(timing.a());
	}

	public void sendEvent(String category, String action, String label) {
		tracker.a(new com.google.android.gms.analytics.m().a(category).b(action).c(label).a());
	}

	public void sendScreen(String name) {
		tracker.a(name);
		tracker.a(new com.google.android.gms.analytics.l().a());
	}

	public void sendException(Exception ex) {
		tracker.a(new com.google.android.gms.analytics.n()
				.a(new com.google.android.gms.analytics.r(this, null).a(Thread.currentThread().getName(), ex)).a(false)
				.a());
	}

}
