/*
 * Shared base for the platform ad classes: the constructor only stores its six arguments in public
 * fields for subclasses, with no null checks or calls.
 */
package ads;

import android.app.Activity;
import android.widget.LinearLayout;

public abstract class BaseAd {
    public AdConfig adConfig;
    public Activity activity;
    public LinearLayout adLayout;
    public int adType;

    public AdListener listener;
    public AdLoadCallback callback;

    public BaseAd(AdConfig adConfig, Activity activity, LinearLayout adLayout, int adType
    , AdListener listener, AdLoadCallback callback) {
        this.adConfig = adConfig;
        this.activity = activity;
        this.adLayout = adLayout;
        this.adType = adType;

        this.listener = listener;
        this.callback = callback;
    }
}
