/*
 * Layout listener that calls the fragment's refreshPosition on every global layout pass of the
 * view tree it is registered with, so the fragment reacts whenever layout changes.
 */
package tuba.tools.fragments;

import android.view.ViewTreeObserver;

final class GlobalLayoutForwarder implements ViewTreeObserver.OnGlobalLayoutListener {
    private final HexEditorFragment fragment;

    private GlobalLayoutForwarder(HexEditorFragment fragment) {
        this.fragment = fragment;
    }

    public static ViewTreeObserver.OnGlobalLayoutListener of(HexEditorFragment fragment) {
        return new GlobalLayoutForwarder(fragment);
    }

    @Override
    public void onGlobalLayout() {
        fragment.refreshPosition();
    }
}
