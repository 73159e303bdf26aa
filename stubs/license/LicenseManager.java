// Stand-in for the licence server client (license.LicenseManager). There is no licence server in
// this build, so no licence can ever be confirmed: every check refuses.
package license;

public class LicenseManager {
    private static LicenseManager instance;

    public static synchronized LicenseManager getInstance() {
        if (instance == null) {
            instance = new LicenseManager();
        }
        return instance;
    }

    /**
     * Returns true only when a licence server has confirmed the licence. None can be reached here.
     */
    public boolean checkLicense() {
        return false;
    }
}
