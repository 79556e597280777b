/*
 * getInstance returns null until onCreate has run.
 */
package tuba.tools;

/**
 * The application class that the manifest names; it keeps the running instance for the screens.
 */
public final class HexApp_ extends HexApp {

    private static HexApp instance_;

    public static HexApp getInstance() {
        return instance_;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate so code run from the parent's onCreate already finds the
        // instance.
        instance_ = this;
        super.onCreate();
    }

}
