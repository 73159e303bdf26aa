// Stand-in for the Firebase remote config client. There is no remote config server in
// this build: a fetch fails, nothing is ever activated, and every value is the empty default
// ("", false, 0), so the ads stay off.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    // Activated values by key. Only a successful fetch could fill it, and none can succeed here.
    private final Map<String, String> values = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /**
     * Defaults from an XML resource. The stand-in has no application context to read it with, and
     * the id is a literal from another build, so the defaults stay empty.
     */
    public void setDefaultsAsync(int defaultsResId) {
    }

    /**
     * Fetch: there is no server to ask, so the task fails.
     */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return Tasks.forException(new IOException("No remote config server to fetch from"));
    }

    /**
     * Activate: no fetch has succeeded, so nothing changes.
     */
    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        String value = getString(key);
        // Only "true" (any case) and "1" count as true here; the real client also accepts t, yes,
        // y and on.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
