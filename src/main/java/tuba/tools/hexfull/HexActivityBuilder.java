package tuba.tools.hexfull;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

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

    /**
     * An Activity context gets the result; any other context starts the activity plainly.
     */
    @Override
    public void startForResult(int requestCode) {
        if (context instanceof Activity) {
            ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
        } else {
            context.startActivity(intent);
        }
    }

}
