/*
 * When run, tells the splash activity to startShell; it carries no other state.
 */
package tuba.tools;

class SplashRunnable implements Runnable {

    final HexSplash_ activity;

    SplashRunnable(HexSplash_ activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.startShell();
    }
}
