package tuba.tools.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.method.TextKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.math.BigInteger;
import java.util.Arrays;

import tuba.tools.files.HexUtils;
import tuba.tools.hexfull.R;

/**
 * Base class for any dialog providing an input of different types
 */
public class ByteInputDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = ByteInputDialog.class.getName();

    /**
     * Subclasses override this to use another layout. That layout must still contain every id that
     * setupViews looks up.
     */
    protected View createContentView() {
        LayoutInflater li = LayoutInflater.from(getActivity());
        return li.inflate(R.layout.byte_input_dialog, null, false);
    }

    protected int titleRes = -1;

    protected EditText inputField;

    protected CheckBox backwardBox;

    /**
     * @see #onCreateDialog(android.os.Bundle)
     */
    protected View setupViews(View contentView) {

        // Arguments must be set, as newInstance does. Without input_type the mask stays 0 and all
        // three options are hidden.
        inputTypes = getArguments().getInt("input_type", inputTypes);
        titleRes = getArguments().getInt("title_res", titleRes);

        inputField = (EditText) contentView.findViewById(R.id.find_edit);
        inputField.setKeyListener(new HexKeyListener());

        backwardBox = (CheckBox) contentView.findViewById(R.id.search_backward_box);

        inputField.setOnFocusChangeListener(FocusListener.create(this));
        inputField.requestFocus();

        RadioButton findBinary = (RadioButton) contentView.findViewById(R.id.find_binary_option);
        RadioButton findAscii = (RadioButton) contentView.findViewById(R.id.find_ascii_option);
        RadioButton findDec = (RadioButton) contentView.findViewById(R.id.find_dec_option);

        // Mask bits: 1 shows hex, 2 shows ASCII, 4 shows decimal.
        if ((inputTypes & 1) == 0) {
            findBinary.setVisibility(View.GONE);
        }

        if ((inputTypes & 2) == 0) {
            findAscii.setVisibility(View.GONE);
        }

        if ((inputTypes & 4) == 0) {
            findDec.setVisibility(View.GONE);
        }

        // setChecked does not call the click listener, so onClick is called directly to install
        // the matching key listener. At this point encoding equals the target encoding, so any
        // text is converted to its own type. The listeners are attached only after this.
        switch (encoding) {
            case BINARY:
                findBinary.setChecked(true);
                onClick(findBinary);
                break;
            case ASCII:
                findAscii.setChecked(true);
                onClick(findAscii);
                break;
            case DECIMAL:
                findDec.setChecked(true);
                onClick(findDec);
                break;
            default:
        }

        findBinary.setOnClickListener(this);
        findAscii.setOnClickListener(this);
        findDec.setOnClickListener(this);

        return contentView;
    }

    /**
     * Bit mask of the input types available on the dialog:
     * 1 for hex, 2 for ASCII, 4 for decimal
     */
    private int inputTypes;

    /**
     * Set the default encoding for the input edit box
     */
    protected InputEncoding encoding = InputEncoding.BINARY;

    /**
     * Posting defers the keyboard request until the current focus change is done. It runs on both
     * gaining and losing focus.
     */
    final void onFindFocusChanged(View v, boolean hasFocus) {
        inputField.post(ShowKeyboardTask.create(this));
    }

    /**
     * Activity keyboard will be shown
     *
     * @see #onFindFocusChanged(android.view.View,
     * boolean)
     */
    void showKeyboard() {
        // The task runs later, so the fragment may already be detached.
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = createContentView();
        setupViews(contentView);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setView(contentView)
                .setPositiveButton(android.R.string.ok, PositiveClickListener.create(this))
                .setNegativeButton(android.R.string.cancel, NegativeClickListener.getInstance());
        // titleRes stays -1 unless it was passed as an argument, and then the dialog has no title.
        if (titleRes > 0) builder.setTitle(titleRes);
        return builder.create();
    }

    /**
     * Handler for clicking the positive button which will check the input and if
     * valid calls the given {@link tuba.tools.ui.DataCallback}.
     *
     * @see #submit()
     */
    void onPositiveClick(DialogInterface dialog, int which) {
        submit();
    }

    static void onNegativeClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Submit the value from the find view if valid. Display a error message if
     * not.
     */
    protected void submit() {
        // Empty or whitespace-only input shows a toast and never reaches the listener. Decimal
        // goes through decimalToBytes: 255 gives {0xFF}. Non-digits throw NumberFormatException.
        // ASCII uses the platform default charset.
        byte[] bytes;
        String find = inputField.getText().toString().trim();
        if (find.length() == 0) {
            Toast.makeText(getActivity(), R.string.wrong_input, Toast.LENGTH_SHORT).show();
        } else {
            Dialog dialogView = getDialog();
            RadioGroup rg = (RadioGroup) dialogView.findViewById(R.id.find_radio_group);
            switch (rg.getCheckedRadioButtonId()) {
                case R.id.find_binary_option:
                    bytes = HexUtils.hexStringToBytes(find);
                    break;
                case R.id.find_ascii_option:
                    bytes = find.getBytes();
                    break;
                case R.id.find_dec_option:
                    bytes = decimalToBytes(find);
                    break;
                default:
                    throw new IllegalStateException("No handle for radiogroup");
            }

            // backwardBox is null-checked for layouts without it. Plain input always passes a null
            // replacement and false for replace-all.
            if (listener != null)
                listener.onData(bytes, null,
                        backwardBox != null && backwardBox.isChecked(), false);
        }
    }

    /**
     * On clicking the radio group buttons the key listener of the input is
     * switched and any existing input is converted to the new type.
     */
    @Override
    public void onClick(View v) {
        // The text is converted from the old encoding before the encoding field is updated,
        // because convertInput needs the previous value. Decimal switches the input type rather
        // than the key listener.
        switch (v.getId()) {
            case R.id.find_binary_option:
                inputField.setKeyListener(new HexKeyListener());
                if (inputField.getText().length() > 0)
                    inputField.setText(convertInput(inputField.getText().toString(),
                            encoding, InputEncoding.BINARY));
                encoding = InputEncoding.BINARY;
                break;
            case R.id.find_ascii_option:
                inputField.setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, false));
                if (inputField.getText().length() > 0)
                    inputField.setText(convertInput(inputField.getText().toString(),
                            encoding, InputEncoding.ASCII));
                encoding = InputEncoding.ASCII;
                break;
            case R.id.find_dec_option:
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                if (inputField.getText().length() > 0)
                    inputField.setText(convertInput(inputField.getText().toString(),
                            encoding, InputEncoding.DECIMAL));
                encoding = InputEncoding.DECIMAL;
                break;
        }
    }

    /**
     * A decimal number's big-endian bytes, without the sign byte that BigInteger.toByteArray adds
     * when the top bit is set: 255 gives {0xFF}, 256 gives {0x01, 0x00}.
     */
    protected static byte[] decimalToBytes(String input) {
        byte[] bytes = new BigInteger(input, 10).toByteArray();
        return bytes.length > 1 && bytes[0] == 0 ? Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
    }

    protected DataCallback listener;

    /**
     * Register a data callback object for this dialog.
     *
     * @param listener The new data callback
     */
    public void setListener(DataCallback listener) {
        this.listener = listener;
    }

    /**
     * Convert string between the different input types
     *
     * @param input The input string that should be converted to another type
     * @param from  The original type of the input
     * @param to    The new type that is necessary
     * @return The string encoded in the new type. Null if the new type is not
     * handled.
     */
    protected String convertInput(String input, InputEncoding from, InputEncoding to) {

        // Bytes are read as unsigned big-endian when converting to decimal: {0x01, 0x00} gives
        // "256". Invalid decimal input throws NumberFormatException. Both String conversions use
        // the default charset.
        String res = null;

        byte[] bytes = null;
        switch (from) {
            case BINARY:
                bytes = HexUtils.hexStringToBytes(input);
                break;
            case DECIMAL:
                bytes = decimalToBytes(input);
                break;
            case ASCII:
                bytes = input.getBytes();
                break;
        }
        switch (to) {
            case BINARY:
                res = HexUtils.toHexString(bytes);
                break;
            case DECIMAL:
                res = new BigInteger(1, bytes).toString(10);
                break;
            case ASCII:
                res = new String(bytes);
                break;
        }
        return res;
    }

}
