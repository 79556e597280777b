/*
 * Two activities are passed in: host and the drawer layout go to the parent class, which drives
 * the indicator, while activity only receives the menu invalidations.
 */
package tuba.tools;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

/**
 * The drawer indicator of the action bar; the menu is rebuilt whenever the drawer opens or closes.
 */
final class DrawerToggle extends ActionBarDrawerToggle {

    /**
     * Kept apart from host because only this activity has its options menu invalidated.
     */
    private final HexTableActivity activity;

    DrawerToggle(HexTableActivity activity, Activity host, DrawerLayout drawerLayout, int openDrawerRes, int closeDrawerRes) {
        super(host, drawerLayout, openDrawerRes, closeDrawerRes);
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // The parent updates the indicator state first, then the menu is invalidated.
        super.onDrawerOpened(drawerView);
        this.activity.supportInvalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        this.activity.supportInvalidateOptionsMenu();
    }
}
