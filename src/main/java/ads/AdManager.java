/*
 * Drives one ad slot for an Activity. The static AdConfig must be set through setConfig before
 * construction, and onAdInit then builds both platform ad objects. loadAd or loadAdForPlatform
 * picks platform 1 (admobAd) or 2 (facebookAd) and starts a load after checking the network and
 * the Remote Config show flag. Progress is reported through AdLoadCallback. onPause, onResume and
 * onDestroy forward to whichever ad objects exist.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.LinearLayout;

import app.util.Logger;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.obnero.apkmanager.util.NetworkUtils;

/*
광고 관리 클래스로 플랫폼과 광고 ID는 AdConfig와 RemoteConfig를 통해 받는다.
광고 로드 전 반드시 setConfig 함수가 먼저 호출되어야 한다.
*/

public class AdManager {
    //플랫폼과 광고 ID

    public int platform = -1; // 1: Admob, 2: Facebook
    public String adId = null;
    public int adType;
    public FacebookAd facebookAd;
    public AdmobAd admobAd;
    public Activity activity;
    public AdLoadCallback adLoadCallback;
    public FirebaseRemoteConfig remoteConfig;
    /**
     * Static, so every AdManager shares it; the constructor and each load overwrite it with the
     * Remote Config value, and 7 holds only until one of them runs.
     */
    public static long adLoadRetryCount = 7; //Max Count.
    public int loadAttempts = 0;
    /**
     * Shared by all instances; the constructor returns early while it is still null.
     */
    public static AdConfig config; // 광고 ID, 플랫폼, 설정 등을 담는 클래스

