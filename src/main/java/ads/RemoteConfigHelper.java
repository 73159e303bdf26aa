/*
 * Keeps one process-wide FirebaseRemoteConfig in a static field, created on first request by
 * fetchRemoteConfig. That method applies settings and defaults, logs the current values, then
 * starts an asynchronous fetch. The fetch's completion listener, tied to the given Activity,
 * activates the fetched values. Until that happens, callers read defaults or values activated
 * earlier.
 */
package ads;

import android.app.Activity;

import app.util.Logger;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public abstract class RemoteConfigHelper {
    public static FirebaseRemoteConfig remoteConfig;

    public static FirebaseRemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    /**
     * Only the first call, while the field is null, runs fetchRemoteConfig; later calls return the
     * same instance and start no new fetch.
     */
    public static FirebaseRemoteConfig getOrCreateRemoteConfig(Activity activity, final AdConfig config) {
        if (remoteConfig == null) {
            fetchRemoteConfig(activity, config);
            return getRemoteConfig();
        }
        return remoteConfig;
    }

    public static void fetchRemoteConfig(Activity activity, final AdConfig config) {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // 1_800 seconds is 30 minutes. It is used both as the minimum fetch interval here and as
        // the cache expiration passed to fetch below, so cached values younger than that are
        // reused.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(1_800).build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(AdStyleIds.adStyleId);

        // Defaults 값 출력
        Logger.debug("RemoteConfig Defaults AD_PLATFOMR:" + remoteConfig.getString(config.platformKey));
        Logger.debug("RemoteConfig Defaults AD_SHOW:" + remoteConfig.getBoolean(config.showKey));
        Logger.debug("RemoteConfig Defaults AD_RETRY_COUNT:" + remoteConfig.getLong(config.retryCountKey));

        //Fetch 요청
        remoteConfig.fetch(1_800).addOnCompleteListener(activity, new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                // Only a successful task reaches activate() and the refreshed log lines. On failure,
                // nothing is applied here.
                if (task.isSuccessful()) {
                    getRemoteConfig().activate();
                    Logger.debug("RemoteConfig Complete ,  change.");
                    Logger.debug("RemoteConfig Complete AD_PLATFOMR:" + getRemoteConfig().getString(config.platformKey));
                    Logger.debug("RemoteConfig Complete AD_SHOW:" + getRemoteConfig().getBoolean(config.showKey));
                    Logger.debug("RemoteConfig Complete AD_RETRY_COUNT:" + getRemoteConfig().getLong(config.retryCountKey));
                } else {
                    Logger.debug("RemoteConfig Complete , nothing change");
                }
            }
        });
    }
}
