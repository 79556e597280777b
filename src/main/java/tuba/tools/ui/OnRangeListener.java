/*
 * Callback that receives a view along with long start and end values.
 */
package tuba.tools.ui;

import android.view.View;

public interface OnRangeListener {
    void onRange(View view, long start, long end);
}
