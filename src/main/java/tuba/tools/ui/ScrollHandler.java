/*
 * Turns each message's velocity into one scroll step of a HexTable, then redraws the table.
 */
package tuba.tools.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler {
    final HexTable table;

    ScrollHandler(HexTable table) {
        this.table = table;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        // Positive scrolls up and negative scrolls down. A missing key reads as 0, which only
        // redraws.
        float velocity = data.getFloat("velocity");

        if (velocity > 0.0f)
            table.scrollUp();
        else if (velocity < 0.0f)
            table.scrollDown();
        table.invalidate();
    }
}
