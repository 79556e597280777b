/*
 * Holds a status string and passes it to the splash activity's setStatus when run.
 */
package tuba.tools;

class SplashStatusRunnable implements Runnable {

    final HexSplash_ activity;
    final String status;

    SplashStatusRunnable(HexSplash_ activity, String status) {
        this.activity = activity;
        this.status = status;
    }

    @Override
    public void run() {
        this.activity.setStatus(this.status);
    }
}
