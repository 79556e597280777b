/*
 * Subclass of the splash screen that prepares preferences, binds the status text and runs the
 * shell start-up off the main thread. registerInjector creates the AppPrefs before the parent
 * onCreate. Inflating the splash layout then triggers onViewChanged, which binds statusText and
 * starts startShell. startShell's body runs on BackgroundExecutor. launchMain, setStatus and
 * showError post the parent versions to the main looper, so that background body can call them and
 * still have the UI work done on the main thread.
 */
package tuba.tools;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import tuba.tools.prefs.AppPrefs;

public final class HexSplash_ extends HexSplash implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so every parent UI method posted through it runs on the UI thread
     * whatever thread calls it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registry in force is kept so it can be restored after the parent onCreate.
        OnViewChangedNotifier previousInjectionRegistry = OnViewChangedNotifier.replaceNotifier(injector);
        registerInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjectionRegistry);
        // Triggers onViewChanged, which binds statusText and then calls startShell.
        setContentView(tuba.tools.hexfull.R.layout.splash);
    }

    private void registerInjector(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so preferences is already set when the parent's onCreate
        // runs.
        preferences = new AppPrefs(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
        // Bound before startShell starts, so statuses posted from the background task find the
        // view in place.
        statusText = ((TextView) hasViews.findViewById(tuba.tools.hexfull.R.id.process_text));
        startShell();
    }

    @Override
    public void launchMain() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                HexSplash_.super.launchMain();
            }
        }
        );
    }

    @Override
    public void setStatus(final String status) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                HexSplash_.super.setStatus(status);
            }
        }
        );
    }

    @Override
    public void showError(final String error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                HexSplash_.super.showError(error);
            }
        }
        );
    }

    /**
     * The body of startShell goes to BackgroundExecutor.execute; a Throwable is rethrown as RuntimeException on the
     * main looper.
     */
    @Override
    public void startShell() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HexSplash_.super.startShell();
                } catch (final Throwable e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Throwing inside a main-looper post turns a failure in the background
                            // start-up into an uncaught exception on the UI thread.
                            throw new RuntimeException(e);
                        }
                    }
                    );
                }
            }
        }
        );
    }

}
