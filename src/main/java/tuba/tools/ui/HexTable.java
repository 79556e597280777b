/*
 * A custom View that paints a window of a ByteProvider starting at dataPointer, which is always a
 * row start, and turns touches into scrolling, zooming, taps, long presses and marker drags. While
 * a marker drag is active, touches go to dragMarker; otherwise they go through a GestureDetector
 * and a ScaleGestureDetector. A fling runs a VelocityAnimator on its own thread through
 * scrollHandler, and a pinch changes the column count, which re-derives text size and row height
 * from the width. The edit and marked ranges only change colouring, and HexView is told where to
 * place markers after every scroll, resize, mode change or selection change.
 */
package tuba.tools.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.Arrays;

import tuba.tools.files.HexUtils;
import tuba.tools.files.diff.ByteProvider;
import tuba.tools.files.diff.ByteRange;

/**
 * Draws rows of an offset, hex cells and characters from its provider. A row is 8 offset digits, a
 * space, 3 characters per hex cell, a space and 1 character per byte; the text size makes a row
 * fill the width. Modes: 0 plain, 1 and 2 the left and right marker drags of the selection, 4
 * paste and 8 fill (a tap inserts the copied block or the fill bytes at that offset).
 */
public class HexTable extends View {

    private static final int EDIT_COLOR = 0xFF90CAF9;
    private static final int MARK_COLOR = 0xFFFFE082;
    private static final int PASTE_COLOR = 0xFFA5D6A7;
    private static final int OFFSET_COLOR = 0xFF607D8B;
    private static final int TEXT_COLOR = 0xFF000000;
    private static final int CHANGED_COLOR = 0xFFD32F2F;

    /**
     * Static, so a block copied in one tab can be pasted into another.
     */
    private static byte[] copiedBlock;

