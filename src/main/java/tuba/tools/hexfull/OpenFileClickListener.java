/*
 * Click listener that calls openFile on the activity it was built with; HexActivity_ attaches it
 * to the open-file block.
 */
package tuba.tools.hexfull;

import android.view.View;

class OpenFileClickListener
    implements View.OnClickListener
{

    final HexActivity_ activity;

    OpenFileClickListener(HexActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openFile();
    }

}
