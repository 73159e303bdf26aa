// Stand-in for the remote config service's settings (obfuscated c7.n_2): there is no remote config
// server in this build, so these settings only travel with the stand-in client (c7.i_2).
package c7;

public class n_2 {
    public final long minimumFetchIntervalInSeconds;

    n_2(long minimumFetchIntervalInSeconds) {
        this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
    }

    public static class b_2 {
        private long minimumFetchIntervalInSeconds;

        public b_2 d(long minimumFetchIntervalInSeconds) {
            this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
            return this;
        }

        public n_2 c() {
            return new n_2(minimumFetchIntervalInSeconds);
        }
    }
}
