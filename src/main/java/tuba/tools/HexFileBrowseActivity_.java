/*
 * Reads the "code" and "fileName" intent extras into inherited fields before the parent onCreate
 * runs, then inflates the file-browse layout. It also offers a static intentBuilder for starting
 * this screen, which the diff activity uses to pick each file. Each setContentView overload fires
 * this instance's notifier. Its listener, onViewChanged, then binds the toolbar and calls
 * initViews. The static notifier registry is swapped only around super.onCreate. setIntent
 * re-reads the extras, so a newer intent replaces code and fileName.
 */
package tuba.tools;

import android.content.Context;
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

public final class HexFileBrowseActivity_ extends HexFileBrowseActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registry in force is kept so it can be restored once super.onCreate returns.
        OnViewChangedNotifier previousInjectionRegistry = OnViewChangedNotifier.replaceNotifier(injector);
        registerInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjectionRegistry);
        setContentView(tuba.tools.hexfull.R.layout.activity_file_browse);
    }

    private void registerInjector(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Running before super.onCreate means the parent's onCreate already sees the extras.
        readExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // This instance is the injector's listener, so this call runs onViewChanged synchronously.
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

    /**
     * A new builder is made on every call for the given context, so settings from one launch never
     * carry over to the next.
     */
    public static FileBrowseIntentBuilder intentBuilder(Context context) {
        return new FileBrowseIntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls onBackPressed only on the first press and only when getSdkInt() is below 5.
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
        // Missing extras or an absent key leave the matching field as it was.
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
        super.setIntent(newIntent);
        // Keys missing from the new intent keep the values read before.
        readExtras();
    }

}
