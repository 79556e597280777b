/*
 * NumberKeyListener lets through only the characters in the returned array, so only 0-9 and a-f in
 * either case can be typed.
 */
package tuba.tools.ui;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Key listener that takes hex digits only.
 */
public class HexKeyListener extends NumberKeyListener {

    private static final char[] HEX_DIGITS = "0123456789abcdefABCDEF".toCharArray();

    @Override
    protected char[] getAcceptedChars() {
        return HEX_DIGITS;
    }

    @Override
    public int getInputType() {
        // The text class is used rather than a number class because hex needs letters.
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
    }
}