    public AdListener admobListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            // Ad를 얻을때에만 loadAttempts를 초기화 시켜준다.
            loadAttempts = 0;
        }
    };

    public AdListener facebookListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            // Ad를 얻을때에만 loadAttempts를 초기화 시켜준다.
            loadAttempts = 0;
        }
    };

    /**
     * Must run before any AdManager is constructed, because the constructor reads the keys and
     * calls choosePlatform on this config.
     */
    public static void setConfig(AdConfig config) {
        AdManager.config = config;
    }

    /**
     * When config is null the constructor only logs and returns, leaving activity and remoteConfig
     * null and platform at -1.
     */
    public AdManager(Activity activity) {
        super();
        // AdManager 동작에 들어가기전 설정 함수가 동작되도록 한다.
        if (config == null) {
            Logger.error("AdManager initSetting must come first!", null);
            return;
        }

        // Key 값 확인
        Logger.debug("RemoteConfig key, Ad_Retry_Count: " + config.retryCountKey);
        Logger.debug("RemoteConfig key, Ad_Show: " + config.showKey);
        Logger.debug("RemoteConfig key, Ad_Platform: " + config.platformKey);

        this.activity = activity;
        // This is only the initial choice; every load may replace it with the Remote Config
        // platform value.
        platform = config.choosePlatform(activity); // 플랫폼 선택

        // On the first call anywhere this starts the asynchronous fetch, so the retry count read
        // next is the default or last activated value.
        remoteConfig = RemoteConfigHelper.getOrCreateRemoteConfig(activity, config);

        //광고 재시작 카운트 모든 광고는 동일하게 사용되기 때문에 따로 설정 할 필요는 없다.
        adLoadRetryCount = remoteConfig.getLong(config.retryCountKey);
        Logger.debug("In AdManager RemoteConfig, AD_LOAD_RETRY_COUNT is " + adLoadRetryCount);
    }

    /**
     * The null checks are needed because the ad objects exist only after onAdInit.
     */
    public void onPause() {
        //Pause Admob
        if (admobAd != null)
            admobAd.pause();

        //Pause Facebook
        if (facebookAd != null)
            facebookAd.pause();
    }

    /**
     * Creates both platform objects regardless of the current platform, so a later load can switch
     * between 1 and 2 without re-initialising. Until this runs, adType is 0 and a load only logs
     * that the ad object is null.
     */
    public void onAdInit(LinearLayout adLayout, int adType, AdLoadCallback adLoadCallback) {
        this.adLoadCallback = adLoadCallback;
        this.adType = adType;
        
        // 디버깅용: 전달된 파라미터 확인
        Logger.debug("AdManager onAdInit: adLayout=" + (adLayout != null ? "not null" : "NULL") + 
                  ", adType=" + adType + ", platform=" + platform);

        admobAd = new AdmobAd(config, activity, adLayout, adType, admobListener, adLoadCallback);
        facebookAd = new FacebookAd(config, activity, adLayout, adType, facebookListener, adLoadCallback);
    }

    public void loadAd() {
        // -1 and null mean keep the current platform and adId.
        loadAdForPlatform(-1, null);
    }

    public void loadAdForPlatform(int platformParm, String adIdParm) {
        // 디버깅용: 파라미터 확인
        Logger.debug("AdManager onAdLoad START: platformParm=" + platformParm + ", adIdParm=" + adIdParm + 
                  ", currentPlatform=" + platform + ", currentAdId=" + adId + ", adType=" + adType);
        
        // Only 1 and 2 are accepted; any other value leaves platform unchanged.
        if (platformParm == 1 || platformParm == 2) {
            platform = platformParm;
            Logger.debug("AdManager onAdLoad: Platform updated to " + platform);
        }
        if (!TextUtils.isEmpty(adIdParm)) {
            adId = adIdParm;
            Logger.debug("AdManager onAdLoad: AdId updated to " + adId);
        }

        // Default Ad load start callback
        if (adLoadCallback != null) {
            adLoadCallback.adLoadStart();
            Logger.debug("AdManager onAdLoad: adLoadCallback.adLoadStart() called");
        } else {
            Logger.debug("AdManager onAdLoad: adLoadCallback is NULL");
        }

        // 네트워크 연결 확인
        if (!NetworkUtils.isConnected(activity)) {
            // 네트워크 연결 없음 콜백 호출
            if (adLoadCallback != null) {
                // adLoadStart has already fired, so this gives the callback a matching end for the
                // offline case.
                adLoadCallback.adLoadAborted(); // 네트워크 끊김 콜백 호출
            }
            Logger.debug("AdManager onAdLoad: No network connection, ad loading aborted");
            return;
        }

        // RemoteConfig를 가져와서 광고 표시 여부를 확인
        remoteConfig = RemoteConfigHelper.getOrCreateRemoteConfig(activity, config);
        
        // RemoteConfig 로딩 상태 확인
        if (remoteConfig != null) {
            boolean adShow = remoteConfig.getBoolean(config.showKey);
            Logger.debug("AdManager onAdLoad: Remote config Ad_Show=" + adShow);
            if (!adShow) {
                // 광고 표시가 비활성화된 경우에도 콜백 호출
                if (adLoadCallback != null) {
                    // The abort is reported even for adType 8, which then still goes on to the
                    // platform switch below.
                    adLoadCallback.adLoadAborted(); // 광고 숨김 콜백 호출
                }
                Logger.debug("AdManager onAdLoad: Remote config disabled ads, loading aborted");
                // 광고 타입 8은 광고 표시 설정과 무관하게 계속 로드한다.
                if (adType != 8) return;
            }

            // Remote Config overrides the argument: loadAdForPlatform(1, id) with the platform key
            // set to "FACEBOOK" first sets platform to 1, then here to 2, so facebookAd loads.
            String defaultPlatform = remoteConfig.getString(config.platformKey);
            Logger.debug("AdManager onAdLoad: Remote config Ad_Platform=" + defaultPlatform);
                    if (defaultPlatform.equalsIgnoreCase("FACEBOOK")) {
                        platform = 2;
                        Logger.debug("AdManager onAdLoad: Platform set to FACEBOOK by remote config");
            } else if (defaultPlatform.equalsIgnoreCase("ADMOB")) {
                        platform = 1;
                        Logger.debug("AdManager onAdLoad: Platform set to ADMOB by remote config");
                    }

            adLoadRetryCount = remoteConfig.getLong(config.retryCountKey);
            Logger.debug("AdManager onAdLoad: AD_LOAD_RETRY_COUNT=" + adLoadRetryCount);
        } else {
            // Without Remote Config the show flag is not checked, and the platform from
            // construction or from the argument is used.
            Logger.debug("AdManager onAdLoad: Remote config is NULL");
        }

        Logger.debug("AdManager onAdLoad: Final settings - adType=" + adType + ", platform=" + platform + ", adId=" + adId);

        switch (platform) {
            case 1:
                Logger.debug("AdManager onAdLoad: Switching to ADMOB platform");
                if (admobAd != null) {
                    // Exceptions from the ad object are logged and do not propagate to the caller;
                    // no callback is fired here for them.
                    try {
                        Logger.debug("AdManager onAdLoad: Calling admobAd.loadAd(" + adId + ")");
                admobAd.loadAd(adId);
                    } catch (Exception e) {
                        Logger.error("AdManager onAdLoad: Exception in admobAd.loadAd(): " + e.getMessage(), null);
                        e.printStackTrace();
                    }
                } else {
                    Logger.error("AdManager onAdLoad: ERROR - admobAd is NULL, cannot load ad", null);
                }
                break;
            case 2:
                Logger.debug("AdManager onAdLoad: Switching to FACEBOOK platform");
                if (facebookAd != null) {
                    try {
                        Logger.debug("AdManager onAdLoad: Calling facebookAd.loadAd(" + adId + ")");
                facebookAd.loadAd(adId);
                    } catch (Exception e) {
                        Logger.error("AdManager onAdLoad: Exception in facebookAd.loadAd(): " + e.getMessage(), null);
                        e.printStackTrace();
                    }
                } else {
                    Logger.error("AdManager onAdLoad: ERROR - facebookAd is NULL, cannot load ad", null);
                }
                break;
            // Reached when platform is neither 1 nor 2, such as the initial -1 when choosePlatform
            // never ran.
            default:
                Logger.error("AdManager onAdLoad: ERROR - Unknown platform: " + platform, null);
        }

    }

    public void onResume() {
        if (admobAd != null)
            admobAd.resume();

        if (facebookAd != null)
            facebookAd.resume();
    }

    /**
     * Destroys both ad objects but does not clear the fields, so a later onResume or loadAd still
     * calls into them.
     */
    public void onDestroy() {
        if (admobAd != null)
            admobAd.destroy();

        if (facebookAd != null)
            facebookAd.destroy();
    }
}
