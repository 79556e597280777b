/*
 * Each of the parent's three callbacks is posted to a handler on the main looper and runs there
 * later through the parent implementation. Instances come only from create2, since the constructor
 * is private.
 */
package tuba.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A LicenseChecker whose answers, which may come on any thread, are handled on the main thread.
 */
public final class HandlerLicenseChecker extends LicenseChecker {

    /**
     * Bound to the main looper, so posts from any thread run on the main thread in posting order.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private HandlerLicenseChecker(Context context) {
        super(context);
    }

    /**
     * Returned as the parent type, so callers see an ordinary LicenseChecker.
     */
    public static LicenseChecker create2(Context context) {
        return new HandlerLicenseChecker(context);
    }

    @Override
    public void allow(final int reason) {
        // HandlerLicenseChecker.super reaches the parent method; calling allow on this object here
        // would only post again.
        handler.post(() -> HandlerLicenseChecker.super.allow(reason));
    }

    @Override
    public void dontAllow(final int reason) {
        handler.post(() -> HandlerLicenseChecker.super.dontAllow(reason));
    }

    @Override
    public void applicationError(final int errorCode) {
        handler.post(() -> HandlerLicenseChecker.super.applicationError(errorCode));
    }
}
