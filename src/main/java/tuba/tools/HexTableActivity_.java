/*
 * Binds views for the editor screen. onCreate creates the preferences, then makes this object the
 * active view-change notifier while super.onCreate runs, and sets the layout afterwards. Every
 * form of setContentView fires onViewChanged, which looks up the toolbar and drawer views, wires
 * the open-file prompt and calls initViews.
 */
package tuba.tools;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import tuba.tools.hexfull.R;
import tuba.tools.prefs.AppPrefs;

public final class HexTableActivity_ extends HexTableActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While viewHelper is the active notifier, listeners registered during creation, this one
        // from initPreferences included, attach to it; the previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initPreferences(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate, so ProviderFactory state is already restored when initViews
        // reads it.
        setContentView(R.layout.main_layout);
    }

    private void initPreferences(Bundle savedInstanceState) {
        preferences = new AppPrefs(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API 5 the platform does not call onBackPressed, so the first back key-down calls
        // it here.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        drawerList = (ListView) view.findViewById(R.id.left_drawer);
        drawerLayout = (DrawerLayout) view.findViewById(R.id.drawer_layout);
        {
            View view_ = view.findViewById(R.id.open_file_block);
            // The prompt view may be absent from the layout, in which case no click listener is
            // set.
            if (view_ != null) {
                view_.setOnClickListener(new HexTableClickListener(this));
            }
        }
        initViews();
    }
}
