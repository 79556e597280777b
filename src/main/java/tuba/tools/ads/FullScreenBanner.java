/*
 * Activity behind the full-screen ad. It shows an image loaded from imageUrl with Picasso and the
 * bannerText, and logs a show event. A click either opens a store page for packageName or opens
 * linkUrl in a viewer. Its subclass FullScreenBanner_ fills the view and string fields before
 * showBanner runs.
 */
package tuba.tools.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import tuba.tools.HexApp_;
import tuba.tools.files.HexUtils;

public class FullScreenBanner extends Activity {

    TextView titleView;
    ImageView logoView;

    String packageName;
    String imageUrl;
    String bannerText;
    String linkUrl;

    void showBanner() {
        HexApp_.getInstance().sendEvent("banner-fullscreen","show", linkUrl);
        Picasso.with(this).load(imageUrl).into(logoView);
        titleView.setText(bannerText);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    void closeBanner() {
        this.finish();
    }

    /**
     * A set packageName takes precedence over linkUrl, and only the link branch sends a click
     * event.
     */
    void onBannerClick() {
        if (packageName != null) {
            HexUtils.openMarket(this, packageName);
        } else {
            HexApp_.getInstance().sendEvent("banner-fullscreen", "click", linkUrl);
            Intent chooser = new Intent(Intent.ACTION_VIEW);
            chooser.setData(Uri.parse(linkUrl));
            startActivity(chooser);
        }
    }
}
