/*
 * Injection subclass that wires the banner activity. onCreate reads the intent extras, then
 * setContentView triggers onViewChanged, which looks up the title, logo and close views, attaches
 * click listeners and calls showBanner. Every setContentView overload sends that notification, so
 * each new layout is re-wired and shown again. setIntent re-reads the extras but does not redraw
 * the banner by itself.
 */
package tuba.tools.ads;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import tuba.tools.hexfull.R;

public final class FullScreenBanner_
    extends FullScreenBanner
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; onViewChanged only runs because initInjection registers
     * this activity with it while it is the current notifier.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is current only while initInjection and super.onCreate run, so
        // listeners registered then attach to it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousInjectionRegistry = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjectionRegistry);
        // The layout is set last, so the extras are already read when onViewChanged calls
        // showBanner.
        setContentView(R.layout.ad_activity);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectionHelper.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout stays null and gets no listener; the title routes taps to
        // onBannerClick and the close view to closeBanner.
        titleView = ((TextView) hasViews.findViewById(R.id.title));
        logoView = ((ImageView) hasViews.findViewById(R.id.logo));
        if (logoView!= null) {
            logoView.setOnClickListener(new LogoClickListener(this));
        }
        if (titleView!= null) {
            titleView.setOnClickListener(new TitleClickListener(this));
        }
        View view = hasViews.findViewById(R.id.close);
        if (view!= null) {
            view.setOnClickListener(new CloseClickListener(this));
        }
        showBanner();
    }

    private void readIntentExtras() {
        // With no extras at all, every field keeps its earlier value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ == null) {
            return ;
        }
        // Only keys that are present overwrite a field, so an absent key leaves the previous value
        // in place.
        if (extras_.containsKey("pack")) {
            packageName = extras_.getString("pack");
        }
        if (extras_.containsKey("image")) {
            imageUrl = extras_.getString("image");
        }
        if (extras_.containsKey("text")) {
            bannerText = extras_.getString("text");
        }
        if (extras_.containsKey("url")) {
            linkUrl = extras_.getString("url");
        }
    }

    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

}
