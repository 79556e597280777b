/*
 * The parent builds an intent aimed at PreferencesActivity_, withCode adds the "code" extra, and
 * startForResult launches the intent together with lastOptions.
 */
package tuba.tools;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import org.androidannotations.api.builder.ActivityIntentBuilder;

/**
 * Builds intents to start {@link PreferencesActivity_}.
 */
public class PreferencesActivityIntentBuilder_ extends ActivityIntentBuilder<PreferencesActivityIntentBuilder_> {

    public PreferencesActivityIntentBuilder_(Context context) {
        super(context, PreferencesActivity_.class);
    }

    /**
     * An Activity context gets the result; any other context starts the activity plainly.
     */
    @Override
    public void startForResult(int requestCode) {
        if (context instanceof Activity) {
            ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
        } else {
            // A non-Activity context cannot receive a result, so requestCode is dropped here.
            context.startActivity(intent);
        }
    }

    public PreferencesActivityIntentBuilder_ withCode(int code) {
        // Returns this builder, so calls can be chained before starting.
        return extra("code", code);
    }
}
