/*
 * Reads the "code" and "fileName" intent extras into inherited fields before the parent onCreate
 * runs, then inflates the file-browse layout. Each setContentView overload fires this instance's
 * notifier. Its listener, onViewChanged, then binds the toolbar and calls initViews. While
 * super.onCreate runs, the static notifier registry is swapped for this instance's injector. The
 * previous registry is restored right afterwards. setIntent re-reads the extras, so a newer intent
 * replaces the two values.
 */
package tuba.tools;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FileBrowserActivity_ extends HexFileBrowseActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousInjectionRegistry = OnViewChangedNotifier.replaceNotifier(injector);
        registerInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjectionRegistry);
        setContentView(tuba.tools.hexfull.R.layout.activity_file_browse);
    }

    private void registerInjector(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read here, before super.onCreate, so the parent's onCreate already sees code
        // and fileName.
        readExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The injector holds this activity as its listener, so onViewChanged runs synchronously
        // inside every setContentView call.
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press, and only when getSdkInt() is below 5, calls onBackPressed.
        if (SdkVersionHelper.getSdkInt()<5 && (KeyEvent.KEYCODE_BACK == keyCode)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event) ;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The view with id toolbar must be a Toolbar, or the cast throws.
        toolbar = ((Toolbar) hasViews.findViewById(tuba.tools.hexfull.R.id.toolbar));
        initViews();
    }

    private void readExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras, both fields keep their current values, and an absent key leaves its own
        // field untouched.
        if (extras_ != null) {
            if (extras_.containsKey("code")) {
                code = extras_.getInt("code");
            }
            if (extras_.containsKey("fileName")) {
                fileName = extras_.getString("fileName");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Keys missing from the new intent keep the values read from the earlier one.
        super.setIntent(newIntent);
        readExtras();
    }

}
