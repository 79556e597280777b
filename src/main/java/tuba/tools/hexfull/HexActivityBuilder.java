package tuba.tools.hexfull;

import android.content.Context;

import org.androidannotations.api.builder.ActivityIntentBuilder;

/**
 * A class to build intents to start activity {@link HexActivity_}.
 *
 */
public class HexActivityBuilder
    extends ActivityIntentBuilder
{


    /**
     * Intents built by this class always target HexActivity_, not HexActivity.
     */
    public HexActivityBuilder(Context context) {
        super(context, HexActivity_.class);
    }

}
