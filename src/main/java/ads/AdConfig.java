/*
 * Holds the Remote Config key names plus per-platform ad unit and app ids that AdManager and
 * RemoteConfigHelper read. The constructor fills them through three abstract hooks that a subclass
 * implements. autoChoosePlatform offers a ready-made choice: 2 when the named package is
 * installed, otherwise 1, then overridden by the Remote Config platform string. The numbers match
 * the switch in AdManager.loadAdForPlatform.
 */
package ads;

import android.app.Activity;

import app.util.Logger;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import util.ArchiveHelper;

/*
 * 기본적으로 아래의 키 값들을 RemoteConfig에서 사용하고 있으므로 변경하지 않는다.
 */
abstract public class AdConfig {

    // 광고 ID, 플랫폼, 설정 등을 담는 클래스
    //---------------------------------------------------------------------------------
    public String platformKey = "Ad_Platform";
    public String showKey = "Ad_Show";
    public String retryCountKey = "Ad_Retry_Count";

    //Admob Ad Spec
    public String admobBannerId = "";
    public String admobInterstitialId = "";
    public String admobNativeId = "";

    //Facebook Ad Spec
    public String facebookBannerId = "";
    public String facebookInterstitialId = "";
    public String facebookNativeId = "";

    // Ad Reward
    public String admobRewardId = "";
    public String facebookRewardId = "";

    // Ad App ID
    public String admobAppId = "";
    public String facebookAppId = "";

    public String adShowKeyExtra = "";
    public String adRetryKeyExtra = "";

    /**
     * The hooks run in this order after this class's field defaults are set but before any
     * subclass field initializers, so a subclass field initializer would overwrite a value set in
     * a hook.
     */
    public AdConfig()
    {
        initCoreKeys();
        initAdUnitIds();
        initExtraKeys();
    }

    // 1: Admob, 2: Facebook
    public int autoChoosePlatform(Activity activity) {
        FirebaseRemoteConfig remoteConfig = RemoteConfigHelper.getOrCreateRemoteConfig(activity, this);
        int platform = ArchiveHelper.isPackageInstalled(activity, "com.facebook.katana")
                ? 2
                : 1;
        Logger.debug("Auto Choose , Ad platform is " + (platform == 1 ? "Admob" : "Facebook"));

        if (remoteConfig != null) {
            // Before go to the remote config
            String defaultPlatform = remoteConfig.getString(platformKey);
            Logger.debug("In AdManager Remote Config, Ad platform is " +  defaultPlatform);
            // Example: with the package installed, platform starts at 2, and a remote value of
            // "admob" turns it into 1; a string matching neither keeps the device-based value.
            if (defaultPlatform.equalsIgnoreCase("FACEBOOK"))
                platform = 2;
            else if (defaultPlatform.equalsIgnoreCase("ADMOB"))
                platform = 1;
        }
        return platform;
    }

    abstract public void initCoreKeys();
    abstract public void initAdUnitIds();
    abstract public void initExtraKeys();
    abstract public int choosePlatform(Activity activity);
}
