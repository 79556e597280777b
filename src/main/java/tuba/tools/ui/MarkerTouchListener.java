/*
 * Touch listener shared by both HexView markers. It hands each event to HexView.onMarkerTouch,
 * whose return value decides whether the event is consumed.
 */
package tuba.tools.ui;

import android.view.MotionEvent;
import android.view.View;

final class MarkerTouchListener implements View.OnTouchListener {

    private final HexView hexView;

    private MarkerTouchListener(HexView hexView) {
        this.hexView = hexView;
    }

    public static View.OnTouchListener create(HexView hexView) {
        return new MarkerTouchListener(hexView);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return hexView.onMarkerTouch(v, event);
    }
}
