/*
 * Sets the fragment's byteLength from the size radio group, 1 for button_byte, 2 for button_short
 * and 4 for button_int, then refreshes the editor.
 */
package tuba.tools.fragments;

import android.widget.RadioGroup;

import tuba.tools.hexfull.R;

class SizeModeListener
        implements RadioGroup.OnCheckedChangeListener {

    final HexEditorFragment fragment;

    SizeModeListener(HexEditorFragment editorFragment) {
        fragment = editorFragment;
    }

    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.button_byte) {
            fragment.byteLength = 1;
        } else if (checkedId == R.id.button_short) {
            fragment.byteLength = 2;
        } else if (checkedId == R.id.button_int) {
            fragment.byteLength = 4;
        }
        // Any other id, such as -1 for a cleared group, keeps the previous length but still
        // refreshes.
        fragment.updateEditor();
    }
}
