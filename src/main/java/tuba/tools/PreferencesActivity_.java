/*
 * Binds the settings screen. During super.onCreate it registers as view listener and reads the
 * "code" extra into code. It then sets a placeholder layout whose toolbar is bound just before
 * initViews runs. createBuilder returns the intent builder that HexTableActivity uses to start
 * this screen with code 5.
 */
package tuba.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import tuba.tools.hexfull.R;

public final class PreferencesActivity_ extends PreferencesActivity
    implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initPreferences(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This setContentView fires onViewChanged, so the toolbar is bound and initViews runs
        // right after.
        setContentView(R.layout.dummy);
    }

    private void initPreferences(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reading extras before super.onCreate makes code already set while the superclass creates
        // the screen.
        readIntentExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    public static PreferencesActivityIntentBuilder_ createBuilder( Context context ) {
        return new PreferencesActivityIntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        initViews();
    }

    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        // Without extras or a "code" key, code keeps whatever value it already had.
        if (extras_!= null) {
            if (extras_.containsKey("code")) {
                code = extras_.getInt("code");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacement intent is read again, so code follows the newest intent.
        super.setIntent(newIntent);
        readIntentExtras();
    }
}
