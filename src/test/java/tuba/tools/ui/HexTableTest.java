/*
 * Checks the hex table alone inside HexView, over a 300-byte file whose byte i holds i: what it
 * draws, and how drags, flings and pinches move the data pointer and the column count and reach
 * the scroll and zoom listeners. Drawing is captured by a Canvas subclass that records every text
 * it is asked to draw, so the checks depend on the order in which the table draws. Touch events go
 * straight to onTouchEvent, and pinch is public so the diff screen test can zoom its tables the
 * same way.
 */
package tuba.tools.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import tuba.tools.files.diff.ByteProvider;
import tuba.tools.hexfull.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HexTableTest {

    private HexTable table;

    @Before
    public void setUp() throws Exception {
        File file = File.createTempFile("table", ".bin");
        file.deleteOnExit();
        byte[] data = new byte[300];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        Files.write(file.toPath(), data);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HexView view = new HexView(activity);
        activity.setContentView(view);
        table = (HexTable) view.findViewById(R.id.hex_table);
        // Draining the looper after setProvider lets the table finish laying out its rows before
        // the tests use them.
        table.setProvider(new ByteProvider(file.getPath()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawsOffsetHexAndCharacters() {
        final List<String> texts = new ArrayList<>();
        // Only drawText is overridden; in row 0 the offset comes first and the hex of byte i sits
        // at entry 1 + 2i, so another string is drawn between each pair.
        table.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        assertEquals("00000000", texts.get(0));
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            hex.append(texts.get(1 + 2 * i));
        }
        assertEquals("000102030405060708090a0b0c0d0e0f", hex.toString());
        // Row 0x40 holds bytes 64..79, ASCII '@' to 'O', and their characters are read from two
        // entries past the offset, again every other entry.
        int row = texts.indexOf("00000040");
        StringBuilder chars = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            chars.append(texts.get(row + 2 + 2 * i));
        }
        assertEquals("@ABCDEFGHIJKLMNO", chars.toString());
    }

    @Test
    public void dragAndFlingScrollAndPinchChangesColumns() throws Exception {
        final long[] scrolled = {-1};
        final int[] zoomed = {0};
        table.setOnScrollListener(offset -> scrolled[0] = offset);
        table.setOnZoomListener(columns -> zoomed[0] = columns);
        int row = table.getRowHeight();

        long t = SystemClock.uptimeMillis();
        // The first move of 20 pixels starts the drag, the second moves five rows further, and up
        // ends it; with 8-pixel rows, (20 + 40) / 8 = 7 whole rows, which is 112 bytes.
        touch(MotionEvent.ACTION_DOWN, t, 100, 300);
        touch(MotionEvent.ACTION_MOVE, t + 200, 100, 280);
        touch(MotionEvent.ACTION_MOVE, t + 400, 100, 280 - 5 * row);
        touch(MotionEvent.ACTION_UP, t + 600, 100, 280 - 5 * row);
        assertEquals((20 + 5 * row) / row * 16, table.getDataPointer());
        assertEquals(table.getDataPointer(), scrolled[0]);

        // That drag left half a row (20 % 8), which is not carried into the next one.
        long before = table.getDataPointer();
        t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, 100, 300);
        touch(MotionEvent.ACTION_MOVE, t + 200, 100, 280);
        touch(MotionEvent.ACTION_UP, t + 400, 100, 280);
        assertEquals(8, row);
        // 20 pixels is 2.5 rows, so exactly two rows, 32 bytes, are added.
        assertEquals(before + 2 * 16, table.getDataPointer());

        // The fling scrolls on through ScrollHandler messages after the finger is gone.
        t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, 100, 300);
        // Five 10 ms steps of 10 pixels make a fast upward swipe; the pointer is read at the lift
        // and again after a second of queued messages has run.
        for (int i = 1; i <= 5; i++) {
            touch(MotionEvent.ACTION_MOVE, t + 10 * i, 100, 300 - 10 * i);
        }
        touch(MotionEvent.ACTION_UP, t + 60, 100, 250);
        long lifted = table.getDataPointer();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(table.getDataPointer() > lifted);

        t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, 100, 140);
        // downTime is the field set by the preceding down; the second pointer joins at spread 60,
        // 120 pixels apart, and the fingers spread to 220, 440 pixels apart.
        table.onTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), downTime, t, 60));
        for (int i = 1; i <= 4; i++) {
            table.onTouchEvent(pinch(MotionEvent.ACTION_MOVE, downTime, t + 20 * i, 60 + 40 * i));
        }
        // Spreading the fingers lowers the count below 16, and the zoom listener received the new
        // value.
        assertTrue(table.getColumns() < 16);
        assertEquals(table.getColumns(), zoomed[0]);
    }

    private long downTime;

    private void touch(int action, long time, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = time;
        }
        table.onTouchEvent(MotionEvent.obtain(downTime, time, action, x, y, 0));
    }

    /** Two fingers spread apart vertically by spread around (100, 200). */
    public static MotionEvent pinch(int action, long downTime, long time, float spread) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100;
            coords[i].y = 200 + (i == 0 ? -spread : spread);
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Two fingers with ids 0 and 1, both at x 100, one spread above y 200 and one below; the
        // pointer count is 2, x and y precision are 1, and there is no meta state or flags.
        return MotionEvent.obtain(downTime, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
