/*
 * Runnable that calls showKeyboard on the given fragment each time it runs, so that call can be
 * handed to anything accepting a Runnable; instances come only from the static factory.
 */
package tuba.tools.fragments;

final class DeferredCallRunnable implements Runnable {
    private final HexEditorFragment fragment;

    private DeferredCallRunnable(HexEditorFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable of(HexEditorFragment fragment) {
        return new DeferredCallRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.showKeyboard();
    }
}
