/*
 * Runs the activity's computeDiff as a BackgroundExecutor task identified by id, delay and serial.
 * Any Throwable from it goes to the default uncaught exception handler rather than escaping
 * execute.
 */
package tuba.tools;

import org.androidannotations.api.BackgroundExecutor;

class DiffTask extends BackgroundExecutor.Task {

    final HexDiffActivity_ activity;

    DiffTask(HexDiffActivity_ activity, String id, int delay, String serial) {
        super(id, delay, serial);
        this.activity = activity;
    }

    @Override
    public void execute() {
        try {
            this.activity.computeDiff();
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }

    }
}
