/*
 * Concrete activity on HexActivity that injects fields and views. onCreate fills the preferences
 * and license checker and registers the activity for view-change notices before the base onCreate
 * runs. Each setContentView overload notifies the registry, which calls onViewChanged to look up
 * the toolbar, drawer list and drawer layout, wire the open-file block and call initViews. A
 * static builder gives intents that start this activity.
 */
package tuba.tools.hexfull;

import android.content.Context;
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

import tuba.tools.HandlerLicenseChecker;
import tuba.tools.prefs.AppPrefs;

public final class HexActivity_
        extends HexActivity
        implements HasViews, OnViewChangedListener {


    private final OnViewChangedNotifier injectionRegistry = new OnViewChangedNotifier();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own registry is swapped in around initFields and the base onCreate so registrations
        // made then land in this instance's registry; the previous one is restored afterward.
        OnViewChangedNotifier previousInjectionRegistry = OnViewChangedNotifier.replaceNotifier(injectionRegistry);
        // Runs before super.onCreate so HexActivity.onCreate finds licenseChecker already set.
        initFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjectionRegistry);
        // The registry is restored by now, but setContentView notifies injectionRegistry directly,
        // so onViewChanged still fires.
        setContentView(R.layout.main_layout);
    }

    private void initFields(Bundle savedInstanceState) {
        preferences = new AppPrefs(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        licenseChecker = HandlerLicenseChecker.create2(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectionRegistry.notifyViewChanged(this);
    }


    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionRegistry.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionRegistry.notifyViewChanged(this);
    }

    /**
     * Returns a builder for intents that start this activity.
     */
    public static HexActivityBuilder builder(Context context) {
        return new HexActivityBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5, a first back press, not a repeat, also calls onBackPressed; the base
        // onKeyDown runs in every case.
        if ((SdkVersionHelper.getSdkInt() < 5)
                && (keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        drawerList = ((ListView) hasViews.findViewById(R.id.left_drawer));
        drawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawer_layout));
        View openFileBlock = hasViews.findViewById(R.id.open_file_block);
        // The layout may lack the open-file block, so its listener is attached only when it is
        // found.
        if (openFileBlock != null) {
            openFileBlock.setOnClickListener(new OpenFileClickListener(this));
        }
        // Runs after the three view fields are assigned.
        initViews();
    }
}
