/*
 * Maps the checked button of the display-mode group to the fragment's editMode, 1 for button_hex,
 * 2 for button_dec and 3 for button_ascii, then refreshes the editor.
 */
package tuba.tools.fragments;

import android.widget.RadioGroup;

import tuba.tools.hexfull.R;

class DisplayModeListener
        implements RadioGroup.OnCheckedChangeListener {

    final HexEditorFragment fragment;

    DisplayModeListener(HexEditorFragment editorFragment) {
        fragment = editorFragment;
    }

    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.button_hex) {
            fragment.editMode = 1;
        } else if (checkedId == R.id.button_dec) {
            fragment.editMode = 2;
        } else if (checkedId == R.id.button_ascii) {
            fragment.editMode = 3;
        }
        // Any other id keeps the previous editMode, but the editor is still refreshed.
        fragment.updateEditor();
    }
}