    private ByteProvider provider;
    private HexView container;
    /**
     * Bytes per row; pinching keeps it within 1..64.
     */
    private int columns = 16;
    /**
     * Offset of the first byte drawn, kept a multiple of columns by setDataPointer.
     */
    private long dataPointer;
    private int mode;
    private float charWidth;
    private int rowHeight;
    /**
     * Vertical scroll distance in pixels not yet used up as a whole row; reset on each finger
     * down.
     */
    private float scrollRest;
    /**
     * Product of the scale factors since the pinch began or since the last column change; reset to
     * 1 at both.
     */
    private float zoom;
    private ByteRange editSelection;
    private ByteRange markedSection;
    /**
     * Non-null only while a marker drag is under way; while it is, onTouchEvent bypasses the
     * gesture detectors.
     */
    private Point markerOffset;
    /**
     * Together with dragY, the distance from the touch point to the dragged marker's cell. It is
     * fixed on ACTION_DOWN and added to every move, so the cell does not jump to the finger.
     */
    private float dragX;
    private float dragY;
    private long pastAfter;
    private int fillDataSize;
    private byte fillValue;
    private VelocityAnimator animator;
    private final ScrollHandler scrollHandler = new ScrollHandler(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnCellClickListener onByteClickListener;
    private OnRangeListener onSelectionChangeListener;
    private OnOffsetListener onScrollListener;
    private OnIndexListener onZoomListener;

    public HexTable(Context context) {
        this(context, null);
    }

    public HexTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTypeface(Typeface.MONOSPACE);
        // Runs after setTypeface, so rowHeight is at least 1 before any gesture divides by it.
        measureRows();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (animator != null) {
                    animator.stop();
                }
                // Leftover distance from an earlier drag would otherwise be added to the next one.
                scrollRest = 0;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Finger movement during a pinch is not treated as scrolling.
                if (!scaleDetector.isInProgress()) {
                    // Whole rows only; the rest is kept for the next move.
                    scrollRest += distanceY;
                    // With rowHeight 40, moves of 25 and then 30 make 55, which scrolls one row
                    // down and keeps 15; a negative total scrolls up.
                    int rows = (int) (scrollRest / rowHeight);
                    if (rows != 0) {
                        scrollRest -= rows * rowHeight;
                        scrollRows(rows);
                    }
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A downward fling (positive velocity) goes back through the rows.
                animator = new VelocityAnimator(scrollHandler, velocityY);
                new Thread(animator).start();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The pressed byte becomes the selection once the long-click listener has started
                // the selection mode, so its markers and fields show it.
                long offset = offsetAt(e.getX(), e.getY());
                performLongClick();
                // Only offsets inside the data qualify, unlike a tap, which also accepts the
                // offset right after the end.
                if (provider != null && offset >= 0 && offset < provider.size()) {
                    selectRange(offset, offset);
                }
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                zoom = 1f;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Spreading the fingers by a quarter takes a column away (bigger text), pinching
                // them adds one.
                zoom *= detector.getScaleFactor();
                // Factors of 1.1 and then 1.2 give 1.32, which is above 1.25, so 16 columns become
                // 15 and zoom restarts at 1.
                int newColumns = zoom > 1.25f ? columns - 1 : zoom < 0.8f ? columns + 1 : columns;
                if (newColumns != columns && newColumns >= 1 && newColumns <= 64) {
                    zoom = 1f;
                    setZoomColumns(newColumns);
                    if (onZoomListener != null) {
                        onZoomListener.onIndex(newColumns);
                    }
                }
                return true;
            }
        });
    }

    public void setContainer(HexView container) {
        this.container = container;
    }

    public ByteProvider getProvider() {
        return provider;
    }

    public void setProvider(ByteProvider provider) {
        this.provider = provider;
        // Clamps the current position again, since the new data may be shorter.
        setDataPointer(dataPointer);
        invalidate();
    }

    public void setOnByteClickListener(OnCellClickListener listener) {
        onByteClickListener = listener;
    }

    public void setOnSelectionChangeListener(OnRangeListener listener) {
        onSelectionChangeListener = listener;
    }

    public void setOnScrollListener(OnOffsetListener listener) {
        onScrollListener = listener;
    }

    public void setOnZoomListener(OnIndexListener listener) {
        onZoomListener = listener;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        // Markers show only in modes 1 and 2, so every mode change refreshes them.
        this.mode = mode;
        updateMarkers();
    }

    /**
     * Set by HexView when a marker is pressed: the drag that follows moves that end of the
     * selection.
     */
    public void setMarkerOffset(Point point) {
        markerOffset = point;
    }

    public int getColumns() {
        return columns;
    }

    /**
     * Full rows that fit the height.
     */
    public int getRows() {
        // Integer division leaves a partial bottom row out of the count, although onDraw still
        // paints one.
        return getHeight() / rowHeight;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    /**
     * The first byte shown.
     */
    public long getDataPointer() {
        return dataPointer;
    }

    public void setZoomColumns(int columns) {
        this.columns = columns;
        measureRows();
        // Aligns the pointer to the new row width; for example, 48 at 15 columns becomes 45.
        setDataPointer(dataPointer);
        updateMarkers();
        invalidate();
    }

    /**
     * Shows the row of position first. Only user scrolling tells the scroll listener.
     */
    public void scrollToPosition(long position) {
        setDataPointer(position);
        updateMarkers();
        invalidate();
    }

    void scrollUp() {
        scrollRows(-1);
    }

    void scrollDown() {
        scrollRows(1);
    }

    public void setEditSelection(ByteRange range) {
        editSelection = range;
    }

    public void clearEditSelection() {
        editSelection = null;
    }

    /**
     * Never null: an empty range when nothing is marked.
     */
    public ByteRange getMarkedSection() {
        // The range 0..-1 has length 0, so callers can test getLength without a null check.
        return markedSection != null ? markedSection : new ByteRange(0, -1);
    }

    /**
     * A range that starts below 0 (typed against the empty one) marks nothing.
     */
    public void setMarkedSection(ByteRange range) {
        markedSection = range != null && range.getStart() < 0 ? null : range;
        updateMarkers();
        invalidate();
    }

    /**
     * Selects start..end (inclusive) and tells the selection listener.
     */
    public void selectRange(long start, long end) {
        // Replaces the range object instead of editing it, so a range handed out earlier is no
        // longer the live one.
        markedSection = new ByteRange(start, end);
        onSelectionChanged();
    }

    public void clearSelection() {
        markedSection = null;
        updateMarkers();
    }

    public boolean copySelection() {
        if (getMarkedSection().getLength() == 0) {
            return false;
        }
        // markedSection is non-null here because the empty placeholder has length 0. The length is
        // capped at the bytes left after start; for example, start 90, length 20 and size 100 copy
        // 10 bytes.
        copiedBlock = provider.readBytes(markedSection.getStart(), (int) Math.min(markedSection.getLength(), provider.size() - markedSection.getStart()));
        return true;
    }

    public boolean cutSelection() {
        return copySelection();
    }

    public void removeSelection() {
        // Precondition: a section is marked, since markedSection is read directly. The length is
        // capped the same way as in copySelection.
        provider.removeBytes(markedSection.getStart(), Math.min(markedSection.getLength(), provider.size() - markedSection.getStart()));
        clearSelection();
        // Removing bytes can shrink the data below the current position, so the pointer is clamped
        // again.
        setDataPointer(dataPointer);
        invalidate();
    }

    public boolean hasCopiedBlock() {
        return copiedBlock != null;
    }

    /**
     * The cell shown as the insert point in the paste and fill modes.
     */
    public void setPastAfter(long offset) {
        pastAfter = offset;
    }

    public void setFillDataSize(int size) {
        fillDataSize = size;
    }

    public void setFillValue(byte value) {
        fillValue = value;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Character width and text size depend on the width, so they are recomputed before the
        // markers are placed.
        measureRows();
        updateMarkers();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFFFFFFF);
        if (provider == null) {
            return;
        }
        // Reads one more row than fully fits, so a partial bottom row is painted, capped at the
        // bytes left. For example, height 250, rowHeight 40 and 16 columns read 7 × 16 = 112
        // bytes.
        byte[] data = provider.readBytes(dataPointer, (int) Math.min((getHeight() / rowHeight + 1) * columns, provider.size() - dataPointer));
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.length; i++) {
            long offset = dataPointer + i;
            int col = i % columns;
            float top = i / columns * rowHeight;
            float baseline = top + rowHeight * 0.75f;
            if (col == 0) {
                paint.setColor(OFFSET_COLOR);
                canvas.drawText(HexUtils.toPaddedHex(offset, 4), 0, baseline, paint);
            }
            // At 16 columns, column 2's hex digits start at character 9 + 6 = 15, and its
            // character at 10 + 48 + 2 = 60.
            float hexX = (9 + 3 * col) * charWidth;
            float charX = (10 + 3 * columns + col) * charWidth;
            int background = cellColor(offset);
            if (background != 0) {
                fill.setColor(background);
                canvas.drawRect(hexX, top, hexX + 2 * charWidth, top + rowHeight, fill);
                canvas.drawRect(charX, top, charX + charWidth, top + rowHeight, fill);
            }
            // Text of bytes the provider reports as changed uses CHANGED_COLOR, whatever the
            // background.
            paint.setColor(provider.isChanged(offset) ? CHANGED_COLOR : TEXT_COLOR);
            canvas.drawText(HexUtils.byteToHex(data[i]), hexX, baseline, paint);
            canvas.drawText(String.valueOf(HexUtils.byteToChar(data[i])), charX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // During a marker drag every event, including a second finger, goes to dragMarker, and the
        // detectors see none of them.
        if ((mode == 1 || mode == 2) && markerOffset != null && getMarkedSection().getLength() > 0) {
            dragMarker(event);
            return true;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * 0 means no background. The edit range wins over the marked one, and the marked one wins over
     * the insert point.
     */
    private int cellColor(long offset) {
        if (editSelection != null && HexUtils.isInRange(offset, editSelection.getStart(), editSelection.getEnd())) {
            return EDIT_COLOR;
        }
        if (markedSection != null && markedSection.getLength() > 0 && HexUtils.isInRange(offset, markedSection.getStart(), markedSection.getEnd())) {
            return MARK_COLOR;
        }
        if ((mode == 4 || mode == 8) && offset == pastAfter) {
            return PASTE_COLOR;
        }
        return 0;
    }

    /**
     * Fits a row of the current columns, and one character to spare, to the width (the screen's
     * before the first layout). A monospace digit is about 0.6 of the text size wide.
     */
    private void measureRows() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // For example, 1080 px and 16 columns give 1080 / 75 = 14.4 px per character, text size 24
        // and rowHeight 28; a row needs 74 characters.
        charWidth = (float) width / (11 + 4 * columns);
        paint.setTextSize(charWidth / 0.6f);
        // Kept at least 1 so the divisions by rowHeight elsewhere never divide by zero.
        rowHeight = Math.max(1, (int) (charWidth * 2));
    }

    /**
     * Keeps the first byte shown at a row start within the data.
     */
    private void setDataPointer(long position) {
        // With no provider the pointer goes to 0. With an empty provider last is -1, and the lower
        // clamp then gives 0.
        long last = provider != null ? provider.size() - 1 : 0;
        if (position > last) {
            position = last;
        }
        if (position < 0) {
            position = 0;
        }
        // Rounds down to the row start; for example, 37 at 16 columns becomes 32, so the furthest
        // scroll shows the last byte's row at the top.
        dataPointer = position - position % columns;
    }

    private void scrollRows(int rows) {
        long old = dataPointer;
        setDataPointer(dataPointer + (long) rows * columns);
        // At either end the pointer does not move, so the listener is not told about a blocked
        // scroll.
        if (dataPointer != old) {
            updateMarkers();
            if (onScrollListener != null) {
                onScrollListener.onOffset(dataPointer);
            }
        }
        invalidate();
    }

    /**
     * The byte under a point of the hex or the character part, or -1.
     */
    private long offsetAt(float x, float y) {
        float charStart = (10 + 3 * columns) * charWidth;
        // With charWidth 10 and 16 columns, x 125 is hex column (125 - 90) / 30 = 1, and x 600,
        // past 580, is character column 2.
        int col = (int) (x >= charStart ? (x - charStart) / charWidth : (x - 9 * charWidth) / (3 * charWidth));
        // The gap between the hex part and the characters maps to a column past the last one, so
        // it also gives -1.
        if (x < 9 * charWidth || col >= columns || y < 0) {
            return -1;
        }
        // Not limited to the data size; callers compare the result with provider.size().
        return dataPointer + (long) (y / rowHeight) * columns + col;
    }

    /**
     * A tap inserts the copied block (mode 4) or the fill bytes (mode 8) there and goes back to
     * mode 0; otherwise it tells the cell-click listener. The offset right after the data counts,
     * so bytes can be added at the end.
     */
    private void onTap(float x, float y) {
        long offset = offsetAt(x, y);
        if (provider == null || offset < 0 || offset > provider.size()) {
            return;
        }
        if (mode == 4 || mode == 8) {
            // Precondition for mode 4: a block has been copied, because copiedBlock is used as it
            // is.
            byte[] block = copiedBlock;
            if (mode == 8) {
                // fillDataSize copies of fillValue; for example, size 4 and value 0 insert 00 00
                // 00 00.
                block = new byte[fillDataSize];
                Arrays.fill(block, fillValue);
            }
            provider.insertBytes(offset, block);
            // The mode is set directly rather than through setMode, so updateMarkers does not run
            // here; only the position marker is hidden.
            mode = 0;
            if (container != null) {
                container.hidePosMarker();
            }
            invalidate();
        } else {
            performClick();
            if (onByteClickListener != null) {
                // The third argument is the cell's index within the drawn window; for example,
                // offset 70 with pointer 64 gives 6.
                onByteClickListener.onCellClick(this, offset, (int) (offset - dataPointer));
            }
        }
    }

    /**
     * Mode 1 moves the start and mode 2 the end, each by as much as the finger moved from where it
     * pressed the marker, and never past the other end.
     */
    private void dragMarker(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                long index = (mode == 1 ? markedSection.getStart() : markedSection.getEnd()) - dataPointer;
                // The target is one character into the cell's hex part, half a row down, minus the
                // touch point. For example, index 18 at 16 columns puts it at character 16 of the
                // second row.
                dragX = (10 + 3 * (index % columns)) * charWidth - event.getX();
                dragY = (index / columns) * rowHeight + rowHeight / 2 - event.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                long offset = offsetAt(event.getX() + dragX, event.getY() + dragY);
                if (offset < 0) {
                    break;
                }
                // Capped at the last byte, since cells past the end of a short last row still map
                // to offsets.
                offset = Math.min(offset, provider.size() - 1);
                if (mode == 1) {
                    // Clamping to the other end keeps the length at least 1 while dragging.
                    markedSection.setStart(Math.min(offset, markedSection.getEnd()));
                } else {
                    markedSection.setEnd(Math.max(offset, markedSection.getStart()));
                }
                onSelectionChanged();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing it hands later touches back to the gesture detectors.
                markerOffset = null;
                break;
        }
    }

    private void onSelectionChanged() {
        updateMarkers();
        if (onSelectionChangeListener != null) {
            onSelectionChangeListener.onRange(this, markedSection.getStart(), markedSection.getEnd());
        }
        invalidate();
    }

    /**
     * In the marker modes the left marker hangs below the first selected cell and the right one
     * below the last; a marker whose cell is not shown is hidden.
     */
    private void updateMarkers() {
        if (container == null) {
            return;
        }
        if ((mode == 1 || mode == 2) && getMarkedSection().getLength() > 0) {
            container.setMarkerPositions(cellCorner(markedSection.getStart(), false), cellCorner(markedSection.getEnd(), true));
        } else {
            container.hideMarkers();
        }
    }

    private Point cellCorner(long offset, boolean right) {
        long index = offset - dataPointer;
        // Only fully shown rows count, so a cell in the partial bottom row gives null.
        if (index < 0 || index >= (long) getRows() * columns) {
            return null;
        }
        float x = (9 + 3 * (index % columns) + (right ? 2 : 0)) * charWidth;
        // The point is the cell's bottom edge, left or right of its two hex digits. For example,
        // index 17 at 16 columns with right set gives x at character 14 and y at 2 rows.
        return new Point((int) x, (int) (index / columns + 1) * rowHeight);
    }
}
