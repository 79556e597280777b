/*
 * Click handler that forwards a tap on the banner title to onBannerClick on the given banner
 * activity.
 */
package tuba.tools.ads;

import android.view.View;

class TitleClickListener implements View.OnClickListener {

    final FullScreenBanner_ banner;

    TitleClickListener(FullScreenBanner_ banner) {
        this.banner = banner;
    }

    public void onClick(View view) {
        banner.onBannerClick();
    }

}
