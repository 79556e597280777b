/*
 * Extends the byte input dialog with a second replace field and a replace-all box. It delivers the
 * find bytes, the replace bytes or null, the direction flag and the replace-all flag to the
 * listener. Field contents, both boxes and the encoding are kept across instances in a static
 * Bundle: setup restores them, onDestroy stores them, and each radio click also stores the
 * encoding. Switching the encoding converts both fields, the find field in the base class and the
 * replace field here. The positive button's label is chosen from the saved replace text when the
 * dialog is built.
 */
package tuba.tools.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.TextKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import tuba.tools.files.HexUtils;
import tuba.tools.hexfull.R;

public class ReplaceDialog extends ByteInputDialog {

    public static final String simpleName = ReplaceDialog.class.getSimpleName();
    public static final String directionKey = simpleName + ".direction_key";
    public static final String searchAllKey = simpleName + ".search_all";
    public static final String valueKey = simpleName + ".sv_key";
    public static final String replaceKey = simpleName + ".rp_key";
    public static final String encodingKey = simpleName + ".dt_key";
    /**
     * Static, so the state is shared by all ReplaceDialog instances and lasts as long as the
     * process.
     */
    private static final Bundle replaceState = new Bundle();

    public static ReplaceDialog newInstance() {
        Bundle args = new Bundle();
        // hex, ASCII and decimal input
        args.putInt("input_type", 7);
        ReplaceDialog dialog = new ReplaceDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The additional replace field.
     */
    private EditText replaceEdit;

    /**
     * The additional checkbox to replace the next or all occurences.
     */
    private CheckBox replaceAllBox;

    @Override
    protected View createContentView() {
        LayoutInflater li = LayoutInflater.from(getActivity());
        return li.inflate(R.layout.find_replace_dialog, null, false);
    }

    @Override
    protected View setupViews(View contentView) {
        // Both views are looked up before the base setup runs, because that setup calls onClick,
        // which is overridden here and touches replaceEdit.
        replaceAllBox = (CheckBox) contentView.findViewById(R.id.replace_all_box);

        replaceEdit = (EditText) contentView.findViewById(R.id.replace_edit);

        // Restoring the encoding first makes the base setup check the saved radio button. With
        // nothing saved, hex is used.
        String savedEncoding = replaceState.getString(encodingKey);
        if (savedEncoding != null) {
            encoding = InputEncoding.valueOf(savedEncoding);
        } else {
            encoding = InputEncoding.BINARY;
        }
        View res = super.setupViews(contentView);

        // Sets the replace field's input mode again from the restored encoding once the base setup
        // is done.
        updateReplaceKeyListener();
        replaceEdit.addTextChangedListener(new ReplaceTextWatcher(this));

        // The saved texts are set only now, so the onClick run inside the base setup found both
        // fields empty and converted nothing.
        inputField.setText(replaceState.getString(valueKey));
        replaceEdit.setText(replaceState.getString(replaceKey));
        // Unlike the base class, these calls expect the layout to contain both boxes.
        backwardBox.setChecked(replaceState.getBoolean(directionKey));
        replaceAllBox.setChecked(replaceState.getBoolean(searchAllKey));

        return res;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = createContentView();
        setupViews(contentView);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setView(contentView)
                .setPositiveButton(TextUtils.isEmpty(replaceState.getString(replaceKey)) ? R.string.find_string : R.string.replace, ReplacePositiveListener.create(this))
                .setNegativeButton(android.R.string.cancel, ReplaceNegativeListener.getInstance());
        if (titleRes > 0) builder.setTitle(titleRes);
        return builder.create();
    }

    /**
     * Runs the overriding submit, so the listener gets the replace bytes and the replace-all flag.
     */
    final void onReplacePositiveClick(DialogInterface dialog, int which) {
        submit();
    }

    static void onReplaceNegativeClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Kept because super.onClick overwrites encoding, and the replace field must be converted
        // from the encoding it was typed in. For example, on a switch from hex to ASCII the base
        // converts the find field and sets ASCII. The replace field is then converted from the
        // saved hex value.
        InputEncoding lastEncoding = encoding;
        super.onClick(v);

        switch (v.getId()) {
            case R.id.find_binary_option:
                replaceEdit.setKeyListener(new HexKeyListener());
                if (replaceEdit.getText().length() > 0)
                    replaceEdit.setText(convertInput(replaceEdit.getText().toString(),
                            lastEncoding, InputEncoding.BINARY));
                encoding = InputEncoding.BINARY;
                break;
            case R.id.find_ascii_option:
                replaceEdit.setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, false));
                if (replaceEdit.getText().length() > 0)
                    replaceEdit.setText(convertInput(replaceEdit.getText().toString(),
                            lastEncoding, InputEncoding.ASCII));
                encoding = InputEncoding.ASCII;
                break;
            case R.id.find_dec_option:
                replaceEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                if (replaceEdit.getText().length() > 0)
                    replaceEdit.setText(convertInput(replaceEdit.getText().toString(),
                            lastEncoding, InputEncoding.DECIMAL));
                encoding = InputEncoding.DECIMAL;
                break;
        }
        // The encoding is saved on every switch, not only on destroy, so the Bundle is current
        // even before onDestroy runs.
        replaceState.putString(encodingKey, encoding.name());
    }

    /**
     * Update the input type of the replace view based on the current encoding.
     */
    private void updateReplaceKeyListener() {
        // Uses the same mapping as the base onClick: hex and ASCII get key listeners, and decimal
        // gets a number input type.
        switch (encoding) {
            case BINARY:
                replaceEdit.setKeyListener(new HexKeyListener());
                break;
            case DECIMAL:
                replaceEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case ASCII:
                replaceEdit.setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, false));
                break;
        }
    }

    /**
     * Calls the listener with the find and replace bytes, the search direction
     * and the replace-all flag.
     *
     * @see tuba.tools.ui.ByteInputDialog#submit()
     */
    @Override
    protected void submit() {
        // An empty replace field yields null replace bytes. Find bytes are parsed as in the base
        // class, including NumberFormatException on decimal input.
        byte[] find;
        byte[] replace;
        String findS = inputField.getText().toString().trim();
        if (TextUtils.isEmpty(findS)) {
            Toast.makeText(getActivity(), R.string.wrong_input, Toast.LENGTH_SHORT).show();
        } else {
            String replaceS = replaceEdit.getText().toString().trim();
            Dialog dialogView = getDialog();
            // The format comes from the checked radio button rather than the encoding field, and
            // both fields are parsed the same way. In decimal, for example, find 65535 gives
            // {0xFF, 0xFF} once the leading zero byte is dropped, and replace 1 gives {0x01}.
            RadioGroup rg = (RadioGroup) dialogView.findViewById(R.id.find_radio_group);
            switch (rg.getCheckedRadioButtonId()) {
                case R.id.find_binary_option:
                    find = HexUtils.hexStringToBytes(findS);
                    if (!TextUtils.isEmpty(replaceS))
                        replace = HexUtils.hexStringToBytes(replaceS);
                    else
                        replace = null;
                    break;
                case R.id.find_ascii_option:
                    find = findS.getBytes();
                    if (!TextUtils.isEmpty(replaceS))
                        replace = replaceS.getBytes();
                    else
                        replace = null;
                    break;
                case R.id.find_dec_option:
                    find = decimalToBytes(findS);
                    if (!TextUtils.isEmpty(replaceS))
                        replace = decimalToBytes(replaceS);
                    else
                        replace = null;
                    break;
                default:
                    throw new IllegalStateException("No handle for radiogroup");
            }
            // Nothing is sent unless a listener has been registered.
            if (listener != null)
                listener.onData(find, replace, backwardBox.isChecked(), replaceAllBox.isChecked());
        }
    }

    @Override
    public void onDestroy() {
        // Stores the trimmed texts, both boxes and the encoding, so the next instance reopens as
        // this one was left. The saved replace text also picks the next positive button label.
        replaceState.putBoolean(directionKey, backwardBox.isChecked());
        replaceState.putBoolean(searchAllKey, replaceAllBox.isChecked());
        replaceState.putString(valueKey, inputField.getText().toString().trim());
        replaceState.putString(encodingKey, encoding.name());
        replaceState.putString(replaceKey, replaceEdit.getText().toString().trim());

        super.onDestroy();
    }
}
