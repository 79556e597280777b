/*
 * Wraps a HexTable in a frame layout together with two range markers, a position marker and a
 * cursor overlay. Construction inflates the layout and links the table back to this view. Public
 * methods place or hide the overlays by setting their margins. Touching a marker tells the table
 * which marker is held and where on it the touch landed.
 */
package tuba.tools.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import tuba.tools.hexfull.R;

public class HexView extends FrameLayout {

    public static final String TAG = HexView.class.getName();
    private HexTable hexTable;
    private View leftMarker;
    private View rightMarker;
    private View cursor;

    /**
     * Listeners go to the inner table rather than to this frame.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        hexTable.setOnClickListener(listener);
    }

    public HexView(Context context) {
        this(context, null);
    }

    public HexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflation attaches the layout's children to this frame, so the findViewById calls below
        // search that subtree.
        inflate(context, R.layout.hex_view, this);
        hexTable = (HexTable) findViewById(R.id.hex_table);
        hexTable.setContainer(this);

        leftMarker = findViewById(R.id.left_marker);
        // One listener instance serves both markers, and onMarkerTouch tells them apart by view
        // id.
        View.OnTouchListener listener = MarkerTouchListener.create(this);
        leftMarker.setOnTouchListener(listener);

        rightMarker = findViewById(R.id.right_marker);
        rightMarker.setOnTouchListener(listener);

        cursor = findViewById(R.id.cursor);
        cursor.setBackgroundColor(0x550000FF);
    }

    /**
     * Called for every touch on either marker. It focuses the marker. On ACTION_DOWN it sets the
     * table mode to 2 for the right marker or 1 for the left one, and passes the touch point in
     * the marker's own coordinates. Other actions change nothing. Returning false leaves the event
     * unconsumed, so the marker's own touch handling still runs.
     */
    boolean onMarkerTouch(View markerView, MotionEvent event) {
        markerView.requestFocus();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                hexTable.setMode(markerView.getId() == R.id.right_marker ? 2 : 1);
                Point p = new Point((int) event.getX(), (int) event.getY());
                hexTable.setMarkerOffset(p);
                break;
            }
            case MotionEvent.ACTION_UP: {
                break;
            }
        }
        return false;
    }

    /**
     * Centres the position marker horizontally on point.x, with its top at point.y. A marker 20
     * pixels wide at x 100 gets a left margin of 90. Before layout the width reads 0, so the
     * marker's left edge lands on point.x. The table is invalidated afterwards so that it redraws.
     */
    public void showPosMarker(Point point) {
        View posMarker = findViewById(R.id.pos_marker);
        FrameLayout.LayoutParams lv = (FrameLayout.LayoutParams) posMarker.getLayoutParams();
        // Without layout parameters the margins stay as they are, but the marker is still made
        // visible.
        if (lv != null) {
            lv.topMargin = point.y;
            lv.leftMargin = point.x - posMarker.getWidth() / 2;
        }

        posMarker.setVisibility(VISIBLE);
        posMarker.setLayoutParams(lv);
        hexTable.invalidate();
    }

    public View getCursor() {
        return cursor;
    }

    public void hidePosMarker() {
        findViewById(R.id.pos_marker).setVisibility(GONE);
    }

    /**
     * A null point hides that marker. Subtracting the left marker's width lines its right edge up
     * with p1.x, and the right marker's left edge starts at p2.x, so the pair brackets the span
     * between the two points.
     */
    public void setMarkerPositions(Point p1, Point p2) {

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        if (p1 != null) {
            FrameLayout.LayoutParams lv = (FrameLayout.LayoutParams) leftMarker.getLayoutParams();
            leftMarker.setVisibility(VISIBLE);
            if (lv != null) {
                lv.topMargin = p1.y;
                lv.leftMargin = p1.x - leftMarker.getWidth();
                leftMarker.setLayoutParams(lv);
            }
        } else {
            leftMarker.setVisibility(GONE);
        }

        if (p2 != null) {
            FrameLayout.LayoutParams lv = (FrameLayout.LayoutParams) rightMarker.getLayoutParams();
            rightMarker.setVisibility(VISIBLE);
            if (lv != null) {
                lv.topMargin = p2.y;
                lv.leftMargin = p2.x;
                rightMarker.setLayoutParams(lv);
            }
        } else {
            rightMarker.setVisibility(GONE);
        }
    }

    /**
     * Hides both range markers but leaves the position marker and the cursor as they are.
     */
    public void hideMarkers() {
        findViewById(R.id.left_marker).setVisibility(GONE);
        findViewById(R.id.right_marker).setVisibility(GONE);
    }
}
