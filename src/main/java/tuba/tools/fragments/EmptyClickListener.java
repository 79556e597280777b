/*
 * Single shared, stateless dialog listener whose clicks go to ignoreClick, which does nothing; it
 * fills a button slot whose real handler is attached to the button afterward.
 */
package tuba.tools.fragments;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
    private static final EmptyClickListener INSTANCE = new EmptyClickListener();

    private EmptyClickListener() {
    }

    public static DialogInterface.OnClickListener instance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SelectionActionModeCallback.ignoreClick(dialog, which);
    }
}
