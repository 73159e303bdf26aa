package ads;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Gets the same config, layout, listener type and callback as FacebookAd, so AdManager can drive
 * either one.
 */
public class AdmobAd extends BaseAd {
    /**
     * Every argument goes straight to BaseAd; the pause, load, resume and destroy hooks below do
     * nothing here.
     */
    public AdmobAd(AdConfig adConfig, Activity activity, LinearLayout adLayout, int adType, AdListener listener, AdLoadCallback callback) {
        super(adConfig, activity, adLayout, adType, listener, callback);
    }

    public void pause() {
    }

    public void loadAd(String adId) {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
