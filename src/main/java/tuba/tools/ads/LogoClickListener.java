/*
 * Every click calls onBannerClick on the stored banner, whichever view was tapped.
 */
package tuba.tools.ads;

import android.view.View;

/**
 * Routes a tap on the banner image to onBannerClick, which opens the store or the link.
 */
class LogoClickListener implements View.OnClickListener {

    final FullScreenBanner_ banner;

    LogoClickListener(FullScreenBanner_ banner) {
        this.banner = banner;
    }

    public void onClick(View view) {
        banner.onBannerClick();
    }

}
