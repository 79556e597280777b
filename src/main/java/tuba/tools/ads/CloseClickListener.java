/*
 * Click handler that closes the full-screen banner by calling closeBanner on the banner activity
 * it was given.
 */
package tuba.tools.ads;

import android.view.View;

class CloseClickListener
    implements View.OnClickListener
{

    final FullScreenBanner_ banner;

    CloseClickListener(FullScreenBanner_ banner) {
        this.banner = banner;
    }

    public void onClick(View view) {
        banner.closeBanner();
    }

}
