/*
 * Passes each focus change of a view to its ByteInputDialog, which posts a task to show the soft
 * keyboard whether focus was gained or lost.
 */
package tuba.tools.ui;

import android.view.View;

final class FocusListener implements View.OnFocusChangeListener {

    private final ByteInputDialog owner;

    private FocusListener(ByteInputDialog owner) {
        this.owner = owner;
    }

    public static View.OnFocusChangeListener create(ByteInputDialog owner) {
        return new FocusListener(owner);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        owner.onFindFocusChanged(v, hasFocus);
    }
}
