// Stand-in for the remote config client (obfuscated c7.i_2). There is no remote config server in
// this build: a fetch fails, nothing is ever activated, and every value is the empty default
// ("", false, 0), so the ads stay off.
package c7;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class i_2 {
    private static i_2 instance;

    // Activated values by key. Only a successful fetch could fill it, and none can succeed here.
    private final Map<String, String> values = new HashMap<>();
    private n_2 settings = new n_2.b_2().c();

    public static synchronized i_2 i() {
        if (instance == null) {
            instance = new i_2();
        }
        return instance;
    }

    public void o(n_2 settings) {
        this.settings = settings;
    }

    /**
     * Defaults from an XML resource. The stand-in has no application context to read it with, and
     * the id is a literal from another build, so the defaults stay empty.
     */
    public void q(int defaultsResId) {
    }

    /**
     * Fetch: there is no server to ask, so the task fails.
     */
    public Task<Void> g(long minimumFetchIntervalInSeconds) {
        return Tasks.forException(new IOException("No remote config server to fetch from"));
    }

    /**
     * Activate: no fetch has succeeded, so nothing changes.
     */
    public Task<Boolean> f() {
        return Tasks.forResult(false);
    }

    public String l(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public boolean h(String key) {
        String value = l(key);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public long k(String key) {
        try {
            return Long.parseLong(l(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
