package ads;

import android.app.Activity;

import app.util.Logger;

import c7.n_2;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public abstract class RemoteConfigHelper {
    public static c7.i_2 remoteConfig;

    public static c7.i_2 getRemoteConfig() {
        return remoteConfig;
    }

    /**
     * The static instance is created on the first call. Later calls return it and ignore their
     * arguments.
     */
    public static c7.i_2 getOrCreateRemoteConfig(Activity activity, final AdConfig config) {
        if (remoteConfig == null) {
            fetchRemoteConfig(activity, config);
            return getRemoteConfig();
        }
        return remoteConfig;
    }

    /**
     * Each call replaces the static instance. The completion listener reads whatever instance is
     * current at that time.
     */
    public static void fetchRemoteConfig(Activity activity, final AdConfig config) {
        remoteConfig = c7.i_2.i();
        n_2 configSettings = new n_2.b_2().d(1_800).c();
        remoteConfig.o(configSettings);
        remoteConfig.q(AdStyleIds.adStyleId);

        // Defaults 값 출력
        Logger.debug("RemoteConfig Defaults AD_PLATFOMR:" + remoteConfig.l(config.platformKey));
        Logger.debug("RemoteConfig Defaults AD_SHOW:" + remoteConfig.h(config.showKey));
        Logger.debug("RemoteConfig Defaults AD_RETRY_COUNT:" + remoteConfig.k(config.retryCountKey));

        //Fetch 요청
        remoteConfig.g(1_800).addOnCompleteListener(activity, new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                // Only a successful task reaches f() and the refreshed log lines. On failure,
                // nothing is applied here.
                if (task.isSuccessful()) {
                    getRemoteConfig().f();
                    Logger.debug("RemoteConfig Complete ,  change.");
                    Logger.debug("RemoteConfig Complete AD_PLATFOMR:" + getRemoteConfig().l(config.platformKey));
                    Logger.debug("RemoteConfig Complete AD_SHOW:" + getRemoteConfig().h(config.showKey));
                    Logger.debug("RemoteConfig Complete AD_RETRY_COUNT:" + getRemoteConfig().k(config.retryCountKey));
                } else {
                    Logger.debug("RemoteConfig Complete , nothing change");
                }
            }
        });
    }
}
