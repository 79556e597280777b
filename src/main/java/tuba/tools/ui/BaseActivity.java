/*
 * Adds no behaviour of its own: the toolbar field stays null until a subclass assigns it, and
 * findViewById only passes the call on to the platform.
 */
package tuba.tools.ui;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * The base of the screens that show the layout's toolbar; the `*_` classes bind it.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Toolbar toolbar;

    /**
     * The plain form of findViewById that AndroidAnnotations' HasViews declares; the platform's
     * form is generic.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

}
