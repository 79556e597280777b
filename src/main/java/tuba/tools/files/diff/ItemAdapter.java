/*
 * Passes the context, row layout, text view id and raw-typed item list straight to ArrayAdapter
 * and adds no behaviour of its own.
 */
package tuba.tools.files.diff;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The list adapter base; its filter (ArrayAdapter's) keeps the items whose name, or a word of it,
 * starts with the typed text.
 */
public class ItemAdapter extends ArrayAdapter {

    public ItemAdapter(Context context, int resource, int textViewResourceId, List items) {
        super(context, resource, textViewResourceId, items);
    }
}
