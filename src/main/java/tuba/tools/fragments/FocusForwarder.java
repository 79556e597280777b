/*
 * Focus listener that passes each focus change, with the view and its new focus state, to the
 * fragment's onMarkStartFocus; instances are made only through of.
 */
package tuba.tools.fragments;

import android.view.View;

final class FocusForwarder implements View.OnFocusChangeListener {
    private final HexEditorFragment fragment;

    private FocusForwarder(HexEditorFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnFocusChangeListener of(HexEditorFragment fragment) {
        return new FocusForwarder(fragment);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        fragment.onMarkStartFocus(v, hasFocus);
    }
}
