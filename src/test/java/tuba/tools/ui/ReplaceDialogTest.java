/*
 * Drives the find and replace dialog through its own views. The format options convert the find
 * text in place, the positive button's label follows whether a replacement is given, and OK turns
 * the text into bytes that are handed to the listener. Each show makes a new dialog whose listener
 * appends the find bytes to sent, so the size of that list counts how many searches went through.
 * Field contents outlast a dialog, which the test both relies on and resets.
 */
package tuba.tools.ui;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import tuba.tools.hexfull.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReplaceDialogTest {

    /**
     * Holds the find bytes from every listener call, in order; only the first argument is kept.
     */
    private final List<byte[]> sent = new ArrayList<>();

    @Test
    public void findDialogConvertsItsTextAndSendsTheBytes() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AlertDialog alert = show(activity);
        EditText find = (EditText) alert.findViewById(R.id.find_edit);
        EditText replace = (EditText) alert.findViewById(R.id.replace_edit);
        Button ok = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        // The dialog keeps its fields for the next one; start from hex and no replacement.
        replace.setText("");
        alert.findViewById(R.id.find_binary_option).performClick();

        // Hex 41 becomes "A" under the ASCII option and 65 under the decimal option, with the text
        // converted each time an option is picked.
        find.setText("41");
        alert.findViewById(R.id.find_ascii_option).performClick();
        assertEquals("A", find.getText().toString());
        alert.findViewById(R.id.find_dec_option).performClick();
        assertEquals("65", find.getText().toString());

        replace.setText("66");
        // The button reads Replace only while the replace field has text.
        assertEquals("Replace", ok.getText().toString());
        replace.setText("");
        assertEquals("Find", ok.getText().toString());

        // Decimal 200 is the one byte c8, with no sign byte before it.
        find.setText("200");
        ok.performClick();
        // Draining the looper lets the listener call run before sent is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent.size());
        assertArrayEquals(new byte[]{(byte) 0xc8}, sent.get(0));

        // The next dialog starts with the text kept from this one; emptied, OK only says so.
        alert = show(activity);
        find = (EditText) alert.findViewById(R.id.find_edit);
        assertEquals("200", find.getText().toString());
        find.setText(" ");
        // A blank find text is refused with a Wrong input toast, and nothing is added to sent.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent.size());
        assertEquals("Wrong input", ShadowToast.getTextOfLatestToast());
    }

    private AlertDialog show(AppCompatActivity activity) {
        ReplaceDialog dialog = ReplaceDialog.newInstance();
        dialog.setListener((find, replace, backward, replaceAll) -> sent.add(find));
        dialog.show(activity.getSupportFragmentManager(), ByteInputDialog.TAG);
        // Drained so the AlertDialog has been created before getDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) dialog.getDialog();
    }
}
