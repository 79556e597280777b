/*
 * Static helpers for a hex viewer. They convert bytes to and from hex text, display characters and
 * integers, search byte arrays, pad and reverse arrays, and handle ranges and dp sizes. They also
 * close streams without throwing, add dialog fragments, and open a store listing. The two lookup
 * tables are filled once in the static initializer.
 */
package tuba.tools.files;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HexUtils {

    private static boolean enabled = false;
    /**
     * Indexed by byte value + 128, so byte -128 maps to slot 0 and byte 127 to slot 255.
     */
    private static final String[] HEX_STRINGS = new String[256];
    private static final SparseArray CHAR_TABLE;

    static {
        String text;
        for (int i = -128; i <= 127; i = i + 1) {
            // Masking with 255 gives the unsigned value: -1 becomes 255, which is "ff", stored in
            // slot 127.
            text = Integer.toHexString(i & 255);
            // Pads single digits so every entry has two characters: 10 gives "0a".
            if (text.length() == 1) {
                text = "0" + text.charAt(0);
            }

            HEX_STRINGS[i + 128] = text;
        }

        CHAR_TABLE = new SparseArray();

        // Control codes and glyphs wider than a monospace digit are shown as '.'
        Paint paint;
        for (int i = -128; i <= 127; i = i + 1) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTypeface(Typeface.MONOSPACE);
            float digitWidth = paint.measureText("0");
            // A value passes only if it lies outside 1..31, -96..-33 and -24..-5, is not -2, -1 or
            // 127, and its glyph measures as wide as "0". Casting a negative int to char gives a
            // value in U+FF80..U+FFFF.
            if ((i <= 0 || i >= 32) && (i <= -97 || i >= -32) && (i <= -25 || i >= -4) && i != -2 && i != -1 && i != 127 && digitWidth == paint.measureText(String.valueOf((char) i))) {
                text = String.valueOf((char) i);
            } else {
                text = ".";
            }

            // Keyed by the signed byte value, so byteToChar can look up a byte directly.
            CHAR_TABLE.put((byte) i, text.charAt(0));
        }

    }

    /**
     * Plain left-to-right search that returns the first offset where pattern matches, or -1. For
     * data {1,2,3,2,3} and pattern {2,3} it returns 1. An empty pattern returns 0 on non-empty
     * data and -1 on empty data.
     */
    public static int indexOf(byte[] data, byte[] pattern) {
        if (pattern.length <= data.length) {
            for (int offset = 0; offset < data.length && pattern.length + offset <= data.length; offset++) {
                int matched = 0;
                for (int j = 0; j < pattern.length && pattern[j] == data[offset + j]; j++) {
                    matched++;
                }
                if (matched == pattern.length) {
                    return offset;
                }
            }
            return -1;
        }

        return -1;
    }

    /**
     * commitAllowingStateLoss lets the add go through even after the activity has saved its state,
     * at the cost of the fragment not being restored then.
     */
    public static void addFragment(FragmentManager manager, DialogFragment fragment, String fragmentTag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(fragment, fragmentTag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Bounds may come in either order and both are inclusive: isInRange(5, 10, 0) and isInRange(5,
     * 0, 10) are both true.
     */
    public static boolean isInRange(long value, long left, long right) {
        boolean inRange = true;
        if (left <= right) {
            if (value < left || value > right) {
                inRange = false;
            }
        } else if (value < right || value > left) {
            inRange = false;
        }
        return inRange;
    }

    /**
     * Lowercase pairs with no separators: {10, -1} gives "0aff".
     */
    public static String toHexString(byte[] data) {
        StringBuilder builder = new StringBuilder();

        for (byte value : data) {
            builder.append(byteToHex(value));
        }

        return builder.toString();
    }

    /**
     * Big-endian: 0x01020304 gives {1, 2, 3, 4}.
     */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /**
     * Works in place by swapping ends toward the middle, so the middle element of an odd-length
     * array stays put.
     */
    public static void reverseBytes(byte[] bytes) {
        int half = bytes.length / 2;

        for (int i = 0; i < half; ++i) {
            byte swap = bytes[i];
            bytes[i] = bytes[bytes.length - i - 1];
            bytes[bytes.length - i - 1] = swap;
        }

    }

    /**
     * Zero-fills up to maxLength. For {1,2} and maxLength 4, right=true gives {1,2,0,0} and
     * right=false gives {0,0,1,2}. It throws if data is longer than maxLength.
     */
    public static byte[] padBytes(byte[] data, int maxLength, boolean right) {
        if (maxLength < data.length) {
            throw new IllegalArgumentException();
        } else {
            byte[] result = new byte[maxLength];
            if (right) {
                System.arraycopy(data, 0, result, 0, data.length);
            } else {
                System.arraycopy(data, 0, result, maxLength - data.length, data.length);
            }

            return result;
        }
    }

    /**
     * Fits the hex to exactly byteCount*2 digits. (255, 2) gives "00ff", and (0x12345, 2) keeps
     * the low digits, "2345". For a negative value the 16-digit two's complement is cut, so (-1,
     * 1) gives "ff".
     */
    public static String toPaddedHex(long value, int byteCount) {
        String hex = Long.toHexString(value);
        int padding = byteCount * 2 - hex.length();
        if (padding < 0) {
            hex = hex.substring(padding * -1, hex.length());
        } else if (padding != 0) {
            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < padding; ++i) {
                builder.append("0");
            }

            hex = builder.append(hex).toString();
        }

        return hex;
    }

    public static String byteToHex(byte value) {
        return HEX_STRINGS[value + 128];
    }

    /**
     * Reads data as a big-endian unsigned number: {1, 0} gives 256 and an empty array gives 0. At
     * most 7 bytes are accepted, so the top byte of the long stays zero and the result is never
     * negative.
     */
    public static long bytesToLong(byte[] data) {
        long result = 0;
        if (data.length > 7) {
            throw new IllegalArgumentException("data");
        } else {
            int shift = 0;

            for (int i = data.length - 1; i >= 0; --i) {
                result |= (long) unsignedByte(data[i]) << shift * 8;
                shift = shift + 1;
            }

            return result;
        }
    }

    /**
     * Maps -128..-1 to 128..255: -1 gives 255.
     */
    public static int unsignedByte(byte b) {
        int value = b;
        return value < 0 ? value + 256 : value;
    }

    public static char byteToChar(Byte value) {
        // Unboxing value throws NullPointerException when it is null.
        return (Character) CHAR_TABLE.get(value.byteValue());
    }

    /**
     * Each word character is taken as a digit, and whitespace and other non-word characters
     * between them are skipped. "12 34" gives {0x12, 0x34}, and "abc" gives {0x0a, 0xbc}. Letters
     * outside 0-9 and a-f make parseInt throw NumberFormatException.
     */
    public static byte[] hexStringToBytes(String hex) {
        byte[] result;
        if (TextUtils.isEmpty(hex)) {
            result = new byte[0];
        } else {
            ArrayList bytes = new ArrayList();
            Matcher matcher = Pattern.compile("(\\w)\\s*").matcher(hex);
            ArrayList digits = new ArrayList();

            while (matcher.find()) {
                digits.add(matcher.group(1));
            }

            if (digits.size() == 0) {
                result = new byte[0];
            } else {
                int index;
                // An odd digit count makes the first digit a byte of its own
                if (digits.size() % 2 != 0) {
                    bytes.add(Byte.valueOf((byte) Integer.parseInt((String) digits.get(0), 16)));
                    index = 1;
                } else {
                    index = 0;
                }

                while (index < digits.size()) {
                    String pair = (String) digits.get(index) + digits.get(index + 1);
                    bytes.add(Byte.valueOf((byte) Integer.parseInt(pair, 16)));
                    index += 2;
                }

                result = new byte[bytes.size()];

                for (int i = 0; i < result.length; ++i) {
                    result[i] = (Byte) bytes.get(i);
                }
            }
        }

        return result;
    }

    /**
     * Null is ignored and IOException from close is swallowed; the same holds for the two
     * overloads below.
     */
    public static void closeQuietly(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }

    }

    public static void closeQuietly(OutputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }

    }

    public static void closeQuietly(RandomAccessFile file) {
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
            }
        }

    }

    /**
     * densityDpi / DENSITY_DEFAULT (160) is the scale: 10dp at 320 dpi gives 20px.
     */
    public static float dpToPx(float dp, Context context) {
        // The cast applies to densityDpi before the division, so 240 dpi gives a scale of 1.5
        // rather than integer 1.
        return (float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT * dp;
    }

    public static void openMarket(Context context, String appPackageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + appPackageName));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Falls back to the web listing when no app handles the market: scheme.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }

    }
}
