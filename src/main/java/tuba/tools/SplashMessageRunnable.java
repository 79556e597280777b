/*
 * Holds a message and passes it to the splash activity's showError when run.
 */
package tuba.tools;

class SplashMessageRunnable implements Runnable {

    final HexSplash_ activity;
    final String message;

    SplashMessageRunnable(HexSplash_ activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        this.activity.showError(this.message);
    }
}
