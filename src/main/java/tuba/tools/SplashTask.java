/*
 * Runs the splash activity's launchMain as a BackgroundExecutor task identified by id, delay and
 * serial. Any Throwable goes to the default uncaught exception handler.
 */
package tuba.tools;

import org.androidannotations.api.BackgroundExecutor;

class SplashTask extends BackgroundExecutor.Task {

    final HexSplash_ activity;

    SplashTask(HexSplash_ activity, String id, int delay, String serial) {
        super(id, delay, serial);
        this.activity = activity;
    }

    @Override
    public void execute() {
        try {
            this.activity.launchMain();
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }

    }
}
