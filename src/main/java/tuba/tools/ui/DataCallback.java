/*
 * One method taking both byte arrays plus the direction and replace-all flags.
 */
package tuba.tools.ui;

/**
 * Called by the input dialogs on OK with the bytes typed. replace is null when there is none.
 */
public interface DataCallback {
    void onData(byte[] find, byte[] replace, boolean backward, boolean replaceAll);
}
