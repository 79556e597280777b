package tuba.tools;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.androidannotations.api.c.b;

import tuba.tools.prefs.AppPrefs;

public final class HexSplash_ extends HexSplash implements org.androidannotations.api.c.a_2, b {

    private final org.androidannotations.api.c.c injector = new org.androidannotations.api.c.c();
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this injector current while the base onCreate runs, then restore the previous one.
        org.androidannotations.api.c.c previousInjectionRegistry = org.androidannotations.api.c.c.a(injector);
        registerInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.c.c.a(previousInjectionRegistry);
        // Triggers injector.a, which binds statusText and then calls startShell.
        setContentView(tuba.tools.hexfull.R.layout.splash);
    }

    private void registerInjector(Bundle savedInstanceState) {
        // preferences are created before super.onCreate, so the base can already use them.
        preferences = new AppPrefs(this);
        org.androidannotations.api.c.c.a((b)this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.a((org.androidannotations.api.c.a_2)this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.a((org.androidannotations.api.c.a_2)this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.a((org.androidannotations.api.c.a_2)this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press, and only when e.a() is below 5, calls onBackPressed.
        if (org.androidannotations.api.e.a()<5 && (KeyEvent.KEYCODE_BACK == keyCode)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event) ;
    }

    @Override
    public void a(org.androidannotations.api.c.a_2 hasViews) {
        statusText = ((TextView) hasViews.findViewById(tuba.tools.hexfull.R.id.process_text));
        startShell();
    }

    /**
     * UI callbacks are posted to the main looper and return immediately; they run in the order
     * they were called.
     */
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
     * The body of startShell goes to a_2.a; a Throwable is rethrown as RuntimeException on the
     * main looper.
     */
    @Override
    public void startShell() {
        org.androidannotations.api.a_2.a(new org.androidannotations.api.e.b("", 0, "") {
            @Override
            public void execute() {
                try {
                    HexSplash_.super.startShell();
                } catch (final Throwable e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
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
