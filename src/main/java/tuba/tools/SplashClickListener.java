/*
 * The listener made by create keeps its Splash and passes the dialog and the pressed button on to
 * onErrorDismissed unchanged.
 */
package tuba.tools;

import android.content.DialogInterface;

/**
 * Hands the error dialog's OK to the splash, which closes.
 */
final class SplashClickListener implements DialogInterface.OnClickListener {

    final Splash splash;

    private SplashClickListener(Splash splash) {
        this.splash = splash;
    }

    /**
     * The only way to get an instance, as the constructor is private.
     */
    static DialogInterface.OnClickListener create(Splash splash) {
        return new SplashClickListener(splash);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        splash.onErrorDismissed(dialog, which);
    }
}
