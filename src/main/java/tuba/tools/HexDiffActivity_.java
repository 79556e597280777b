/*
 * Subclass that binds the diff screen's views and moves the parent's work across threads. onCreate
 * registers for view changes and inflates hex_diff_activity, and onViewChanged then binds the
 * toolbar and starts setupTables. computeDiff runs the parent's body on BackgroundExecutor.
 * showProgress, showDiff, dismissProgress and showErrorAndFinish each post the parent method to
 * the main looper instead, so the UI work happens on the main thread even when called from that
 * background task. Because the posts run in order, a diff shows progress, then the result or
 * error, then the dismissal.
 */
package tuba.tools;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HexDiffActivity_ extends HexDiffActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, not to whichever thread creates the activity, so every post below
     * runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While the parent onCreate runs, views are reported to this instance's injector. The
        // previous registry is put back right after.
        OnViewChangedNotifier previousInjectionRegistry = OnViewChangedNotifier.replaceNotifier(injector);
        registerInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjectionRegistry);
        // Triggers onViewChanged, which binds the toolbar and calls setupTables.
        setContentView(tuba.tools.hexfull.R.layout.hex_diff_activity);
    }

    private void registerInjector(Bundle savedInstanceState) {
        // Nothing is read from the intent here, as the diff screen takes no extras.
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
        // setupTables uses this toolbar right away, so it must be bound first.
        toolbar = ((Toolbar) hasViews.findViewById(tuba.tools.hexfull.R.id.toolbar));
        setupTables();
    }

    @Override
    public void showErrorAndFinish(final String error, final boolean finish) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                HexDiffActivity_.super.showErrorAndFinish(error, finish);
            }
        }
        );
    }

    @Override
    public void dismissProgress() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                HexDiffActivity_.super.dismissProgress();
            }
        }
        );
    }

    @Override
    public void showDiff(final ArrayList diffs) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                HexDiffActivity_.super.showDiff(diffs);
            }
        }
        );
    }

    @Override
    public void showProgress() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                HexDiffActivity_.super.showProgress();
            }
        }
        );
    }

    @Override
    public void computeDiff() {
        // The body is handed to BackgroundExecutor.execute; any Throwable from computeDiff is rethrown as
        // RuntimeException on the main looper through mainHandler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HexDiffActivity_.super.computeDiff();
                } catch (final Throwable e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Wrapping and throwing on the main looper turns a background failure
                            // into an uncaught exception there.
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
