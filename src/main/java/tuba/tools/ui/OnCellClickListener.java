/*
 * Callback that receives a view, a long offset and an int cell index.
 */
package tuba.tools.ui;

import android.view.View;

public interface OnCellClickListener {
    public void onCellClick(View v, long offset, int cellIndex);
}
