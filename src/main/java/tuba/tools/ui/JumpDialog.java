/*
 * Provides a jump dialog that accepts only hex and decimal input. Its text, direction box and
 * encoding carry over between instances through a static Bundle: onDestroy saves them and setup
 * applies them again.
 */
package tuba.tools.ui;

import android.os.Bundle;
import android.view.View;

import tuba.tools.hexfull.R;

public class JumpDialog extends ByteInputDialog {


    public static final String simpleName = JumpDialog.class.getSimpleName();
    public static final String valueKey = simpleName + ".sv_key";
    public static final String directionKey = simpleName + ".direction_key";
    public static final String encodingKey = simpleName + ".dt_key";
    /**
     * Static, so the values last as long as the process and are shared by every JumpDialog.
     */
    private static Bundle state = new Bundle();

    public static JumpDialog newInstance() {
        Bundle args = new Bundle();
        // hex and decimal input
        args.putInt("input_type", 5);
        args.putInt("title_res", R.string.jump_string);
        JumpDialog dialog = new JumpDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected View setupViews(View contentView) {

        // The encoding is restored before the base setup, which checks the matching radio button
        // from it. With nothing saved, it falls back to hex.
        String savedEncoding = state.getString(encodingKey);
        if (savedEncoding != null) {
            encoding = InputEncoding.valueOf(savedEncoding);
        } else {
            encoding = InputEncoding.BINARY;
        }
        View res = super.setupViews(contentView);

        // The text is restored after the base setup, so the encoding switch made there finds an
        // empty field and converts nothing.
        inputField.setText(state.getString(valueKey));
        if (backwardBox != null) {
            backwardBox.setChecked(state.getBoolean(directionKey));
        }

        return res;
    }

    @Override
    public void onDestroy() {
        if (backwardBox != null)
            state.putBoolean(directionKey, backwardBox.isChecked());
        state.putString(valueKey, inputField.getText().toString().trim());
        state.putString(encodingKey, encoding.name());

        super.onDestroy();
    }
}
