/*
 * Sets up crash reporting through Fabric and Crashlytics at startup and creates the single Google
 * Analytics tracker, configured from R.xml.global_tracker. The timing, event, screen and exception
 * senders all post hits through that static tracker. They read the field directly rather than
 * calling getTracker, so onCreate must have run before any of them is called.
 */
package tuba.tools;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import io.fabric.sdk.android.Fabric;
import tuba.tools.hexfull.R;

public class HexApp extends Application {
	private static Tracker tracker;

	@Override
	public void onCreate() {
		super.onCreate();
		Fabric.with(this, new Crashlytics());
		getTracker();
	}

	public Tracker getTracker() {
		// The tracker is built only on the first call and then shared by every instance, because
		// the field is static.
		if(tracker == null) tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
		return tracker;
	}

	public void sendTiming(String category, String name, String label, long value) {
		// name becomes the timing variable and value the timing itself, for example category
		// "load", name "open", value 350.
		HitBuilders.TimingBuilder timing = new HitBuilders.TimingBuilder().setCategory(category).setValue(value).setVariable(name);

		// A null label is simply not set, so the hit goes out without one.
		if(label != null) timing.setLabel(label);

		tracker.send(timing.build());
	}

	public void sendEvent(String category, String action, String label) {
		tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
	}

	public void sendScreen(String name) {
		// The screen name stays set on the tracker, so later hits carry it too.
		tracker.setScreenName(name);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public void sendException(Exception ex) {
		// The description comes from the current thread name and the exception, and the hit is
		// always marked non-fatal.
		tracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(new StandardExceptionParser(this, null).getDescription(Thread.currentThread().getName(), ex)).setFatal(false)
				.build());
	}

}
