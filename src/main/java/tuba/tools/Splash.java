package tuba.tools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;

import tuba.tools.hexfull.R;
import tuba.tools.prefs.AppPrefs;
import tuba.tools.shell.RootHelper;

public abstract class Splash extends AppCompatActivity {
    public static final String TAG = Splash.class.getSimpleName();

    AppPrefs preferences;

    TextView statusText;

    void setStatus(String message) {
        statusText.setText(message);
    }

    void launchMain() {
        startActivity(createNextIntent());
    }

    /**
     * Not cancelable, so the OK button is the only way to close the dialog.
     */
    void showError(String errorDescription) {
        new AlertDialog.Builder(this).setPositiveButton(android.R.string.ok, SplashClickListener.create(this))
                .setMessage(errorDescription)
                .setCancelable(false)
                .create().show();
    }

    final void onErrorDismissed(DialogInterface di, int i) {
        finish();
    }

    /**
     * Installs busybox, then starts the shell with the stored root preference. If root startup
     * fails, it retries without root and saves the preference as false. The main screen opens
     * only once the shell runs; otherwise the error dialog is left to close the splash.
     */
    void startShell() {
        try {
            setStatus(getString(R.string.busybox_check));
            RootHelper.installBusybox(this);
            setStatus(getString(R.string.start_shell));
            boolean haveRoot = preferences.getRootAccess().get();
            try {
                RootHelper.getInstance().startTerminal(this, haveRoot);
            } catch (IOException e) {
                if (haveRoot) {
                    RootHelper.getInstance().startTerminal(this, false);
                    preferences.getRootAccess().put(false);
                } else {
                    throw e;
                }
            }
            launchMain();
        } catch (IOException e) {
            HexApp_.getInstance().sendException(e);
            showError(e.getMessage());
        }
    }

    abstract protected Intent createNextIntent();

    /**
     * The plain form of findViewById that AndroidAnnotations' HasViews declares; the platform's
     * form is generic.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    protected void onStart() {
        super.onStart();
        HexApp_.getInstance().sendScreen("Splash");
    }
}
