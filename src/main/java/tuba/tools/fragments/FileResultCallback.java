/*
 * One method that takes a chosen path and the request code it belongs to.
 */
package tuba.tools.fragments;

/**
 * A target fragment that takes the picked path from a FileChooserFragment.
 */
public interface FileResultCallback {
    void onFileSelected(String fileName, int requestCode);
}
