/*
 * Builds an intent for HexFileBrowseActivity_ and launches it. The chained withCode and
 * withFileName calls put "code" and "fileName" extras on the intent before startForResult sends
 * it.
 */
package tuba.tools;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class FileBrowseIntentBuilder extends ActivityIntentBuilder<FileBrowseIntentBuilder> {
    private Fragment fragment;

    public FileBrowseIntentBuilder(Context context) {
        super(context, HexFileBrowseActivity_.class);
    }

    /**
     * Launch targets are tried in order: a fragment, then an Activity context with the last
     * options. A plain Context can only start the activity, so requestCode is dropped and no
     * result comes back.
     */
    public void startForResult(int requestCode) {
        if(this.fragment != null) {
            this.fragment.startActivityForResult(this.intent, requestCode);
        } else if(this.context instanceof Activity) {
            ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
        } else {
            this.context.startActivity(this.intent);
        }

    }

    public FileBrowseIntentBuilder withCode(int code) {
        return super.extra("code", code);
    }

    public FileBrowseIntentBuilder withFileName(String fileName) {
        return super.extra("fileName", fileName);
    }
}
