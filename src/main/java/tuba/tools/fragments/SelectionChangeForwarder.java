/*
 * Range listener installed on the hex table while the action mode is open; each change, with its
 * view and start and end offsets, goes to updateSelection on the callback.
 */
package tuba.tools.fragments;

import android.view.View;

import tuba.tools.ui.OnRangeListener;

final class SelectionChangeForwarder implements OnRangeListener {
    private final SelectionActionModeCallback actionCallback;

    private SelectionChangeForwarder(SelectionActionModeCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    public static OnRangeListener of(SelectionActionModeCallback actionCallback) {
        return new SelectionChangeForwarder(actionCallback);
    }

    @Override
    public void onRange(View view, long start, long end) {
        actionCallback.updateSelection(view, start, end);
    }
}
